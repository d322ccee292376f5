/*
 * The example: seeds the in-memory store (Seed) and calls each job of the module the way the
 * platform's forms, lists, services and message queue would, printing what comes back.
 */
package example;

import static example.Seed.date;
import static example.Seed.obj;
import static example.Seed.ref;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.message.MessagePublisher;
import kd.bos.mvc.FormView;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.list.ListView;
import kd.bos.cache.CacheFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.application.service.coordinate.InnerCoordinateApplicationService;
import kd.sihc.soebs.business.domain.integration.IntegrateDocSysService;
import kd.sihc.soecadm.business.application.service.appremcoll.supply.AppRemCollDomainService;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemGenAppointEditorService;
import kd.sihc.soecadm.business.application.service.datevalidate.AppremDateApplicationService;
import kd.sihc.soecadm.business.application.service.publication.impl.PreviewPubApplication;
import kd.sihc.soecadm.business.application.service.publication.impl.PushPubApplication;
import kd.sihc.soecadm.business.domain.investireport.service.InvRecordDomainService;
import kd.sihc.soecadm.business.domain.personnelaffairs.crossValidate.CrossActionEnum;
import kd.sihc.soecadm.business.domain.publication.impl.InputPubHandleDomainService;
import kd.sihc.soecadm.business.domain.publication.impl.PubBatHandleDomainService;
import kd.sihc.soecadm.business.domain.publication.impl.PubPerHandleDomainService;
import kd.sihc.soecadm.business.domain.validate.strategy.ValidateStrategyContext;
import kd.sihc.soecadm.business.message.consumer.AppremPersonChangeEffectCallBack;
import kd.sihc.soecadm.business.queryservice.AppremQureyService;
import kd.sihc.soecadm.business.queryservice.disp.DispBatchQueryService;
import kd.sihc.soecadm.business.queryservice.disp.WaitDispQueryService;
import kd.sihc.soecadm.common.dto.datecompare.DateValidateDTO;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemTypeEnum;
import kd.sihc.soecadm.common.utils.DateUtils;

/**
 * Runs the module's jobs in a fixed order over one seeded store. Later sections read records that
 * earlier sections may have changed, so the sections cannot be reordered freely. For example, the
 * publicity steps keep reusing batches 1701 and 1702, and the investigation step stops the
 * registrations that date validation already touched.
 */
public final class Example {
    /**
     * Lists the flag words that dto() recognises. dto() tests each word with String.contains on
     * its flags argument, so the words may appear in any order with any separator.
     */
    private static final String[] FLAGS = {"samePerAuth", "mainApp", "fullTimeApp", "appRem", "tgtInp", "validate", "addRecord"};

    private Example() {
    }

    public static void main(String[] args) {
        // Sets the log level to "error" only when no kd.log.level was given, because a
        // -Dkd.log.level on the command line is read back first and wins. This has to happen
        // before any platform class reads the property.
        System.setProperty("kd.log.level", System.getProperty("kd.log.level", "error"));
        // Seeding must come first: Seed.all clears the store and saves every record that the
        // sections below load by fixed id.
        Seed.all();
        dateValidation();
        queries();
        publicity();
        callback();
        investigationAndCrossAction();
    }

    /**
     * Object arrays go through Arrays.toString because their own toString shows no elements.
     * Primitive arrays do not match Object[] and print as-is, and null prints as "null" through
     * string concatenation.
     */
    static void print(String label, Object value) {
        System.out.println(label + " -> " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
    }

    /** A DTO of one date to check; flags name the DTO flags that are set (see FLAGS). */
    public static DateValidateDTO dto(AppRemTypeEnum type, String flags, long employeeId, long appRemPerId, String input) {
        // Builds one date check. entityId and appRemPerId both take the person id. Each boolean is
        // true only if its flag word occurs in flags, so "" switches every flag off. Company 11,
        // admin org 22 and position 32 by default match the ended relation 602 in Seed, not the
        // primary relation 601.
        DateValidateDTO dto = new DateValidateDTO();
        dto.setAppRemType(type);
        dto.setEntityId(appRemPerId);
        dto.setEmployeeId(employeeId);
        dto.setAppRemPerId(appRemPerId);
        // The registration is derived from the person. Person 701 maps to 901, the registration
        // holding apprems 801 and 802. Any other person, such as 703, maps to 904; Seed has no
        // registration record 904, and only apprem 804 refers to it.
        dto.setAppRemRegId(appRemPerId == 701L ? 901L : 904L);
        dto.setInputDate(date(input));
        dto.setFormId("soecadm_appremcoll");
        dto.setPostPattern("1");
        dto.setCompanyId(11L);
        dto.setAdminOrgId(22L);
        dto.setPositionId(32L);
        dto.setSamePerAuth(flags.contains("samePerAuth"));
        dto.setMainApp(flags.contains("mainApp"));
        dto.setFullTimeApp(flags.contains("fullTimeApp"));
        dto.setAppRem(flags.contains("appRem"));
        dto.setTgtInp(flags.contains("tgtInp"));
        dto.setValidate(flags.contains("validate"));
        // addRecord is either TRUE or null, never FALSE, so a check on it sees null when the flag
        // is absent.
        dto.setAddRecord(flags.contains("addRecord") ? Boolean.TRUE : null);
        return dto;
    }

    private static void validate(String label, DateValidateDTO dto) {
        // The label carries the DTO's input date formatted as yyyy-MM-dd. This makes the two
        // passes of the loop below distinguishable in the output.
        print(label + " " + DateUtils.getLocalDateStr(dto.getInputDate(), "yyyy-MM-dd"), ValidateStrategyContext.validate(dto));
    }

    private static void dateValidation() {
        System.out.println("== Date validation ==");
        // Each case runs twice: once with 2024-06-01 and once with 2023-12-01. The cases derive
        // their own dates with replace, which changes only the second pass. For example,
        // replace("2023-12", "2024-04") turns 2023-12-01 into 2024-04-01 and leaves 2024-06-01
        // unchanged.
        for (String input : new String[]{"2024-06-01", "2023-12-01"}) {
            DateValidateDTO rem = dto(AppRemTypeEnum.REMOVE, "validate", 501L, 701L, input);
            // Position 31 is the one held in the primary relation 601, which starts 2024-01-01. It
            // replaces the default 32 so that the removal points at the current post.
            rem.setPositionId(31L);
            validate("removal", rem);
            // replace("2023", "2022") moves the second pass to 2022-12-01, before relation 602
            // even started (2022-03-01). On the first pass it leaves 2024-06-01 as is.
            DateValidateDTO supply = dto(AppRemTypeEnum.REMOVE, "validate addRecord", 501L, 701L, input.replace("2023", "2022"));
            // Apprem 801 is the removal that names relation 601 as empposorgrelid and has effect
            // date 2024-05-01.
            supply.setAppRemId(801L);
            validate("removal add-record", supply);
            DateValidateDTO tgt = dto(AppRemTypeEnum.APPOINT, "samePerAuth mainApp fullTimeApp appRem tgtInp validate", 501L, 701L, input);
            // The compare date equals the effect date that Seed gives apprems 801 and 802.
            tgt.setCompareDate(date("2024-05-01"));
            validate("same main full target", tgt);
            validate("same main full non-target", dto(AppRemTypeEnum.APPOINT, "samePerAuth mainApp fullTimeApp appRem validate", 501L, 701L,
                    input.replace("2023-12", "2024-04")));
            validate("same main full not appointed", dto(AppRemTypeEnum.APPOINT, "samePerAuth mainApp fullTimeApp validate", 501L, 701L, input));
            // On the second pass the date becomes 2023-06-30, the exact end date of relation 602.
            validate("same not main", dto(AppRemTypeEnum.APPOINT, "samePerAuth validate", 501L, 701L, input.replace("2023-12-01", "2023-06-30")));
            validate("cross main full", dto(AppRemTypeEnum.APPOINT, "mainApp fullTimeApp validate", 501L, 701L,
                    input.replace("2023-12", "2024-02")));
            // Person 703 has no employee relation in Seed. Without "validate" this DTO has
            // validate set to false.
            validate("cross main full unvalidated", dto(AppRemTypeEnum.APPOINT, "mainApp fullTimeApp", 501L, 703L,
                    input.replace("2023-12", "2023-06")));
            validate("cross part-time", dto(AppRemTypeEnum.APPOINT, "validate", 501L, 701L, input.replace("2023-12", "2023-06")));
            validate("cross not main full", dto(AppRemTypeEnum.APPOINT, "fullTimeApp validate", 501L, 701L, input.replace("2023-12", "2024-04")));
        }
        // Employee 502 has no hrpi_empposorgrel record in Seed, so this removal has no relation to
        // compare against.
        validate("removal without relation", dto(AppRemTypeEnum.REMOVE, "validate", 502L, 701L, "2024-06-01"));
        // Person 703 maps to registration 904. In Seed, 703 also has the pending apprem 805
        // (status B) under registration 903.
        DateValidateDTO terminate = dto(AppRemTypeEnum.APPOINT, "mainApp fullTimeApp validate", 501L, 703L, "2024-06-01");
        validate("cross main full, pending registration 903", terminate);
        // Registration 903 is loaded again after the check, so the output shows any change that
        // the validation made to it.
        print("registration 903 after the automatic termination", new HRBaseServiceHelper("soecadm_appremreg").loadSingle(903L));
        // With an empty flag string every boolean is false and addRecord is null.
        validate("switched off", dto(AppRemTypeEnum.APPOINT, "", 501L, 701L, "2024-06-01"));

        // Ids 701 and 703 are the two internal persons in Seed. 999 matches no registration, so
        // getMoveInfo(999) shows the result for a missing id next to the real registration 901.
        AppremDateApplicationService dates = new AppremDateApplicationService();
        print("getAppRemEmpPosOrgRelId(801)", dates.getAppRemEmpPosOrgRelId(801L));
        print("getMoveInfo(901)", dates.getMoveInfo(901L));
        print("getMoveInfo(999)", dates.getMoveInfo(999L));
        print("getAdverseAppremStatus(701)", dates.getAdverseAppremStatus(701L));
        print("getAdverseAppRemStatusAndAffairsType(701)", dates.getAdverseAppRemStatusAndAffairsType(701L));
        print("getMainPostAppremStatus(701)", dates.getMainPostAppremStatus(701L));
        print("getMainPostAppremValidstatus(701)", dates.getMainPostAppremValidstatus(701L));
        print("getAdverseAppremEffectDate(701)", dates.getAdverseAppremEffectDate(701L));
        print("getAdverseAppRemStatus(703)", dates.getAdverseAppRemStatus(703L));
        print("getAdverseAppRemStatus(701)", dates.getAdverseAppRemStatus(701L));
        print("getAppremMainPostEffectDate(701)", dates.getAppremMainPostEffectDate(701L));
        print("getAdverseAppremStatusByAppremperIdAndAppremregId(701)", dates.getAdverseAppremStatusByAppremperIdAndAppremregId(701L));
    }

    private static void queries() {
        System.out.println("== Queries ==");
        AppRemCollDomainService coll = new AppRemCollDomainService();
        // Collection 1301 belongs to apprem 801 (status 2, 2024-05-03) and 1302 to apprem 802
        // (status 1, 2024-05-04). Id 9, used in several lists here, matches no record of any
        // entity.
        print("getEffectDate(1301)", coll.getEffectDate(1301L));
        print("getEffectDateByAppremId(801), (802)", coll.getEffectDateByAppremId(801L) + ", " + coll.getEffectDateByAppremId(802L));
        print("getAllApprenCollInfo(1302)", coll.getAllApprenCollInfo(1302L));
        print("getAllApprenCollInfos(1301,1302,9)", coll.getAllApprenCollInfos(List.of(1301L, 1302L, 9L)));
        AppremQureyService apprem = new AppremQureyService();
        List<Long> ids = List.of(801L, 802L, 9L);
        // Only the array length is printed, not the records themselves.
        print("getAppremInfo4Disp", apprem.getAppremInfo4Disp(ids).length + " records");
        print("getAppremEffectDate4Disp(901,903)", apprem.getAppremEffectDate4Disp(List.of(901L, 903L)));
        // Person 703's open apprem 805 has post pattern "1" with position 35 and no job. The two
        // calls therefore ask once per pattern.
        print("getInWayPositionOrJob(703,'1'), (703,'2')", apprem.getInWayPositionOrJob(703L, "1") + ", " + apprem.getInWayPositionOrJob(703L, "2"));
        print("getAppremEffectInfo", apprem.getAppremEffectInfo(ids));
        print("getAppRemRegInfo(901)", apprem.getAppRemRegInfo(901L).getString("billno"));
        print("getAppRemIdsByAppremRegId(901,904)", apprem.getAppRemIdsByAppremRegId(List.of(901L, 904L)));
        DispBatchQueryService batch = new DispBatchQueryService();
        print("queryDispBatchIdsByDispIds(1101,1103,9)", batch.queryDispBatchIdsByDispIds(List.of(1101L, 1103L, 9L)));
        print("queryDispBatchByIds", batch.queryDispBatchByIds(List.of(1201L, 1202L, 9L)));
        print("queryDispBatchById(1202)", batch.queryDispBatchById(1202L).getString("dispbatchnumber"));
        print("queryActuallyEffectDateByAppremId(801,802)", batch.queryActuallyEffectDateByAppremId(List.of(801L, 802L, 9L)));
        print("queryDispBaseInfoBatchById(1201)", batch.queryDispBaseInfoBatchById(1201L));
        print("queryMainViewInfoFromDispBatchApprem(1102)", batch.queryMainViewInfoFromDispBatchApprem(List.of(1102L, 9L)));
        WaitDispQueryService wait = new WaitDispQueryService();
        // Each returned row is reduced to its id. Waitdisp 1102 was created a day after 1101, so
        // sorting by createtime descending puts it first.
        print("queryByIds (newest first)", Arrays.stream(wait.queryByIds(List.of(1101L, 1102L, 9L))).map(row -> row.getLong("id")).toList());
        print("queryByAppRemIds(701,703)", wait.queryByAppRemIds(List.of(701L, 703L)));
        print("queryByAppRemRegId(901)", wait.queryByAppRemRegId(901L).length + " rows");
        print("queryRemoveObjByAppRemRegId(901,903)", wait.queryRemoveObjByAppRemRegId(List.of(901L, 903L)));
        print("queryByAppRemRegIds(901,903)", wait.queryByAppRemRegIds(List.of(901L, 903L)).length + " rows");
        print("queryInstanceIdByIds", wait.queryInstanceIdByIds(List.of(1101L, 9L)));
        print("queryDispBatchIdsByAppRemperId(701)", wait.queryDispBatchIdsByAppRemperId(701L));
        print("queryDispBatchIdsByAppRemperIds(901,903)", wait.queryDispBatchIdsByAppRemperIds(List.of(901L, 903L)));
        // In Seed, waitdisp 1102 carries dispbatchid 0 to mean it is in no batch. The query for 0
        // is printed beside the query for the real batch 1201.
        print("queryIdsByDispBatchIds(1201), (0)", wait.queryIdsByDispBatchIds(1201L) + ", " + wait.queryIdsByDispBatchIds(0L));
        print("queryPrimaryStatusByAppRemperId(701), (703)", wait.queryPrimaryStatusByAppRemperId(701L) + ", " + wait.queryPrimaryStatusByAppRemperId(703L));
        print("queryActuallyEffectDate(801,802)", wait.queryActuallyEffectDate(List.of(801L, 802L)));
        print("queryAppremIdByWaitDispId", wait.queryAppremIdByWaitDispId(List.of(1102L, 1101L, 9L)));
        AppRemGenAppointEditorService editor = new AppRemGenAppointEditorService();
        // Registration 902 is external (persource 1, appremper 702) and 901 is internal with an
        // employee. The same pair is then passed as loaded records, so the two overloads can be
        // compared.
        print("genPersonList(902, 901)", editor.genPersonList(List.of(902L, 901L)));
        print("genPersonList(records)", editor.genPersonList(new HRBaseServiceHelper("soecadm_appremreg").loadDynamicObjectArray(new Object[]{902L, 901L})));
    }

    /**
     * A missing id comes back as whatever loadSingle returns; state() treats a null result as a
     * deleted batch.
     */
    public static DynamicObject load(String entity, long id) {
        return new HRBaseServiceHelper(entity).loadSingle(id);
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the loaded array.
     */
    public static List<DynamicObject> loadAll(String entity, Long... ids) {
        return Arrays.asList(new HRBaseServiceHelper(entity).loadDynamicObjectArray(ids));
    }

    /**
     * Builds a one-line snapshot. Each requested batch shows its statuses and person row ids, or
     * "<id> deleted" if it is gone. Every call also appends all seven seeded pubper rows with
     * their activity status and current batch id, so every printed state shows where each person
     * row points.
     */
    static String state(Long... pubBatIds) {
        StringBuilder state = new StringBuilder();
        for (Long id : pubBatIds) {
            DynamicObject pubBat = load("soecadm_pubbat", id);
            state.append(pubBat == null ? id + " deleted" : pubBat.getString("billno") + " pubstatus=" + pubBat.getString("pubstatus")
                    + " pushstatus=" + pubBat.getString("pushstatus") + " iscfmpub=" + pubBat.getString("iscfmpub")
                    + " persons=" + pubBat.getDynamicObjectCollection("per_entity").stream().map(row -> row.getLong("pubperid")).toList())
                    .append("; ");
        }
        for (DynamicObject pubPer : loadAll("soecadm_pubper", 1601L, 1602L, 1603L, 1604L, 1605L, 1606L, 1607L)) {
            state.append(pubPer.getString("fullname")).append('=').append(pubPer.getString("activitystatus")).append('/')
                    .append(pubPer.getLong("pubbatid")).append(' ');
        }
        return state.toString();
    }

    /**
     * Rows are selected in argument order. With no ids the selection is empty, as for errorList.
     */
    public static ListView listView(Long... selected) {
        ListView list = new ListView("soecadm_pubbat_list", obj("soecadm_pubbat_list"));
        Arrays.stream(selected).forEach(id -> list.getSelectedRows().add(new ListSelectedRow(id)));
        return list;
    }

    /**
     * The parent link is set so that a handler working on the bill can also reach the list; the
     * input section below prints the parent list's latest events.
     */
    public static BillView billView(String formId, DynamicObject data, FormView parent) {
        BillView bill = new BillView(formId, data);
        bill.setParentView(parent);
        return bill;
    }

    private static void publicity() {
        System.out.println("== Publicity ==");
        // This list, with 1701 and 1702 selected, is the parent of most bill views in this
        // section. Its events build up across all the steps.
        ListView list = listView(1701L, 1702L);
        BillView preview = billView("soecadm_pubbat_inppub", load("soecadm_pubbat", 1701L), list);
        // Batch 1701 is the one with template 1401 and ispubtmpl true. Rendered content is read
        // back from field pubcontent_tag.
        new PreviewPubApplication().billAfterDoOperateSolver(preview, new AbstractOperate("bar_preview", "预览"));
        print("rendered content", preview.getModel().getValue("pubcontent_tag"));
        print("forms and messages", preview.getEvents());
        new PreviewPubApplication().listAfterDoOperateSolver(list, new AbstractOperate("tblpreview", "预览"), new OperationResult());
        print("list path", list.getEvents());

        BillView pushBill = billView("soecadm_pubbat", load("soecadm_pubbat", 1701L), list);
        new PushPubApplication().billAfterDoOperateSolver(pushBill, new AbstractOperate("bar_pushpub", "推送公示"));
        // getPushed keeps growing across calls, so the later prints show running totals.
        print("push from bill", pushBill.getEvents() + " pushed " + IntegrateDocSysService.getInstance().getPushed());
        AbstractOperate listPush = new AbstractOperate("tblpushpub", "推送公示");
        // The option variable is_push "1" is set only on this call. The next call omits it, and
        // its list's page cache entry "pubbatid" is printed for comparison.
        listPush.getOption().setVariableValue("is_push", "1");
        ListView pushList = listView(1701L, 1702L);
        new PushPubApplication().listAfterDoOperateSolver(pushList, listPush, new OperationResult());
        print("push from list, is_push 1", pushList.getEvents() + " pushed count " + IntegrateDocSysService.getInstance().getPushed().size());
        ListView confirmList = listView(1701L, 1702L);
        new PushPubApplication().listAfterDoOperateSolver(confirmList, new AbstractOperate("tblpushpub", "推送公示"), new OperationResult());
        print("push from list, no is_push", confirmList.getEvents() + " cache " + confirmList.getPageCache().get("pubbatid"));

        PubBatHandleDomainService batches = new PubBatHandleDomainService();
        ListView downloadList = listView(1701L, 1702L);
        batches.downloadPubHandle(loadAll("soecadm_pubbat", 1701L, 1702L), new AbstractOperate("tbldownload", "下载公示"), downloadList);
        print("download", downloadList.getEvents());
        BillView saveBill = billView("soecadm_pubbat", load("soecadm_pubbat", 1701L), list);
        // getDataEntity(true) passes the bill's own data object rather than a fresh load from the
        // store.
        batches.savePubHandle(List.of(saveBill.getModel().getDataEntity(true)), new AbstractOperate("bar_save", "保存"), saveBill);
        print("save", saveBill.getEvents() + " | " + state(1701L, 1702L));
        ListView resultList = listView(1701L);
        batches.enterPubResultHandle(loadAll("soecadm_pubbat", 1701L), new AbstractOperate("tblenterpubres", "录入公示结果"), resultList);
        print("enter results", resultList.getEvents());
        BillView complBill = billView("soecadm_pubbat", load("soecadm_pubbat", 1701L), list);
        batches.complPubHandle(List.of(complBill.getModel().getDataEntity(true)), new AbstractOperate("bar_complpub", "完成公示"), complBill);
        print("complete", complBill.getEvents() + " | " + state(1701L));
        BillView again = billView("soecadm_pubbat", load("soecadm_pubbat", 1701L), list);
        // Batch 1701 is loaded again after the first completion, so this second call sees the
        // already-completed state.
        batches.complPubHandle(List.of(again.getModel().getDataEntity(true)), new AbstractOperate("bar_complpub", "完成公示"), again);
        print("complete again", again.getEvents());
        ListView viewList = listView(1701L);
        batches.viewPubHandle(load("soecadm_pubbat", 1701L), new AbstractOperate("tblviewpub", "查看公示"), viewList);
        print("view", viewList.getEvents());
        // Person row 1605 is the only row in batch 1702's per_entity.
        BillView delBill = billView("soecadm_pubper", load("soecadm_pubper", 1605L), list);
        batches.delPubHandle(loadAll("soecadm_pubper", 1605L), new AbstractOperate("bar_del", "删除"), delBill);
        print("delete person row", delBill.getEvents() + " | " + state(1702L));
        ListView enterList = listView(1702L);
        batches.enterPubHandle(loadAll("soecadm_pubbat", 1702L), new AbstractOperate("tblenterpub", "录入公示"), enterList);
        print("enter", enterList.getEvents() + " | " + state(1702L));
        // enterList is reused, so its events also contain those recorded by the preceding enter
        // step.
        batches.enterAndPushPubHandle(loadAll("soecadm_pubbat", 1702L), new AbstractOperate("tblenterandpush", "录入并推送"), enterList);
        print("enter and push", state(1702L) + " pushed count " + IntegrateDocSysService.getInstance().getPushed().size());
        DynamicObject authBat = load("soecadm_pubbat", 1702L);
        // The three person rows carry authority orgs 11, 12 and 13 in their authentry. The print
        // shows which of these end up on batch 1702.
        batches.authHandle(loadAll("soecadm_pubper", 1601L, 1602L, 1603L), authBat);
        print("authority copy", authBat.getDynamicObjectCollection("authentry").stream().map(row -> row.getString("authorg.name")).toList());
        ListView errorList = listView();
        batches.showErrorForm(3, 2, List.of("GS-009：公示已完成，不能保存。"), new AbstractOperate("tblsave", "保存"), errorList);
        print("result popup", errorList.getEvents());

        PubPerHandleDomainService perHandle = new PubPerHandleDomainService();
        String[][] perOps = {{"bar_save", "保存"}, {"bar_enterpub", "录入公示"}, {"bar_enterpub", "录入公示"}, {"bar_enterandpush", "录入并推送"}};
        // Step 0 saves, steps 1 and 2 enter, and step 3 enters and pushes. Only step 1 (complete
        // false) lacks dates and template, so step 2 repeats the same operation with them filled
        // in. Batch numbers run GS-100 to GS-103.
        for (int i = 0; i < perOps.length; i++) {
            boolean complete = i != 1;
            // The end date is now plus 86,400,000 ms, exactly one day, so it always lies after the
            // run. The start date 2024-01-01 always lies before it.
            DynamicObject newBat = obj("soecadm_pubbat", "billno", "GS-10" + i, "pubtitle", "个人公示", "pubstatus", "0",
                    "pubstartdate", complete ? date("2024-01-01") : null, "pubenddate", complete ? new Date(System.currentTimeMillis() + 86_400_000L) : null,
                    "pubtmpl", complete ? ref(1401L, "任前公示模板") : null);
            BillView batView = billView("soecadm_pubbat", newBat, list);
            // Person row 1603 is reloaded each round, so each round sees whatever the previous
            // round stored for it.
            BillView perView = billView("soecadm_pubper", load("soecadm_pubper", 1603L), list);
            // The new batch view's page id goes into the person view's cache under "pageId". This
            // is what connects the person view to the unsaved batch.
            perView.getPageCache().put("pageId", batView.getPageId());
            AbstractOperate operate = new AbstractOperate(perOps[i][0], perOps[i][1]);
            if (i == 0) {
                perHandle.savePubHandle(perView, operate);
            } else if (i < 3) {
                perHandle.enterPubHandle(perView, operate);
            } else {
                perHandle.enterAndPushPubHandle(perView, operate);
            }
            // "stored" is true only if the batch's id now loads from the store. The statuses are
            // read from the in-memory newBat, which the handler may have changed.
            print(perOps[i][1] + (complete ? "" : " without dates and template"), perView.getEvents() + " | batch "
                    + newBat.getLong("id") + " stored " + (load("soecadm_pubbat", newBat.getLong("id")) != null)
                    + " pubstatus=" + newBat.getString("pubstatus") + " pushstatus=" + newBat.getString("pushstatus"));
        }

        InputPubHandleDomainService input = new InputPubHandleDomainService();
        // Person 1602 already belongs to batch 1701 with status 2, so the first two saves put an
        // assigned row next to the free row 1604. Persons 1606 and 1607 are free rows for the
        // enter and enter-and-push steps.
        Object[][] inputs = {{"保存", List.of(1604L, 1602L)}, {"保存", List.of(1602L)}, {"录入公示", List.of(1606L)}, {"录入并推送", List.of(1607L)}};
        for (Object[] step : inputs) {
            List<?> pubPerIds = (List<?>) step[1];
            // The batch number is "GS-2" plus the first person id, for example GS-21604. Each
            // entry row copies the person's fullname from the store.
            DynamicObject newBat = obj("soecadm_pubbat", "billno", "GS-2" + pubPerIds.get(0), "pubtitle", "批量公示", "pubstatus", "0",
                    "per_entity", pubPerIds.stream().map(id -> obj("per_entity", "pubperid", id, "pubpername",
                            load("soecadm_pubper", (Long) id).getString("fullname"))).toList());
            BillView inputView = billView("soecadm_pubbat_inppub", newBat, list);
            // The cache value is a comma-joined pair that always starts with 1603, for example
            // "1603,1604". It does not have to match the batch's per_entity rows.
            inputView.getPageCache().put("pubPerId", "1603," + pubPerIds.get(0));
            AttachmentPanel panel = new AttachmentPanel();
            // The attachment entry is copied into a HashMap because Map.of returns an immutable
            // map. Its url points at a file just saved in the temp file cache.
            panel.getAttachmentData().add(new java.util.HashMap<>(Map.of("name", "说明.txt",
                    "url", CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsFullUrl("说明.txt", "说明".getBytes(), 180))));
            inputView.putControl("attachmentpanelap", panel);
            AbstractOperate operate = new AbstractOperate("bar_" + step[0], (String) step[0]);
            if ("保存".equals(step[0])) {
                input.savePubHandle(inputView, operate);
            } else if ("录入公示".equals(step[0])) {
                input.enterPubHandle(inputView, operate);
            } else {
                input.enterAndPushPubHandle(inputView, operate);
            }
            // Only the parent list's last two events are shown. Math.max keeps the sublist start
            // at 0 when the list holds fewer than two events.
            print(step[0] + " " + pubPerIds, inputView.getEvents() + " parent " + list.getEvents().subList(
                    Math.max(0, list.getEvents().size() - 2), list.getEvents().size()) + " | " + state(newBat.getLong("id")));
        }
    }

    private static void callback() {
        System.out.println("== Person-change callback ==");
        AppremPersonChangeEffectCallBack consumer = new AppremPersonChangeEffectCallBack();
        for (long billId : new long[]{1801L, 1802L, 1803L}) {
            // Each message holds a single success entry. newDepEmpId is the bill id plus 1000
            // (1801 gives 2801), and recordId 2101 matches the hpfs_chgrecord that Seed saves. The
            // last argument is a no-op acknowledgement callback.
            consumer.onMessage("[{\"billId\":" + billId + ",\"success\":true,\"recordId\":2101,\"newErfileId\":3001,\"newDepEmpId\":"
                    + (billId + 1000) + ",\"msgSynActionId\":4001}]", "msg-" + billId, false, messageId -> { });
            DynamicObject bill = load("soecadm_appremaffairs", billId);
            print("success " + bill.getString("affaction.name"), "effectstatus=" + bill.getString("effectstatus")
                    + " newdepempid=" + bill.getLong("newdepempid"));
        }
        // Bill 1803 has just succeeded above. This failure message for the same bill shows what
        // its effect status and error message become afterwards.
        consumer.onMessage("[{\"billId\":1803,\"success\":false,\"errMsg\":\"人员已离职\"}]", "msg-fail", false, messageId -> { });
        DynamicObject failed = load("soecadm_appremaffairs", 1803L);
        print("failure", "effectstatus=" + failed.getString("effectstatus") + " errormsg=" + failed.getString("errormsg"));
        MessagePublisher.getPublished().forEach(notice -> print("notice", notice));
        // Position 2001 is the dark position in bill 1801's darkposentry, seeded with enable "1".
        print("dark position 2001 enable", load("hbpm_positionhr", 2001L).getString("enable"));
        InnerCoordinateApplicationService.getPushed().forEach(push -> print("cadre push", push));
    }

    private static void investigationAndCrossAction() {
        System.out.println("== Investigation records and cross actions ==");
        InvRecordDomainService inv = new InvRecordDomainService();
        // Registration 901 has invrecord 2401 with activity status "0"; 903 has none.
        print("generate bills for 901 (open one kept), 903", inv.generateActivityBills(List.of(901L, 903L)));
        // The list includes 902, whose invrecord 2402 already has status "1", and 999, which has
        // no records.
        inv.stop(List.of(901L, 902L, 903L, 999L));
        // An empty QFilter array applies no filter, so every invrecord row is listed.
        print("after stop", Arrays.stream(new HRBaseServiceHelper("soecadm_invrecord").query("id,appremregid,activitystatus",
                new kd.bos.orm.query.QFilter[0])).map(row -> row.getLong("appremregid") + ":" + row.getString("activitystatus")).toList());
        // Each code is looked up and printed together with its prompt id.
        for (String action : new String[]{"1020", "1180", "1060", "1200", "1070", "9999"}) {
            CrossActionEnum crossAction = CrossActionEnum.getAction(action);
            print("getAction(" + action + ")", crossAction + " prompt " + crossAction.getPrompId());
        }
    }
}
