/* The result messages of the publicity operations, built from the operation name, names and counts. */
package kd.sihc.soecadm.common.utils;

import kd.bos.dataentity.resource.ResManager;

public final class CommonErrorMsgUtils {
    /**
     * Resource project for every key below; the first argument is the text, and its placeholders
     * are filled with the trailing values, which the tests see in the result.
     */
    private static final String PROJECT = "sihc-soecadm-common";

    private CommonErrorMsgUtils() {
    }

    public static String getSuccessMsg(String operateName) {
        return ResManager.loadKDString("%s成功。", "CommonErrorMsgUtils_0", PROJECT, operateName);
    }

    public static String getFailMsg(String operateName) {
        return ResManager.loadKDString("%s失败。", "CommonErrorMsgUtils_1", PROJECT, operateName);
    }

    /**
     * The failure count is derived rather than passed: total 3, operation 保存 and successCount 2
     * give 共3条单据，保存成功2条，失败1条。; a successCount above total would give a negative failure count.
     */
    public static String getPartSuccessMsg(int total, String operateName, int successCount) {
        return ResManager.loadKDString("共%1$s条单据，%2$s成功%3$s条，失败%4$s条。", "CommonErrorMsgUtils_2", PROJECT,
                total, operateName, successCount, total - successCount);
    }

    public static String getAllEndMsg() {
        return ResManager.loadKDString("公示人员均已结束，公示已结束。", "CommonErrorMsgUtils_3", PROJECT);
    }

    /**
     * The name stands for the whole group of count persons, as in 李四等2名.
     */
    public static String getPartEndMsg(String name, int count) {
        return ResManager.loadKDString("%1$s等%2$s名人员已结束。", "CommonErrorMsgUtils_4", PROJECT, name, count);
    }

    /**
     * Reports a successful operation that also removed ended persons: (保存, 李四, 1) gives
     * 保存成功，李四等1名人员已结束，已移出。
     */
    public static String getPartEndSuccessMsg(String operateName, String name, int count) {
        return ResManager.loadKDString("%1$s成功，%2$s等%3$s名人员已结束，已移出。", "CommonErrorMsgUtils_5", PROJECT,
                operateName, name, count);
    }

    public static String getComplPubMsg(String operateName) {
        // The same operation name is inserted into each of the three refusal messages below, for
        // example 录入公示结果 or 录入并推送.
        return ResManager.loadKDString("公示已完成，不能%s。", "CommonErrorMsgUtils_6", PROJECT, operateName);
    }

    public static String getTerminateMsg(String operateName) {
        return ResManager.loadKDString("人员已终止，不能%s。", "CommonErrorMsgUtils_7", PROJECT, operateName);
    }

    public static String getPendingInputMsg(String operateName) {
        return ResManager.loadKDString("人员已在公示中，不能%s。", "CommonErrorMsgUtils_8", PROJECT, operateName);
    }
}
