/*
 * Stand-in for the Mono for Android runtime's registration entry point (stubs/): the managed runtime
 * is a host program that is not part of this code base. A peer's registration is recorded, nothing
 * more; the peers' native relays stay unbound.
 */
package mono.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class Runtime {
    private static final Map<Class<?>, String> registered = new LinkedHashMap<Class<?>, String>();

    public static synchronized void register(String managedType, Class<?> javaClass, String methods) {
        registered.put(javaClass, managedType);
    }

    public static synchronized String getRegisteredType(Class<?> javaClass) {
        return registered.get(javaClass);
    }
}
