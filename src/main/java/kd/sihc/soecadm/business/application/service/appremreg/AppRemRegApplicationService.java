/* Changes appointment/removal registrations (soecadm_appremreg): terminating one records how and when. */
package kd.sihc.soecadm.business.application.service.appremreg;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.common.enums.appremreg.AppRemTerminateTypeEnum;

public class AppRemRegApplicationService {
    private static final HRBaseServiceHelper APP_REM_REG = new HRBaseServiceHelper("soecadm_appremreg");

    /**
     * Sets the fields on the caller's own object and then saves it, so the caller sees the new
     * values too; a null terminateType throws at getCode after isterminate is already set, and
     * nothing is saved.
     */
    public void updateAppRemRegTermination(DynamicObject appRemReg, AppRemTerminateTypeEnum terminateType) {
        appRemReg.set("isterminate", Boolean.TRUE);
        appRemReg.set("terminatetype", terminateType.getCode());
        // The terminate date is the time of the call, not a date the user picks.
        appRemReg.set("terminatedate", new Date());
        appRemReg.set("modifier", UserServiceHelper.getCurrentUserId());
        APP_REM_REG.save(appRemReg);
    }
}
