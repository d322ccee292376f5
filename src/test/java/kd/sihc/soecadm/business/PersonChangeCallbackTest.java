/*
 * Sends person-change results to AppremPersonChangeEffectCallBack as one-element JSON arrays and
 * checks what each result does to the appointment bill, the position, the message publisher and
 * the backup push. A success marks the bill effective, publishes a notice whose number depends on
 * the bill, disables the position and pushes the person's ids. A failure only writes the status
 * and the error text. Because the publisher and pusher lists hold entries from earlier sends, the
 * tests look at the last entry or compare counts taken before sending.
 */
package kd.sihc.soecadm.business;

import static example.Example.load;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import example.Seed;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.message.MessagePublisher;
import kd.sihc.soebs.business.application.service.coordinate.InnerCoordinateApplicationService;
import kd.sihc.soecadm.business.message.consumer.AppremPersonChangeEffectCallBack;

class PersonChangeCallbackTest {
    private final AppremPersonChangeEffectCallBack consumer = new AppremPersonChangeEffectCallBack();

    @BeforeEach
    void seed() {
        Seed.all();
    }

    private void send(String result) {
        // Wraps one result object in brackets, because onMessage reads an array; the callback
        // given last ignores the message id.
        consumer.onMessage("[" + result + "]", "m", false, messageId -> { });
    }

    private static Map<String, Object> last(List<Map<String, Object>> records) {
        // Throws on an empty list, so it is only called after a send that publishes or pushes.
        return records.get(records.size() - 1);
    }

    @Test
    void successMarksTheBillAndPublishesAndPushes() {
        send("{\"billId\":1801,\"success\":true,\"recordId\":2101,\"newDepEmpId\":2301,\"msgSynActionId\":4001}");
        DynamicObject bill = load("soecadm_appremaffairs", 1801L);
        // effectstatus 1 marks success and newDepEmpId is stored on the bill; position 2001 goes
        // from enable 1 to 0.
        assertEquals("1", bill.getString("effectstatus"));
        assertEquals(2301L, bill.getLong("newdepempid"));
        Map<String, Object> notice = last(MessagePublisher.getPublished());
        assertEquals("MP20230927001001", notice.get("publishNumber"));
        assertEquals("张三任免", notice.get("title"));
        assertEquals("0", load("hbpm_positionhr", 2001L).getString("enable"));
        Map<String, Object> backup = last(InnerCoordinateApplicationService.getPushed());
        assertEquals("3", backup.get("eventSource"));
        assertEquals(1901L, backup.get("cadreCategoryId"));
        // The pushed personInfo joins the person, employee, company-employee and new
        // department-employee ids, the last taken from the result's newDepEmpId 2301.
        assertEquals(Map.of("person_id", 1501L, "employee_id", 501L, "cmpemp_id", 2201L, "depemp_id", 2301L), backup.get("personInfo"));
    }

    @Test
    void publishNumberAndEventSourceFollowTheAction() {
        // Bills 1802 and 1803 each get their own publish number; neither result carries
        // newDepEmpId or msgSynActionId.
        send("{\"billId\":1802,\"success\":true,\"recordId\":2101}");
        assertEquals("MP20230927001002", last(MessagePublisher.getPublished()).get("publishNumber"));
        send("{\"billId\":1803,\"success\":true,\"recordId\":2101}");
        assertEquals("MP20230927001003", last(MessagePublisher.getPublished()).get("publishNumber"));
        assertEquals("4", last(InnerCoordinateApplicationService.getPushed()).get("eventSource"));
        // The pattern match is false both when content is not a map and when ischangecadreinfo is
        // not TRUE, so the notice for 1803 must not flag a cadre-info change.
        assertEquals(false, last(MessagePublisher.getPublished()).get("content") instanceof Map<?, ?> content
                && Boolean.TRUE.equals(content.get("ischangecadreinfo")));
    }

    @Test
    void failureOnlyMarksTheBillFailed() {
        int notices = MessagePublisher.getPublished().size();
        int pushes = InnerCoordinateApplicationService.getPushed().size();
        // errMsg is copied to the bill's errormsg, while the newDepEmpId in a failed result is not
        // stored.
        send("{\"billId\":1801,\"success\":false,\"errMsg\":\"人员已离职\",\"newDepEmpId\":2301}");
        DynamicObject bill = load("soecadm_appremaffairs", 1801L);
        assertEquals("2", bill.getString("effectstatus"));
        assertEquals("人员已离职", bill.getString("errormsg"));
        assertNull(bill.get("newdepempid"));
        assertEquals("1", load("hbpm_positionhr", 2001L).getString("enable"));
        // Unchanged counts show that a failure adds no notice and no push.
        assertEquals(notices, MessagePublisher.getPublished().size());
        assertEquals(pushes, InnerCoordinateApplicationService.getPushed().size());
    }

    @Test
    void exceptionAfterParsingIsLoggedNotThrown() {
        int notices = MessagePublisher.getPublished().size();
        // Bill 9999 is not seeded, so handling fails after the JSON is read; onMessage must not
        // let that escape and must publish nothing.
        assertDoesNotThrow(() -> send("{\"billId\":9999,\"success\":true,\"recordId\":2101}"));
        assertEquals(notices, MessagePublisher.getPublished().size());
    }
}
