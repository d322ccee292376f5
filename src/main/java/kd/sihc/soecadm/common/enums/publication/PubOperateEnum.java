/* Operation and control keys of the publicity forms: bar_ on the bill toolbar, tbl on the list, btn on a popup. */
package kd.sihc.soecadm.common.enums.publication;

public enum PubOperateEnum {
    BAR_SAVE("bar_save"), TBL_PUSHPUB("tblpushpub"), BAR_COMPLPUB("bar_complpub"), BTN_COMPLPUB("btn_complpub");

    private final String code;

    PubOperateEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
