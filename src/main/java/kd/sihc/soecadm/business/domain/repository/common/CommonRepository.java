/* Loads, counts, saves and deletes whole records of any entity, named by its number. */
package kd.sihc.soecadm.business.domain.repository.common;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class CommonRepository {
    private CommonRepository() {
    }

    /**
     * Builds a new helper for the named entity on each call and wraps the loaded array in a
     * fixed-size list, so callers can't add to or remove from it.
     */
    public static List<DynamicObject> selectByFilter(QFilter[] filters, String entityName) {
        return Arrays.asList(new HRBaseServiceHelper(entityName).loadDynamicObjectArray(filters));
    }

    /**
     * One "in" filter on id matches every listed record in a single load.
     */
    public static List<DynamicObject> selectByIdList(List<Long> ids, String entityName) {
        return selectByFilter(new QFilter("id", "in", ids).toArray(), entityName);
    }

    public static DynamicObject selectById(Long id, String entityName) {
        return new HRBaseServiceHelper(entityName).loadSingle(id);
    }

    /**
     * Counts by loading every matching record in full and taking the size of the list.
     */
    public static int count(QFilter[] filters, String entityName) {
        return selectByFilter(filters, entityName).size();
    }

    /**
     * Saves the whole array with one save call on a helper for the entity.
     */
    public static void update(DynamicObject[] objects, String entityName) {
        new HRBaseServiceHelper(entityName).save(objects);
    }

    public static void update(DynamicObject object, String entityName) {
        update(new DynamicObject[]{object}, entityName);
    }

    /**
     * insert goes through update, so a new record and a changed one take the same save call.
     */
    public static void insert(DynamicObject object, String entityName) {
        update(object, entityName);
    }

    public static void delete(Object[] ids, String entityName) {
        new HRBaseServiceHelper(entityName).delete(ids);
    }
}
