/*
 * Runs the publicity flow on seeded batches 1701 and 1702: preview rendering, pushing to the
 * document system, saving and completing batches, the other list operations, saving one personnel
 * record into a new batch, and the input form. The views record the forms they show and the events
 * they raise as strings, so assertions read an event's prefix (success:, error:, confirm:,
 * download) or the custom params of a shown form. Pushes are counted on IntegrateDocSysService's
 * list, so each test takes a count before acting. Saving removes persons whose records have ended
 * from a batch, and a batch left with no persons is deleted.
 */
package kd.sihc.soecadm.business;

import static example.Example.billView;
import static example.Example.listView;
import static example.Example.load;
import static example.Example.loadAll;
import static example.Seed.date;
import static example.Seed.obj;
import static example.Seed.ref;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import example.Seed;
import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.list.ListView;
import kd.sihc.soebs.business.domain.integration.IntegrateDocSysService;
import kd.sihc.soecadm.business.application.service.publication.impl.PreviewPubApplication;
import kd.sihc.soecadm.business.application.service.publication.impl.PushPubApplication;
import kd.sihc.soecadm.business.domain.publication.impl.InputPubHandleDomainService;
import kd.sihc.soecadm.business.domain.publication.impl.PubBatHandleDomainService;
import kd.sihc.soecadm.business.domain.publication.impl.PubPerHandleDomainService;

class PublicityTest {
    private final PubBatHandleDomainService batches = new PubBatHandleDomainService();
    private ListView list;

    @BeforeEach
    void seed() {
        Seed.all();
        // A list over both seeded batches, used as the parent or target view in most tests.
        list = listView(1701L, 1702L);
    }

    private static int pushedCount() {
        return IntegrateDocSysService.getInstance().getPushed().size();
    }

    /**
     * Reads pubperid from each per_entity row of the stored batch, in row order, to show which
     * persons are still attached after a save.
     */
    private static List<Long> entryIds(long pubBatId) {
        return load("soecadm_pubbat", pubBatId).getDynamicObjectCollection("per_entity").stream()
                .map(row -> row.getLong("pubperid")).collect(Collectors.toList());
    }

    @Test
    void previewRendersTheTemplateAndOpensThePreviewForm() {
        // On soecadm_pubbat_inppub, preview writes the rendered template into pubcontent_tag,
        // joining names with 、 and numbers in brackets, and opens soecadm_pubview with this page's
        // id as pageId.
        BillView view = billView("soecadm_pubbat_inppub", load("soecadm_pubbat", 1701L), list);
        new PreviewPubApplication().billAfterDoOperateSolver(view, new AbstractOperate("bar_preview", "预览"));
        String content = (String) view.getModel().getValue("pubcontent_tag");
        assertTrue(content.startsWith("<p>干部任前公示</p><p>张三、李四（E001、E002）拟任财务总监、审计总监，现任集团公司财务部财务经理"), content);
        assertTrue(content.contains("中共党员，本科"), content);
        assertEquals("soecadm_pubview", view.getShownForms().get(0).getFormId());
        assertEquals(view.getPageId(), view.getShownForms().get(0).getCustomParams().get("pageId"));

        // On soecadm_pubbat_aldyinp, the same operation leaves pubcontent_tag empty.
        BillView unchanged = billView("soecadm_pubbat_aldyinp", load("soecadm_pubbat", 1701L), list);
        new PreviewPubApplication().billAfterDoOperateSolver(unchanged, new AbstractOperate("bar_preview", "预览"));
        assertNull(unchanged.getModel().getValue("pubcontent_tag"));
    }

    @Test
    void pushFromBillAndFromList() {
        int before = pushedCount();
        // Pushing from the bill sets pushstatus 1 on batch 1702.
        new PushPubApplication().billAfterDoOperateSolver(billView("soecadm_pubbat", load("soecadm_pubbat", 1702L), list),
                new AbstractOperate("bar_pushpub", "推送公示"));
        assertEquals("1", load("soecadm_pubbat", 1702L).getString("pushstatus"));
        AbstractOperate push = new AbstractOperate("tblpushpub", "推送公示");
        // With is_push set to 1, the list push sends both batches, GS-002 first and then GS-001.
        push.getOption().setVariableValue("is_push", "1");
        new PushPubApplication().listAfterDoOperateSolver(list, push, new OperationResult());
        assertEquals(List.of("GS-002", "GS-001"), IntegrateDocSysService.getInstance().getPushed().subList(before, before + 2)
                .stream().map(pushed -> pushed.get("billno")).collect(Collectors.toList()));
        ListView confirm = listView(1701L, 1702L);
        // Without is_push, the ids are only cached in pubbatid as 1701,1702 and a confirm event is
        // raised, and the unchanged count shows that nothing more was pushed.
        new PushPubApplication().listAfterDoOperateSolver(confirm, new AbstractOperate("tblpushpub", "推送公示"), new OperationResult());
        assertEquals("1701,1702", confirm.getPageCache().get("pubbatid"));
        assertTrue(confirm.getEvents().get(0).startsWith("confirm: "));
        assertEquals(before + 2, pushedCount());
    }

    @Test
    void saveStripsEndedPersonsAndCompleteDrivesTheTasks() {
        BillView view = billView("soecadm_pubbat", load("soecadm_pubbat", 1701L), list);
        // Saving batch 1701 keeps 1601 and removes the ended 李四; substring(9) drops the
        // 9-character "success: " prefix and leaves the part-end success message.
        batches.savePubHandle(List.of(view.getModel().getDataEntity(true)), new AbstractOperate("bar_save", "保存"), view);
        assertEquals(List.of(1601L), entryIds(1701L));
        assertEquals("保存成功，李四等1名人员已结束，已移出。", view.getEvents().get(0).substring(9));
        // Completing sets pubstatus 1 on the batch and activitystatus 1 on the remaining person;
        // entering results afterwards is refused with the completed-publicity message, and the
        // list then refreshes.
        batches.complPubHandle(loadAll("soecadm_pubbat", 1701L), new AbstractOperate("tblcomplpub", "完成公示"), list);
        assertEquals("1", load("soecadm_pubbat", 1701L).getString("pubstatus"));
        assertEquals("1", load("soecadm_pubper", 1601L).getString("activitystatus"));
        ListView again = listView(1701L);
        batches.enterPubResultHandle(loadAll("soecadm_pubbat", 1701L), new AbstractOperate("tblenterpubres", "录入公示结果"), again);
        assertEquals(List.of("error: 公示已完成，不能录入公示结果。", "operation refresh"), again.getEvents());
    }

    @Test
    void savingTwoBatchesLinksEachPersonToItsOwnBatch() {
        List<DynamicObject> pubBats = loadAll("soecadm_pubbat", 1701L, 1702L);
        // Person 1603, added only to batch 1702's rows, ends up with pubbatid 1702 rather than the
        // first batch's id.
        pubBats.get(1).getDynamicObjectCollection("per_entity").add(obj("per_entity", "pubperid", 1603L, "pubpername", "王五"));
        batches.savePubHandle(pubBats, new AbstractOperate("tblsave", "保存"), list);
        assertEquals(1702L, load("soecadm_pubper", 1603L).getLong("pubbatid"));
    }

    @Test
    void batchWhoseEntriesAllEndedIsDeleted() {
        DynamicObject pubBat = load("soecadm_pubbat", 1701L);
        // Removing the first row leaves only the ended person, who is stripped on save, so the
        // batch object gets pubstatus 4, the stored row is deleted, and the list shows the
        // all-ended error and refreshes.
        pubBat.getDynamicObjectCollection("per_entity").remove(0);
        batches.savePubHandle(List.of(pubBat), new AbstractOperate("tblsave", "保存"), list);
        assertEquals("4", pubBat.getString("pubstatus"));
        assertNull(load("soecadm_pubbat", 1701L));
        assertEquals(List.of("error: 公示人员均已结束，公示已结束。", "operation refresh"), list.getEvents());
    }

    @Test
    void otherBatchOperations() {
        batches.downloadPubHandle(loadAll("soecadm_pubbat", 1701L, 1702L), new AbstractOperate("tbldownload", "下载公示"), list);
        // Download raises one download event per batch, so two batches give a count of 2.
        assertEquals(2, list.getEvents().stream().filter(event -> event.startsWith("download ")).count());
        ListView enterList = listView(1702L);
        // Entering results for a single batch opens soecadm_enterpub_single; viewing then passes
        // pubbatid 1702 to the next form shown.
        batches.enterPubResultHandle(loadAll("soecadm_pubbat", 1702L), new AbstractOperate("tblenterpubres", "录入公示结果"), enterList);
        assertEquals("soecadm_enterpub_single", enterList.getShownForms().get(0).getFormId());
        batches.viewPubHandle(load("soecadm_pubbat", 1702L), new AbstractOperate("tblviewpub", "查看公示"), enterList);
        assertEquals(1702L, enterList.getShownForms().get(1).getCustomParams().get("pubbatid"));
        // Deleting person 1605 from its batch sets its pubbatid to 0; the record itself still
        // loads.
        batches.delPubHandle(loadAll("soecadm_pubper", 1605L), new AbstractOperate("tbldel", "删除"), enterList);
        assertEquals(0L, load("soecadm_pubper", 1605L).getLong("pubbatid"));
        int before = pushedCount();
        // Enter-and-push sets iscfmpub on the batch and activitystatus 3 on person 1605, and
        // pushes exactly once.
        batches.enterAndPushPubHandle(loadAll("soecadm_pubbat", 1702L), new AbstractOperate("tblenterandpush", "录入并推送"), enterList);
        assertTrue(load("soecadm_pubbat", 1702L).getBoolean("iscfmpub"));
        assertEquals("3", load("soecadm_pubper", 1605L).getString("activitystatus"));
        assertEquals(before + 1, pushedCount());
        DynamicObject pubBat = load("soecadm_pubbat", 1702L);
        // authentry receives one row per person, in the order given: org 11 for 1601 and 13 for
        // 1603.
        batches.authHandle(loadAll("soecadm_pubper", 1601L, 1603L), pubBat);
        assertEquals(List.of(11L, 13L), pubBat.getDynamicObjectCollection("authentry").stream()
                .map(row -> row.getLong("authorg.id")).collect(Collectors.toList()));
        // With total 3 and success 2, the result form is titled with the part-success message, and
        // the failure count of 1 is derived.
        batches.showErrorForm(3, 2, List.of("GS-009：失败"), new AbstractOperate("tblsave", "保存"), enterList);
        assertEquals("共3条单据，保存成功2条，失败1条。", enterList.getShownForms().get(2).getCustomParams().get("title"));
    }

    /**
     * Puts the batch form's page id into the person form's page cache, so the person services work
     * on that batch object.
     */
    private BillView personForm(DynamicObject pubBat) {
        BillView batView = billView("soecadm_pubbat", pubBat, list);
        BillView perView = billView("soecadm_pubper", load("soecadm_pubper", 1603L), list);
        perView.getPageCache().put("pageId", batView.getPageId());
        return perView;
    }

    @Test
    void onePersonnelRecordIsSavedEnteredAndPushed() {
        // The new batch object has no stored row; saving the person stores the batch and links
        // 1603 both ways, as an entry and through pubbatid.
        DynamicObject saved = obj("soecadm_pubbat", "billno", "GS-101", "pubstatus", "0");
        new PubPerHandleDomainService().savePubHandle(personForm(saved), new AbstractOperate("bar_save", "保存"));
        assertEquals(List.of(1603L), entryIds(saved.getLong("id")));
        assertEquals(saved.getLong("id"), load("soecadm_pubper", 1603L).getLong("pubbatid"));

        DynamicObject incomplete = obj("soecadm_pubbat", "billno", "GS-102", "pubstatus", "0", "pubstartdate", date("2024-01-01"));
        BillView stopped = personForm(incomplete);
        new PubPerHandleDomainService().enterPubHandle(stopped, new AbstractOperate("bar_enterpub", "录入公示"));
        // A missing end date and a missing template each produce one error, in that order, and no
        // batch is stored; once both are filled, the same view succeeds.
        assertEquals(List.of("请填写\"公示结束日期\"。", "请填写\"公示模板\"。"),
                stopped.getShownForms().get(0).getCustomParams().get("operateErrMsg"));
        assertNull(load("soecadm_pubbat", incomplete.getLong("id")));
        incomplete.set("pubenddate", date("2024-01-31"));
        incomplete.set("pubtmpl", ref(1401L, "模板"));
        new PubPerHandleDomainService().enterPubHandle(stopped, new AbstractOperate("bar_enterpub", "录入公示"));
        assertEquals(List.of(1603L), entryIds(incomplete.getLong("id")));

        int before = pushedCount();
        // The end date is one day (86,400,000 ms) after now; enter-and-push then stores pubstatus
        // 1 and pushstatus 1 and pushes once.
        DynamicObject pushed = obj("soecadm_pubbat", "billno", "GS-103", "pubstatus", "0", "pubstartdate", date("2024-01-01"),
                "pubenddate", new Date(System.currentTimeMillis() + 86_400_000L), "pubtmpl", ref(1401L, "模板"));
        new PubPerHandleDomainService().enterAndPushPubHandle(personForm(pushed), new AbstractOperate("bar_enterandpush", "录入并推送"));
        DynamicObject stored = load("soecadm_pubbat", pushed.getLong("id"));
        assertEquals("1", stored.getString("pubstatus"));
        assertEquals("1", stored.getString("pushstatus"));
        assertEquals(before + 1, pushedCount());
    }

    /**
     * Builds an input form with one per_entity row per id, named from the stored record, plus one
     * attachment saved to the temp file cache with a timeout of 180.
     */
    private BillView inputForm(Long... pubPerIds) {
        List<DynamicObject> rows = new ArrayList<>();
        for (Long id : pubPerIds) {
            rows.add(obj("per_entity", "pubperid", id, "pubpername", load("soecadm_pubper", id).getString("fullname")));
        }
        BillView view = billView("soecadm_pubbat_inppub", obj("soecadm_pubbat", "billno", "GS-201", "per_entity", rows), list);
        AttachmentPanel panel = new AttachmentPanel();
        Map<String, Object> attachment = new HashMap<>(Map.of("name", "a.txt",
                "url", CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsFullUrl("a.txt", "a".getBytes(), 180)));
        panel.getAttachmentData().add(attachment);
        view.putControl("attachmentpanelap", panel);
        return view;
    }

    @Test
    void inputFormSavesAcceptedRecordsAndRejectsOthers() {
        BillView view = inputForm(1604L, 1602L, 1601L);
        // The page cache lists 1603 and 1604; of the form's rows only 1604 is in that list, and it
        // alone is saved, while the other two are reported as ended and removed, with 1602 set to
        // activitystatus 2.
        view.getPageCache().put("pubPerId", "1603,1604");
        new InputPubHandleDomainService().savePubHandle(view, new AbstractOperate("bar_save", "保存"));
        long pubBatId = view.getModel().getDataEntity(true).getLong("id");
        assertEquals(List.of(1604L), entryIds(pubBatId));
        assertEquals(pubBatId, load("soecadm_pubper", 1604L).getLong("pubbatid"));
        assertEquals("2", load("soecadm_pubper", 1602L).getString("activitystatus"));
        assertEquals("success: 保存成功，李四等2名人员已结束，已移出。", list.getEvents().get(0));

        BillView rejected = inputForm(1602L);
        // The terminated person 1602 blocks enter-and-push: an error event is raised, no batch is
        // stored, and 1602 stays in batch 1701.
        new InputPubHandleDomainService().enterAndPushPubHandle(rejected, new AbstractOperate("bar_enterandpush", "录入并推送"));
        assertEquals(List.of("error: 人员已终止，不能录入并推送。"), rejected.getEvents());
        assertNull(load("soecadm_pubbat", rejected.getModel().getDataEntity(true).getLong("id")));
        assertEquals(1701L, load("soecadm_pubper", 1602L).getLong("pubbatid"));
    }
}
