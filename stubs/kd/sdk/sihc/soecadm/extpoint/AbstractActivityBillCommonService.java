/*
 * Stand-in for the sibling SDK's activity bill base class. generateActivityBills creates one bill of
 * getEntityNumber() per registration, open (activitystatus "0"), lets generateBill fill it, and saves
 * it. When isMerge() answers true, a registration that already has an open bill keeps that bill and
 * gets no second one.
 */
package kd.sdk.sihc.soecadm.extpoint;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public abstract class AbstractActivityBillCommonService {

    protected abstract String getEntityNumber();

    protected boolean isMerge() {
        return false;
    }

    protected void generateBill(DynamicObject activityBillDyn) {
    }

    public List<DynamicObject> generateActivityBills(List<Long> appremregIds) {
        HRBaseServiceHelper helper = HRBaseServiceHelper.create(getEntityNumber());
        List<DynamicObject> bills = new ArrayList<>();
        for (Long appremregId : appremregIds) {
            QFilter openFilter = new QFilter("appremregid", "=", appremregId).and("activitystatus", "=", "0");
            if (isMerge() && helper.isExists(openFilter.toArray())) {
                continue;
            }
            DynamicObject bill = helper.generateEmptyDynamicObject();
            bill.set("appremregid", appremregId);
            bill.set("activitystatus", "0");
            generateBill(bill);
            helper.save(bill);
            bills.add(bill);
        }
        return bills;
    }
}
