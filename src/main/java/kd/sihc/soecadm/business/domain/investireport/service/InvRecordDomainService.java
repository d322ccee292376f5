/*
 * Handles records of entity soecadm_invrecord for the shared activity bill base class: stop moves
 * matching open records to status "2", generateBill zeroes the count fields of a new bill, and
 * getEntityNumber and isMerge answer that base class's hooks.
 */
package kd.sihc.soecadm.business.domain.investireport.service;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.sihc.soecadm.extpoint.AbstractActivityBillCommonService;

/**
 * 专家广征意见建议扩展点
 */

public class InvRecordDomainService extends AbstractActivityBillCommonService {

    private static final Log LOG = LogFactory.getLog(InvRecordDomainService.class);

    /**
     * 终止调查专家广征意见建议
     * @param appremregIds 任免登记id集
     */
    public void stop(List<Long> appremregIds){
        // The query and the save both go through one helper bound to the same entity number that
        // getEntityNumber returns, so the two strings must be kept in step.
        HRBaseServiceHelper serviceHelper = HRBaseServiceHelper.create("soecadm_invrecord");
        QFilter idFilter = new QFilter("appremregid", "in", appremregIds);
        // Only records still at status "0" are picked up; records at "2" or any other status are
        // left alone, so a second call with the same ids finds nothing to change.
        QFilter statusFilter = new QFilter("activitystatus", "=", "0");
        DynamicObject[] dynamicObjects = serviceHelper.query("id,activitystatus,modifier,modifytime", new QFilter[]{idFilter, statusFilter});
        for (DynamicObject dynamicObject : dynamicObjects) {
            dynamicObject.set("activitystatus", "2");
            dynamicObject.set("modifier", UserServiceHelper.getCurrentUserId());
            dynamicObject.set("modifytime", new Date());
        }
        serviceHelper.save(dynamicObjects);
        LOG.info("InvRecordDomainService.stop: {}", appremregIds);
    }

    protected void generateBill(DynamicObject activityBillDyn) {
        // Sets all fourteen count and tally fields to 0, so a freshly generated bill starts every
        // counter at zero.
        activityBillDyn.set("demparnum", 0);
        activityBillDyn.set("invparnum", 0);
        activityBillDyn.set("solparnum", 0);
        activityBillDyn.set("demexcellent", 0);
        activityBillDyn.set("demcompetent", 0);
        activityBillDyn.set("dembascom", 0);
        activityBillDyn.set("demincom", 0);
        activityBillDyn.set("demabstention", 0);
        activityBillDyn.set("invagree", 0);
        activityBillDyn.set("invdisagree", 0);
        activityBillDyn.set("invabstention", 0);
        activityBillDyn.set("solagree", 0);
        activityBillDyn.set("soldisagree", 0);
        activityBillDyn.set("solabstention", 0);
    }

    @Override
    protected String getEntityNumber() {
        return "soecadm_invrecord";
    }

    protected boolean isMerge(){
        return true;
    }

}
