/*
 * Stand-in for the platform's per-entity ORM helper, working on the in-memory store of
 * BusinessDataServiceHelper. Queries filter by the QFilters and return only the selected top-level
 * fields (a dotted field brings its whole reference, so reads through it work); the "original"
 * queries give one row per entry row when an entry field is selected, keyed by the dotted names,
 * and keep only the entry rows that satisfy the conditions on that entry's fields.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public static HRBaseServiceHelper create(String entityName) {
        return new HRBaseServiceHelper(entityName);
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(new DynamicObjectType(entityName));
    }

    public DynamicObject[] query(QFilter[] filters) {
        return query("id", filters);
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return query(fields, filters, null);
    }

    public DynamicObject[] query(String fields, QFilter[] filters, String orderBy) {
        List<DynamicObject> rows = BusinessDataServiceHelper.load(entityName, filters);
        if (orderBy != null) {
            // Only the first sort field and its direction are used in this stub, unlike the
            // platform, which accepts a comma-separated list of sort fields.
            String[] order = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> comparator = Comparator.comparing(row -> (Comparable) sortKey(row.get(order[0])),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            rows.sort(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
        }
        return rows.stream().map(row -> project(row, fields)).toArray(DynamicObject[]::new);
    }

    public DynamicObject queryOne(String fields, Object pkOrFilter) {
        QFilter[] filters = pkOrFilter instanceof QFilter ? ((QFilter) pkOrFilter).toArray()
                : pkOrFilter instanceof QFilter[] ? (QFilter[]) pkOrFilter : new QFilter("id", "=", pkOrFilter).toArray();
        DynamicObject[] rows = query(fields, filters);
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObjectCollection queryOriginalCollection(String fields, QFilter[] filters) {
        DynamicObjectCollection result = new DynamicObjectCollection(new DynamicObjectType(entityName));
        String[] names = Arrays.stream(fields.split(",")).map(String::trim).toArray(String[]::new);
        for (DynamicObject object : BusinessDataServiceHelper.load(entityName, filters)) {
            String entry = Arrays.stream(names).map(name -> name.split("\\.")[0])
                    .filter(head -> object.get(head) instanceof DynamicObjectCollection).findFirst().orElse(null);
            List<DynamicObject> entryRows = entry == null ? List.of(object) : object.getDynamicObjectCollection(entry);
            for (DynamicObject entryRow : entryRows) {
                if (entry != null && !QFilter.testAll(filters, withOneEntryRow(object, entry, entryRow))) {
                    continue;
                }
                DynamicObject row = new DynamicObject(object.getDataEntityType());
                for (String name : names) {
                    boolean inEntry = entry != null && name.startsWith(entry + ".");
                    Object value = inEntry ? entryRow.get(name.substring(entry.length() + 1)) : object.get(name);
                    row.set(name, value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
                }
                result.add(row);
            }
        }
        return result;
    }

    public DynamicObject[] queryOriginalArray(String fields, QFilter[] filters) {
        return queryOriginalCollection(fields, filters).toArray(new DynamicObject[0]);
    }

    public DynamicObject loadSingle(Object pk) {
        DynamicObject[] objects = loadDynamicObjectArray(new Object[]{pk});
        return objects.length == 0 ? null : objects[0];
    }

    public DynamicObject loadDynamicObject(QFilter... filters) {
        DynamicObject[] objects = loadDynamicObjectArray(filters);
        return objects.length == 0 ? null : objects[0];
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return BusinessDataServiceHelper.load(entityName, filters).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return loadDynamicObjectArray(new QFilter("id", "in", pks).toArray());
    }

    public boolean isExists(QFilter[] filters) {
        return !BusinessDataServiceHelper.load(entityName, filters).isEmpty();
    }

    public Object[] save(DynamicObject[] objects) {
        return Arrays.stream(BusinessDataServiceHelper.save(entityName, objects)).map(object -> object.get("id")).toArray();
    }

    public Object save(DynamicObject object) {
        return save(new DynamicObject[]{object})[0];
    }

    public void delete(Object[] pks) {
        BusinessDataServiceHelper.delete(entityName, pks);
    }

    private static DynamicObject withOneEntryRow(DynamicObject object, String entry, DynamicObject entryRow) {
        DynamicObject single = new DynamicObject(object.getDataEntityType());
        single.getValues().putAll(object.getValues());
        DynamicObjectCollection rows = new DynamicObjectCollection(entryRow.getDataEntityType());
        rows.add(entryRow);
        single.set(entry, rows);
        return single;
    }

    private static Object sortKey(Object value) {
        return value instanceof Date ? ((Date) value).getTime() : value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value;
    }

    private DynamicObject project(DynamicObject row, String fields) {
        DynamicObject projected = new DynamicObject(row.getDataEntityType());
        projected.set("id", row.get("id"));
        for (String field : fields.split(",")) {
            String head = field.trim().split("\\.")[0];
            if (row.containsProperty(head)) {
                projected.set(head, row.get(head));
            }
        }
        return projected;
    }
}
