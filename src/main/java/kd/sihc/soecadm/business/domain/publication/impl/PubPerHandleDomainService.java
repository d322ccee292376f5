/*
 * Runs save, enter and enter-and-push on one personnel publication record whose form sits beside a
 * batch form found through the cached pageId. pubBatHandle links the two in memory and, for the
 * enter variants, marks the batch confirmed and derives its pubstatus from the dates. Each
 * operation then sets the record to status "3", calls authHandle, updates the record, inserts the
 * batch and refreshes the views. The enter variants validate dates and template first and stop on
 * failure, and only enterAndPushPubHandle pushes to the integrated publication system.
 */
package kd.sihc.soecadm.business.domain.publication.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.id.ID;
import kd.bos.util.CollectionUtils;
import kd.sihc.soebs.business.domain.integration.IntegrateDocSysService;
import kd.sihc.soecadm.business.domain.publication.IPubBatHandleDomainService;
import kd.sihc.soecadm.business.domain.publication.IPubPerHandleDomainService;
import kd.sihc.soecadm.business.domain.repository.common.CommonRepository;
import kd.sihc.soecadm.common.utils.CommonErrorMsgUtils;
import kd.sihc.soecadm.common.utils.DateUtils;
import kd.sihc.soecadm.common.utils.GenerateFormShowParamUtils;

import org.apache.commons.lang3.tuple.Pair;

@Deprecated
public class PubPerHandleDomainService implements IPubPerHandleDomainService {

    private static final IPubBatHandleDomainService pubBatHandleDomainService = new PubBatHandleDomainService();

    @Override
    public void savePubHandle(IFormView view, AbstractOperate abstractOperate) {
        // Saving skips validation and pushstatus, so a batch can be inserted without dates or
        // template.
        Pair<DynamicObject, DynamicObject> pair = pubBatHandle(view, Boolean.FALSE);
        DynamicObject pubPer = pair.getLeft();
        DynamicObject pubBat = pair.getRight();
        pubPer.set("activitystatus", "3");
        pubBatHandleDomainService.authHandle(Collections.singletonList(pubPer),pubBat);
        CommonRepository.update(pubPer, "soecadm_pubper");
        CommonRepository.insert(pubBat, "soecadm_pubbat");
        showFormHandle(view, abstractOperate);
    }

    @Override
    public void enterPubHandle(IFormView view, AbstractOperate abstractOperate) {
        Pair<DynamicObject, DynamicObject> pair = pubBatHandle(view, Boolean.TRUE);
        DynamicObject pubPer = pair.getLeft();
        DynamicObject pubBat = pair.getRight();
        // Validation runs after pubBatHandle has already filled the entry row and linked the
        // record in memory; on failure the method returns before anything is written.
        if (!validateHandle(pubBat, abstractOperate, view)) {
            return;
        }
        Boolean isPub = IntegrateDocSysService.getInstance().isIntegrationPubSys();
        if (isPub) {
            pubBat.set("pushstatus", "0");
        }
        pubPer.set("activitystatus", "3");
        pubBatHandleDomainService.authHandle(Collections.singletonList(pubPer),pubBat);
        CommonRepository.update(pubPer, "soecadm_pubper");
        CommonRepository.insert(pubBat, "soecadm_pubbat");
        showFormHandle(view, abstractOperate);
    }

    @Override
    public void enterAndPushPubHandle(IFormView view, AbstractOperate abstractOperate) {
        Pair<DynamicObject, DynamicObject> pair = pubBatHandle(view, Boolean.TRUE);
        DynamicObject pubPer = pair.getLeft();
        DynamicObject pubBat = pair.getRight();
        if (!validateHandle(pubBat, abstractOperate, view)) {
            return;
        }
        pubPer.set("activitystatus", "3");
        // pushstatus "1" is set whatever the integration switch says, and the push runs only after
        // the record and the batch are written.
        pubBat.set("pushstatus", "1");
        pubBatHandleDomainService.authHandle(Collections.singletonList(pubPer),pubBat);
        CommonRepository.update(pubPer, "soecadm_pubper");
        CommonRepository.insert(pubBat, "soecadm_pubbat");
        IntegrateDocSysService.getInstance().pushPublicity(Collections.singletonList(pubBat));
        showFormHandle(view, abstractOperate);
    }

    private Boolean validateHandle(DynamicObject pubBat, AbstractOperate abstractOperate, IFormView view) {
        Date startDate = pubBat.getDate("pubstartdate");
        Date endDate = pubBat.getDate("pubenddate");
        Object pubTmpl = pubBat.get("pubtmpl");
        List<String> errorMsgList = new ArrayList<>(10);
        // All three checks run, so every missing field is reported at once.
        if (Objects.isNull(startDate)) {
            errorMsgList.add(
                    ResManager.loadKDString("请填写\"公示开始日期\"。", "ComplConvoValidator_1", "sihc-soecadm-opplugin", new Object[0]));
        }
        if (Objects.isNull(endDate)) {
            errorMsgList.add(
                    ResManager.loadKDString("请填写\"公示结束日期\"。", "ComplConvoValidator_2", "sihc-soecadm-opplugin", new Object[0]));
        }
        if (Objects.isNull(pubTmpl)) {
            errorMsgList
                    .add(ResManager.loadKDString("请填写\"公示模板\"。", "ComplConvoValidator_3", "sihc-soecadm-opplugin", new Object[0]));
        }
        if (CollectionUtils.isEmpty(errorMsgList)) {
            return Boolean.TRUE;
        } else {
            // One message goes to an inline notification and two or three to an operation result
            // form; either way FALSE is returned.
            if (1 == errorMsgList.size()) {
                view.showErrorNotification(errorMsgList.get(0));
            } else {
                String titleMessage = CommonErrorMsgUtils.getFailMsg(abstractOperate.getOperateName().getLocaleValue());
                FormShowParameter showParameter = GenerateFormShowParamUtils
                        .generateBosOperationResultFormShowParam(titleMessage, errorMsgList, false);
                view.showForm(showParameter);
            }
        }
        return Boolean.FALSE;
    }

    private void showFormHandle(IFormView view, AbstractOperate abstractOperate) {
        view.showSuccessNotification(CommonErrorMsgUtils.getSuccessMsg(abstractOperate.getOperateName().getLocaleValue()));
        // The form switches to view status, and both it and the parent page are refreshed, with
        // the parent's action sent through this view.
        view.setStatus(OperationStatus.VIEW);
        view.invokeOperation("refresh");
        IFormView pageView = view.getParentView();
        pageView.invokeOperation("refresh");
        view.sendFormAction(pageView);
    }

    private Pair<DynamicObject, DynamicObject> pubBatHandle(IFormView view, Boolean isEnterPub) {
        //人员公示
        DynamicObject pubPer = view.getModel().getDataEntity(true);
        // The batch form is looked up by the pageId held in this view's page cache, so that entry
        // must be set before any operation runs.
        String pageId = view.getPageCache().get("pageId");
        IFormView pubBatView = view.getView(pageId);
        //公示单
        DynamicObject pubBat = pubBatView.getModel().getDataEntity(true);
        pubBat.set("org", pubPer.get("org"));
        // An id is generated only while the batch has none, so repeated calls on the same batch
        // view keep one id.
        if (0L == pubBat.getLong("id")){
            pubBat.set("id", ID.genLongId());
        }
        // Appends one row to per_entity while it has none, then fills row 0 with the record's id
        // and the values of fullname, fullnumber and apositionname, so a repeated operation on the
        // same batch view keeps one row.
        if (pubBat.getDynamicObjectCollection("per_entity").isEmpty()) {
            pubBatView.getModel().batchCreateNewEntryRow("per_entity", 1);
        }
        pubBatView.getModel().setValue("pubperid", pubPer.get("id"), 0);
        pubBatView.getModel().setValue("pubpername", pubPer.get("fullname"), 0);
        pubBatView.getModel().setValue("pubperno", pubPer.get("fullnumber"), 0);
        pubBatView.getModel().setValue("aposname", pubPer.get("apositionname"), 0);
        if (isEnterPub) {
            pubBat.set("iscfmpub",Boolean.TRUE);
            // 公示开始日期<=当前日期，状态改为1已开始
            Date startDate = pubBat.getDate("pubstartdate");
            Date endDate = pubBat.getDate("pubenddate");
            if(Objects.nonNull(startDate) && Objects.nonNull(endDate)){
                // Dates are compared with the start of today: a start date on or before today sets
                // "1", then an end date before today overrides it with "2". For example, a start
                // three days ago and an end yesterday yield "2", while a future start leaves
                // pubstatus unchanged. Nothing changes if either date is missing.
                if(DateUtils.getTodayStartDate().compareTo(startDate)>=0){
                    pubBat.set("pubstatus","1");
                }

                //公示结束日期<当前日期，状态改为2已结束
                if(DateUtils.getTodayStartDate().compareTo(endDate)>0){
                    pubBat.set("pubstatus","2");
                }
            }
        }
        // pubbatid is set after the id check, so it always carries the id the batch is saved with.
        pubPer.set("pubbatid", pubBat.getLong("id"));
        return Pair.of(pubPer, pubBat);
    }
}
