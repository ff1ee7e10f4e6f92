/*
 * Robolectric tests of the rating prompt. Each posted branding-completed notification counts one
 * use. Once the counts meet the thresholds, a dialog offers rate, later and no buttons, and the
 * choice is stored in bfgSettings. setUp clears statics, reports a connected Wi-Fi network and
 * starts the game. It also records rating-closed notifications, resets rating state and backdates
 * the first use by two days. The first-use date is set in milliseconds and the reminder date in
 * seconds.
 */
package com.telvator.bfglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;

import java.time.Duration;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class BfgRatingTest {

    /**
     * Kept to read the review intent the rate button starts.
     */
    private ActivityController<BfgManagerTest.GameActivity> game;
    private BfgTestSupport.Recorder closed;

    @Before
    public void setUp() throws Exception {
        BfgTestSupport.newProcess();
        bfgRatingInternal.destroy();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        game = Robolectric.buildActivity(BfgManagerTest.GameActivity.class).create(new Bundle()).start().resume();
        // Registered after newProcess, so it listens on the center the library now uses.
        closed = new BfgTestSupport.Recorder().listen(bfgRating.BFGRATING_NOTIFICATION_RATING_ALERT_CLOSED);
        // installed two days ago (bfgrating.json: 1 day, 3 uses, 0 significant events, remind after 1 day)
        bfgRating.reset();
        // 2 * 86400000 ms is two days, past the one-day minimum.
        bfgSettings.set(bfgRating.kbfgRatingFirstUseDate, System.currentTimeMillis() - 2 * 86400000L);
    }

    /** One use of the game, as the branding splash's end (or a return to the game) counts it. */
    private static void use() {
        NSNotificationCenter.defaultCenter().postNotification(
                NSNotification.notificationWithName(bfgManager.BFGBRANDING_NOTIFICATION_COMPLETED, null), 0);
        // Advances the looper clock by 600 ms so work the notification posts with a delay up to
        // that long has run before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog keeps returning a dismissed dialog, so only a showing one counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void usesReachThePromptAndItsThreeButtons() {
        use(); // reset counted one use; this is the 2nd
        assertNull(shownDialog());
        use(); // 3rd use: the prompt
        Dialog prompt = shownDialog();
        assertNotNull(prompt);
        // reset counted one and two uses followed, giving 3.
        assertEquals(3, bfgSettings.getInteger(bfgRating.kbfgRatingUseCount, 0));
        Button rate = prompt.findViewById(bfgRatingInternal.RATE_ID);
        assertEquals("Rate it now", rate.getText().toString());
        assertEquals("Remind me later", ((Button) prompt.findViewById(bfgRatingInternal.LATER_ID)).getText().toString());
        assertEquals("No, thanks", ((Button) prompt.findViewById(bfgRatingInternal.CANCEL_ID)).getText().toString());

        // later: no prompt until a day has passed
        ((Button) prompt.findViewById(bfgRatingInternal.LATER_ID)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertEquals(1, closed.names.size());
        // The later button stores a reminder date, which holds back the next use's prompt.
        assertTrue(bfgSettings.getLong(bfgRating.kbfgRatingReminderRequestDate, 0L) > 0);
        use();
        assertNull(shownDialog());

        // a day later it comes again; rate opens the review page and marks this version rated
        bfgSettings.set(bfgRating.kbfgRatingReminderRequestDate, System.currentTimeMillis() / 1000 - 86400);
        use();
        prompt = shownDialog();
        assertNotNull(prompt);
        ((Button) prompt.findViewById(bfgRatingInternal.RATE_ID)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent review = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        // The review page is the market details URL of the app's package.
        assertEquals("market://details?id=co.midalor.game", review.getDataString());
        assertTrue(bfgSettings.getBoolean(bfgRating.kbfgRatingRatedCurrentVersion, false));
        // Each button press posts one closed notification, so later and rate make two.
        assertEquals(2, closed.names.size());
        use();
        // Once this version is marked rated, further uses show no prompt.
        assertNull(shownDialog());
    }

    @Test
    public void noStopsThePromptsForThisVersion() {
        use();
        use();
        Dialog prompt = shownDialog();
        ((Button) prompt.findViewById(bfgRatingInternal.CANCEL_ID)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bfgSettings.getBoolean(bfgRating.kbfgRatingDeclinedToRate, false));
        // The reminder is cleared so only the declined flag can hold back the prompt.
        bfgSettings.set(bfgRating.kbfgRatingReminderRequestDate, 0);
        use();
        assertNull(shownDialog());
    }

    @Test
    public void missingRatingTableStillCountsAndPrompts() {
        // the fallback bfgRating.sharedInstance() uses when the bfgrating resource is missing
        ((bfgRatingInternal) bfgRating.sharedInstance()).mRatingsSettings = new Hashtable<String, Object>();
        use();
        // With an empty table the use still counts: one from reset plus this one is 2.
        assertEquals(2, bfgSettings.getInteger(bfgRating.kbfgRatingUseCount, 0));
        assertNotNull(shownDialog());
    }
}
