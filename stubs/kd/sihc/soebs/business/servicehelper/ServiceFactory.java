/*
 * Stand-in for the sibling module's service factory: one instance per class, made on first use; a
 * service key names a class of the template parsers.
 */
package kd.sihc.soebs.business.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.sihc.soebs.business.domain.tempmanage.impl.PublicityManageImpl;

public final class ServiceFactory {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>> KEYS = Map.of("PublicityManageImpl", PublicityManageImpl.class);

    private ServiceFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            try {
                service = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            SERVICES.putIfAbsent(type, service);
        }
        return (T) SERVICES.get(type);
    }

    public static Object getService(String key) {
        Class<?> type = KEYS.get(key);
        if (type == null) {
            throw new IllegalArgumentException("no service " + key);
        }
        return getService(type);
    }
}
