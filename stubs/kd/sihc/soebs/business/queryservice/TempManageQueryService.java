/* Stand-in for the sibling module's template queries over soebs_tempmanage and soebs_tempvariable. */
package kd.sihc.soebs.business.queryservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class TempManageQueryService {

    public DynamicObject queryTemManageInfo(Long tempId) {
        return new HRBaseServiceHelper("soebs_tempmanage").loadSingle(tempId);
    }

    public DynamicObject[] getTempVariables(Long useSceneId) {
        return new HRBaseServiceHelper("soebs_tempvariable").query("id,fieldname,name",
                new QFilter("usescene", "=", useSceneId).toArray());
    }
}
