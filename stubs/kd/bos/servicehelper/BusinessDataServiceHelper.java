/*
 * Stand-in for the platform's database and ORM: one in-memory store keyed by entity number, each a
 * table of data objects by id. Reads hand out copies and saves store copies, so a change reaches the
 * store only when it is saved; saving a queried object, which holds only some fields, changes those. New objects and entry rows get ids from ID.genLongId.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;

public final class BusinessDataServiceHelper {
    private static final Map<String, Map<Long, DynamicObject>> STORE = new ConcurrentHashMap<>();

    private BusinessDataServiceHelper() {
    }

    private static Map<Long, DynamicObject> table(String entity) {
        return STORE.computeIfAbsent(entity, key -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** Copies of the stored objects that pass every filter, in insertion order. */
    public static List<DynamicObject> load(String entity, QFilter[] filters) {
        return new ArrayList<>(table(entity).values()).stream().filter(object -> QFilter.testAll(filters, object))
                .map(DynamicObject::copy).collect(Collectors.toList());
    }

    public static DynamicObject[] save(String entity, DynamicObject... objects) {
        Arrays.stream(objects).forEach(object -> {
            giveIds(object);
            DynamicObject stored = table(entity).putIfAbsent(object.getLong("id"), object.copy());
            if (stored != null) {
                stored.getValues().putAll(object.copy().getValues());
            }
        });
        return objects;
    }

    public static void delete(String entity, Object[] ids) {
        Arrays.stream(ids).forEach(id -> table(entity).remove(((Number) id).longValue()));
    }

    /** Empties the whole store, for a new run. */
    public static void clear() {
        STORE.clear();
    }

    private static void giveIds(DynamicObject object) {
        if (object.getLong("id") == 0L) {
            object.set("id", ID.genLongId());
        }
        object.getValues().values().stream().filter(DynamicObjectCollection.class::isInstance)
                .forEach(rows -> ((DynamicObjectCollection) rows).forEach(BusinessDataServiceHelper::giveIds));
    }
}
