/*
 * Checks the appointment, removal, dispatch, investigation and cross-action services against the
 * rows that Seed.all() writes, which it calls before every test. Each test builds a service with
 * its no-argument constructor, calls its queries with known ids and compares ids, dates and
 * strings read from the returned DynamicObjects. The ids helper turns a row array into a list of
 * one long field, so whole result sets can be compared in order. The id 9L is passed throughout as
 * an id the tests expect to match nothing, so it checks that unknown ids are dropped rather than
 * failing.
 */
package kd.sihc.soecadm.business;

import static example.Seed.date;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import example.Seed;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common.Person;
import kd.sihc.soecadm.business.application.service.appremcoll.supply.AppRemCollDomainService;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemGenAppointEditorService;
import kd.sihc.soecadm.business.domain.investireport.service.InvRecordDomainService;
import kd.sihc.soecadm.business.domain.personnelaffairs.crossValidate.CrossActionEnum;
import kd.sihc.soecadm.business.queryservice.AppremQureyService;
import kd.sihc.soecadm.business.queryservice.disp.DispBatchQueryService;
import kd.sihc.soecadm.business.queryservice.disp.WaitDispQueryService;

class QueryTest {

    @BeforeEach
    void seed() {
        Seed.all();
    }

    /**
     * Reads one field per row with getLong, keeping the row order, so an assertion on the list
     * also checks the order the service returned.
     */
    private static List<Long> ids(DynamicObject[] rows, String field) {
        return Arrays.stream(rows).map(row -> row.getLong(field)).collect(Collectors.toList());
    }

    @Test
    void appointmentCollectionEffectDateAndInfo() {
        AppRemCollDomainService service = new AppRemCollDomainService();
        // Collection 1301 and appointment 801 are expected to give the same effect date, while
        // appointment 802 has none and gives null rather than a default date.
        assertEquals(date("2024-05-03"), service.getEffectDate(1301L));
        assertEquals(date("2024-05-03"), service.getEffectDateByAppremId(801L));
        assertNull(service.getEffectDateByAppremId(802L));
        assertEquals(802L, service.getAllApprenCollInfo(1302L).getLong("appremid"));
        // Of three ids, only the two known ones come back, in the order 1301 then 1302.
        assertEquals(List.of(1301L, 1302L), ids(service.getAllApprenCollInfos(List.of(1301L, 1302L, 9L)), "id"));
    }

    @Test
    void appointmentRemovalRecords() {
        AppremQureyService service = new AppremQureyService();
        // Of registrations 901 and 903, only appointment 801 is returned.
        assertEquals(List.of(801L), ids(service.getAppremEffectDate4Disp(List.of(901L, 903L)), "id"));
        // Appointments 801 and 802 both point at registration 901, so 901 appears twice; 9 adds
        // nothing.
        assertEquals(List.of(901L, 901L), ids(service.getAppremEffectInfo(List.of(801L, 802L, 9L)), "appremregid"));
        assertEquals("RM-801", service.getAppRemRegInfo(901L).getString("billno"));
        // Registrations 901 and 904 together give three appointment ids.
        assertEquals(3, service.getAppRemIdsByAppremRegId(List.of(901L, 904L)).length);
        // The second argument picks the kind of in-progress item: "1" yields 35 for person 703 and
        // "2" yields an empty list, not null.
        assertEquals(List.of(35L), service.getInWayPositionOrJob(703L, "1"));
        assertEquals(List.of(), service.getInWayPositionOrJob(703L, "2"));
    }

    @Test
    void dispatchBatches() {
        DispBatchQueryService service = new DispBatchQueryService();
        // Dispatch 1101 maps to batch 1201 and 1103 to batch 1202, and an unknown id alone gives
        // an empty list.
        assertEquals(List.of(1201L, 1202L), service.queryDispBatchIdsByDispIds(List.of(1101L, 1103L, 9L)));
        assertEquals(List.of(), service.queryDispBatchIdsByDispIds(List.of(9L)));
        assertEquals("PD-002", service.queryDispBatchById(1202L).getString("dispbatchnumber"));
        // The rows carry flattened keys such as "dispbatchapprem.appremid", which are read as they
        // stand rather than through a reference.
        assertEquals(List.of(802L), service.queryActuallyEffectDateByAppremId(List.of(802L))
                .stream().map(row -> row.getLong("dispbatchapprem.appremid")).collect(Collectors.toList()));
        assertEquals("PD-001", service.queryDispBaseInfoBatchById(1201L).getString("dispbatchnumber"));
        assertEquals(List.of(802L), service.queryMainViewInfoFromDispBatchApprem(List.of(1102L))
                .stream().map(row -> row.getLong("dispbatchapprem.appremid")).collect(Collectors.toList()));
        assertEquals(2, service.queryDispBatchByIds(List.of(1201L, 1202L, 9L)).length);
    }

    @Test
    void waitingDispatch() {
        WaitDispQueryService service = new WaitDispQueryService();
        // The expected order 1102 then 1101 differs from the argument order, so this pins the
        // order the service returns.
        assertEquals(List.of(1102L, 1101L), ids(service.queryByIds(List.of(1101L, 1102L, 9L)), "id"));
        assertEquals(List.of(1101L), ids(service.queryByAppRemIds(List.of(701L, 703L)), "id"));
        assertEquals(List.of(1101L), ids(service.queryRemoveObjByAppRemRegId(List.of(901L, 903L)), "id"));
        // For a single person the list keeps a batch id of 0 next to 1201, unlike the list variant
        // below, which drops it.
        assertEquals(List.of(1201L, 0L), service.queryDispBatchIdsByAppRemperId(701L));
        // Only row 1102 is at "0" or "9", and its batch id 0 is dropped.
        assertEquals(List.of(), service.queryDispBatchIdsByAppRemperIds(List.of(901L, 903L)));
        assertEquals(List.of(1101L), service.queryIdsByDispBatchIds(1201L));
        assertEquals(List.of(801L, 802L), service.queryAppremIdByWaitDispId(List.of(1101L, 1102L)));
        assertEquals(date("2024-05-10"), service.getEffectDateByAppRemRegId(901L));
    }

    @Test
    void primaryStatusPairNarrowsToMainPostsAndIsEmptyWithoutRows() {
        WaitDispQueryService service = new WaitDispQueryService();
        // For person 701, the left value is "0" and the right value is "1" while row 1101 is a
        // main post.
        assertEquals(Pair.of("0", "1"), service.queryPrimaryStatusByAppRemperId(701L));
        HRBaseServiceHelper waits = new HRBaseServiceHelper("soecadm_waitdisp");
        // Loading, changing and saving row 1101 marks it as not a main post, so the next query
        // must leave the right value empty.
        DynamicObject removal = waits.loadSingle(1101L);
        removal.set("ismainpost", "0");
        waits.save(removal);
        assertEquals(Pair.of("0", ""), service.queryPrimaryStatusByAppRemperId(701L));
        // Person 703 has no matching rows, and both values come back as empty strings rather than
        // null.
        assertEquals(Pair.of("", ""), service.queryPrimaryStatusByAppRemperId(703L));
    }

    @Test
    void personListPutsInternalPersonsFirst() {
        // Bills are passed as 902 then 901 but come back as 901 then 902, since 901 is the
        // internal person and those are listed first.
        List<Person> persons = new AppRemGenAppointEditorService().genPersonList(List.of(902L, 901L));
        assertEquals(List.of(901L, 902L), persons.stream().map(Person::getBillId).collect(Collectors.toList()));
        Person inner = persons.get(0);
        assertEquals("张三", inner.getXingMing());
        assertEquals("财务部财务经理", inner.getXianRenZhiWu());
        assertEquals("拟任财务总监", inner.getJianLi());
        Person outer = persons.get(1);
        assertEquals("李四", outer.getXingMing());
        assertEquals("审计总监", outer.getNiRenZhiWu());
    }

    @Test
    void investigationRecordsAreGeneratedMergedAndStopped() {
        InvRecordDomainService service = new InvRecordDomainService();
        // Of registrations 901 and 903, only 903 gets a generated bill, and its abstention field
        // is 0.
        List<DynamicObject> bills = service.generateActivityBills(List.of(901L, 903L));
        assertEquals(List.of(903L), bills.stream().map(bill -> bill.getLong("appremregid")).collect(Collectors.toList()));
        assertEquals(0L, bills.get(0).getLong("solabstention"));
        service.stop(List.of(901L, 902L, 903L));
        DynamicObject[] records = new HRBaseServiceHelper("soecadm_invrecord").query("appremregid,activitystatus", new QFilter[0]);
        // After stopping 901, 902 and 903, registrations 901 and 903 read status "2" while 902
        // stays at "1".
        assertEquals(List.of("901:2", "902:1", "903:2"), Arrays.stream(records)
                .map(record -> record.getLong("appremregid") + ":" + record.getString("activitystatus")).collect(Collectors.toList()));
    }

    @Test
    void crossActionsAndTheirPrompts() {
        assertEquals(CrossActionEnum.QUIT_S, CrossActionEnum.getAction("1180"));
        // Code 1060 is checked by its prompt id only, which must equal that of TRANSFERINCO.
        assertEquals(CrossActionEnum.TRANSFERINCO.getPrompId(), CrossActionEnum.getAction("1060").getPrompId());
        // An unknown code and a null code both fall back to EMUM_NULL, whose prompt id is 0.
        assertEquals(CrossActionEnum.EMUM_NULL, CrossActionEnum.getAction("9999"));
        assertEquals(0L, CrossActionEnum.getAction(null).getPrompId());
    }
}
