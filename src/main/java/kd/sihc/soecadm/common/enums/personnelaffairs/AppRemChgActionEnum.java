/* The person-change actions of appointment/removal bills, each with its change action id. */
package kd.sihc.soecadm.common.enums.personnelaffairs;

public enum AppRemChgActionEnum {
    ACTION_APPREM(1010L), ACTION_APP(1020L), ACTION_REM(1030L);

    private final long chgActionId;

    AppRemChgActionEnum(long chgActionId) {
        this.chgActionId = chgActionId;
    }

    public long getChgActionId() {
        return chgActionId;
    }
}
