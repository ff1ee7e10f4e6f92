/*
 * Robolectric tests of placements driven by the playhaven settings. Each test writes a token and
 * date window into bfgSettings, starts the game activity, then checks two things: the calls
 * PlayHaven recorded and the placement notifications a Recorder caught. setUp clears library
 * statics, placements and PlayHaven's call log before registering the recorder. Helpers pull the
 * placement activity's intent from the game, cast notification objects to tables, and count
 * recorded calls by prefix.
 */
package com.telvator.bfglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.playhaven.android.PlayHaven;
import com.playhaven.android.data.Purchase;
import com.playhaven.android.view.PlayHavenView;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Placements: configured from the playhaven settings in their date window, content loaded or failed. */
@RunWith(RobolectricTestRunner.class)
public class BfgPlacementsTest {
    /**
     * Names and objects of the four content notifications, in post order; index i of both lists is
     * the same post.
     */
    private BfgTestSupport.Recorder recorder;

    @Before
    public void setUp() throws Exception {
        // newProcess drops the default notification center, so the recorder is registered only
        // after it; an observer added earlier would sit on the dropped center.
        BfgTestSupport.newProcess();
        // Placements' own statics are not among those newProcess clears.
        bfgPlacementsInternal.destroy();
        PlayHaven.getRecordedCalls().clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        recorder = new BfgTestSupport.Recorder().listen(bfgPlacements.BFG_NOTIFICATION_PLACEMENT_CONTENT_LOADED,
                bfgPlacements.BFG_NOTIFICATION_PLACEMENT_CONTENT_ERROR,
                bfgPlacements.BFG_NOTIFICATION_PLACEMENT_CONTENT_START_PURCHASE,
                bfgPlacements.BFG_NOTIFICATION_PLACEMENT_CONTENT_CLOSED);
    }

    @Test
    public void configuredAtStartContentLoadedShownAndClosed() {
        // The window 2000 to 2999 contains the current time, so placements are enabled.
        playhaven("TOKEN", "2000-01-01 00:00:00", "2999-12-31 23:59:59");
        BfgManagerTest.GameActivity game = startGame();
        // On a first launch the token is configured before open, and the preloaded placement is
        // game_launched.
        assertEquals(Arrays.asList("configure TOKEN YOUR_GCM_SENDER_ID", "open", "preload game_launched"),
                PlayHaven.getRecordedCalls());
        assertEquals(Arrays.asList(bfgPlacements.BFG_NOTIFICATION_PLACEMENT_CONTENT_LOADED), recorder.names);
        // Each notification object is a Hashtable; the content name names the placement.
        assertEquals("game_launched", info(0).get(bfgPlacements.BFG_PLACEMENT_CONTENT_NAME_KEY));

        // the loaded content is shown over the game; it offers a purchase, which the player takes
        Intent shown = started(game, bfgPlacementActivity.class);
        // Robolectric only records the started intent, so the placement activity is built from it
        // here.
        bfgPlacementActivity activity = Robolectric.buildActivity(bfgPlacementActivity.class, shown).setup().get();
        // The PlayHavenView is the first child of the activity's content frame.
        PlayHavenView view = (PlayHavenView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("game_launched", view.getPlacement().getPlacementTag());
        Purchase offer = new Purchase();
        offer.setSKU("full_game");
        offer.setTitle("Full game");
        offer.setQuantity(1);
        offer.setReceipt("R1");
        Bundle data = new Bundle();
        data.putSerializable(PlayHavenView.BUNDLE_DATA_PURCHASE, offer);
        // A Purchase dismissal carrying the offer in the bundle acts as the player taking the
        // purchase.
        view.dismiss(PlayHavenView.DismissType.Purchase, data);

        // The purchase is announced before the close, after the earlier load.
        assertEquals(Arrays.asList(bfgPlacements.BFG_NOTIFICATION_PLACEMENT_CONTENT_LOADED,
                bfgPlacements.BFG_NOTIFICATION_PLACEMENT_CONTENT_START_PURCHASE,
                bfgPlacements.BFG_NOTIFICATION_PLACEMENT_CONTENT_CLOSED), recorder.names);
        assertEquals("full_game", info(1).get(bfgPlacements.BFG_PLACEMENT_PURCHASE_PRODUCTID_KEY));
        // The quantity 1 set on the offer is reported as the string "1".
        assertEquals("1", info(1).get(bfgPlacements.BFG_PLACEMENT_PURCHASE_QUANTITY_KEY));
        assertEquals("game_launched", info(2).get(bfgPlacements.BFG_PLACEMENT_CONTENT_NAME_KEY));
        assertTrue(activity.isFinishing());

        // a second settings update does not configure again: the game has resumed
        NSNotificationCenter.defaultCenter().postNotification(
                NSNotification.notificationWithName(bfgManager.BFG_NOTIFICATION_STARTUP_SETTINGS_UPDATED, null), 0);
        // The latest preload is game_resumed, and configure still appears exactly once in the log.
        assertEquals("preload game_resumed", PlayHaven.getRecordedCalls().get(PlayHaven.getRecordedCalls().size() - 1));
        assertEquals(1, countStartingWith("configure"));
    }

    @Test
    public void rejectedTokenContentFailsAndNothingShown() {
        // An empty token yields no configure call and content that fails to load.
        playhaven("", "2000-01-01 00:00:00", "2999-12-31 23:59:59");
        BfgManagerTest.GameActivity game = startGame();
        assertEquals(Arrays.asList("open", "preload game_resumed"), PlayHaven.getRecordedCalls());
        assertEquals(Arrays.asList(bfgPlacements.BFG_NOTIFICATION_PLACEMENT_CONTENT_ERROR), recorder.names);
        assertEquals("game_resumed", info(0).get(bfgPlacements.BFG_PLACEMENT_CONTENT_NAME_KEY));
        // started drains every started intent, so null means no placement activity was asked for.
        assertNull(started(game, bfgPlacementActivity.class));
    }

    @Test
    public void placementOutsideItsDateWindowDoesNothing() {
        // The window ended in 2001, so placements stay disabled.
        playhaven("TOKEN", "2000-01-01 00:00:00", "2001-01-01 00:00:00");
        startGame();
        assertFalse(bfgPlacements.sharedInstance().isEnabled());
        bfgPlacements.sharedInstance().logPlacement(bfgPlacements.BFG_PLACEMENT_LEVEL_STARTED);
        // Runs any posted work so that a deferred call would be seen by the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayHaven.getRecordedCalls().isEmpty());
        assertTrue(recorder.names.isEmpty());
    }

    private static void playhaven(String token, String start, String end) {
        Hashtable<String, Object> settings = new Hashtable<String, Object>();
        settings.put("token", token);
        settings.put("secret", "SECRET");
        settings.put("start_datetime", start);
        settings.put("end_datetime", end);
        // Stored under the playhaven key that placements read; the secret is fixed because only
        // the token and window vary between tests.
        bfgSettings.set("playhaven", settings);
    }

    /** The game starts the library; placements listen from their initialisation on. */
    private static BfgManagerTest.GameActivity startGame() {
        bfgPlacementsInternal.initialize();
        BfgManagerTest.GameActivity game = Robolectric.buildActivity(BfgManagerTest.GameActivity.class).setup().get();
        // Runs the work the start posts to the main looper, so the preload and its notification
        // have happened when the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    /** The activity the game was asked to start of that class, if any. */
    private static Intent started(BfgManagerTest.GameActivity game, Class<?> activityClass) {
        // getNextStartedActivity consumes each intent, so intents of other classes passed over
        // here are gone for later calls.
        for (Intent next = shadowOf(game).getNextStartedActivity(); next != null; next = shadowOf(game).getNextStartedActivity()) {
            if (next.getComponent().getClassName().equals(activityClass.getName())) {
                return next;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Hashtable<String, Object> info(int index) {
        // Fails with ClassCastException if the notification's object is not a Hashtable.
        return (Hashtable<String, Object>) recorder.objects.get(index);
    }

    private static int countStartingWith(String prefix) {
        int count = 0;
        // Matches by prefix, so "configure TOKEN YOUR_GCM_SENDER_ID" counts for "configure".
        for (String call : PlayHaven.getRecordedCalls()) {
            if (call.startsWith(prefix)) {
                count++;
            }
        }
        return count;
    }
}
