/*
 * Stand-in for the platform's extension plug-in proxy: the plug-ins registered for an extension
 * point are called in order; with none registered nothing is called.
 */
package kd.bos.extplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class PluginProxy<T> {
    private static final Map<String, List<Object>> PLUGINS = new ConcurrentHashMap<>();
    private final String point;

    private PluginProxy(String point) {
        this.point = point;
    }

    public static <T> PluginProxy<T> create(Class<T> type, String point) {
        return new PluginProxy<>(point);
    }

    public static void register(String point, Object plugin) {
        PLUGINS.computeIfAbsent(point, key -> new ArrayList<>()).add(plugin);
    }

    @SuppressWarnings("unchecked")
    public <R> List<R> callReplaceIfPresent(Function<T, R> call) {
        List<R> results = new ArrayList<>();
        PLUGINS.getOrDefault(point, new ArrayList<>()).forEach(plugin -> results.add(call.apply((T) plugin)));
        return results;
    }
}
