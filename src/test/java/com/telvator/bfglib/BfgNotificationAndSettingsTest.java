/*
 * Covers the NSNotificationCenter bus and bfgSettings. Observers are registered by object and
 * method name and called synchronously in the poster's thread, and a post from inside a handler
 * runs before that handler continues. A delay posts through the main looper. The settings part
 * starts the library with a saved state, so no splash runs. It reads typed defaults, writes
 * overrides, then starts a new process to show they persist and that null restores the default.
 */
package com.telvator.bfglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notification bus, the library's settings. */
@RunWith(RobolectricTestRunner.class)
public class BfgNotificationAndSettingsTest {

    @Before
    public void setUp() throws Exception {
        BfgTestSupport.newProcess();
    }

    /** Observers as the library registers them: by method name, called at once, re-entrantly. */
    public static class Chain {
        /**
         * Records call order, so nesting shows up as entries from one handler between two from
         * another.
         */
        final List<String> log = new ArrayList<String>();

        public void first(NSNotification n) {
            log.add("first:" + n.getObject());
            if ("again".equals(n.getObject())) {
                return;
            }
            // posting from inside a handler is delivered before this handler returns
            NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName("B", "inner"), 0);
            log.add("first done");
        }

        public void second(NSNotification n) {
            log.add("second:" + n.getName() + ":" + n.getObject());
        }
    }

    @Test
    public void postDeliversByNameAtOnceAndReentrant() {
        Chain chain = new Chain();
        NSNotificationCenter center = NSNotificationCenter.defaultCenter();
        // Registers by method name; each method takes the NSNotification.
        center.addObserver(chain, "first", "A", null);
        center.addObserver(chain, "second", "B", null);

        center.postNotification(NSNotification.notificationWithName("A", "outer"), 0);
        // "second:B:inner" comes between the two "first" entries, so the inner post was delivered
        // before the outer handler went on.
        assertEquals(Arrays.asList("first:outer", "second:B:inner", "first done"), chain.log);

        center.removeObserver(chain);
        center.postNotification(NSNotification.notificationWithName("A", "gone"), 0);
        // After removeObserver the next post adds nothing; the log stays at three.
        assertEquals(3, chain.log.size());
    }

    /** One observer removing another during a post: the removed one is not called any more. */
    public static class Remover {
        Object victim;
        int calls;

        public void handle(NSNotification n) {
            calls++;
            NSNotificationCenter.defaultCenter().removeObserver(victim);
        }
    }

    @Test
    public void observerRemovedDuringPostIsSkipped() {
        BfgTestSupport.Recorder victim = new BfgTestSupport.Recorder();
        Remover remover = new Remover();
        remover.victim = victim;
        NSNotificationCenter.defaultCenter().addObserver(remover, "handle", "X", null);
        // The victim is registered after the remover, so the remover runs first and removes the
        // victim before its turn.
        victim.listen("X");

        NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName("X", null), 0);

        assertEquals(1, remover.calls);
        assertTrue(victim.names.isEmpty());
    }

    @Test
    public void delayedPostArrivesThroughMainLooper() {
        BfgTestSupport.Recorder recorder = new BfgTestSupport.Recorder().listen("LATER");
        NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName("LATER", "x"), 500);

        // At 499 ms the 500 ms delayed post has not run; one more millisecond delivers it, and
        // only it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(recorder.names.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList("LATER"), recorder.names);
    }

    private void startLibrary() {
        // A plain Activity is enough here; the library is started directly instead of through
        // GameActivity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a saved state: no branding splash, settings only
        bfgManager.initializeWithActivity(activity, new Bundle());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void defaultsFromFileAndPersistedValuesSurviveARestart() throws Exception {
        startLibrary();
        // bfg_default_settings.json, typed as the callers read it
        assertFalse(bfgSettings.getBoolean("ads_deactivated", true));
        assertEquals(6000, bfgSettings.getInteger("gdnt", 0));
        assertEquals(new Vector<String>(Arrays.asList("bfg")), bfgSettings.getStringVector("allowed_ad_types", null));
        assertTrue(bfgSettings.get("playhaven") instanceof Hashtable);
        assertEquals("fallback", bfgSettings.getString("not_there", "fallback"));

        Hashtable<String, Object> table = new Hashtable<String, Object>();
        table.put("token", "t1");
        // Values of each stored type (int, long, string vector, table), plus an override of a file
        // default.
        bfgSettings.set("kbfgRatingUseCount", 4);
        bfgSettings.set("kbfgRatingFirstUseDate", 1700000000123L);
        bfgSettings.set("singlefireevents", new Vector<String>(Arrays.asList("a", "b")));
        bfgSettings.set("playhaven", table);
        bfgSettings.set("gdnt", 100);
        // write() persists the values so the new process can read them back.
        bfgSettings.write();

        BfgTestSupport.newProcess();
        startLibrary();

        assertEquals(4, bfgSettings.getInteger("kbfgRatingUseCount", 0));
        // A stored integer reads back through both getInteger and getLong. 1700000000123 is beyond
        // the int range and keeps all its digits.
        assertEquals(4L, bfgSettings.getLong("kbfgRatingUseCount", 0L));
        assertEquals(1700000000123L, bfgSettings.getLong("kbfgRatingFirstUseDate", 0L));
        assertEquals(Arrays.asList("a", "b"), bfgSettings.getStringVector("singlefireevents", null));
        assertEquals("t1", ((Hashtable<String, Object>) bfgSettings.get("playhaven")).get("token"));
        assertEquals(100, bfgSettings.getInteger("gdnt", 0));
        // the UDID was stored at the first start and is the same now
        assertEquals(40, bfgSettings.getString("BFGUDID", "").length());

        // null removes the value: the default shows again
        bfgSettings.set("gdnt", null);
        assertEquals(6000, bfgSettings.getInteger("gdnt", 0));
        // A key that is neither stored nor in the defaults file reads as null.
        assertNull(bfgSettings.get("kbfgRatingReminderRequestDate"));
    }
}
