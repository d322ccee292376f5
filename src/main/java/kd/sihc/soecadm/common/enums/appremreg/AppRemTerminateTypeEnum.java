/* How an appointment/removal registration was terminated, with the code stored on it. */
package kd.sihc.soecadm.common.enums.appremreg;

public enum AppRemTerminateTypeEnum {
    TERMINATE_AUTOMATIC("1");

    private final String code;

    AppRemTerminateTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
