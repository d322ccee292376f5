/*
 * Stand-in for the sibling module's cadre consumer helper: the change record hpfs_chgrecord holds,
 * under each personnel entity number (hrpi_person, hrpi_employee, ...), the id it changed.
 */
package kd.sihc.soebs.business.message.apiconsumer.helper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class CadreInfoConsumerHelper {
    private CadreInfoConsumerHelper() {
    }

    public static Map<String, Object> getChgInfoByRecordId(Long recordId) {
        DynamicObject record = new HRBaseServiceHelper("hpfs_chgrecord").loadSingle(recordId);
        return record == null ? new HashMap<>() : new HashMap<>(record.getValues());
    }

    public static Long getPersonInfoId(Map<String, Object> chgInfo, String entityNumber) {
        Object id = chgInfo.get(entityNumber);
        return id == null ? null : ((Number) id).longValue();
    }
}
