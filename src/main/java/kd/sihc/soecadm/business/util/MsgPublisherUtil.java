/* Builds the notice of an effective person change and hands it to the platform's message publishing. */
package kd.sihc.soecadm.business.util;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.message.MessagePublisher;

public final class MsgPublisherUtil {
    private MsgPublisherUtil() {
    }

    public static Map<String, Object> getMessageContent(Long recordId, DynamicObject bill, boolean isChangeCadreInfo) {
        // A LinkedHashMap keeps the keys in insertion order, so the content always lists recordid,
        // billid, billno, personname, actionname and ischangecadreinfo in that order.
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("recordid", recordId);
        content.put("billid", bill.getLong("id"));
        content.put("billno", bill.getString("billno"));
        // Dotted keys read the name of the referenced person and action records; bill must not be
        // null, because bill.getLong runs first.
        content.put("personname", bill.getString("hrperson.name"));
        content.put("actionname", bill.getString("affaction.name"));
        content.put("ischangecadreinfo", isChangeCadreInfo);
        return content;
    }

    /**
     * Passes every argument unchanged to the platform publisher; the callback tests read
     * publishNumber, title and content back from it.
     */
    public static void appRemPublishAction(String publishNumber, Long billId, String title, Long msgSynActionId,
                                           Map<String, Object> content) {
        MessagePublisher.publish(publishNumber, billId, title, msgSynActionId, content);
    }
}
