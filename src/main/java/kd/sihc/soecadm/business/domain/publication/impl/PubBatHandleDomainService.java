/*
 * Runs batch operations on publicity batches (soecadm_pubbat) and the person rows they reference
 * (soecadm_pubper): download, save, push, complete, result entry, view, delete and authority
 * copying. Most batch operations share one pipeline: an optional check of stored batch status,
 * then validatePubPerHandle, which loads the batches' person rows and strips entries whose person
 * has activitystatus "2", then getSuccessPubHandle, which drops failed ids, then persistence
 * through updateHandle and a result popup. Messages travel as triples of success flag, bill number
 * and text. Failures travel as a pair of failed batch ids and excluded person ids, and the
 * validators fill both in place, so validation must run before filtering and saving. A batch whose
 * entries have all ended gets pubstatus "4" and is deleted when saved. Enter and enter-and-push run
 * the save pipeline and confirm the successful batches; showErrorForm opens the result form.
 */
package kd.sihc.soecadm.business.domain.publication.impl;

import com.alibaba.fastjson.JSONArray;
import com.google.common.base.Joiner;
import com.google.common.collect.Maps;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.fileservice.extension.FileServiceExtFactory;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.id.ID;
import kd.bos.list.IListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.sihc.soebs.business.domain.integration.IntegrateDocSysService;
import kd.sihc.soebs.common.util.DownLoadUtils;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.domain.publication.IPubBatHandleDomainService;
import kd.sihc.soecadm.business.domain.repository.common.CommonRepository;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.business.util.TripleConsumer;
import kd.sihc.soecadm.common.enums.publication.PubOperateEnum;
import kd.sihc.soecadm.common.utils.CommonErrorMsgUtils;
import kd.sihc.soecadm.common.utils.DateUtils;
import kd.sihc.soecadm.common.utils.GenerateFormShowParamUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;

/**
 * Stateless apart from the two static fields; each public handler builds its own message list,
 * failure pair and person list per call.
 */
public class PubBatHandleDomainService implements IPubBatHandleDomainService {

    private static final Log LOG = LogFactory.getLog(PubBatHandleDomainService.class);

    /**
     * Resolved once at class load and used only by finishHandle to pass or end activity tasks
     * after a publicity is completed.
     */
    private static final ActivityBillApplicationService activityBillCommonService =
            ServiceFactory.getService(ActivityBillApplicationService.class);

    /**
     * Static dispatch from "exactly one entry selected" to the single-person or multi-person entry
     * form opener; the constructor fills it with this instance's method references.
     */
    private static final Map<Boolean, TripleConsumer<ListView, List<Long>, List<Long>>> OPERATE_MAP =
            Maps.newHashMapWithExpectedSize(16);

    /**
     * Every construction re-puts both keys, so after any instance exists both TRUE and FALSE are
     * present and showFormHandle's lookup cannot return null.
     */
    public PubBatHandleDomainService() {
        // 单条数据打开单人弹窗，多条数据打开多人弹窗
        OPERATE_MAP.put(Boolean.TRUE, this::singleOperate);
        OPERATE_MAP.put(Boolean.FALSE, this::multiOperate);
    }

    @Override
    public void downloadPubHandle(List<DynamicObject> pubBatList, AbstractOperate abstractOperate, IFormView view) {
        List<Triple<Boolean, String, String>> errorMsgList = new ArrayList<>();
        List<DynamicObject> pubPerList = new ArrayList<>();
        // Left holds ids of batches that failed, right holds soecadm_pubper ids to exclude from
        // the success list; download has no status pre-check, so both start empty.
        Pair<List<Long>, List<Long>> failPair = Pair.of(new ArrayList<>(), new ArrayList<>());
        // 获取具有发布人员且未结束的公示VS人员
        validatePubPerHandle(errorMsgList, failPair, pubBatList, pubPerList, abstractOperate);
        Pair<List<DynamicObject>, List<DynamicObject>> successPair = getSuccessPubHandle(pubBatList, pubPerList, failPair);
        // 更新公示VS人员
        updateHandle(pubBatList, pubPerList);
        // 显示结果弹窗
        showResultFormHandle(pubBatList, successPair.getLeft().size(), errorMsgList, abstractOperate, view, Boolean.TRUE);
        // 下载附件或者压缩包
        if (CollectionUtils.isNotEmpty(successPair.getLeft())) {
            // Files are fetched only for batches that passed validation; the result popup was
            // shown first with isDownload TRUE, so no view refresh or close happens around the
            // download.
            this.downloadHandle(successPair.getLeft(), view);
        }
    }

    private void showResultFormHandle(List<DynamicObject> pubBatList, int successCount, List<Triple<Boolean, String, String>> errorMsgList,
                                      AbstractOperate abstractOperate, IFormView view, Boolean isDownload) {
        // Looks only at the first batch, so this flag means a single-record toolbar ("bar")
        // operation whose every entry has ended and whose batch was marked "4" for deletion; then
        // the record's own form closes.
        boolean isInfoAllEnd = abstractOperate.getOperateKey().contains("bar") && "4".equals(pubBatList.get(0).getString("pubstatus"));
        // Button ("btn") operations and a fully ended bar record report to the parent view,
        // because the current view is closed further down.
        IFormView formView = isInfoAllEnd || abstractOperate.getOperateKey().contains("btn") ? view.getParentView() : view;
        // 生成弹框
        if (1 == errorMsgList.size()) {
            // 由标题显示
            Triple<Boolean, String, String> errorMsgTriple = errorMsgList.get(0);
            // The left flag chooses success or error styling. Example: one batch already at
            // pubstatus "1" with no ended people yields only the status-check failure, so an error
            // notification appears.
            if (errorMsgTriple.getLeft()) {
                formView.showSuccessNotification(errorMsgTriple.getRight());
            } else {
                formView.showErrorNotification(errorMsgTriple.getRight());
            }
        } else {
            // 由列表显示
            if (successCount == pubBatList.size()) {
                // Each batch adds at least one message, so when every batch succeeded the list is
                // not empty and the first text serves as the shared success message.
                Triple<Boolean, String, String> errorMsgTriple = errorMsgList.get(0);
                formView.showSuccessNotification(errorMsgTriple.getRight());
            } else {
                String titleMessage = CommonErrorMsgUtils.getPartSuccessMsg(pubBatList.size(),
                        abstractOperate.getOperateName().getLocaleValue(), successCount);
                // Each row reads bill number, a full-width colon, then the text, in the order the
                // validators added them.
                List<String> newErrorMsgList = errorMsgList.stream().map(errorMsg -> errorMsg.getMiddle().concat("：")
                        .concat(errorMsg.getRight())).collect(Collectors.toList());
                // Title gives total, operation name and success count, e.g. 2 of 3 succeeded, with
                // one row per message below.
                FormShowParameter showParameter = GenerateFormShowParamUtils.generateBosOperationResultFormShowParam(titleMessage, newErrorMsgList, false);
                formView.showForm(showParameter);
            }
        }
        // Download callers stop here so the view survives to receive the file download.
        if (isDownload) {
            return;
        }
        // 刷新列表
        if (isInfoAllEnd || abstractOperate.getOperateKey().contains("btn")) {
            // Refreshes the parent, pushes that action to the client through the current view,
            // then closes the current view.
            formView.invokeOperation("refresh");
            view.sendFormAction(formView);
            view.close();
        }
        IFormView parentView = view.getParentView();
        // Runs even after the branch above, so a list parent may be refreshed a second time.
        if (Objects.nonNull(parentView) && (parentView instanceof IListView)) {
            parentView.invokeOperation("refresh");
            view.sendFormAction(parentView);
        }
        view.invokeOperation("refresh");
    }

    /**
     * Saves the person rows, deletes batches marked "4", and deletes soecadm_per entry rows whose
     * pubperid appears in pubPerIdList.
     */
    private void downloadUpdateHandle(List<DynamicObject> pubBatList, List<DynamicObject> pubPerList, List<Long> pubPerIdList) {
        CommonRepository.update(pubPerList.toArray(new DynamicObject[0]), "soecadm_pubper");
        Object[] delIds = pubBatList.stream().filter(pubBat -> "4".equals(pubBat.getString("pubstatus")))
                .map(pubBat -> pubBat.getLong("id")).toArray();
        CommonRepository.delete(delIds, "soecadm_pubbat");
        Object[] failPerEntryIds = pubBatList.stream()
                .flatMap(pubBat -> pubBat.getDynamicObjectCollection("per_entity").stream())
                .filter(perEntry -> pubPerIdList.contains(perEntry.getLong("pubperid")))
                .map(perEntry -> perEntry.getLong("id")).toArray();
        CommonRepository.delete(failPerEntryIds, "soecadm_per");
    }

    /**
     * Saves every loaded person row, deletes batches marked "4", then updates the remaining
     * batches, which also writes their trimmed per_entity collections.
     */
    private void updateHandle(List<DynamicObject> pubBatList, List<DynamicObject> pubPerList) {
        CommonRepository.update(pubPerList.toArray(new DynamicObject[0]), "soecadm_pubper");
        Object[] delIds = pubBatList.stream().filter(pubBat -> "4".equals(pubBat.getString("pubstatus")))
                .map(pubBat -> pubBat.getLong("id")).toArray();
        CommonRepository.delete(delIds, "soecadm_pubbat");
        DynamicObject[] notDelPubBats = pubBatList.stream().filter(pubBat -> !"4".equals(pubBat.getString("pubstatus")))
                .toArray(DynamicObject[]::new);
        List<Long> pubBatIdList = Arrays.stream(notDelPubBats).map(pubBat -> pubBat.getLong("id")).collect(Collectors.toList());
        QFilter qFilter = new QFilter("id", "in", pubBatIdList);
        // Guards the update: when none of the remaining ids exist in soecadm_pubbat, for example
        // because every batch was deleted, nothing is written.
        int count = CommonRepository.count(qFilter.toArray(), "soecadm_pubbat");
        if (0 == count) {
            return;
        }
        CommonRepository.update(notDelPubBats, "soecadm_pubbat");
    }

    /**
     * Filters both lists against the failure pair. Example: batches 1, 2, 3 with failed ids [2]
     * give [1, 3]; an empty failure list keeps everything.
     */
    private Pair<List<DynamicObject>, List<DynamicObject>> getSuccessPubHandle(List<DynamicObject> pubBatList,
                                                                               List<DynamicObject> pubPerList, Pair<List<Long>, List<Long>> pair) {
        List<DynamicObject> successPubBatList = pubBatList.stream()
                .filter(pubBat -> {
                    if (CollectionUtils.isEmpty(pair.getLeft())) {
                        return Boolean.TRUE;
                    }
                    // getLong unboxes, then boxes again for List.contains, which compares Long
                    // values with equals, so the match is numeric.
                    return !pair.getLeft().contains(pubBat.getLong("id"));
                }).collect(Collectors.toList());
        List<DynamicObject> successPubPerList = pubPerList.stream()
                .filter(pubPer -> {
                    if (CollectionUtils.isEmpty(pair.getRight())) {
                        return Boolean.TRUE;
                    }
                    return !pair.getRight().contains(pubPer.getLong("id"));
                }).collect(Collectors.toList());
        return Pair.of(successPubBatList, successPubPerList);
    }

    /**
     * Fills pubPerList as an out parameter with every person row linked to the batches; callers
     * read it after this call.
     */
    private void validatePubPerHandle(List<Triple<Boolean, String, String>> errorMsgList, Pair<List<Long>, List<Long>> failPair,
                                      List<DynamicObject> pubBatList, List<DynamicObject> pubPerList,
                                      AbstractOperate abstractOperate) {
        List<Long> endPubPerIdList = getPubPerIdList(pubBatList, pubPerList);
        List<Long> failPubBatIdList = pubBatList.stream()
                .filter(pubBat -> isFailPubBat(errorMsgList, abstractOperate, endPubPerIdList, pubBat))
                .map(pubBat -> pubBat.getLong("id")).collect(Collectors.toList());
        failPair.getLeft().addAll(failPubBatIdList);
        // Appended, not replaced, so person ids that validatePubStatusHandle put there earlier
        // stay excluded.
        failPair.getRight().addAll(endPubPerIdList);
    }

    /**
     * Decides one batch's outcome and records its message. Returns true for failure, and also
     * trims the batch's in-memory entries and may set pubstatus "4".
     */
    private boolean isFailPubBat(List<Triple<Boolean, String, String>> errorMsgList, AbstractOperate abstractOperate,
                                 List<Long> endPubPerIdList, DynamicObject pubBat) {
        DynamicObjectCollection perEntryList = pubBat.getDynamicObjectCollection("per_entity");
        List<DynamicObject> enterPerEntryList = perEntryList.stream().filter(perEntry -> isEndPubPer(endPubPerIdList, perEntry))
                .collect(Collectors.toList());
        // True when a message for this bill number already exists, i.e. validatePubStatusHandle
        // rejected the batch as already completed.
        boolean isFail = errorMsgList.stream().map(Triple::getMiddle)
                .anyMatch(billNo -> pubBat.getString("billno").equals(billNo));
        // With no ended people the batch is not added as failed here; a success message is added
        // only if it has no earlier failure message, so each bill number keeps a single message.
        if (CollectionUtils.isEmpty(enterPerEntryList)) {
            if (!isFail) {
                String errorMsg = CommonErrorMsgUtils.getSuccessMsg(abstractOperate.getOperateName().getLocaleValue());
                errorMsgList.add(Triple.of(Boolean.TRUE, pubBat.getString("billno"), errorMsg));
            }
            return Boolean.FALSE;
        }
        Boolean isSuccess = Boolean.FALSE;
        String errorMsg;
        // All entries ended: the batch fails and is flagged "4", so updateHandle or complPubHandle
        // deletes it instead of saving it.
        if (enterPerEntryList.size() == perEntryList.size()) {
            errorMsg = CommonErrorMsgUtils.getAllEndMsg();
            // 公示已结束，将公示状态设置为“已结束”
            pubBat.set("pubstatus", "4");
        } else {
            // The message names only the first ended person plus a count; a batch not failed
            // earlier still succeeds. Example: 3 entries, 1 ended, gives a part-success message
            // and 2 remaining entries.
            String pubPerName = enterPerEntryList.get(0).getString("pubpername");
            if (isFail) {
                errorMsg = CommonErrorMsgUtils.getPartEndMsg(pubPerName, enterPerEntryList.size());
            } else {
                errorMsg = CommonErrorMsgUtils.getPartEndSuccessMsg(abstractOperate.getOperateName().getLocaleValue(),
                        pubPerName, enterPerEntryList.size());
                isSuccess = Boolean.TRUE;
            }
        }
        // Removal follows the size comparison above; doing it earlier would make the all-ended
        // test compare against a shortened list.
        perEntryList.removeIf(perEntry -> isEndPubPer(endPubPerIdList, perEntry));
        errorMsgList.add(Triple.of(isSuccess, pubBat.getString("billno"), errorMsg));
        return !isSuccess;
    }

    /**
     * Loads by pubbatid rather than from the entries, so rows linked to a batch but missing from
     * its entries are loaded too.
     */
    private List<Long> getPubPerIdList(List<DynamicObject> pubBatList, List<DynamicObject> pubPerList) {
        List<Long> pubBatIdList = pubBatList.stream().map(pubBat -> pubBat.getLong("id")).collect(Collectors.toList());
        QFilter qFilter = new QFilter("pubbatid", "in", pubBatIdList);
        pubPerList.addAll(CommonRepository.selectByFilter(qFilter.toArray(), "soecadm_pubper"));
        // Only activitystatus "2" counts as ended; any other status leaves the person eligible.
        return pubPerList.stream().filter(pubPer -> "2".equals(pubPer.get("activitystatus")))
                .map(pubPer -> pubPer.getLong("id")).collect(Collectors.toList());
    }

    private boolean isEndPubPer(List<Long> endPubPerIdList, DynamicObject perEntry) {
        // A Long compared with a long by == unboxes, so the ids compare by value, not by
        // reference.
        return endPubPerIdList.stream().anyMatch(endPubPerId -> endPubPerId == perEntry.getLong("pubperid"));
    }

    @Override
    public void enterPubHandle(List<DynamicObject> pubBatList, AbstractOperate abstractOperate, IFormView view) {
        this.enterHandle(pubBatList, abstractOperate, view, Boolean.FALSE);
    }

    /**
     * Runs the save pipeline and confirms the successful batches (iscfmpub); with isPush they are
     * also marked pushed ("1") and handed to the publication system after they are written.
     */
    private void enterHandle(List<DynamicObject> pubBatList, AbstractOperate abstractOperate, IFormView view, Boolean isPush) {
        List<Triple<Boolean, String, String>> errorMsgList = new ArrayList<>();
        List<DynamicObject> pubPerList = new ArrayList<>();
        Pair<List<Long>, List<Long>> failPair = this.validatePubStatusHandle(errorMsgList, pubBatList, abstractOperate);
        this.validatePubPerHandle(errorMsgList, failPair, pubBatList, pubPerList, abstractOperate);
        Pair<List<DynamicObject>, List<DynamicObject>> successPair = getSuccessPubHandle(pubBatList, pubPerList, failPair);
        successPair.getLeft().forEach(pubBat -> {
            pubBat.set("iscfmpub", Boolean.TRUE);
            if (isPush) {
                pubBat.set("pushstatus", "1");
            }
        });
        this.endHandle(pubBatList, pubPerList);
        this.updateHandle(pubBatList, pubPerList);
        showResultFormHandle(pubBatList, successPair.getLeft().size(), errorMsgList, abstractOperate, view, false);
        if (isPush && CollectionUtils.isNotEmpty(successPair.getLeft())) {
            IntegrateDocSysService.getInstance().pushPublicity(successPair.getLeft());
        }
    }

    @Override
    public void savePubHandle(List<DynamicObject> pubBatList, AbstractOperate abstractOperate, IFormView view) {
        List<Triple<Boolean, String, String>> errorMsgList = new ArrayList<>();
        List<DynamicObject> pubPerList = new ArrayList<>();
        // Status check comes first so batches already completed ("1") are failed and their people
        // excluded before the ended-person check runs.
        Pair<List<Long>, List<Long>> failPair = this.validatePubStatusHandle(errorMsgList, pubBatList, abstractOperate);
        // 获取具有发布人员且未结束的公示VS人员
        this.validatePubPerHandle(errorMsgList, failPair, pubBatList, pubPerList, abstractOperate);
        Pair<List<DynamicObject>, List<DynamicObject>> successPair = getSuccessPubHandle(pubBatList, pubPerList, failPair);
        // 将公示结果置为结束
        this.endHandle(pubBatList, pubPerList);
        // 更新公示VS人员
        this.updateHandle(pubBatList, pubPerList);
        // 显示结果弹窗
        showResultFormHandle(pubBatList, successPair.getLeft().size(), errorMsgList, abstractOperate, view, false);
    }

    /**
     * Re-binds people after a save: people still in any entry are marked "3" and linked to a
     * batch, and loaded people no longer in any entry are released.
     */
    private void endHandle(List<DynamicObject> pubBatList, List<DynamicObject> pubPerList) {
        List<Long> pubPerIdList = pubBatList.stream().flatMap(pubBat -> pubBat.getDynamicObjectCollection("per_entity").stream())
                .map(perEntry -> perEntry.getLong("pubperid")).collect(Collectors.toList());
        Map<Long, Long> pubBatIdByPerId = Maps.newHashMapWithExpectedSize(pubPerIdList.size());
        pubBatList.forEach(pubBat -> pubBat.getDynamicObjectCollection("per_entity")
                .forEach(perEntry -> pubBatIdByPerId.put(perEntry.getLong("pubperid"), pubBat.getLong("id"))));
        List<DynamicObject> newPubPerList = CommonRepository.selectByIdList(pubPerIdList, "soecadm_pubper");
        newPubPerList.forEach(pubPer -> {
            pubPer.set("activitystatus", "3");
            pubPer.set("pubbatid", pubBatIdByPerId.get(pubPer.getLong("id")));
        });
        CommonRepository.update(newPubPerList.toArray(new DynamicObject[0]), "soecadm_pubper");
        // People linked to these batches but dropped from their entries get pubbatid 0; their
        // status returns to "0" unless it is "2", so ended people stay ended.
        pubPerList.stream().filter(pubPer -> !pubPerIdList.contains(pubPer.getLong("id")))
                .forEach(pubPer -> {
                    if (!"2".equals(pubPer.getString("activitystatus"))) {
                        pubPer.set("activitystatus", "0");
                    }
                    pubPer.set("pubbatid", 0L);
                });
    }

    @Override
    public void pushHandle(List<DynamicObject> pubBatList, AbstractOperate abstractOperate, IFormView view) {
        List<Triple<Boolean, String, String>> errorMsgList = new ArrayList<>();
        List<DynamicObject> pubPerList = new ArrayList<>();
        Pair<List<Long>, List<Long>> failPair = Pair.of(new ArrayList<>(), new ArrayList<>());
        // 获取具有发布人员且未入项的公示VS人员
        this.validatePubPerHandle(errorMsgList, failPair, pubBatList, pubPerList, abstractOperate);
        Pair<List<DynamicObject>, List<DynamicObject>> successPair = getSuccessPubHandle(pubBatList, pubPerList, failPair);
        // 显示结果弹窗
        showResultFormHandle(pubBatList, successPair.getLeft().size(), errorMsgList, abstractOperate, view, false);
        // With no successful batch nothing is pushed; the ended-entry trimming and "4" deletions
        // are still saved.
        if (CollectionUtils.isEmpty(successPair.getLeft())) {
            // 更新公示VS人员
            this.updateHandle(pubBatList, pubPerList);
        } else {
            // 将符合条件的公示跟新为推送中
            this.pushPubHandle(pubBatList, pubPerList, successPair.getLeft());
            // 调用文档系统接口，推送公告信息
            IntegrateDocSysService.getInstance().pushPublicity(successPair.getLeft());
        }
    }

    @Override
    public void pushFormShowHandle(List<DynamicObject> pubBatList, IFormView view) {
        // Only batches with ispubtmpl set can be pushed; if none is, the user gets an error and no
        // confirmation is shown.
        boolean noneUsesPubTmpl = pubBatList.stream().noneMatch(pubBat -> pubBat.getBoolean("ispubtmpl"));
        if (noneUsesPubTmpl) {
            view.showErrorNotification(String.format(ResManager.loadKDString("仅对使用公示模板的数据才能推送公示。",
                    "PubBatHandleDomainService_0", "sihc-soecadm-business", new Object[0])));
            return;
        }
        String msg = String.format(ResManager.loadKDString("仅针对使用公示模板的数据可以推送公示，确定要推送公示文件到企业门户吗？",
                "PubBatHandleDomainService_1", "sihc-soecadm-business", new Object[0]));
        Map<Integer, String> btnNameMaps = Maps.newHashMapWithExpectedSize(2);
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消", "BillView_0", "bos-form-mvc", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确定", "BillView_1", "bos-form-mvc", new Object[0]));
        // The answer is routed to the list plugin under the push operation code, where the
        // selection is read back from the page cache.
        ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener(PubOperateEnum.TBL_PUSHPUB.getCode(),
                "kd.sihc.soecadm.formplugin.web.publication.PubBatBillListPlugin");
        String pubBatIdStr = pubBatList.stream().map(pubBat -> String.valueOf(pubBat.getLong("id"))).collect(Collectors.joining(","));
        // Ids are stored comma-joined because the confirm callback receives no data of its own.
        // Example: batches 11 and 12 give "11,12".
        view.getPageCache().put("pubbatid", pubBatIdStr);
        view.showConfirm(msg, "", MessageBoxOptions.OKCancel, ConfirmTypes.Default, confirmCallBackListener, btnNameMaps);
    }

    private void pushPubHandle(List<DynamicObject> pubBatList, List<DynamicObject> pubPerList, List<DynamicObject> successPubBatList) {
        successPubBatList.forEach(pubBat -> pubBat.set("pushstatus", "1"));
        this.updateHandle(pubBatList, pubPerList);
    }

    @Override
    public void enterPubResultHandle(List<DynamicObject> pubBatList, AbstractOperate abstractOperate, IFormView view) {
        // 获取人员VS结果弹窗和拆分弹窗
        List<Triple<Boolean, String, String>> errorMsgList = new ArrayList<>();
        List<DynamicObject> pubPerList = new ArrayList<>();
        // Same status check and person validation as save, but nothing is ended or re-linked
        // before updateHandle.
        Pair<List<Long>, List<Long>> failPair = this.validatePubStatusHandle(errorMsgList, pubBatList, abstractOperate);
        // 获取具有发布人员且未入项的公示VS人员
        this.validatePubPerHandle(errorMsgList, failPair, pubBatList, pubPerList, abstractOperate);
        Pair<List<DynamicObject>, List<DynamicObject>> successPair = this.getSuccessPubHandle(pubBatList, pubPerList, failPair);
        this.updateHandle(pubBatList, pubPerList);
        // The entry form opens only when some person row survived; otherwise the user just sees
        // the validation results.
        if (0 == successPair.getRight().size()) {
            showResultFormHandle(pubBatList, successPair.getLeft().size(), errorMsgList, abstractOperate, view, false);
        } else {
            this.showFormHandle(successPair.getLeft(), view);
        }
    }

    /**
     * Reads each batch from the database, so the stored pubstatus decides, not the in-memory
     * value. A stored "1" means already completed: the batch and all its entries' people go into
     * the failure pair.
     */
    private Pair<List<Long>, List<Long>> validatePubStatusHandle(List<Triple<Boolean, String, String>> errorMsgList,
                                                                 List<DynamicObject> pubBatList, AbstractOperate abstractOperate) {
        List<Long> pubBatIdList = new ArrayList<>();
        List<Long> pubPerIdList = new ArrayList<>();
        pubBatList.stream()
                .map(pubBat -> {
                    DynamicObject selPubBat = CommonRepository.selectById(pubBat.getLong("id"), "soecadm_pubbat");
                    if ("1".equals(selPubBat.getString("pubstatus"))) {
                        String errorMsg = CommonErrorMsgUtils.getComplPubMsg(abstractOperate.getOperateName().getLocaleValue());
                        errorMsgList.add(Triple.of(Boolean.FALSE, pubBat.getString("billno"), errorMsg));
                        pubBatIdList.add(pubBat.getLong("id"));
                        return pubBat;
                    }
                    // Non-completed batches become null and are filtered out, so only completed
                    // ones supply person ids.
                    return null;
                }).filter(Objects::nonNull)
                .flatMap(pubBat -> pubBat.getDynamicObjectCollection("per_entity").stream())
                .forEach(perEntry -> pubPerIdList.add(perEntry.getLong("pubperid")));
        return Pair.of(pubBatIdList, pubPerIdList);
    }

    /**
     * Entry ids and person ids are collected in the same order, so the two lists line up by index
     * for the forms. The view must be a ListView, or the cast throws ClassCastException.
     */
    private void showFormHandle(List<DynamicObject> pubBatList, IFormView view) {
        List<DynamicObject> perEntryList = pubBatList.stream()
                .flatMap(pubBat -> pubBat.getDynamicObjectCollection("per_entity").stream().filter(Objects::nonNull))
                .collect(Collectors.toList());
        List<Long> perEntryIdList = perEntryList.stream().map(per -> per.getLong("id")).collect(Collectors.toList());
        List<Long> perIdList = perEntryList.stream().map(per -> per.getLong("pubperid")).collect(Collectors.toList());
        // Exactly one entry opens the single-person form; zero or several open the multi-person
        // form.
        boolean isSingle = 1 == perEntryList.size();
        OPERATE_MAP.get(isSingle).accept((ListView) view, perEntryIdList, perIdList);
    }

    @Override
    public void complPubHandle(List<DynamicObject> pubBatList, AbstractOperate abstractOperate, IFormView view) {
        List<Triple<Boolean, String, String>> errorMsgList = new ArrayList<>();
        List<DynamicObject> pubPerList = new ArrayList<>();
        // 获取具有发布人员且未入项的公示VS人员
        Pair<List<Long>, List<Long>> failPair = this.validatePubStatusHandle(errorMsgList, pubBatList, abstractOperate);
        this.validatePubPerHandle(errorMsgList, failPair, pubBatList, pubPerList, abstractOperate);
        Pair<List<DynamicObject>, List<DynamicObject>> successPair = getSuccessPubHandle(pubBatList, pubPerList, failPair);
        // Sets pubstatus "1" on successful batches and writes them before the popup, so a repeat
        // completion fails the status check.
        this.complPubHandle(pubBatList, successPair.getLeft());
        // 显示结果弹窗
        showResultFormHandle(pubBatList, successPair.getLeft().size(), errorMsgList, abstractOperate, view, false);

        // 回写公示结果并调用任务中心处理任务
        if (CollectionUtils.isNotEmpty(successPair.getLeft())) {
            // Results are written back and tasks driven only when at least one batch succeeded;
            // the operation key then picks how the view refreshes.
            this.finishHandle(successPair.getLeft(), successPair.getRight());
            if (PubOperateEnum.BAR_COMPLPUB.getCode().equals(abstractOperate.getOperateKey())) {
                // Toolbar completion on the bill leaves the form in view mode, since the publicity
                // is closed.
                view.setStatus(OperationStatus.VIEW);
                view.invokeOperation("refresh");
            } else if (PubOperateEnum.BTN_COMPLPUB.getCode().equals(abstractOperate.getOperateKey())) {
                view.getParentView().invokeOperation("refresh");
                view.sendFormAction(view.getParentView());
                view.close();
            } else {
                view.invokeOperation("refresh");
            }
        }
    }

    /**
     * Copies each successful person's result fields from its batch entry, saves the people, then
     * drives their activity tasks by result.
     */
    private void finishHandle(List<DynamicObject> successPubBatList, List<DynamicObject> successPubPerList) {
        List<DynamicObject> pubPerEntryList = successPubBatList.stream()
                .flatMap(pubBat -> pubBat.getDynamicObjectCollection("per_entity").stream())
                .collect(Collectors.toList());
        Map<Object, List<DynamicObject>> resultMap = successPubPerList.stream()
                .peek(pubPer -> {
                    // Matches on the entry's pubperid; the first match wins, and a person with no
                    // entry keeps its old values.
                    DynamicObject selPubPerEntry = pubPerEntryList.stream()
                            .filter(pubPerEntry -> pubPer.getLong("id") == pubPerEntry.getLong("pubperid"))
                            .findFirst().orElse(null);
                    Optional.ofNullable(selPubPerEntry).ifPresent(pubPerEntry -> {
                        pubPer.set("isrecfb", pubPerEntry.get("isrecfb"));
                        pubPer.set("isinitinvest", pubPerEntry.get("isinitinvest"));
                        pubPer.set("investsit", pubPerEntry.get("investsit"));
                        pubPer.set("notinvestrsn", pubPerEntry.get("notinvestrsn"));
                        pubPer.set("pubresult", pubPerEntry.get("pubresult"));
                    });
                }).collect(Collectors.groupingBy(pubPer -> pubPer.get("pubresult")));
        CommonRepository.update(successPubPerList.toArray(new DynamicObject[0]), "soecadm_pubper");
        Optional.ofNullable(resultMap)
                .ifPresent(map -> {
                    // Result "1" passes the task, result "0" ends it; people with any other result
                    // only get their fields saved.
                    if (CollectionUtils.isNotEmpty(map.get("1"))) {
                        activityBillCommonService.batchThroughTask(map.get("1").toArray(new DynamicObject[0]));
                    }
                    if (CollectionUtils.isNotEmpty(map.get("0"))) {
                        activityBillCommonService.batchTerminateTask(map.get("0").toArray(new DynamicObject[0]));
                    }
                });
    }

    /**
     * Marks successful batches completed ("1"), deletes batches flagged "4", and updates all the
     * others without the existence count that updateHandle uses.
     */
    private void complPubHandle(List<DynamicObject> pubBatList, List<DynamicObject> successPubBatList) {
        successPubBatList.forEach(pubBat -> pubBat.set("pubstatus", "1"));
        Object[] delIds = pubBatList.stream().filter(pubBat -> "4".equals(pubBat.getString("pubstatus")))
                .map(pubBat -> pubBat.getLong("id")).toArray();
        CommonRepository.delete(delIds, "soecadm_pubbat");
        DynamicObject[] notDelPubBats = pubBatList.stream().filter(pubBat -> !"4".equals(pubBat.getString("pubstatus")))
                .toArray(DynamicObject[]::new);
        CommonRepository.update(notDelPubBats, "soecadm_pubbat");
    }

    private void multiOperate(ListView listView, List<Long> perEntryIdList, List<Long> perIdList) {
        FormShowParameter showParameter = this.showFormHandle(listView);
        showParameter.setFormId("soecadm_enterpub_multi");
        // Multiple ids travel as comma-joined strings, e.g. entries 5 and 6 give "5,6".
        showParameter.setCustomParam("perentryid", Joiner.on(",").join(perEntryIdList));
        showParameter.setCustomParam("pubperid", Joiner.on(",").join(perIdList));
        listView.showForm(showParameter);
    }

    private void singleOperate(ListView listView, List<Long> perEntryIdList, List<Long> perIdList) {
        FormShowParameter showParameter = this.showFormHandle(listView);
        showParameter.setFormId("soecadm_enterpub_single");
        // The single form gets the first ids as numbers, not strings; callers pass lists with
        // exactly one element here.
        showParameter.setCustomParam("perentryid", perEntryIdList.get(0));
        showParameter.setCustomParam("pubperid", perIdList.get(0));
        listView.showForm(showParameter);
    }

    /**
     * Builds the shared modal edit-form parameters for both result-entry forms.
     */
    private FormShowParameter showFormHandle(ListView listView) {
        FormShowParameter showParameter = new FormShowParameter();
        String pageId = String.valueOf(ID.genLongId());
        // The child's generated page id is cached on the list under "pageId" so the list can find
        // the child later; the child gets the list's own page id to reach back.
        listView.getPageCache().put("pageId", pageId);
        showParameter.setPageId(pageId);
        showParameter.setCustomParam("pageId", listView.getPageId());
        OpenStyle openStyle = showParameter.getOpenStyle();
        // The open style is null-checked before the modal type is set.
        Optional.ofNullable(openStyle).ifPresent(style -> style.setShowType(ShowType.Modal));
        showParameter.setStatus(OperationStatus.EDIT);
        return showParameter;
    }

    @Override
    public void showErrorForm(Integer totalCount, Integer successCount, List<String> errorMsgList, AbstractOperate abstractOperate, IFormView view) {
        String titleMessage = CommonErrorMsgUtils.getPartSuccessMsg(totalCount, abstractOperate.getOperateName().getLocaleValue(), successCount);
        view.showForm(GenerateFormShowParamUtils.generateBosOperationResultFormShowParam(titleMessage, errorMsgList, false));
    }

    @Override
    public void downloadHandle(List<DynamicObject> pubBatList, IFormView view) {
        try {
            // Uploaded attachments from the "attachmentpanelap" panel of non-template batches,
            // each copied into the temp cache by getDownloadUrl; one it could not copy is left out.
            final List<String> attachmentUrlList = pubBatList.stream()
                    .filter(pubBat -> !pubBat.getBoolean("ispubtmpl"))
                    .map(pubBat -> AttachmentServiceHelper.getAttachments("soecadm_pubbat", pubBat.getLong("id"), "attachmentpanelap"))
                    .flatMap(Collection::stream)
                    .map(this::getDownloadUrl)
                    .filter(url -> !url.isEmpty())
                    .collect(Collectors.toList());
            LOG.info("PubBatHandleDomainService.downloadHandle.attachmentUrlList -> {}", JSONArray.toJSONString(attachmentUrlList));

            // Template batches get a PDF built from their pubcontent_tag content, titled with the
            // bill number.
            final List<String> urlList = pubBatList.stream()
                    .filter(pubBat -> pubBat.getBoolean("ispubtmpl"))
                    .map(pubBat -> {
                        String title = ResManager.loadKDString("公示文件-%s", "AppointEditorUtil_0", "sihc-soecadm-business", pubBat.getString("billno"));
                        return DownLoadUtils.toPdf(title, pubBat.getString("pubcontent_tag"));
                    })
                    .collect(Collectors.toList());
            LOG.info("PubBatHandleDomainService.downloadHandle.urlList -> {}", JSONArray.toJSONString(urlList));

            TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
            if (CollectionUtils.isNotEmpty(attachmentUrlList)) {
                // Generated PDFs come first, then attachments, in one list.
                urlList.addAll(attachmentUrlList);
            }
            // Example: 3 PDFs plus 4 attachments make 7 files, over the limit of five, so they are
            // zipped into one archive named with a yyyyMMddHHmmss timestamp.
            if (urlList.size() <= 5) {
                // 如果不超过五个，直接下载
                urlList.forEach(view::download);
            } else {
                // 如果大于五，打包下载
                String downLoadUrl = cache.compress(ResManager.loadKDString("任前公示_%s.zip", "AppointEditorUtil_0", "sihc-soecadm-business",
                        DateUtils.getLocalDateStr(new Date(), "yyyyMMddHHmmss")), urlList.toArray(new String[0]), 180);
                view.download(downLoadUrl);
            }
        } catch (Exception exception) {
            // Any failure is logged and its message shown to the user, who gets no download.
            LOG.error("PubBatHandleDomainService.downloadHandle exception is {}", exception.getMessage());
            view.showErrorNotification(exception.getMessage());
        }
    }

    @Override
    public void viewPubHandle(DynamicObject pubBat, AbstractOperate abstractOperate, IFormView view) {
        // Opens the view-only publicity form as a modal, passing the batch id and the caller's
        // page id; the close callback goes to the list plugin with the form id as action id.
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("soecadm_pubview");
        showParameter.setCloseCallBack(new CloseCallBack("kd.sihc.soecadm.formplugin.web.publication.PubBatBillListPlugin", "soecadm_pubview"));
        showParameter.setCustomParam("pubbatid", pubBat.getLong("id"));
        showParameter.setCustomParam("pageId", view.getPageId());
        Optional.ofNullable(showParameter.getOpenStyle()).ifPresent(style -> style.setShowType(ShowType.Modal));
        view.showForm(showParameter);
    }

    @Override
    public void delPubHandle(List<DynamicObject> pubPerList, AbstractOperate abstractOperate, IFormView view) {
        // Releases each person from its batch like endHandle does for dropped entries: pubbatid 0
        // and status "0", except ended people in "2".
        pubPerList.forEach(pubPer -> {
            if (!pubPer.get("activitystatus").equals("2")) {
                pubPer.set("activitystatus", "0");
            }
            pubPer.set("pubbatid", 0L);
        });
        CommonRepository.update(pubPerList.toArray(new DynamicObject[0]), "soecadm_pubper");
        // Only a bill form reports to its parent and closes; from a list the rows are just saved.
        if (view instanceof BillView) {
            view.getParentView().showSuccessNotification("删除成功。");
            view.getParentView().invokeOperation("refresh");
            view.sendFormAction(view.getParentView());
            view.close();
        }
    }

    @Override
    public void enterAndPushPubHandle(List<DynamicObject> pubBatList, AbstractOperate abstractOperate, IFormView view) {
        this.enterHandle(pubBatList, abstractOperate, view, Boolean.TRUE);
    }

    @Override
    public void authHandle(List<DynamicObject> pubPerList, DynamicObject pubBat) {
        // Collects every authorg from all people's authentry rows, keeping duplicates when people
        // share an organization.
        List<Object> authOrgList = pubPerList.stream()
                .flatMap(pubPer -> pubPer.getDynamicObjectCollection("authentry").stream())
                .map(pubPerAuth -> pubPerAuth.get("authorg")).collect(Collectors.toList());
        DynamicObjectCollection authEntryList = pubBat.getDynamicObjectCollection("authentry");
        // Clearing first makes the batch's authority entries an exact copy of its people's; the
        // batch is changed only in memory here.
        authEntryList.clear();
        authOrgList.forEach(authOrg -> {
            DynamicObject authEntry = new DynamicObject(authEntryList.getDynamicObjectType());
            authEntry.set("authorg", authOrg);
            authEntryList.add(authEntry);
        });
    }

    /**
     * Copies one attachment into the temp file cache and returns a full URL that the client can
     * download.
     */
    private String getDownloadUrl(Map<String, Object> attachmentMap) {
        TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
        String url = (String) attachmentMap.get("relativeUrl");
        String attachmentName = (String) attachmentMap.get("name");
        try {
            // Relative URLs are stored URL-encoded, so they are decoded as UTF-8 before the file
            // service resolves the real path.
            url = URLDecoder.decode(url, "utf-8");
            String attach = FileServiceExtFactory.getAttachFileServiceExt().getRealPath(url);
            InputStream inputStream = FileServiceFactory.getAttachmentFileService().getInputStream(attach);
            return cache.saveAsFullUrl(attachmentName, new BufferedInputStream(inputStream), 180);
        } catch (UnsupportedEncodingException | ArrayIndexOutOfBoundsException exp) {
            LOG.error("PubBatHandleDomainService.getDownloadUrl error -> ", exp);
            // These two exceptions yield an empty URL that downloadHandle leaves out; any other
            // exception reaches downloadHandle's catch and stops the whole download.
            return "";
        }
    }
}
