/* The messages of a failed date validation; each one that takes a date names it. */
package kd.sihc.soecadm.common.utils;

import kd.bos.dataentity.resource.ResManager;

public final class ValidateErrorMsgUtils {
    /**
     * The date arguments come in already formatted (the tests show values such as 2024-01-01) and
     * sit just before the closing full stop.
     */
    private static final String PROJECT = "sihc-soecadm-common";

    private ValidateErrorMsgUtils() {
    }

    /**
     * In the tests this comes back for a removal for id 502 that has no post start, and for a
     * disposal whose waiting removal has no effective date.
     */
    public static String getNullErrorMsg() {
        return ResManager.loadKDString("未取到用于比较的日期，校验不通过。", "ValidateErrorMsgUtils_0", PROJECT);
    }

    public static String getAppBeforeAllPosMsg(String date) {
        return ResManager.loadKDString("任职生效日期不能早于任职经历的最晚日期%s。", "ValidateErrorMsgUtils_1", PROJECT, date);
    }

    /**
     * A main full-time appointment across authorities, tested with 2024-02-29 against a move date
     * of 2024-03-01.
     */
    public static String getAppBeforeMoveMsg(String date) {
        return ResManager.loadKDString("任职生效日期不能早于异动生效日期%s。", "ValidateErrorMsgUtils_2", PROJECT, date);
    }

    public static String getAppBeforeRemMsg(String date) {
        return ResManager.loadKDString("任职生效日期不能早于免职生效日期%s。", "ValidateErrorMsgUtils_3", PROJECT, date);
    }

    /**
     * The input must be strictly later than the same appointment's end: an end of 2023-06-30
     * rejects 2023-06-30 and accepts 2023-07-01.
     */
    public static String getFullAppAfterMsg(String date) {
        return ResManager.loadKDString("任职生效日期须晚于相同任职的失效日期%s。", "ValidateErrorMsgUtils_4", PROJECT, date);
    }

    public static String getFullAppNotBeforeMsg(String date) {
        return ResManager.loadKDString("任职生效日期不能早于最早任职经历的开始日期%s。", "ValidateErrorMsgUtils_5", PROJECT, date);
    }

    public static String getMainAppCollMsg() {
        return ResManager.loadKDString("主任职的任免集合尚未生效，请先完成主任职任免。", "ValidateErrorMsgUtils_6", PROJECT);
    }

    /**
     * Returned without a date, for example for a non-main full-time appointment on id 703; the
     * overload below names the main appointment's date instead.
     */
    public static String getMainAppMsg() {
        return ResManager.loadKDString("请先完成主任职的任免。", "ValidateErrorMsgUtils_7", PROJECT);
    }

    public static String getMainAppMsg(String date) {
        return ResManager.loadKDString("任职生效日期不能早于主任职日期%s。", "ValidateErrorMsgUtils_8", PROJECT, date);
    }

    public static String getMainDispMsg() {
        return ResManager.loadKDString("主任职免职派单尚未完成，请先完成主任职免职派单。", "ValidateErrorMsgUtils_9", PROJECT);
    }

    public static String getMainRemCollMsg() {
        return ResManager.loadKDString("主任职的免职集合尚未生效，请先完成主任职免职。", "ValidateErrorMsgUtils_10", PROJECT);
    }

    public static String getNotMainAppLatestMsg(String date) {
        return ResManager.loadKDString("非主任职生效日期不能早于任职经历的最晚日期%s。", "ValidateErrorMsgUtils_11", PROJECT, date);
    }

    /**
     * A non-main full-time appointment before the main one: 2024-04-30 against 2024-05-01 fails,
     * while 2024-05-01 passes.
     */
    public static String getNotMainAppMsg(String date) {
        return ResManager.loadKDString("非主任职生效日期不能早于主任职生效日期%s。", "ValidateErrorMsgUtils_12", PROJECT, date);
    }

    public static String getRemMsg() {
        return ResManager.loadKDString("请先完成主任职的免职。", "ValidateErrorMsgUtils_13", PROJECT);
    }

    /**
     * The overload with a date is for a removal before the post's start, for example 2023-12-31
     * against 2024-01-01; the overload without one asks for the main removal to be completed
     * first.
     */
    public static String getRemMsg(String date) {
        return ResManager.loadKDString("免职生效日期不能早于任职开始日期%s。", "ValidateErrorMsgUtils_14", PROJECT, date);
    }
}
