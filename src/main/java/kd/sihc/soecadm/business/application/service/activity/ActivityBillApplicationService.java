/*
 * Drives the activity tasks of activity bills: passing a task sets the bill's activitystatus to "1",
 * terminating it to "2"; each bill is saved to its own entity.
 */
package kd.sihc.soecadm.business.application.service.activity;

import java.util.Arrays;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ActivityBillApplicationService {

    public void batchThroughTask(DynamicObject[] activityBills) {
        changeStatus(activityBills, "1");
    }

    public void batchTerminateTask(DynamicObject[] activityBills) {
        changeStatus(activityBills, "2");
    }

    private void changeStatus(DynamicObject[] activityBills, String activityStatus) {
        Arrays.stream(activityBills).forEach(bill -> {
            bill.set("activitystatus", activityStatus);
            bill.set("modifier", UserServiceHelper.getCurrentUserId());
            bill.set("modifytime", new Date());
            new HRBaseServiceHelper(bill.getDataEntityType().getName()).save(bill);
        });
    }
}
