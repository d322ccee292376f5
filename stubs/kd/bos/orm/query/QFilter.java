/*
 * Stand-in for the platform's query filter, evaluated in memory. and/or change this filter and
 * return it; the chain is folded left to right, and a filter handed to and/or counts as one unit.
 * A path through an entry collection matches when any row matches; a reference compares by its id.
 */
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> chain = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        chain.add(new Object[]{Boolean.TRUE, filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        chain.add(new Object[]{Boolean.FALSE, filter});
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject object) {
        boolean result = testSelf(object);
        for (Object[] link : chain) {
            boolean next = ((QFilter) link[1]).test(object);
            result = (Boolean) link[0] ? result && next : result || next;
        }
        return result;
    }

    public static boolean testAll(QFilter[] filters, DynamicObject object) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(object)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean testSelf(DynamicObject object) {
        List<Object> found = new ArrayList<>();
        collect(object, property, found);
        if (found.isEmpty()) {
            found.add(null);
        }
        boolean negative = "!=".equals(cp) || "<>".equals(cp) || "not in".equals(cp);
        // A negative operator holds only when no value matches; a positive one when any does.
        return negative != found.stream().anyMatch(this::matches);
    }

    private boolean matches(Object actual) {
        switch (cp) {
            case "=":
            case "!=":
            case "<>":
                return same(actual, value);
            case "in":
            case "not in":
                return values().stream().anyMatch(expected -> same(actual, expected));
            // Every other operator lands here as an ordering, so a like filter, which the platform
            // matches as a pattern with % wildcards, is tested in this stub as a less-than
            // comparison.
            default:
                if (actual == null || value == null) {
                    return false;
                }
                int compared = compare(actual, value);
                return cp.startsWith(">") ? compared > 0 || cp.equals(">=") && compared == 0
                        : compared < 0 || cp.equals("<=") && compared == 0;
        }
    }

    private List<Object> values() {
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        if (value != null && value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
            return list;
        }
        return Collections.singletonList(value);
    }

    private static void collect(Object current, String path, List<Object> found) {
        if (current instanceof DynamicObjectCollection) {
            ((DynamicObjectCollection) current).forEach(row -> collect(row, path, found));
        } else if (current instanceof DynamicObject) {
            DynamicObject object = (DynamicObject) current;
            if (path == null) {
                found.add(object.get("id"));
                return;
            }
            int dot = path.indexOf('.');
            String head = dot < 0 ? path : path.substring(0, dot);
            if (object.containsProperty(path)) {
                collect(object.get(path), null, found);
            } else if (object.containsProperty(head)) {
                collect(object.get(head), dot < 0 ? null : path.substring(dot + 1), found);
            }
        } else if (path == null) {
            found.add(current);
        }
    }

    private static boolean same(Object actual, Object expected) {
        if (actual == null || expected == null) {
            return actual == expected;
        }
        if (actual instanceof Number && expected instanceof Number) {
            return ((Number) actual).doubleValue() == ((Number) expected).doubleValue();
        }
        if (actual instanceof Boolean || expected instanceof Boolean) {
            return bool(actual) == bool(expected);
        }
        return actual.toString().equals(expected.toString());
    }

    private static boolean bool(Object value) {
        return Boolean.TRUE.equals(value) || "1".equals(value.toString()) || "true".equals(value.toString());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object actual, Object expected) {
        if (actual instanceof Number && expected instanceof Number) {
            return Double.compare(((Number) actual).doubleValue(), ((Number) expected).doubleValue());
        }
        if (actual instanceof Date && expected instanceof Date) {
            return ((Date) actual).compareTo((Date) expected);
        }
        return ((Comparable) actual.toString()).compareTo(expected.toString());
    }
}
