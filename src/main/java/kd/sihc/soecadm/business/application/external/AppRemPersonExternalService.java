/* Reads the appointment/removal persons (soecadm_appremper), external ones included. */
package kd.sihc.soecadm.business.application.external;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AppRemPersonExternalService {
    private static final HRBaseServiceHelper APP_REM_PER = new HRBaseServiceHelper("soecadm_appremper");

    /**
     * Loads the person record by id with loadSingle, which takes no field list, unlike the
     * field-limited queryOne reads in AppRemRegQueryService.
     */
    public DynamicObject queryOne(Long appRemPerId) {
        return APP_REM_PER.loadSingle(appRemPerId);
    }
}
