/*
 * The host's part of the example: seeds the platform stand-in's in-memory store with a small
 * organisation, appointment/removal records, dispatches, publicity batches and a person change.
 */
package example;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.cache.CacheFactory;

/**
 * The example refers to every seeded record by these fixed ids. Changing an id here means changing
 * the matching literals in Example too.
 */
public final class Seed {
    private Seed() {
    }

    /** A data object of the entity (or entry) with the given name/value pairs; a list value becomes an entry. */
    public static DynamicObject obj(String entity, Object... pairs) {
        // pairs alternate name and value, so an odd count fails with
        // ArrayIndexOutOfBoundsException at pairs[i + 1]. A List value adds its elements as rows
        // to the named collection, and each element must be a DynamicObject. Any other value,
        // including null, is set directly. For example, obj("ref", "id", 2L, "group", ref(1020L,
        // "免职")) makes a reference with a nested group reference.
        DynamicObject object = new DynamicObject(new DynamicObjectType(entity));
        for (int i = 0; i < pairs.length; i += 2) {
            String name = (String) pairs[i];
            if (pairs[i + 1] instanceof List) {
                DynamicObjectCollection rows = object.getDynamicObjectCollection(name);
                ((List<?>) pairs[i + 1]).forEach(row -> rows.add((DynamicObject) row));
            } else {
                object.set(name, pairs[i + 1]);
            }
        }
        return object;
    }

    /**
     * A reference is just a small "ref" object with id and name.
     */
    public static DynamicObject ref(long id, String name) {
        return obj("ref", "id", id, "name", name);
    }

    /**
     * The date is parsed as midnight in the default time zone. A new SimpleDateFormat is made per
     * call because instances of that class must not be shared between threads. Unparseable text
     * throws IllegalArgumentException, which wraps the ParseException.
     */
    public static Date date(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(day);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void save(String entity, DynamicObject... objects) {
        BusinessDataServiceHelper.save(entity, objects);
    }

    public static void all() {
        // Clearing first makes all() repeatable: a second call starts from the same data rather
        // than adding to it.
        BusinessDataServiceHelper.clear();
        // The same company object is shared by both relations and by the dispatch rows below.
        DynamicObject company = ref(11L, "集团公司");
        // Employee 501 has two relations. 601 is primary, at admin org 21 and position 31, from
        // 2024-01-01, business status "1". 602 is not primary, at admin org 22 and position 32,
        // from 2022-03-01 to 2023-06-30, business status "2".
        save("hrpi_empposorgrel",
                obj("hrpi_empposorgrel", "id", 601L, "employee", ref(501L, "张三"), "company", company, "adminorg", ref(21L, "财务部"),
                        "postpattern", "1", "position", ref(31L, "财务经理"), "isprimary", "1", "startdate", date("2024-01-01"), "businessstatus", "1"),
                obj("hrpi_empposorgrel", "id", 602L, "employee", ref(501L, "张三"), "company", company, "adminorg", ref(22L, "审计部"),
                        "postpattern", "1", "position", ref(32L, "审计主管"), "isprimary", "0", "startdate", date("2022-03-01"),
                        "enddate", date("2023-06-30"), "businessstatus", "2"));
        // The same person object is placed in employee 501 and appremper 701, so both refer to one
        // instance.
        DynamicObject person = obj("hrpi_person", "id", 1501L, "name", "张三", "gender", ref(1010L, "男"), "folk", ref(1L, "汉族"),
                "birthday", date("1980-05-06"), "beginservicedate", date("2002-07-01"));
        save("hrpi_person", person);
        save("hrpi_perregion", obj("hrpi_perregion", "person", ref(1501L, "张三"), "politicalstatus", ref(1L, "中共党员")));
        save("hrpi_pereduexp", obj("hrpi_pereduexp", "person", ref(1501L, "张三"), "education", ref(2L, "本科"), "ishighestdegree", "1"));
        DynamicObject employee = obj("hrpi_employee", "id", 501L, "person", person);
        // Person 701 is internal (type "0") and linked to the employee. Person 702 is external
        // (type "1") with its own gender, birth year, nation and education. Person 703 is internal
        // with a name only.
        DynamicObject inner = obj("soecadm_appremper", "id", 701L, "type", "0", "name", "张三", "employee", employee, "person", person);
        DynamicObject outer = obj("soecadm_appremper", "id", 702L, "type", "1", "name", "李四", "gender", ref(1020L, "女"),
                "birthyear", date("1985-01-01"), "nation", ref(1L, "汉族"), "higedu", ref(3L, "硕士研究生"));
        save("soecadm_appremper", inner, outer, obj("soecadm_appremper", "id", 703L, "type", "0", "name", "王五"));
        DynamicObject fullTime = ref(1010L, "全职");
        // Apprems 801 (a removal of position 31 via relation 601) and 802 (a job appointment)
        // belong to person 701 under registration 901, both effective 2024-05-01. Apprems 804
        // (empty validstatus, registration 904) and 805 (status B, position 35, effective
        // 2024-12-01, registration 903) belong to person 703.
        save("soecadm_apprem",
                obj("soecadm_apprem", "id", 801L, "billno", "RM-801", "appremper", ref(701L, "张三"), "appremregid", 901L, "appremtype", "2",
                        "ismainpost", "1", "postype", fullTime, "appremstatus", "C", "validstatus", "1", "affairstype", "1",
                        "effectdate", date("2024-05-01"), "empposorgrelid", 601L, "postpattern", "1", "position", ref(31L, "财务经理")),
                obj("soecadm_apprem", "id", 802L, "billno", "RM-802", "appremper", ref(701L, "张三"), "appremregid", 901L, "appremtype", "1",
                        "ismainpost", "1", "postype", fullTime, "appremstatus", "C", "validstatus", "0", "affairstype", "1",
                        "effectdate", date("2024-05-01"), "postpattern", "2", "job", ref(41L, "财务总监职务")),
                obj("soecadm_apprem", "id", 804L, "billno", "RM-804", "appremper", ref(703L, "王五"), "appremregid", 904L, "appremtype", "2",
                        "ismainpost", "1", "postype", fullTime, "appremstatus", "C", "validstatus", "", "effectdate", date("2024-04-01")),
                obj("soecadm_apprem", "id", 805L, "billno", "RM-805", "appremper", ref(703L, "王五"), "appremregid", 903L, "appremtype", "1",
                        "ismainpost", "1", "postype", fullTime, "appremstatus", "B", "effectdate", date("2024-12-01"),
                        "postpattern", "1", "position", ref(35L, "研究员")));
        // 901 is internal (persource "0") with an employee, one appoint entry and one remove
        // entry. 902 is external and points at person 702. 903 has no entries, and no registration
        // 904 is saved.
        save("soecadm_appremreg",
                obj("soecadm_appremreg", "id", 901L, "billno", "REG-901", "employee", employee, "persource", "0", "movestatus", "B",
                        "acttrandate", date("2024-03-01"),
                        "aentryentity", List.of(obj("aentryentity", "aposition", ref(33L, "财务总监"), "aapptreasongroup", ref(1L, "工作需要"))),
                        "rentryentity", List.of(obj("rentryentity", "rposition", ref(31L, "财务经理")))),
                obj("soecadm_appremreg", "id", 902L, "billno", "REG-902", "persource", "1", "appremper", ref(702L, "李四"),
                        "aentryentity", List.of(obj("aentryentity", "aposition", ref(34L, "审计总监")))),
                obj("soecadm_appremreg", "id", 903L, "billno", "REG-903", "persource", "0"));
        // Appoint types are references whose "group" holds a further reference.
        DynamicObject removeType = obj("ref", "id", 2L, "group", ref(1020L, "免职"));
        DynamicObject appointType = obj("ref", "id", 1L, "group", ref(1010L, "任职"));
        // Waitdisp 1101 (apprem 801, status "1") is in batch 1201. Waitdisp 1102 (apprem 802,
        // status "0") uses 0 for no batch. Waitdisp 1103 (apprem 805, status "2") is in batch
        // 1202. Their create times are one day apart.
        save("soecadm_waitdisp",
                obj("soecadm_waitdisp", "id", 1101L, "appremper", ref(701L, "张三"), "appremregid", 901L, "appremid", 801L, "ismainpost", "1",
                        "postype", fullTime, "appointtype", removeType, "activitystatus", "1", "dispbatchid", 1201L,
                        "actuallyeffectdate", date("2024-05-10"), "createtime", date("2024-04-01")),
                obj("soecadm_waitdisp", "id", 1102L, "appremper", ref(701L, "张三"), "appremregid", 901L, "appremid", 802L, "ismainpost", "1",
                        "postype", fullTime, "appointtype", appointType, "activitystatus", "0", "dispbatchid", 0L,
                        "actuallyeffectdate", date("2024-05-12"), "createtime", date("2024-04-02")),
                obj("soecadm_waitdisp", "id", 1103L, "appremper", ref(703L, "王五"), "appremregid", 903L, "appremid", 805L, "ismainpost", "1",
                        "appointtype", appointType, "activitystatus", "2", "dispbatchid", 1202L));
        // The entry rows point back to the waitdisp and apprem ids above. Batch 1201 repeats the
        // actual effect dates of 1101 and 1102; batch 1202 has one bare row for 1103.
        save("soecadm_dispbatch",
                obj("soecadm_dispbatch", "id", 1201L, "dispbatchnumber", "PD-001", "dispdate", date("2024-05-09"), "dispbillstatus", "C",
                        "billstatus", "C", "dispbattemplate", ref(1L, "派单模板"),
                        "dispbatchapprem", List.of(
                                obj("dispbatchapprem", "waitdisp", 1101L, "appremid", 801L, "actuallyeffectdate", date("2024-05-10"),
                                        "rpositionname", "财务经理", "company", company, "ismainpost", "1"),
                                obj("dispbatchapprem", "waitdisp", 1102L, "appremid", 802L, "actuallyeffectdate", date("2024-05-12"),
                                        "apositionname", "财务总监", "company", company, "ismainpost", "1"))),
                obj("soecadm_dispbatch", "id", 1202L, "dispbatchnumber", "PD-002", "billstatus", "A",
                        "dispbatchapprem", List.of(obj("dispbatchapprem", "waitdisp", 1103L, "appremid", 805L))));
        // Collection records map one-to-one to apprems 801 and 802 through appremid.
        save("soecadm_appremcoll",
                obj("soecadm_appremcoll", "id", 1301L, "appremid", 801L, "status", "2", "effectdate", date("2024-05-03")),
                obj("soecadm_appremcoll", "id", 1302L, "appremid", 802L, "status", "1", "effectdate", date("2024-05-04")));
        // The appremper objects are passed in so that the publicity person rows hold the same
        // instances.
        publicity(outer, inner);
        affairs();
        save("soecadm_invrecord",
                obj("soecadm_invrecord", "id", 2401L, "appremregid", 901L, "activitystatus", "0"),
                obj("soecadm_invrecord", "id", 2402L, "appremregid", 902L, "activitystatus", "1"));
    }

    private static void publicity(DynamicObject outer, DynamicObject inner) {
        // The template body is rich text with ${...} placeholders. The tempvariable row below maps
        // field pernumber to the name that one of those placeholders uses.
        save("soebs_tempmanage", obj("soebs_tempmanage", "id", 1401L, "usescene", ref(5L, "任前公示"), "stylerichtext_tag",
                "<p>${pubtitle}</p><p>${姓名}（${工号}）拟任${appposition}，现任${curposition}，${gender}，${birthdate}生，"
                        + "${poloutlook}，${higedu}。公示期${pubstartdate}至${pubenddate}，受理人：${accby}（${accdepartment}）${accphone}</p>"));
        save("soebs_tempvariable", obj("soebs_tempvariable", "usescene", ref(5L, "任前公示"), "fieldname", "pernumber", "name", "工号"));
        DynamicObject org = ref(11L, "集团公司");
        // Rows 1601 and 1602 belong to batch 1701, and 1605 belongs to 1702. The rest have
        // pubbatid 0, which marks them unassigned and free to be picked by the new batches in
        // Example. Each row carries its own authentry orgs or none.
        save("soecadm_pubper",
                obj("soecadm_pubper", "id", 1601L, "fullname", "张三", "fullnumber", "E001", "appremper", inner, "apositionname", "财务总监",
                        "activitystatus", "3", "pubbatid", 1701L, "org", org, "authentry", List.of(obj("authentry", "authorg", org))),
                obj("soecadm_pubper", "id", 1602L, "fullname", "李四", "fullnumber", "E002", "appremper", outer, "apositionname", "审计总监",
                        "activitystatus", "2", "pubbatid", 1701L, "authentry", List.of(obj("authentry", "authorg", ref(12L, "审计中心")))),
                obj("soecadm_pubper", "id", 1603L, "fullname", "王五", "fullnumber", "E003", "activitystatus", "0", "pubbatid", 0L, "org", org,
                        "authentry", List.of(obj("authentry", "authorg", ref(13L, "研究院")))),
                obj("soecadm_pubper", "id", 1604L, "fullname", "赵六", "fullnumber", "E004", "activitystatus", "0", "pubbatid", 0L,
                        "authentry", List.of()),
                obj("soecadm_pubper", "id", 1606L, "fullname", "孙八", "fullnumber", "E006", "activitystatus", "0", "pubbatid", 0L,
                        "authentry", List.of()),
                obj("soecadm_pubper", "id", 1607L, "fullname", "周九", "fullnumber", "E007", "activitystatus", "0", "pubbatid", 0L,
                        "authentry", List.of()),
                obj("soecadm_pubper", "id", 1605L, "fullname", "钱七", "fullnumber", "E005", "activitystatus", "3", "pubbatid", 1702L,
                        "authentry", List.of()));
        // Batch 1701 has a template, a publication period, two person rows and one receiver row.
        // Batch 1702 has no template and one person row, 1605.
        save("soecadm_pubbat",
                obj("soecadm_pubbat", "id", 1701L, "billno", "GS-001", "pubtitle", "干部任前公示", "pubtmpl", ref(1401L, "任前公示模板"),
                        "ispubtmpl", Boolean.TRUE, "pubstatus", "0", "pubinscorg", "集团公司党委", "pubstartdate", date("2024-06-01"),
                        "pubenddate", date("2024-06-07"),
                        "per_entity", List.of(
                                obj("per_entity", "pubperid", 1601L, "pubpername", "张三", "pubresult", "1", "isrecfb", Boolean.TRUE),
                                obj("per_entity", "pubperid", 1602L, "pubpername", "李四", "pubresult", "0")),
                        "rec_entity", List.of(obj("rec_entity", "receiver", "王老师", "recdept", "组织部", "recphone", "0755-1000", "recemail", ""))),
                obj("soecadm_pubbat", "id", 1702L, "billno", "GS-002", "pubtitle", "第二批公示", "ispubtmpl", Boolean.FALSE, "pubstatus", "0",
                        "per_entity", List.of(obj("per_entity", "pubperid", 1605L, "pubpername", "钱七", "pubresult", "0"))));
        // The file is saved to the temp cache, moved to the file service, and then attached to
        // batch 1702 under "attachmentpanelap", the same control key that Example uses for its
        // panels.
        String temp = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsFullUrl("公示附件.txt", "附件内容".getBytes(), 180);
        String path = AttachmentServiceHelper.saveTempToFileService(temp, "soecadm", "soecadm_pubbat", 1702L, "公示附件.txt");
        AttachmentServiceHelper.upload("soecadm_pubbat", 1702L, "attachmentpanelap",
                List.of(new java.util.HashMap<>(java.util.Map.of("name", "公示附件.txt", "url", path))));
    }

    private static void affairs() {
        DynamicObject hrPerson = ref(1501L, "张三");
        // Bill 1801 has dark position 2001, bill 1802 has none, and bill 1803 also has no cadre
        // category. All three share person 1501.
        save("soecadm_appremaffairs",
                obj("soecadm_appremaffairs", "id", 1801L, "billno", "AF-001", "hrperson", hrPerson, "affaction", ref(1010L, "任免"),
                        "appCadrecategory", ref(1901L, "中层干部"), "darkposentry", List.of(obj("darkposentry", "position", ref(2001L, "暗岗A")))),
                obj("soecadm_appremaffairs", "id", 1802L, "billno", "AF-002", "hrperson", hrPerson, "affaction", ref(1020L, "任职"),
                        "appCadrecategory", ref(1901L, "中层干部"), "darkposentry", List.of()),
                obj("soecadm_appremaffairs", "id", 1803L, "billno", "AF-003", "hrperson", hrPerson, "affaction", ref(1030L, "免职"),
                        "darkposentry", List.of()));
        save("hbpm_positionhr", obj("hbpm_positionhr", "id", 2001L, "name", "暗岗A", "enable", "1"));
        // Change record 2101 is the recordId sent in the callback messages. It ties person 1501 to
        // employee 501.
        save("hpfs_chgrecord", obj("hpfs_chgrecord", "id", 2101L, "hrpi_person", 1501L, "hrpi_employee", 501L,
                "hrpi_cmpemp", 2201L, "hrpi_depemp", 2301L));
    }
}
