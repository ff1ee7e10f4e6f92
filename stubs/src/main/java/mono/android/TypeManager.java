/*
 * Stand-in for the Mono for Android runtime's TypeManager (stubs/): the managed runtime is a host
 * program that is not part of this code base. Activation of a managed peer is recorded, nothing more.
 */
package mono.android;

import java.util.ArrayList;
import java.util.List;

public class TypeManager {
    private static final List<Object> activated = new ArrayList<Object>();

    public static synchronized void Activate(String managedType, String signature, Object instance, Object[] args) {
        activated.add(instance);
    }

    public static synchronized int getActivatedCount() {
        return activated.size();
    }
}
