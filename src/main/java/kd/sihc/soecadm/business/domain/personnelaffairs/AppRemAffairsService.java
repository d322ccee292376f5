/*
 * Works on appointment/removal person-change bills (soecadm_appremaffairs): reads one, stores the
 * department-employee id the change created, and switches the bill's dark positions
 * (darkposentry.position, records of hbpm_positionhr) off or back on.
 */
package kd.sihc.soecadm.business.domain.personnelaffairs;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AppRemAffairsService {
    private static final HRBaseServiceHelper BILL = new HRBaseServiceHelper("soecadm_appremaffairs");
    private static final HRBaseServiceHelper POSITION = new HRBaseServiceHelper("hbpm_positionhr");

    public DynamicObject queryBill(Long billId) {
        return BILL.loadSingle(billId);
    }

    public void updateBillNewDepEmpId(Long billId, Long newDepEmpId) {
        DynamicObject bill = BILL.loadSingle(billId);
        bill.set("newdepempid", newDepEmpId);
        BILL.save(bill);
    }

    public void disableDarkPositionAfterAffairsEffect(DynamicObject bill, boolean disable) {
        Object[] positionIds = bill.getDynamicObjectCollection("darkposentry").stream()
                .map(entry -> entry.getLong("position.id")).toArray();
        DynamicObject[] positions = POSITION.loadDynamicObjectArray(positionIds);
        for (DynamicObject position : positions) {
            position.set("enable", disable ? "0" : "1");
        }
        POSITION.save(positions);
    }
}
