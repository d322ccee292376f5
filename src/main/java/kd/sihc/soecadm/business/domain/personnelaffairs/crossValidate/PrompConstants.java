/* Ids of the prompts shown when a person change crosses an appointment: quit, transfer, retire, part-time. */
package kd.sihc.soecadm.business.domain.personnelaffairs.crossValidate;

public final class PrompConstants {
    public static final Long QUIT_PROMPFID = 1010L;
    public static final Long TRANSFER_PROMPFID = 1020L;
    public static final Long RETIRE_PROMPFID = 1030L;
    public static final Long PARTTIME_PROMPFID = 1040L;

    private PrompConstants() {
    }
}
