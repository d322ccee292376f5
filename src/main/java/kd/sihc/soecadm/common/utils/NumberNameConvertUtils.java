/* Maps the ids of records to their display names: full name and number, as "name(number)". */
package kd.sihc.soecadm.common.utils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public final class NumberNameConvertUtils {
    private NumberNameConvertUtils() {
    }

    public static Map<Long, String> getIdNameMap(DynamicObject[] objects) {
        Map<Long, String> idNameMap = new LinkedHashMap<>();
        Arrays.stream(objects).forEach(object -> idNameMap.put(object.getLong("id"),
                object.getString("fullname") + "(" + object.getString("fullnumber") + ")"));
        return idNameMap;
    }
}
