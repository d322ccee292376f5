/*
 * Records the outcome of a person change on its bill (soecadm_appremaffairs): effectstatus "1"
 * succeeded or "2" failed, with the error text. A change changes cadre information when the bill
 * appoints into a cadre category (appCadrecategory).
 */
package kd.sihc.soecadm.business.application.service.personnelaffairs;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class PersAffairsApplicationService {
    private static final HRBaseServiceHelper BILL = new HRBaseServiceHelper("soecadm_appremaffairs");

    public void excutePersonChangeEffectFail(Long billId, String errorInfo) {
        markEffect(billId, "2", errorInfo);
    }

    public boolean excutePersonChangeEffectSuccess(Long billId, String errorInfo) {
        return markEffect(billId, "1", errorInfo).getLong("appCadrecategory.id") != 0L;
    }

    private DynamicObject markEffect(Long billId, String effectStatus, String errorInfo) {
        DynamicObject bill = BILL.loadSingle(billId);
        bill.set("effectstatus", effectStatus);
        bill.set("errormsg", errorInfo);
        bill.set("effecttime", new Date());
        BILL.save(bill);
        return bill;
    }
}
