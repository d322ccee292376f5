/*
 * Read-only queries over appointment/removal registrations (soecadm_appremreg) and their records
 * (soecadm_apprem: appremper, appremregid, appremtype "1" appointment or "2" removal, ismainpost,
 * postype, appremstatus with "B" in progress, "C" completed and "D" stopped, validstatus,
 * affairstype, effectdate, empposorgrelid).
 */
package kd.sihc.soecadm.business.queryservice;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AppRemRegQueryService {
    private static final HRBaseServiceHelper APP_REM = new HRBaseServiceHelper("soecadm_apprem");
    private static final HRBaseServiceHelper APP_REM_REG = new HRBaseServiceHelper("soecadm_appremreg");
    private static final String STATUS_FIELDS = "id,appremregid,appremstatus,validstatus,affairstype,effectdate";
    /** Post type id of a full-time post. */
    private static final long FULL_TIME_POSTYPE = 1010L;

    public DynamicObject getAppRemInfo(Long appRemId) {
        return APP_REM.queryOne("id,empposorgrelid", appRemId);
    }

    public DynamicObject getAppRemRegInfo4Acttrandate(Long appRemRegId) {
        return APP_REM_REG.queryOne("id,movestatus,acttrandate", appRemRegId);
    }

    /** The person's main-post removal record that is not stopped. */
    public DynamicObject getPerRemInfoWithOutStop(Long appremperId) {
        return getMainPostInfoWithOutStop(appremperId, "2");
    }

    /** The person's main-post appointment record that is not stopped. */
    public DynamicObject getPerAemInfoWithOutStop(Long appremperId) {
        return getMainPostInfoWithOutStop(appremperId, "1");
    }

    /** The person's full-time records still in progress, of any registration. */
    public DynamicObject[] getPendingFullTimeAppRem(Long appremperId) {
        QFilter filter = new QFilter("appremper", "=", appremperId).and("postype.id", "=", FULL_TIME_POSTYPE)
                .and("appremstatus", "=", "B");
        return APP_REM.query(STATUS_FIELDS, filter.toArray());
    }

    /** The person's completed removal record. */
    public DynamicObject getAdverseAppremStatusByAppremperIdAndAppremregId(Long appremperId) {
        return APP_REM.queryOne("id,validstatus", new QFilter("appremper", "=", appremperId)
                .and("appremtype", "=", "2").and("appremstatus", "=", "C"));
    }

    public DynamicObject getAppRemRegInfo(Long appRemRegId) {
        return APP_REM_REG.loadSingle(appRemRegId);
    }

    public DynamicObject[] getAppRemRegInfos(List<Long> appRemRegIds) {
        return APP_REM_REG.loadDynamicObjectArray(appRemRegIds.toArray());
    }

    private DynamicObject getMainPostInfoWithOutStop(Long appremperId, String appRemType) {
        return APP_REM.queryOne(STATUS_FIELDS, new QFilter("appremper", "=", appremperId)
                .and("appremtype", "=", appRemType).and("ismainpost", "=", "1").and("appremstatus", "!=", "D"));
    }
}
