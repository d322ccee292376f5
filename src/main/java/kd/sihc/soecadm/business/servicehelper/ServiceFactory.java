/*
 * Gives this module's services one shared instance per class. It hands on to the sibling module's
 * factory, so a service asked for through either factory is the same instance.
 */
package kd.sihc.soecadm.business.servicehelper;

public final class ServiceFactory {
    private ServiceFactory() {
    }

    public static <T> T getService(Class<T> type) {
        return kd.sihc.soebs.business.servicehelper.ServiceFactory.getService(type);
    }
}
