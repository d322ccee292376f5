/*
 * Saves a publication batch built in a form from selected personnel publication records.
 * savePubHandle gives the batch a new id, loads the records named by the entry rows, and lets
 * getFilterPubPerList split them into rejected ones, which add error text, and accepted ones,
 * which are linked to the batch and set to status "3". With no accepted record only the errors are
 * shown; otherwise the rejected rows are dropped, the records, the batch and the temporary
 * attachments are saved, cached records that are no longer selected are released, and the parent
 * list is refreshed before this form closes. Enter saves the batch confirmed (iscfmpub), and
 * enter-and-push then pushes a saved batch to the publication system.
 */
package kd.sihc.soecadm.business.domain.publication.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.id.ID;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.sihc.soebs.business.domain.integration.IntegrateDocSysService;
import kd.sihc.soecadm.business.domain.publication.IInputPubHandleDomainService;
import kd.sihc.soecadm.business.domain.publication.IPubBatHandleDomainService;
import kd.sihc.soecadm.business.domain.repository.common.CommonRepository;
import kd.sihc.soecadm.common.utils.CommonErrorMsgUtils;
import kd.sihc.soecadm.common.utils.ExcludeGeneratedReport;
import kd.sihc.soecadm.common.utils.GenerateFormShowParamUtils;
import kd.sihc.soecadm.common.utils.NumberNameConvertUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class InputPubHandleDomainService implements IInputPubHandleDomainService {

    /**
     * One instance shared by all calls, used here only for authHandle.
     */
    private static final IPubBatHandleDomainService pubBatHandleDomainService = new PubBatHandleDomainService();

    @Override
    public void savePubHandle(IFormView view, AbstractOperate abstractOperate) {
        DynamicObject pubBat = view.getModel().getDataEntity(true);
        // The id is replaced on every save and before filtering, because getFilterPubPerList
        // copies it into each accepted record's pubbatid and the attachments are filed under it.
        pubBat.set("id", ID.genLongId());
        //选择的公示人员列表
        DynamicObjectCollection pubPerEntryList = pubBat.getDynamicObjectCollection("per_entity");
        List<Long> pubPerIdList = pubPerEntryList.stream().map(pubPerEntry -> pubPerEntry.getLong("pubperid")).collect(Collectors.toList());
        List<DynamicObject> pubPerList = CommonRepository.selectByIdList(pubPerIdList, "soecadm_pubper");
        List<String> errorMsgList = new ArrayList<>();
        List<Long> successIdList = new ArrayList<>();
        List<DynamicObject> filterPubPerList = getFilterPubPerList(abstractOperate, pubBat, pubPerList, errorMsgList, successIdList);
        Boolean integrationOASys = IntegrateDocSysService.getInstance().isIntegrationPubSys();
        // pushstatus is set to "0" only when the publication integration is on; otherwise it keeps
        // the value the form holds.
        if (integrationOASys) {
            pubBat.set("pushstatus", "0");
        }
        Date newDate = new Date();
        pubBat.set("createtime", newDate);
        pubBat.set("modifytime", newDate);
        if (CollectionUtils.isEmpty(successIdList)) {
            failMsgHandle(view, abstractOperate, errorMsgList);
        } else {
            // successMsgHandle must run before the batch is saved: it removes the rejected rows
            // from per_entity, so the stored batch lists only accepted records.
            successMsgHandle(view, abstractOperate, pubPerEntryList, errorMsgList, successIdList);
            pubBatHandleDomainService.authHandle(filterPubPerList, pubBat);
            CommonRepository.update(filterPubPerList.toArray(new DynamicObject[0]), "soecadm_pubper");
            CommonRepository.update(pubBat, "soecadm_pubbat");
            AttachmentPanel panel = (AttachmentPanel) view.getControl("attachmentpanelap");
            List<Map<String, Object>> attachmentDataList = panel.getAttachmentData();
            // Only temporary attachments are moved to the file service under the batch id and
            // uploaded; attachments already stored map to null and are filtered out.
            List<Map<String, Object>> tempAttachmentList = attachmentDataList.stream().map(attachmentData -> {
                if (AttachmentServiceHelper.isTempAttachment(attachmentData)) {
                    String filePath = AttachmentServiceHelper.saveTempToFileService(attachmentData.get("url").toString(), "soecadm", "soecadm_pubbat", pubBat.get("id"),
                            attachmentData.get("name").toString());
                    attachmentData.put("url", filePath);
                    return attachmentData;
                }
                return null;
            }).filter(Objects::nonNull).collect(Collectors.toList());
            AttachmentServiceHelper.upload("soecadm_pubbat", pubBat.get("id"), "attachmentpanelap", tempAttachmentList);
            // Uses pubPerIdList from before filtering, so a cached id that is still selected is
            // never reset, even if its record was rejected.
            delPubPerHandle(view, pubPerIdList);
            formRefreshHandle(view);
        }
    }

    @Override
    public void enterPubHandle(IFormView view, AbstractOperate abstractOperate) {
        view.getModel().getDataEntity(true).set("iscfmpub", Boolean.TRUE);
        savePubHandle(view, abstractOperate);
    }

    /**
     * Enters the batch, then, only when it was saved, marks it pushed and hands it to the
     * publication system.
     */
    @Override
    public void enterAndPushPubHandle(IFormView view, AbstractOperate abstractOperate) {
        enterPubHandle(view, abstractOperate);
        DynamicObject savedPubBat = CommonRepository.selectById(view.getModel().getDataEntity(true).getLong("id"), "soecadm_pubbat");
        if (Objects.nonNull(savedPubBat)) {
            savedPubBat.set("pushstatus", "1");
            CommonRepository.update(savedPubBat, "soecadm_pubbat");
            IntegrateDocSysService.getInstance().pushPublicity(Collections.singletonList(savedPubBat));
        }
    }

    private void formRefreshHandle(IFormView view) {
        view.getParentView().invokeOperation("refresh");
        view.sendFormAction(view.getParentView());
        view.close();
    }

    @ExcludeGeneratedReport
    private void successMsgHandle(IFormView view, AbstractOperate abstractOperate, DynamicObjectCollection pubPerEntryList, List<String> errorMsgList,
                                  List<Long> successIdList) {
        String titleMessage = CommonErrorMsgUtils.getSuccessMsg(abstractOperate.getOperateName().getLocaleValue());
        // The accepted count is compared with the entry rows. If every row was accepted, a plain
        // success message goes to the parent; otherwise the first rejected row supplies the name
        // and errorMsgList supplies the failure count. Example: three rows with one terminated
        // record give 2 of 3, so that row is removed and the message names it with a count of 1.
        if (successIdList.size() == pubPerEntryList.size()) {
            view.getParentView().showSuccessNotification(titleMessage);
        } else {
            DynamicObject failEntry = pubPerEntryList.stream().filter(pubPerEntry -> !successIdList.contains(pubPerEntry.getLong("pubperid"))).findFirst().orElse(null);
            pubPerEntryList.removeIf(pubPerEntry -> !successIdList.contains(pubPerEntry.getLong("pubperid")));
            assert failEntry != null;
            String partEndMsg = CommonErrorMsgUtils.getPartEndSuccessMsg(abstractOperate.getOperateName().getLocaleValue(), failEntry.getString("pubpername"),
                    errorMsgList.size());
            view.getParentView().showSuccessNotification(partEndMsg);
        }

    }

    @ExcludeGeneratedReport
    private void failMsgHandle(IFormView view, AbstractOperate abstractOperate, List<String> errorMsgList) {
        String titleMessage = CommonErrorMsgUtils.getFailMsg(abstractOperate.getOperateName().getLocaleValue());
        // A single error is shown inline as the text after the first full-width colon, which drops
        // the name prefix that getFilterPubPerList adds; two or more errors go into an operation
        // result form with the names kept.
        if (1 == errorMsgList.size()) {
            view.showErrorNotification(StringUtils.substringAfter(errorMsgList.get(0), "："));
        } else {
            FormShowParameter showParameter = GenerateFormShowParamUtils.generateBosOperationResultFormShowParam(titleMessage, errorMsgList, false);
            view.showForm(showParameter);
        }
    }

    private List<DynamicObject> getFilterPubPerList(AbstractOperate abstractOperate, DynamicObject pubBat, List<DynamicObject> pubPerList, List<String> errorMsgList, List<Long> successIdList) {
        // The first pass only gathers the rejected records so that names are looked up for them
        // alone; its status tests must match the second pass, or idNameMap.get would return null
        // for a rejected id and concat would fail.
        List<DynamicObject> failPubPerList = pubPerList.stream().filter(pubPer -> {
            String activityStatus = pubPer.getString("activitystatus");
            //终止
            if ("2".equals(activityStatus)) {
                return true;
            } else if ("1".equals(activityStatus) || "3".equals(activityStatus)) {
                return true;
            }
            return false;
        }).collect(Collectors.toList());
        Map<Long, String> idNameMap = NumberNameConvertUtils.getIdNameMap(failPubPerList.toArray(new DynamicObject[0]));
        // Second pass with side effects: status "2" adds a terminated message and "1" or "3" a
        // pending message, each as name, full-width colon and text. Any other status, null
        // included, links the record to the batch, sets it to "3" and adds its id to
        // successIdList.
        return pubPerList.stream().filter(pubPer -> {
            String activityStatus = pubPer.getString("activitystatus");
            //终止
            if ("2".equals(activityStatus)) {
                errorMsgList.add(idNameMap.get(pubPer.getLong("id")).concat("：").concat(CommonErrorMsgUtils.getTerminateMsg(abstractOperate.getOperateName().getLocaleValue())));
                return false;
            } else if ("1".equals(activityStatus) || "3".equals(activityStatus)) {
                errorMsgList.add(idNameMap.get(pubPer.getLong("id")).concat("：").concat(CommonErrorMsgUtils.getPendingInputMsg(abstractOperate.getOperateName().getLocaleValue())));
                return false;
            } else {
                pubPer.set("pubbatid", pubBat.getLong("id"));
                pubPer.set("activitystatus", "3");
                successIdList.add(pubPer.getLong("id"));
                return true;
            }
        }).collect(Collectors.toList());
    }

    private void delPubPerHandle(IFormView view, List<Long> pubPerIdList) {
        // The page cache entry pubPerId is read as a comma-separated list of record ids.
        String pubPerIdStr = view.getPageCache().get("pubPerId");
        delPubPerList(pubPerIdList, pubPerIdStr);
    }

    private void delPubPerList(List<Long> pubPerIdList, String pubPerIdStr) {
        if (StringUtils.isNotEmpty(pubPerIdStr)) {
            // Example: cached "11,12,13" with 11 and 13 still selected leaves 12, and only if 12
            // is at status "3" is it reset to "0" with pubbatid cleared to 0. A null or empty
            // cache string skips all of this, and a non-numeric token makes Long.valueOf throw.
            List<Long> delPubPerIdList = Arrays.asList(pubPerIdStr.split(",")).stream().map(Long::valueOf).filter(delPubPerId -> !pubPerIdList.contains(delPubPerId)).collect(Collectors.toList());
            List<DynamicObject> delPubPerList = CommonRepository.selectByIdList(delPubPerIdList, "soecadm_pubper");
            List<DynamicObject> newDelPubPerList = delPubPerList.stream().filter(delPubPer -> "3".equals(delPubPer.getString("activitystatus"))).map(delPubPer -> {
                delPubPer.set("activitystatus", "0");
                delPubPer.set("pubbatid", 0L);
                return delPubPer;
            }).collect(Collectors.toList());
            CommonRepository.update(newDelPubPerList.toArray(new DynamicObject[0]), "soecadm_pubper");
        }
    }
}
