/* Stand-in for the sibling SDK's activity bill constants: the appointment-type group id of removals. */
package kd.sdk.sihc.soecadm.common;

public interface ActivityBillCommConstants {
    Long TYPE_ID_REMOVE = 1020L;
}
