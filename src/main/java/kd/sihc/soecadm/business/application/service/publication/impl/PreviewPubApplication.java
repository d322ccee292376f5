/*
 * Builds a modal preview of a publicity batch by filling a template with data from the open bill.
 * After the operation, the bill path may re-render the template into the pubcontent_tag field and
 * then always opens the soecadm_pubview form. That form gets this page's id and a close callback
 * to the batch plugin. Rendering gathers three parts: a field-to-label map (fixed publicity fields
 * plus the scene's template variables), a parameter map (batch header, receivers and one map per
 * publicised person), and the template's rich text. These are passed to the scene's parser. The
 * list path does nothing.
 */
package kd.sihc.soecadm.business.application.service.publication.impl;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.sihc.soecadm.enums.PostPatterEnum;
import kd.sihc.soebs.business.domain.integration.IntegrateDocSysService;
import kd.sihc.soebs.business.domain.tempmanage.impl.PublicityManageImpl;
import kd.sihc.soebs.business.queryservice.TempManageQueryService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.constants.TempManageConstants;
import kd.sihc.soebs.common.enums.TempManageEnum;
import kd.sihc.soecadm.business.application.service.publication.IPubStrategyApplicationService;
import kd.sihc.soecadm.business.domain.appremreg.service.PersonDomainService;
import kd.sihc.soecadm.business.queryservice.cadrefile.IQueryCadreFileQueryService;
import kd.sihc.soecadm.business.queryservice.cadrefile.impl.QueryCadreFileImplQueryServiceImpl;
import kd.sihc.soecadm.business.queryservice.publication.IPubQueryService;
import kd.sihc.soecadm.business.queryservice.publication.impl.PubQueryService;
import kd.sihc.soecadm.common.enums.publication.PubOperateEnum;
import kd.sihc.soecadm.common.utils.DateUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * @description 预览策略实现类
 */

public class PreviewPubApplication extends IPubStrategyApplicationService {
    /**
     * Shared, stateless query helpers held for the class's lifetime. They are used by template
     * rendering (template and variable lookup) and by parameter building (publicised-person
     * lookup).
     */
    private static final TempManageQueryService tempManageQueryService = ServiceFactory.getService(TempManageQueryService.class);

    private static final IPubQueryService pubQueryService = new PubQueryService();

    // 日志
    private static final Log LOGGER = LogFactory.getLog(PreviewPubApplication.class);

    /**
     * Operation outcome is not checked here; the preview page opens after every bill operation
     * routed to this strategy.
     */
    @Override
    public void billAfterDoOperateSolver(IFormView view, AbstractOperate abstractOperate) {
        String formId = view.getFormShowParameter().getFormId();
        // The page cache stores strings, so a missing flag becomes "0" (unchanged). The flag is
        // removed straight away, so it affects only this one operation.
        String isChanged = Optional.ofNullable(view.getPageCache().get("isChanged")).orElse("0");
        view.getPageCache().remove("isChanged");
        // Because && binds tighter than ||, the template is re-rendered on every
        // soecadm_pubbat_inppub operation. On soecadm_pubbat_aldyinp it is re-rendered only when
        // the cached flag is "1".
        if ("soecadm_pubbat_inppub".equals(formId) || "soecadm_pubbat_aldyinp".equals(formId) && "1".equals(isChanged)) {
            tmplHandle(view);
        }
        // This runs after tmplHandle, so the preview opens on the freshly written pubcontent_tag.
        createPreviewPage(view);
    }

    /**
     * 打开预览页面
     *
     * @param view
     */
    private void createPreviewPage(IFormView view) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setStatus(view.getFormShowParameter().getStatus());
        showParameter.setFormId("soecadm_pubview");
        // The preview reads its data back through this page id, so it must be the current page's
        // id and not the new form's.
        showParameter.setCustomParam("pageId", view.getPageId());
        showParameter.setCloseCallBack(new CloseCallBack("kd.sihc.soecadm.formplugin.web.publication.PubBatPlugin", "soecadm_pubview"));
        // The modal show type is set only when the parameter already carries an open style object.
        Optional.ofNullable(showParameter.getOpenStyle())
                .ifPresent(style -> style.setShowType(ShowType.Modal));
        view.showForm(showParameter);
    }

    /**
     * This is a no-op: the preview strategy does nothing for list-page operations.
     */
    @Override
    public void listAfterDoOperateSolver(ListView view, AbstractOperate abstractOperate, OperationResult operationResult) {

    }

    /**
     * 模板处理
     */
    private void tmplHandle(IFormView view) {
        // A template id of 0 means no template is selected. In that case the rendered content is
        // cleared instead of being parsed.
        long pubTmplId = view.getModel().getDataEntity(true).getLong("pubtmpl.id");
        LOGGER.info("pubTmplId:{}", pubTmplId);
        if (0L == pubTmplId) {
            view.getModel().setValue("pubcontent_tag", null);
        } else {
            // Labels are filled in two stages: the fixed publicity fields first, then the scene
            // variables. A variable with the same field name overwrites the fixed label.
            Map<String, String> map = Maps.newHashMapWithExpectedSize(16);
            DynamicObject dynamicObject = tempManageQueryService.queryTemManageInfo(pubTmplId);
            String documentTemplate = dynamicObject.getString("stylerichtext_tag");
            // The use scene picks both the variable set and the parser service. For example, scene
            // id 5 looks up TempManageEnum.getValue("5") to get the parser's service key.
            Long useSceneId = dynamicObject.getDynamicObject("usescene").getLong("id");
            getPublicityFieldMap(map);
            Map<String, String> labelVariableMap = constructLabelVariablesMap(useSceneId, map);
            PublicityManageImpl publicityManageParser = (PublicityManageImpl) ServiceFactory.getService(TempManageEnum.getValue(String.valueOf(useSceneId)));
            // The rendered text is written back to the bill, where the preview page and later
            // saves pick it up.
            String pubContent = publicityManageParser.parseMessage(documentTemplate, customParamHandle(view), labelVariableMap, null);
            view.getModel().setValue("pubcontent_tag", pubContent);
        }
    }

    /**
     * 公示字段标签映射
     *
     * @param map
     */
    private void getPublicityFieldMap(Map<String, String> map) {
        map.put("fullname", "姓名");
        map.put("gender", "性别");
        map.put("birthdate", "出生年月");
        map.put("nation", "民族");
        map.put("poloutlook", "政治面貌");
        map.put("higedu", "最高学历");
        map.put("workdate", "参加工作日期");
        map.put("curposition", "现任岗位");
        map.put("appposition", "拟任岗位");
        map.put("accdepartment", "受理部门");
        map.put("accby", "受理人");
        map.put("accphone", "受理电话");
        map.put("accmailbox", "受理邮箱");
        map.put("pubtitle", "公示标题");
    }

    /**
     * 变量标签构造
     *
     * @param useSceneId
     * @param map
     * @return
     */
    private Map<String, String> constructLabelVariablesMap(Long useSceneId, Map<String, String> map) {
        // Each template variable adds one fieldname→name entry to the caller's map. The same map
        // is also returned, so there is no copy.
        DynamicObject[] tempVariables = tempManageQueryService.getTempVariables(useSceneId);
        for (DynamicObject tempVariable : tempVariables) {
            map.put(tempVariable.getString("fieldname"), tempVariable.getString("name"));
        }
        return map;
    }

    /**
     * 自定义参数构造
     *
     * @param view
     * @return
     */
    private Map<String, Object> customParamHandle(IFormView view) {
        // The result mixes header strings, ISO-style dates, an edit flag, the current rich text,
        // receiver maps (accinfo) and person maps (accperinfo). The parser fills the template from
        // these keys.
        DynamicObject pubBat = view.getModel().getDataEntity(true);
        Map<String, Object> map = Maps.newHashMapWithExpectedSize(16);
        map.put("parusescene", TempManageConstants.PUBLICITY_KEY);
        map.put("partemmanage", pubBat.getLong("pubtmpl.id"));
        map.put("pubsigunit", pubBat.getString("pubinscorg"));
        map.put("pubtitle", pubBat.getString("pubtitle"));
        // Start and end dates are added only when set, formatted as yyyy-MM-dd. For example,
        // 2023-05-01 becomes "2023-05-01".
        Optional.ofNullable(pubBat.getDate("pubstartdate"))
                .ifPresent(startDate -> map.put("pubstartdate", DateFormatUtils.format(startDate, "yyyy-MM-dd")));
        Optional.ofNullable(pubBat.getDate("pubenddate"))
                .ifPresent(endDate -> map.put("pubenddate", DateFormatUtils.format(endDate, "yyyy-MM-dd")));
        // 推送公文处理
        Boolean isPushOA = IntegrateDocSysService.getInstance()
                .isIntegrationPubSys();
        // Editability depends on which status field applies. With document-system integration,
        // pushstatus "1" makes isedit "0". Without it, pubstatus "3" does. Any other value gives
        // "1".
        if (isPushOA) {
            String pushStatus = pubBat.getString("pushstatus");
            map.put("isedit", "1".equals(pushStatus) ? "0" : "1");
        } else {
            String pubStatus = pubBat.getString("pubstatus");
            map.put("isedit", "3".equals(pubStatus) ? "0" : "1");
        }
        // This hides the bill's save button as a side effect when the content is read-only, so
        // building parameters also changes the view.
        if ("0".equals(map.get("isedit"))) {
            view.setVisible(Boolean.FALSE, PubOperateEnum.BAR_SAVE.getCode());
        }
        // Existing content is passed only when it is non-empty. Otherwise the parser works from
        // the template alone.
        if (StringUtils.isNotEmpty(pubBat.getString("pubcontent_tag"))) {
            map.put("richtext", pubBat.getString("pubcontent_tag"));
        }
        // 接收人处理
        DynamicObjectCollection recEntryList = pubBat.getDynamicObjectCollection("rec_entity");
        if (CollectionUtils.isNotEmpty(recEntryList)) {
            List<Map<String, Object>> recList = getRecMapList(recEntryList);
            map.put("accinfo", recList);
        }
        // 公示人信息
        DynamicObjectCollection perEntryList = pubBat.getDynamicObjectCollection("per_entity");
        List<Long> pubPerIdList;
        // With no person entries, the parent view's record id is used as the single
        // publicised-person id. So this path needs a parent view whose model has an "id" value.
        if (CollectionUtils.isEmpty(perEntryList)) {
            Long pubPerId = (Long) view.getParentView().getModel().getValue("id");
            pubPerIdList = Collections.singletonList(pubPerId);
        } else {
            pubPerIdList = perEntryList.stream().map(perEntry -> perEntry.getLong("pubperid")).collect(Collectors.toList());
        }
        // Each loaded person becomes one map. Name and number are always set, and the remaining
        // fields are filled only when a linked appointment/removal person exists.
        List<DynamicObject> pubPerList = pubQueryService.getPubPerByIdList(pubPerIdList);
        List<Map<String, Object>> perMapList = pubPerList.stream().map(pubPer -> {
            DynamicObject appRemPer = pubPer.getDynamicObject("appremper");
            Map<String, Object> perMap = new HashMap<>();
            perMap.put("fullname", pubPer.getString("fullname"));
            perMap.put("pernumber", pubPer.getString("fullnumber"));
            // Without a linked person record, the map holds only fullname and pernumber, and no
            // proposed position.
            if (Objects.isNull(appRemPer)) {
                return perMap;
            }
            // Type "0" takes the employee branch, which looks data up from HR services. Every
            // other type reads the fields stored on the record itself.
            String type = appRemPer.getString("type");
            // 判断是否员工
            if ("0".equals(type)) {
                employeeHandle(appRemPer, perMap);
            } else {
                // 外部人员
                outsiderHandle(appRemPer, perMap);
            }
            // 拟任岗位
            perMap.put("appposition", pubPer.getString("apositionname"));
            return perMap;
        }).collect(Collectors.toList());
        map.put("accperinfo", perMapList);
        return map;
    }

    /**
     * 获取接收人处理信息
     *
     * @param recEntryList
     * @return
     */
    private List<Map<String, Object>> getRecMapList(DynamicObjectCollection recEntryList) {
        return recEntryList.stream().map(recEntry -> {
            Map<String, Object> recMap = new HashMap<>();
            String recPhone = recEntry.getString("recphone");
            String recEmail = recEntry.getString("recemail");
            // Empty phone and email strings are turned into null, so the parser sees a missing
            // value rather than a blank one.
            recMap.put("accphone", "".equals(recPhone) ? null : recPhone);
            recMap.put("accmailbox", "".equals(recEmail) ? null : recEmail);
            recMap.put("accby", recEntry.getLocaleString("receiver").getLocaleValue());
            recMap.put("accdepartment", recEntry.getLocaleString("recdept").getLocaleValue());
            return recMap;
        }).collect(Collectors.toList());
    }

    /**
     * 外部人员处理
     *
     * @param appRemPer
     * @param perMap
     */
    private void outsiderHandle(DynamicObject appRemPer, Map<String, Object> perMap) {
        perMap.put("gender", appRemPer.getString("gender.name"));
        perMap.put("nation", appRemPer.getString("nation.name"));
        perMap.put("higedu", appRemPer.getString("higedu.name"));
        // Outsiders only record a birth year, so birthdate is formatted as "yyyy" here, unlike the
        // yyyy-MM-dd used for employees.
        Optional.ofNullable(appRemPer.getDate("birthyear"))
                .ifPresent(birthyear -> perMap.put("birthdate", DateUtils.getLocalDateStr(birthyear, "yyyy")));
    }

    /**
     * 员工处理
     *
     * @param appRemPer
     * @param perMap
     */
    private void employeeHandle(DynamicObject appRemPer, Map<String, Object> perMap) {
        // 职位
        List<Map<String, Object>> empposorgrelList = PersonDomainService.getListEmpposorgrels(appRemPer.getLong("employee.id"));
        // The current-position text is built in two passes. Each relation is first grouped into
        // company → admin org → position names, then the groups are flattened into one string.
        StringBuilder aPositionNameStr = new StringBuilder();
        // 按公司、行政组织分组的岗位名称
        Map<String, Map<String, String>> nameMap = Maps.newHashMapWithExpectedSize(16);
        // Each org relation adds its job, standard position or position name according to its own
        // position type.
        for (Map<String, Object> empposorgrel : empposorgrelList) {
            String postPattern = (String) empposorgrel.get("apositiontype");
            generateAPositionName(empposorgrel, postPattern, nameMap);
        }
        // 生成最终的任职岗位名称，格式为：{company}{adminOrg}{{position 或 job 或 stdPosition},...},
        generatePositionNameSB(nameMap, aPositionNameStr);
        // 干部档案处理
        IQueryCadreFileQueryService service = new QueryCadreFileImplQueryServiceImpl();
        List<DynamicObject> cadreFileList = service.getCadreFileListByPersonId(appRemPer.getLong("person.id"));
        // The base-info map supplies birthday, gender, folk and beginservicedate. This code
        // assumes a non-null map comes back.
        Map<String, Object> personMap = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "getPersonBaseInfo", new Object[]{
                appRemPer.getLong("person.id")
        });
        QFilter eduFilter;
        // 如果不存在干部档案，则获取员工基本信息
        if (CollectionUtils.isEmpty(cadreFileList)) {
            // With no cadre file, birthday comes from the HR base info, and the highest degree is
            // chosen by the ishighestdegree flag.
            Optional.ofNullable(personMap.get("birthday"))
                    .ifPresent(birthday -> perMap.put("birthdate", HRDateTimeUtils.format((Date) birthday, "yyyy-MM-dd")));
            eduFilter = new QFilter("ishighestdegree", "=", "1");
        } else {
            // With a cadre file, birthday comes from the first non-time-sliced cadre record, and
            // the highest degree is chosen by the cadre-specific flag instead.
            List<DynamicObject> cadFileNonTsPropList = service.getCadFileNonTsPropByPersonId(appRemPer.getLong("person.id"));
            if (CollectionUtils.isNotEmpty(cadFileNonTsPropList)) {
                Optional.ofNullable(cadFileNonTsPropList.get(0).getDate("birthday"))
                        .ifPresent(birthday -> perMap.put("birthdate", HRDateTimeUtils.format(birthday, "yyyy-MM-dd")));
            }
            eduFilter = new QFilter("iscadrehighestdegree", "=", "1");
        }
        // Both lookups below are scoped to this person. The education lookup also adds the
        // highest-degree filter chosen above.
        QFilter filter = new QFilter("person", "=", appRemPer.getLong("person.id"));
        DynamicObject[] poloutlooks = (DynamicObject[]) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonSyncService", "listFieldsFilterInfo", new Object[]{
                "politicalstatus", filter, "hrpi_perregion"
        });
        // 最高学历
        DynamicObject[] edus = (DynamicObject[]) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonSyncService", "listFieldsFilterInfo", new Object[]{
                "education", filter.and(eduFilter), "hrpi_pereduexp"
        });
        // 性别
        perMap.put("gender", personMap.get("gender"));
        // 民族
        perMap.put("nation", personMap.get("folk"));
        // 参加工作时间
        Optional.ofNullable(personMap.get("beginservicedate"))
                .ifPresent(beginservicedate -> perMap.put("workdate", DateUtils.getLocalDateStr((Date) beginservicedate, "yyyy-MM-dd")));
        // Only the first returned political-status record is used, and only when its status
        // reference is set.
        if (ArrayUtils.isNotEmpty(poloutlooks) && Objects.nonNull(poloutlooks[0].getDynamicObject("politicalstatus"))) {
            // 政治面貌
            perMap.put("poloutlook", poloutlooks[0].getDynamicObject("politicalstatus").getString("name"));
        }
        if (ArrayUtils.isNotEmpty(edus) && Objects.nonNull(edus[0].getDynamicObject("education"))) {
            perMap.put("higedu", edus[0].getDynamicObject("education").getString("name"));
        }
        // 现任职岗位
        perMap.put("curposition", HRStringUtils.substringBeforeLast(aPositionNameStr.toString(), "，"));
    }

    /**
     * 拼接任免岗位
     *
     * @param positionMap
     * @param positionNameSB
     * @return void
     */
    private void generatePositionNameSB(Map<String, Map<String, String>> positionMap, StringBuilder positionNameSB) {
        // The output is each company name, then its admin org + position strings joined by "、",
        // then "，". For example, {A:{X:"Mgr"}} gives "AXMgr，".
        positionMap.forEach((company, adminOrgMap) -> {
            positionNameSB.append(company);
            StringBuilder positionSB = new StringBuilder();
            // The "、" appended after each org is cut from the end of the group on the next line.
            adminOrgMap.forEach((adminorg, position) -> positionSB.append(adminorg).append(HRStringUtils.substringBeforeLast(position, "、")).append("、"));
            positionNameSB.append(HRStringUtils.substringBeforeLast(positionSB.toString(), "、")).append("，");
        });
    }

    /**
     * 生成任免岗位
     *
     * @param empposorgrel
     * @param postPattern
     * @param nameMap
     * @return void
     */
    private void generateAPositionName(Map<String, Object> empposorgrel, String postPattern, Map<String, Map<String, String>> nameMap) {
        Map<String, String> orgMap;
        String company = (String) empposorgrel.get("company");
        String adminOrg = (String) empposorgrel.get("adminorg");
        // The company → org map is created on first sight of a company. It stays in nameMap even
        // if this record is then skipped for having no position type.
        orgMap = nameMap.get(company);
        if (orgMap == null) {
            orgMap = Maps.newHashMapWithExpectedSize(16);
            nameMap.put(company, orgMap);
        }
        String name = orgMap.get(adminOrg);
        StringBuilder stringBuilder = new StringBuilder();
        // An earlier name for the same company and org is kept, followed by "，". For example, a
        // first record gives "Engineer" and a second gives "Engineer，Lead".
        if (!HRStringUtils.isEmpty(name)) {
            stringBuilder.append(name).append("，");
        }
        String job = (String) empposorgrel.get("job");
        String stdPosition = (String) empposorgrel.get("stdposition");
        String position = (String) empposorgrel.get("position");
        // With no position type, the stored name for this org is left unchanged.
        if (HRStringUtils.isEmpty(postPattern)) {
            return;
        }
        // Only the field that matches the position type is used, and only when it is non-empty. If
        // it is empty, nothing is appended for this record.
        if (HRStringUtils.equals(postPattern, PostPatterEnum.JOB.getNumber()) && !HRObjectUtils.isEmpty(job)) {
            stringBuilder.append(job);
        } else if (HRStringUtils.equals(postPattern, PostPatterEnum.STDPOSITION.getNumber()) && !HRObjectUtils.isEmpty(stdPosition)) {
            stringBuilder.append(stdPosition);
        } else if (HRStringUtils.equals(postPattern, PostPatterEnum.POSITION.getNumber()) && !HRObjectUtils.isEmpty(position)) {
            stringBuilder.append(position);
        }
        // This overwrites the org's entry with the combined text, so repeated relations under one
        // org build up in order.
        orgMap.put(adminOrg, stringBuilder.toString());
    }
}
