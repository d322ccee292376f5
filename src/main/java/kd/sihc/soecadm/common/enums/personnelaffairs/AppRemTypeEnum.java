/* Whether a date to validate belongs to an appointment or to a removal. */
package kd.sihc.soecadm.common.enums.personnelaffairs;

public enum AppRemTypeEnum {
    APPOINT, REMOVE
}
