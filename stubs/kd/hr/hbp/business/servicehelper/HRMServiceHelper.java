/*
 * Stand-in for the HR micro-service call. It serves the two person services that this module asks,
 * from the in-memory store: getPersonBaseInfo reads the hrpi_person record, and listFieldsFilterInfo
 * queries the named entity with the given filter and fields. Any other call is refused.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public final class HRMServiceHelper {
    private HRMServiceHelper() {
    }

    public static Object invokeHRMPService(String app, String service, String method, Object[] args) {
        if ("getPersonBaseInfo".equals(method)) {
            DynamicObject person = new HRBaseServiceHelper("hrpi_person").loadSingle(args[0]);
            Map<String, Object> baseInfo = new HashMap<>();
            if (person != null) {
                baseInfo.put("birthday", person.getDate("birthday"));
                baseInfo.put("gender", person.getString("gender.name"));
                baseInfo.put("folk", person.getString("folk.name"));
                baseInfo.put("beginservicedate", person.getDate("beginservicedate"));
            }
            return baseInfo;
        }
        if ("listFieldsFilterInfo".equals(method)) {
            return new HRBaseServiceHelper((String) args[2]).query((String) args[0], ((QFilter) args[1]).toArray());
        }
        throw new UnsupportedOperationException(app + "." + service + "." + method);
    }
}
