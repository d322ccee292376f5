/*
 * Builds the Person list for the appointment editor from AppRemReg records. genPersonList splits
 * the records on the persource field into internal and external groups, fetches position names for
 * all ids in one AppRemRegService call, and passes that map to both builders. Internal records are
 * turned into field maps, converted by AppointEditorHelper, and then get resume text appended.
 * External records are filled field by field from the external person record. The result lists
 * internal persons first, then external ones.
 */
package kd.sihc.soecadm.business.application.service.appremreg;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common.Person;
import kd.sihc.soebs.business.domain.appointeditor.AppointEditorHelper;
import kd.sihc.soebs.common.constants.appointeditor.AppointCommonConstants;
import kd.sihc.soecadm.business.application.external.AppRemPersonExternalService;
import kd.sihc.soecadm.business.domain.appremreg.service.AppRemRegService;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

public class AppRemGenAppointEditorService implements AppointCommonConstants {
    private static final Log LOG = LogFactory.getLog(AppRemGenAppointEditorService.class);
    private static final AppRemRegQueryService QUERY_SERVICE = ServiceFactory.getService(AppRemRegQueryService.class);
    private static final AppRemPersonExternalService appRemPersonExternalService = ServiceFactory.getService(AppRemPersonExternalService.class);
    private static final AppRemRegService appRemRegService = kd.sihc.soebs.business.servicehelper.ServiceFactory.getService(AppRemRegService.class);

    public List<Person> genPersonList(List<Long> appRemRegIds) {
        // Loads the records by id through the query service and delegates, so the result follows
        // whatever array the query returns.
        DynamicObject[] appRemRegInfos = QUERY_SERVICE.getAppRemRegInfos(appRemRegIds);
        return genPersonList(appRemRegInfos);
    }

    public List<Person> genPersonList(DynamicObject[] appRemRegs) {
        // 1.数据准备
        List<Long> appRemRegIds = Arrays.stream(appRemRegs)
                .map(e -> e.getLong("id"))
                .collect(Collectors.toList());
        // One call returns the position names for every id; the inner maps are read for
        // cpositionname, apositionname, rpositionname and resumepositionname, and any id may have
        // no entry.
        Map<Long, Map<String, String>> nameMaps = appRemRegService.generatePositionName(appRemRegIds);
        List<DynamicObject> inPersonDynList = Lists.newArrayListWithCapacity(16);
        List<DynamicObject> outPersonDynList = Lists.newArrayListWithCapacity(16);
        for (DynamicObject appRemReg : appRemRegs) {
            String perSource = appRemReg.getString("persource");
            // Only an exact "0" goes to the internal list; every other value is handled as
            // external.
            if (HRStringUtils.equals(perSource, "0")) {// 内招
                inPersonDynList.add(appRemReg);
            } else {//外招
                outPersonDynList.add(appRemReg);
            }
        }
        LOG.info("genInPersonList inPersonDynList：{}", inPersonDynList);
        LOG.info("genInPersonList outPersonDynList：{}", outPersonDynList);

        // 2.生成内招人员
        List<Person> personList = genInPersonList(inPersonDynList, nameMaps);
        //修改简历
        for (Person person : personList) {
            Long billId = person.getBillId();
            if (nameMaps.containsKey(billId)) {
                Map<String, String> positionNameMap = nameMaps.get(billId);
                if (positionNameMap != null) {
                    if (positionNameMap.containsKey("resumepositionname")) {
                        person.setJianLi(person.getJianLi() + positionNameMap.get("resumepositionname"));
                    }
                }

            }
        }
        // 3.生成外招人员
        List<Person> outPersonList = genOutPersonList(outPersonDynList, nameMaps);
        // External persons are appended after the internal ones, so callers always see internal
        // entries first.
        personList.addAll(outPersonList);

        return personList;
    }

    /**
     * 根据调动申请单数据集合生成任免人员对象
     *
     * @param appRemRegs 调动申请单数据集合
     * @return List<Person> 人员集合
     */
    public List<Person> genInPersonList(List<DynamicObject> appRemRegs, Map<Long, Map<String, String>> nameMaps) {
        List<Person> personList = Lists.newArrayListWithCapacity(16);
        if (HRCollUtil.isEmpty(appRemRegs)) {
            return personList;
        }

        List<Map<String, Object>> personMapList = Lists.newArrayListWithExpectedSize(16);
        for (DynamicObject appRemReg : appRemRegs) {
            Map<String, Object> map = Maps.newHashMapWithExpectedSize(16);
            map.put("personid", appRemReg.getLong("employee.person.id"));
            map.put("employeeid", appRemReg.getLong("employee.id"));
            map.put("resource", "1");
            map.put("billid", appRemReg.getLong("id"));
            Long appRemRegId = appRemReg.getLong("id");
            //将当前职务 拟任职务 拟免职务 传入
            if (nameMaps != null && nameMaps.get(appRemRegId) != null) {
                Map<String, String> nameMap = nameMaps.get(appRemRegId);
                map.put("curposition", nameMap.get("cpositionname"));
                map.put("proposition", nameMap.get("apositionname"));
                map.put("prodismiss", nameMap.get("rpositionname"));
            }
            map.put("appreason", getAppReason(appRemReg));
            personMapList.add(map);
        }

        LOG.info("genInPersonList personMapList：{}", personMapList);
        return AppointEditorHelper.getPersonObject(personMapList);
    }

    /**
     * 根据拟调入数据集合生成外招人员
     *
     * @param appRemRegs 拟调入数据集合
     * @return List<Person> 人员聚合
     */
    public List<Person> genOutPersonList(List<DynamicObject> appRemRegs, Map<Long, Map<String, String>> nameMaps) {
        List<Person> personList = Lists.newArrayListWithCapacity(16);
        if (HRCollUtil.isEmpty(appRemRegs)) {
            return personList;
        }

        // Each record yields one Person even when appremper is empty; such a Person carries only
        // the position names, resource "1" and billId.
        for (DynamicObject appRemReg : appRemRegs) {
            DynamicObject appRemPer = appRemReg.getDynamicObject("appremper");
            Person person = new Person();

            if (appRemPer != null) {
                // The linked appremper is looked up again by its id through
                // AppRemPersonExternalService to read the name, gender, birth year, nation and
                // education fields.
                DynamicObject outPerDynObj = appRemPersonExternalService.queryOne(appRemPer.getLong("id"));
                person.setXingMing(outPerDynObj.getString("name"));
                // 只增加生成男,女的过程
                Long genderID = outPerDynObj.getLong("gender.id");
                // Any other gender id leaves XingBie unset.
                if (genderID.equals(1010L) || genderID.equals(1020L)) {
                    person.setXingBie(outPerDynObj.getString("gender.name"));
                }
                if (outPerDynObj.getDate("birthyear") != null) {
                    // Only the year is kept, so a birthyear date in 1985 is written as "1985".
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
                    person.setChuShengNianYue(dateFormat.format(outPerDynObj.getDate("birthyear")));
                }
                person.setMinZu(outPerDynObj.getString("nation.name"));
                person.setQuanRiZhiJiaoYu_XueLi(outPerDynObj.getString("higedu.name"));

                //填表时间
                String nowDateStr = HRDateTimeUtils.format(new Date(), "yyyyMMdd");
                person.setTianBiaoShiJian(nowDateStr);
                //人事部门
                outPerDynObj.getString("comname");
                //填表人
                person.setTianBiaoRen(RequestContext.get().getUserName());

            }
            Long appRemRegId = appRemReg.getLong("id");
            if (nameMaps != null && nameMaps.get(appRemRegId) != null) {
                Map<String, String> nameMap = nameMaps.get(appRemRegId);
                person.setXianRenZhiWu(nameMap.get("cpositionname"));
                person.setNiRenZhiWu(nameMap.get("apositionname"));
                person.setNiMianZhiWu(nameMap.get("rpositionname"));
            }
            // Uses the same resource value "1" as the internal maps; billId ties the Person back
            // to its record id.
            person.setResource("1");
            person.setBillId(appRemRegId);
            personList.add(person);
        }

        return personList;
    }

    /**
     * Returns the reason group name from aentryentity only when that collection has exactly one
     * row with a non-empty name. Otherwise it tries rentryentity under the same rule, and falls
     * back to "". Example: two aentryentity rows and one rentryentity row named N gives N; two
     * rows in each gives "".
     */
    private String getAppReason(DynamicObject appRemReg) {
        DynamicObjectCollection aentryentity = appRemReg.getDynamicObjectCollection("aentryentity");
        DynamicObjectCollection rentryentity = appRemReg.getDynamicObjectCollection("rentryentity");
        if (!HRCollUtil.isEmpty(aentryentity) && aentryentity.size() == 1) {
            for (DynamicObject dynamicObject : aentryentity) {
                String reason = dynamicObject.getString("aapptreasongroup.name");
                if (HRStringUtils.isNotEmpty(reason)) {
                    return reason;
                }
            }
        }

        if (!HRCollUtil.isEmpty(rentryentity) && rentryentity.size() == 1) {
            for (DynamicObject dynamicObject : rentryentity) {
                String reason = dynamicObject.getString("rapptreasongroup.name");
                if (HRStringUtils.isNotEmpty(reason)) {
                    return reason;
                }
            }
        }
        return "";
    }

}
