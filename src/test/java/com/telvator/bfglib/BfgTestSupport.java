/*
 * Reflection helpers that reset the library's static state between tests, plus a notification
 * recorder. newProcess nulls the singletons, context, handler and activity references. It also
 * zeroes the started count, clears the activity collection and defaults, and swaps in an empty
 * settings table marked unloaded. Recorder registers itself on the current default center for each
 * name it is given and appends every post it receives.
 */
package com.telvator.bfglib;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

/** Test helpers: a fresh process for the library's statics, and an observer that records posts. */
public final class BfgTestSupport {
    private BfgTestSupport() {
    }

    /** Like a new process: the library's singletons and in-memory settings are gone (files stay). */
    public static void newProcess() throws Exception {
        set(NSNotificationCenter.class, "z_defaultCenter", null);
        set(bfgManager.class, "z_sharedInstance", null);
        set(bfgManager.class, "z_baseContext", null);
        set(bfgManager.class, "z_parentViewController", null);
        set(bfgManager.class, "z_handler", null);
        set(bfgManager.class, "z_topActivity", null);
        set(bfgManager.class, "z_startedCount", 0);
        set(bfgManager.class, "z_inBackground", false);
        ((Collection<?>) get(bfgManager.class, "z_activities")).clear();
        ((Hashtable<?, ?>) get(bfgSettings.class, "sDefaults")).clear();
        set(bfgSettings.class, "sValues", new Hashtable<String, Object>());
        set(bfgSettings.class, "sLoaded", false);
        set(bfgPackageManager.class, "z_sharedInstance", null);
    }

    private static Object get(Class<?> cls, String name) throws Exception {
        // getDeclaredField finds only fields declared on cls itself; a renamed library field makes
        // this throw NoSuchFieldException.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    public static void set(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        // The null target means static fields only; boxed values such as 0 and false are unboxed
        // into primitive fields.
        f.set(null, value);
    }

    /** Records every notification it is registered for, in order. */
    public static class Recorder {
        /**
         * Parallel lists: the same index holds one post's name and object.
         */
        final List<String> names = new ArrayList<String>();
        final List<Object> objects = new ArrayList<Object>();

        Recorder listen(String... notificationNames) {
            for (String name : notificationNames) {
                // The method is given to the center by name, so renaming record stops the
                // recording; observers join the center current at this call.
                NSNotificationCenter.defaultCenter().addObserver(this, "record", name, null);
            }
            return this;
        }

        public void record(NSNotification n) {
            names.add(n.getName());
            // The object may be null, as for startup notifications posted with none.
            objects.add(n.getObject());
        }
    }
}
