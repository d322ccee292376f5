/*
 * Pushes publicity batches out, or opens a push form, after a push operation. On a bill, the
 * single open batch is pushed directly. On a list, the selected rows are reloaded by primary key.
 * If the operation option's is_push variable is "1", only batches with ispubtmpl set are pushed.
 * Otherwise all selected batches go to the push-form handler.
 */
package kd.sihc.soecadm.business.application.service.publication.impl;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.mvc.list.ListView;
import kd.sihc.soecadm.business.application.service.publication.IPubStrategyApplicationService;
import kd.sihc.soecadm.business.domain.publication.IPubBatDomainService;
import kd.sihc.soecadm.business.domain.publication.IPubBatHandleDomainService;
import kd.sihc.soecadm.business.domain.publication.impl.PubBatDomainService;
import kd.sihc.soecadm.business.domain.publication.impl.PubBatHandleDomainService;

public class PushPubApplication extends IPubStrategyApplicationService {
    /**
     * These are shared domain services held for the class's lifetime and used by both entry
     * points.
     */
    private static final IPubBatDomainService pubBatDomainService = new PubBatDomainService();
    private static final IPubBatHandleDomainService pubBatHandleDomainService = new PubBatHandleDomainService();

    @Override
    public void billAfterDoOperateSolver(IFormView view, AbstractOperate abstractOperate) {
        DynamicObject pubBat = view.getModel()
                .getDataEntity(true);
        // The bill path ignores the option variables and the ispubtmpl flag, so the open batch is
        // always pushed.
        pubBatHandleDomainService.pushHandle(Collections.singletonList(pubBat), abstractOperate, view);
    }

    @Override
    public void listAfterDoOperateSolver(ListView view, AbstractOperate abstractOperate, OperationResult operationResult) {
        OperateOption option = abstractOperate.getOption();
        Map<String, String> variableMap = option.getVariables();
        ListSelectedRowCollection selectedRowList = view.getSelectedRows();
        // Primary keys are cast to Long, so list rows must have Long ids.
        List<Long> pubBatIdList = selectedRowList.stream()
                .map(selectedRow -> (Long) selectedRow.getPrimaryKeyValue())
                .collect(Collectors.toList());
        List<DynamicObject> pubBatList = pubBatDomainService.selectPubBatListById(pubBatIdList);
        // 推送
        if ("1".equals(variableMap.get("is_push"))) {
            // Batches without a publicity template are dropped silently. If none qualify, the push
            // handler receives an empty list.
            List<DynamicObject> pubTmplPubBatList = pubBatList.stream()
                    .filter(pubBat -> pubBat.getBoolean("ispubtmpl"))
                    .collect(Collectors.toList());
            pubBatHandleDomainService.pushHandle(pubTmplPubBatList, abstractOperate, view);
        } else {
            // Any is_push value other than "1", including a missing one, leads here.
            pubBatHandleDomainService.pushFormShowHandle(pubBatList, view);
        }
    }
}
