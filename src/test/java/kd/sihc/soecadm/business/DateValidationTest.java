/*
 * Runs ValidateStrategyContext.validate over seeded data to fix which date each pairing of type
 * and flags is compared with, and what success flag and message each outcome returns. Seed.all()
 * runs before each test, so changes a test makes to stored rows, such as moving a relation,
 * deleting a waiting dispatch or clearing a date, start fresh in the next test. The dto helper
 * builds a DateValidateDTO from a type, a space-separated flag string, two ids and an input date.
 * The last test calls the date lookups of AppremDateApplicationService directly, including what
 * each returns for the unknown id 999.
 */
package kd.sihc.soecadm.business;

import static example.Example.dto;
import static example.Seed.date;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import example.Seed;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soecadm.business.application.service.datevalidate.AppremDateApplicationService;
import kd.sihc.soecadm.business.domain.validate.strategy.ValidateStrategyContext;
import kd.sihc.soecadm.common.dto.datecompare.DateValidateDTO;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemTypeEnum;

class DateValidationTest {

    @BeforeEach
    void seed() {
        Seed.all();
    }

    private static ResponseDTO<?> validate(DateValidateDTO dto) {
        return ValidateStrategyContext.validate(dto);
    }

    /**
     * A REMOVE dto for ids 501 and 701 with position 31 and appointment record 801, whose start of
     * 2024-01-01 is the bound the first test probes.
     */
    private static DateValidateDTO removal(String flags, String input) {
        DateValidateDTO dto = dto(AppRemTypeEnum.REMOVE, flags, 501L, 701L, input);
        dto.setPositionId(31L);
        dto.setAppRemId(801L);
        return dto;
    }

    @Test
    void removalDateMayNotPrecedeThePostStart() {
        // 2024-01-01 equals the start and passes, so the rule is "not before". One day earlier
        // fails, and the response data then carries 701, the second id passed to the helper.
        assertTrue(validate(removal("validate", "2024-01-01")).getSuccess());
        ResponseDTO<?> failed = validate(removal("validate", "2023-12-31"));
        assertFalse(failed.getSuccess());
        assertEquals("免职生效日期不能早于任职开始日期2024-01-01。", failed.getMessage());
        assertEquals(701L, failed.getData());
    }

    @Test
    void addRecordRemovalIsDecidedByTheRelationOfTheRecord() {
        // Relation 601 of record 801 starts 2024-01-01, as does position 31, so move the relation
        // to tell the two strategies apart.
        HRBaseServiceHelper relations = new HRBaseServiceHelper("hrpi_empposorgrel");
        var relation = relations.loadSingle(601L);
        relation.set("position", Seed.ref(39L, "旧岗位"));
        relation.set("startdate", date("2022-01-01"));
        relations.save(relation);
        // With addRecord, the relation's new start of 2022-01-01 is the bound, so 2023-01-01
        // passes; without it, position 31's start of 2024-01-01 still applies and the same date
        // fails.
        assertTrue(validate(removal("validate addRecord", "2023-01-01")).getSuccess());
        assertFalse(validate(removal("validate", "2023-01-01")).getSuccess());
    }

    @Test
    void missingDateFailsWithTheNullMessage() {
        // Id 502 leaves the strategy with no date to compare, and the result is a failure with the
        // null message rather than a pass.
        ResponseDTO<?> response = validate(dto(AppRemTypeEnum.REMOVE, "validate", 502L, 701L, "2024-06-01"));
        assertFalse(response.getSuccess());
        assertEquals("未取到用于比较的日期，校验不通过。", response.getMessage());
    }

    @Test
    void sameAuthorityAppointmentDates() {
        // With tgtInp, the caller's compareDate is the bound: equal dates pass, and a compareDate
        // one day later fails with the removal-date message that names it.
        DateValidateDTO target = dto(AppRemTypeEnum.APPOINT, "samePerAuth mainApp fullTimeApp appRem tgtInp validate", 501L, 701L, "2024-05-01");
        target.setCompareDate(date("2024-05-01"));
        assertTrue(validate(target).getSuccess());
        target.setCompareDate(date("2024-05-02"));
        assertEquals("任职生效日期不能早于免职生效日期2024-05-02。", validate(target).getMessage());

        // Without tgtInp, the bound is looked up (2024-05-01): that date passes and the day before
        // fails, while the soecadm_completedisp form takes the disposal path, which passes for
        // 2024-05-01.
        String nonTarget = "samePerAuth mainApp fullTimeApp appRem validate";
        assertTrue(validate(dto(AppRemTypeEnum.APPOINT, nonTarget, 501L, 701L, "2024-05-01")).getSuccess());
        assertFalse(validate(dto(AppRemTypeEnum.APPOINT, nonTarget, 501L, 701L, "2024-04-30")).getSuccess());
        DateValidateDTO disp = dto(AppRemTypeEnum.APPOINT, nonTarget, 501L, 701L, "2024-05-01");
        disp.setFormId("soecadm_completedisp");
        assertTrue(validate(disp).getSuccess());

        // Dropping appRem makes the bound the main appointment's date, 2024-01-01; dropping
        // mainApp and fullTimeApp too makes it the end of the same appointment, 2023-06-30, which
        // the input must exceed.
        assertEquals("任职生效日期不能早于主任职日期2024-01-01。",
                validate(dto(AppRemTypeEnum.APPOINT, "samePerAuth mainApp fullTimeApp validate", 501L, 701L, "2023-12-31")).getMessage());
        assertTrue(validate(dto(AppRemTypeEnum.APPOINT, "samePerAuth validate", 501L, 701L, "2023-07-01")).getSuccess());
        assertEquals("任职生效日期须晚于相同任职的失效日期2023-06-30。",
                validate(dto(AppRemTypeEnum.APPOINT, "samePerAuth validate", 501L, 701L, "2023-06-30")).getMessage());
    }

    @Test
    void sameAuthorityDisposalFailsWhileTheMainRemovalIsNotDispatched() {
        // With waiting-dispatch row 1101 deleted, the disposal path fails with the not-dispatched
        // message.
        new HRBaseServiceHelper("soecadm_waitdisp").delete(new Object[]{1101L});
        DateValidateDTO disp = dto(AppRemTypeEnum.APPOINT, "samePerAuth mainApp fullTimeApp appRem validate", 501L, 701L, "2024-06-01");
        disp.setFormId("soecadm_completedisp");
        assertEquals("主任职免职派单尚未完成，请先完成主任职免职派单。", validate(disp).getMessage());
    }

    @Test
    void sameAuthorityDisposalWithoutARegistrationDateFailsWithTheNullMessage() {
        HRBaseServiceHelper records = new HRBaseServiceHelper("soecadm_apprem");
        var record = records.loadSingle(801L);
        // Setting affairstype to 0 on record 801 and clearing actuallyeffectdate on row 1101
        // leaves the disposal path without a date, so it fails with the null message.
        record.set("affairstype", "0");
        records.save(record);
        HRBaseServiceHelper waiting = new HRBaseServiceHelper("soecadm_waitdisp");
        var removal = waiting.loadSingle(1101L);
        removal.set("actuallyeffectdate", null);
        waiting.save(removal);
        DateValidateDTO disp = dto(AppRemTypeEnum.APPOINT, "samePerAuth mainApp fullTimeApp appRem validate", 501L, 701L, "2024-06-01");
        disp.setFormId("soecadm_completedisp");
        assertEquals("未取到用于比较的日期，校验不通过。", validate(disp).getMessage());
    }

    @Test
    void crossAuthorityAppointmentDates() {
        String mainFull = "mainApp fullTimeApp validate";
        // A main full-time appointment across authorities is bounded by the move date 2024-03-01,
        // the same date getMoveInfo(901) returns, so 2024-02-29 fails.
        assertTrue(validate(dto(AppRemTypeEnum.APPOINT, mainFull, 501L, 701L, "2024-03-01")).getSuccess());
        assertEquals("任职生效日期不能早于异动生效日期2024-03-01。",
                validate(dto(AppRemTypeEnum.APPOINT, mainFull, 501L, 701L, "2024-02-29")).getMessage());
        // Without validate, ids 501 and 703 still pass at 2024-01-01 and fail at 2023-12-31, but
        // the failure comes back with a null message.
        assertTrue(validate(dto(AppRemTypeEnum.APPOINT, "mainApp fullTimeApp", 501L, 703L, "2024-01-01")).getSuccess());
        ResponseDTO<?> unvalidated = validate(dto(AppRemTypeEnum.APPOINT, "mainApp fullTimeApp", 501L, 703L, "2023-12-31"));
        assertFalse(unvalidated.getSuccess());
        assertNull(unvalidated.getMessage());
        // With no type flags, 2023-07-01 passes; adminOrgId 21 switches the bound to the earliest
        // post start, 2022-03-01, which 2022-02-28 misses.
        assertTrue(validate(dto(AppRemTypeEnum.APPOINT, "validate", 501L, 701L, "2023-07-01")).getSuccess());
        DateValidateDTO newPost = dto(AppRemTypeEnum.APPOINT, "validate", 501L, 701L, "2022-02-28");
        newPost.setAdminOrgId(21L);
        assertEquals("任职生效日期不能早于最早任职经历的开始日期2022-03-01。", validate(newPost).getMessage());
        // fullTimeApp alone compares with the main appointment's date 2024-05-01, which
        // getAppremMainPostEffectDate(701) also returns; for 703 it asks for the main appointment
        // to be completed first.
        assertTrue(validate(dto(AppRemTypeEnum.APPOINT, "fullTimeApp validate", 501L, 701L, "2024-05-01")).getSuccess());
        assertEquals("非主任职生效日期不能早于主任职生效日期2024-05-01。",
                validate(dto(AppRemTypeEnum.APPOINT, "fullTimeApp validate", 501L, 701L, "2024-04-30")).getMessage());
        assertEquals("请先完成主任职的任免。", validate(dto(AppRemTypeEnum.APPOINT, "fullTimeApp validate", 501L, 703L, "2024-06-01")).getMessage());
    }

    @Test
    void crossMainAppointmentTerminatesThePendingRegistrationOnlyWhenItPasses() {
        HRBaseServiceHelper registrations = new HRBaseServiceHelper("soecadm_appremreg");
        // A failing check leaves registration 903's terminatetype null; a passing one sets it to
        // 1, the code of TERMINATE_AUTOMATIC, and leaves registration 901 untouched.
        assertFalse(validate(dto(AppRemTypeEnum.APPOINT, "mainApp fullTimeApp validate", 501L, 703L, "2023-12-31")).getSuccess());
        assertNull(registrations.loadSingle(903L).get("terminatetype"));
        assertTrue(validate(dto(AppRemTypeEnum.APPOINT, "mainApp fullTimeApp validate", 501L, 703L, "2024-06-01")).getSuccess());
        assertEquals("1", registrations.loadSingle(903L).getString("terminatetype"));
        assertNull(registrations.loadSingle(901L).get("terminatetype"));
    }

    @Test
    void switchedOffValidationPasses() {
        // An empty flag string with id 502 and a date far in the past passes, whereas the same ids
        // with validate fail with the null message.
        assertTrue(validate(dto(AppRemTypeEnum.REMOVE, "", 502L, 701L, "2000-01-01")).getSuccess());
    }

    @Test
    void dateLookups() {
        AppremDateApplicationService service = new AppremDateApplicationService();
        // For the unknown id 999, depending on the method, a lookup returns null, an empty string
        // or a triple of empty strings, so callers have to allow for each of these forms.
        assertEquals(601L, service.getAppRemEmpPosOrgRelId(801L));
        assertNull(service.getAppRemEmpPosOrgRelId(999L));
        assertEquals(Pair.of("B", date("2024-03-01")), service.getMoveInfo(901L));
        assertNull(service.getMoveInfo(999L));
        assertEquals("C", service.getAdverseAppremStatus(701L));
        assertEquals("", service.getAdverseAppremStatus(999L));
        assertEquals(Triple.of("C", "1", "1"), service.getAdverseAppRemStatusAndAffairsType(701L));
        assertEquals(Triple.of("", "", ""), service.getAdverseAppRemStatusAndAffairsType(999L));
        assertEquals("C", service.getMainPostAppremStatus(701L));
        assertEquals("0", service.getMainPostAppremValidstatus(701L));
        assertEquals(date("2024-05-01"), service.getAdverseAppremEffectDate(701L));
        // The result is (found, registration id, date): TRUE with 903 and 2024-12-01 for 703, and
        // FALSE with two nulls for 701.
        assertEquals(Triple.of(Boolean.TRUE, 903L, date("2024-12-01")), service.getAdverseAppRemStatus(703L));
        assertEquals(Triple.of(Boolean.FALSE, null, null), service.getAdverseAppRemStatus(701L));
        assertEquals(date("2024-05-01"), service.getAppremMainPostEffectDate(701L));
        assertNull(service.getAppremMainPostEffectDate(999L));
        assertEquals("1", service.getAdverseAppremStatusByAppremperIdAndAppremregId(701L));
        assertNull(service.getAdverseAppremStatusByAppremperIdAndAppremregId(999L));
    }
}
