/*
 * Tests the library's startup and lifecycle through a GameActivity that initializes bfgManager in
 * onCreate. A recorder listens to the manager's notification names, and each test asserts the
 * exact order in which they are posted. The branding splash is started as a separate activity and
 * built here from the intent the game issued. Reachability is driven by swapping the shadow
 * ConnectivityManager's active network. A null saved-state bundle marks a first launch with a
 * splash, and a non-null one marks a recreation without it.
 */
package com.telvator.bfglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The manager's start and lifecycle, reachability. */
@RunWith(RobolectricTestRunner.class)
public class BfgManagerTest {

    /** The game's main activity as the library means it: a bfgActivity that starts the library. */
    public static class GameActivity extends bfgActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Called after super.onCreate, so the library sees a created activity and gets the
            // saved state that decides whether the splash runs.
            bfgManager.initializeWithActivity(this, savedInstanceState);
        }
    }

    private BfgTestSupport.Recorder recorder;

    @Before
    public void setUp() throws Exception {
        BfgTestSupport.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Eight names are recorded in posting order; the assertions below index into that list.
        recorder = new BfgTestSupport.Recorder().listen(bfgManager.BFUDID_NOTIFICATION_UPDATED,
                bfgManager.BFG_NOTIFICATION_STARTUP_SETTINGS_UPDATED, bfgManager.BFGBRANDING_NOTIFICATION_COMPLETED,
                bfgManager.BFGPROMODASHBOARD_NOTIFICATION_COLDSTART, bfgManager.BFGPROMODASHBOARD_NOTIFICATION_WARMSTART,
                bfgManager.BFG_APP_PAUSE, bfgManager.BFG_APP_RESUME,
                bfgManager.BFGPROMODASHBOARD_NOTIFICATION_APPLICATION_RESUMED);
    }

    @Test
    public void startBrandingColdStartThenPauseResumeWarmStart() throws Exception {
        // the device's id; the UDID is its SHA-1 in hex
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "9774d56d682e549c");
        StringBuilder udid = new StringBuilder();
        // SHA-1 gives 20 bytes, and "%02x" turns each into two lowercase hex digits. That makes
        // the 40-character UDID the library is expected to post and store.
        for (byte b : MessageDigest.getInstance("SHA-1").digest("9774d56d682e549c".getBytes(StandardCharsets.UTF_8))) {
            udid.append(String.format("%02x", b));
        }

        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Setup posts exactly two notifications: the UDID first, with the UDID as its object, then
        // the startup settings.
        assertEquals(Arrays.asList(bfgManager.BFUDID_NOTIFICATION_UPDATED, bfgManager.BFG_NOTIFICATION_STARTUP_SETTINGS_UPDATED),
                recorder.names);
        assertEquals(udid.toString(), recorder.objects.get(0));
        assertEquals(udid.toString(), bfgSettings.getString("BFGUDID", null));
        assertTrue(bfgManager.sharedInstance().isFirstTime());

        // the branding splash was started over the game; it runs, then closes and completes
        Intent splash = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(bfgBrandingViewController.class.getName(), splash.getComponent().getClassName());
        // The lifecycle follows a real activity switch: the game pauses, the splash is created and
        // resumed, then the game stops.
        game.pause();
        ActivityController<bfgBrandingViewController> branding =
                Robolectric.buildActivity(bfgBrandingViewController.class, splash).setup();
        game.stop();
        ViewGroup content = branding.get().findViewById(android.R.id.content);
        assertEquals("MidaLor", ((TextView) content.getChildAt(0)).getText().toString());
        // turned while the splash shows: the game stays in front and the splash ends once
        branding.recreate();
        assertEquals(branding.get(), bfgManager.sharedInstance().getTopMostViewController());
        // Advancing the looper by the branding duration runs the splash's close timer. The splash
        // finishes and completion is followed by the cold-start notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(bfgBrandingViewController.BRANDING_DURATION_MS));
        assertTrue(branding.get().isFinishing());
        assertEquals(Arrays.asList(bfgManager.BFGBRANDING_NOTIFICATION_COMPLETED, bfgManager.BFGPROMODASHBOARD_NOTIFICATION_COLDSTART),
                recorder.names.subList(2, recorder.names.size()));
        game.restart().resume();
        branding.pause().stop().destroy();
        // Still four names after the game resumes and the splash is destroyed: neither step posts
        // a second completion or cold start.
        assertEquals(4, recorder.names.size());
        assertEquals(game.get(), bfgManager.sharedInstance().getTopMostViewController());

        // the game goes to the background and comes back: pause, then resume and warm start
        game.pause().stop();
        // Index 4 is the first name after the four startup ones. Pausing the game also ends the
        // first-time state and stores a non-negative "game_playtime".
        assertEquals(bfgManager.BFG_APP_PAUSE, recorder.names.get(4));
        assertFalse(bfgManager.sharedInstance().isFirstTime());
        assertTrue(bfgSettings.getDouble("game_playtime", -1) >= 0);
        game.restart().resume();
        // A return from the background posts pause, resume, application-resumed and warm start, in
        // that order.
        assertEquals(Arrays.asList(bfgManager.BFG_APP_PAUSE, bfgManager.BFG_APP_RESUME,
                bfgManager.BFGPROMODASHBOARD_NOTIFICATION_APPLICATION_RESUMED, bfgManager.BFGPROMODASHBOARD_NOTIFICATION_WARMSTART),
                recorder.names.subList(4, recorder.names.size()));
    }

    @Test
    public void recreatedActivityShowsNoSplashAgain() {
        Bundle saved = new Bundle();
        // A non-null saved state means a recreated activity: no splash is started, and no cold
        // start arrives even after the branding duration.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).create(saved).start().resume();
        assertNull(shadowOf(game.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(bfgBrandingViewController.BRANDING_DURATION_MS));
        assertFalse(recorder.names.contains(bfgManager.BFGPROMODASHBOARD_NOTIFICATION_COLDSTART));
    }

    private static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network uses a NetworkInfo of the given type. Offline sets a null active
        // network and also clears the shadow's network list.
        NetworkInfo info = connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED) : null;
        shadowOf(cm).setActiveNetworkInfo(info);
        if (!connected) {
            shadowOf(cm).clearAllNetworks();
        }
    }

    @Test
    public void reachabilityFollowsTheActiveNetwork() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).create(new Bundle()).start().resume();

        network(ConnectivityManager.TYPE_WIFI, true);
        assertEquals(bfgReachability.bfgNetworkReachableViaWiFi,
                bfgReachability.reachabilityForInternetConnection().currentReachabilityStatus());
        network(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals(bfgReachability.bfgNetworkReachableViaWWAN,
                bfgReachability.reachabilityForInternetConnection().currentReachabilityStatus());
        // With a mobile network active, checkForInternetConnection(true) returns true.
        assertTrue(bfgManager.sharedInstance().checkForInternetConnection(true));

        network(ConnectivityManager.TYPE_WIFI, false);
        assertEquals(bfgReachability.bfgNetworkNotReachable,
                bfgReachability.reachabilityForInternetConnection().currentReachabilityStatus());
        // offline with showAlert: the player is told in a dialog over the top activity
        assertFalse(bfgManager.sharedInstance().checkForInternetConnection(true));
        // The looper is drained before the latest dialog is read, so a dialog posted to the main
        // looper is shown by then.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals("No connection", shadowOf(alert).getTitle().toString());
    }

    @Test
    public void notifierPostsOnConnectivityChange() {
        Robolectric.buildActivity(GameActivity.class).create(new Bundle()).start().resume();
        BfgTestSupport.Recorder changes = new BfgTestSupport.Recorder().listen(bfgReachability.kBFGReachabilityChangedNotification);
        // The notifier starts while offline, so the broadcast below brings a change the listener
        // can report.
        network(ConnectivityManager.TYPE_WIFI, false);
        bfgReachability reachability = bfgReachability.reachabilityForInternetConnection();
        assertTrue(reachability.startNotifier());

        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        change.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();

        // One WiFi connectivity broadcast posts exactly one change notification, and the status
        // then reads WiFi.
        assertEquals(1, changes.names.size());
        assertEquals(bfgReachability.bfgNetworkReachableViaWiFi, reachability.currentReachabilityStatus());
        // Matched with the startNotifier call above.
        reachability.stopNotifier();
    }
}
