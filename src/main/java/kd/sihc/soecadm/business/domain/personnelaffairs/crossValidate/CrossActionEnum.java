/*
 * Maps action code strings to prompt ids from PrompConstants; two codes share the quit prompt and
 * two share the transfer prompt. getAction looks a code up and falls back to EMUM_NULL, whose
 * prompt id is 0L.
 */
package kd.sihc.soecadm.business.domain.personnelaffairs.crossValidate;

import com.alibaba.druid.util.StringUtils;

import java.util.Arrays;

public enum CrossActionEnum {
    QUIT("1020",PrompConstants.QUIT_PROMPFID),
    QUIT_S("1180",PrompConstants.QUIT_PROMPFID),
    TRANSFERINCO("1050",PrompConstants.TRANSFER_PROMPFID),
    TRANSFEROUTCO("1060",PrompConstants.TRANSFER_PROMPFID),
    RETIRE("1200",PrompConstants.RETIRE_PROMPFID),
    PARTTIME("1070",PrompConstants.PARTTIME_PROMPFID),
    EMUM_NULL("NULL",0L);

    private String actionId;

    private Long prompId;

    CrossActionEnum(String actionId, Long prompId) {
        this.actionId = actionId;
        this.prompId = prompId;
    }

    public String getActionId() {
        return actionId;
    }

    public Long getPrompId() {
        return prompId;
    }
    public static CrossActionEnum getAction(String action){
        CrossActionEnum[] enumConstants = CrossActionEnum.class.getEnumConstants();
        // Scans the constants in declaration order; an unmatched code such as "9999" returns
        // EMUM_NULL instead of null.
        return Arrays.asList(enumConstants).stream().filter(actionEnum -> StringUtils.equals(action,actionEnum.getActionId())).findAny().orElse(CrossActionEnum.EMUM_NULL);
    }

}
