/*
 * Handles the callback sent after a person change for an appointment or removal bill takes effect.
 * It reads the first result in the JSON array and runs the extension plugin. On failure it marks
 * the bill failed; on success it marks it succeeded, stores the new department-employee id,
 * publishes a notice chosen by the bill's action and disables dark positions. It then pushes cadre
 * data through the inner coordinate service. Any exception after parsing is logged with the bill
 * id and not rethrown, so one bad result does not throw out of onMessage.
 */
package kd.sihc.soecadm.business.message.consumer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.extplugin.PluginProxy;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.sdk.sihc.soecadm.extpoint.IPersonAffairsService;
import kd.sihc.soebs.business.application.service.coordinate.InnerCoordinateApplicationService;
import kd.sihc.soebs.business.message.apiconsumer.helper.CadreInfoConsumerHelper;
import kd.sihc.soecadm.business.application.service.personnelaffairs.PersAffairsApplicationService;
import kd.sihc.soecadm.business.domain.personnelaffairs.AppRemAffairsService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.business.util.MsgPublisherUtil;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemChgActionEnum;

/**
 * @Title: is about person change callback
 **/
public class AppremPersonChangeEffectCallBack implements MessageConsumer {

    /**
     * One shared application service, resolved once when the class loads, handles both the failure
     * and the success path for every message.
     */
    private final static PersAffairsApplicationService personnelAffairsAppService = ServiceFactory.getService(PersAffairsApplicationService.class);
    private final static Log LOGGER = LogFactory.getLog(AppremPersonChangeEffectCallBack.class);

    private final static String SUCCESS = "success";
    private final static String BILL_ID = "billId";
    private final static String ERROR_MESSAGE = "errMsg";
    private final static String NEW_ERFILE_ID = "newErfileId";
    private final static String NEW_DEPEMP_ID = "newDepEmpId";

    /**
     * Publish numbers for the message center; the bill's action id picks one of these three at the
     * publish step below.
     */
    private final static String MSGPUBNO_APPREM = "MP20230927001001";
    private final static String MSGPUBNO_APP = "MP20230927001002";
    private final static String MSGPUBNO_REM = "MP20230927001003";

    @Override
    public void onMessage(Object message, String messageId, boolean resend, MessageAcker messageAcker) {
        LOGGER.info("AppremPersonChangeEffectCallBack, the response message is : [{}]", JSONObject.toJSONString(message));

        // The payload is expected to be a JSON array string and only its first element is read.
        // Parsing and the casts happen before the try block, so errors here are not caught by the
        // catch at the end.
        JSONArray messageArray = (JSONArray)JSONObject.parse((String)message);
        JSONObject chgResult = (JSONObject) messageArray.get(0);

        Long billId = chgResult.getLong(BILL_ID);
        Long newErFileId = chgResult.getLong(NEW_ERFILE_ID);
        Long newDepEmpId = chgResult.getLong(NEW_DEPEMP_ID);
        String errorInfo = "";
        // errorInfo stays an empty string when errMsg is absent, and the success path also passes
        // it on.
        if(Objects.nonNull(chgResult.get(ERROR_MESSAGE))) {
            errorInfo = chgResult.get(ERROR_MESSAGE).toString();
        }
        try {

            // 任免生效回调之后-启用扩展
            PluginProxy<IPersonAffairsService> pluginProxy = PluginProxy.create(IPersonAffairsService.class, "kd.sdk.sihc.soecadm.extpoint.IPersonAffairsService#handleDataAfterAffairsEffect");
            // The extension runs before the success flag is checked, so a plugin receives both
            // successful and failed results. The lambda returns null because the proxy's replace
            // call needs a return value that nothing here uses.
            pluginProxy.callReplaceIfPresent(plugin -> {
                if(Objects.nonNull(plugin)) {
                    plugin.handleDataAfterAffairsEffect(chgResult);
                }
                return null;
            });

            // Failure path: the bill is only marked failed with the error text. None of the
            // publishing, dark-position or cadre steps in the else branch run.
            if(!chgResult.getBoolean(SUCCESS)){
                LOGGER.error(errorInfo);
                personnelAffairsAppService.excutePersonChangeEffectFail(billId, errorInfo);
                LOGGER.info("AppremPersonChangeEffectCallBack is error, the billId is : {}", billId);
            } else {
                LOGGER.info("AppremPersonChangeEffectCallBack is success, the billId is : {}", billId);
                // 任免生效回调
                Long recordId = chgResult.getLong("recordId");
                // The returned flag says whether cadre information changed. It is reused for the
                // message content and for the cadre consumer call further down.
                boolean isChangeCadreInfo = personnelAffairsAppService.excutePersonChangeEffectSuccess(billId, errorInfo);

                AppRemAffairsService appRemAffairsService = ServiceFactory.getService(AppRemAffairsService.class);
                // The bill is loaded once and then read for the person name, action, dark
                // positions and cadre category.
                DynamicObject appremAffairsBillDO = appRemAffairsService.queryBill(billId);

                // Saves the department-employee id from the callback onto the bill. It can be null
                // when the result carries no newDepEmpId.
                ServiceFactory.getService(AppRemAffairsService.class).updateBillNewDepEmpId(billId,newDepEmpId);


                // 获取任免生效后消息组织中心的信息
                LOGGER.info("Center AppremPersonChangeEffectCallBack Message Start");
                Long msgSynActionId = chgResult.getLong("msgSynActionId");
                String personName = appremAffairsBillDO.getDynamicObject("hrperson").getString("name");
                Map<String, Object> messageContent = MsgPublisherUtil.getMessageContent(recordId, appremAffairsBillDO, isChangeCadreInfo);
                // The title is the person's name directly followed by the action name, with no
                // separator.
                String msgTitle = personName + appremAffairsBillDO.getString("affaction.name");
                // 消息发布
                long affactionId = appremAffairsBillDO.getDynamicObject("affaction").getLong("id");
                String msgPubNo;
                // Same branching as getEventSourceToInnerCoordinate: the combined
                // appoint-and-remove action takes the first number, pure appointment the second,
                // and every other action id falls to the removal number.
                if(AppRemChgActionEnum.ACTION_APPREM.getChgActionId()==affactionId) {
                    msgPubNo = MSGPUBNO_APPREM;
                } else if (AppRemChgActionEnum.ACTION_APP.getChgActionId()==affactionId) {
                    msgPubNo = MSGPUBNO_APP;
                } else {
                    msgPubNo = MSGPUBNO_REM;
                }
                MsgPublisherUtil.appRemPublishAction(msgPubNo, billId, msgTitle, msgSynActionId, messageContent);
                LOGGER.info("Center AppremPersonChangeEffectCallBack Message End");

                // 任免生效后停用暗岗
                appRemAffairsService.disableDarkPositionAfterAffairsEffect(appremAffairsBillDO, true);

               InnerCoordinateApplicationService innerCoordinateApplicationService = ServiceFactory.getService(InnerCoordinateApplicationService.class);

                // recordId from the callback finds the change record, and its person, employee,
                // company-employee and department-employee ids are passed to both cadre calls.
                String eventSource = getEventSourceToInnerCoordinate(affactionId);
                Map<String, Object> chgInfoByRecordId = CadreInfoConsumerHelper.getChgInfoByRecordId(recordId);
                Map<String, Long> personInfo = getPersonInfo(chgInfoByRecordId);

                // This inner try keeps a failure of the cadre consumer API from skipping the cadre
                // backup save that follows. That failure is only logged with its message.
                try{
                    innerCoordinateApplicationService.cadmAppRemCadreConsumerApi(billId, eventSource, isChangeCadreInfo, personInfo);
                }catch (Exception e){
                    LOGGER.error("AppremPersonChangeEffectCallBack cadmAppRemCadreConsumerApi is fail,the exception is {}", e.getMessage());
                }

                // 干部管理任免生效后，保存干部备案表
                innerCoordinateApplicationService.cadmAppRemBakCadreConsumerApi(billId, eventSource, personInfo, appremAffairsBillDO.getLong("appCadrecategory.id"));

            }
        } catch (Exception e) {
            // Outer catch for any step after parsing, including the success-path services. The
            // exception message is logged with the bill id, and the stack trace is not.
            String logMessage = "AppremPersonChangeEffectCallBack is fail, the billId is :" +
                    billId.toString() +
                    ",the exception is {}";
            LOGGER.error(logMessage, e.getMessage());
        }

    }

    // 任免类型：任免-3，任职-2，其他-4
    private String getEventSourceToInnerCoordinate(long affactionId) {
        // Returns event source "3" for appoint-and-remove, "2" for appointment and "4" for any
        // other action id. For example, an action id matching ACTION_APP gives "2".
        if(AppRemChgActionEnum.ACTION_APPREM.getChgActionId()==affactionId) {
            return "3";
        } else if (AppRemChgActionEnum.ACTION_APP.getChgActionId()==affactionId) {
            return "2";
        } else {
            return "4";
        }
    }
    /**
     * Looks up each of the four ids in the change info, keyed by its personnel entity name, and
     * stores it under a snake_case key such as person_id. A value is stored as the helper returns
     * it, null included.
     */
    private Map<String, Long> getPersonInfo(Map<String, Object> chgInfoByRecordId) {
        Map<String, Long> perInfo = new HashMap<>(16);
        Long personId =  CadreInfoConsumerHelper.getPersonInfoId(chgInfoByRecordId, "hrpi_person");
        Long employeeId =  CadreInfoConsumerHelper.getPersonInfoId(chgInfoByRecordId, "hrpi_employee");
        Long cmpempId =  CadreInfoConsumerHelper.getPersonInfoId(chgInfoByRecordId, "hrpi_cmpemp");
        Long depempId =  CadreInfoConsumerHelper.getPersonInfoId(chgInfoByRecordId, "hrpi_depemp");

        perInfo.put("person_id", personId);
        perInfo.put("employee_id", employeeId);
        perInfo.put("cmpemp_id", cmpempId);
        perInfo.put("depemp_id", depempId);
        LOGGER.info("AppremPersonChangeEffectCallBack getPersonInfo perInfo:{}", perInfo);
        return perInfo;
    }



}
