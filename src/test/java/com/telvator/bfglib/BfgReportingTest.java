/*
 * Tests of session reporting against a local loopback server. Data logged during a session is
 * queued in the reporting_queue setting when the game goes to the background. When an endpoint is
 * set, the queued session is sent as a JSON data query parameter and leaves the queue only if the
 * endpoint accepts it. startProcess mimics a new process whose settings files persist, so a
 * session queued in one process is sent by the next. A last test checks that the bfgGameReporting
 * facade fills reporting slots and preloads placements.
 */
package com.telvator.bfglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.os.Looper;

import com.playhaven.android.PlayHaven;
import com.telvator.bfglib.bfgreporting.bfgGameReporting;
import com.telvator.bfglib.bfgreporting.bfgReporting;

import org.json.JSONObject;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Session reporting, the game reporting facade. */
@RunWith(RobolectricTestRunner.class)
public class BfgReportingTest {
    /**
     * Records each request as a string parsed as a URI; its status field sets the reply code.
     */
    private BfgLoopback server;
    private ActivityController<BfgManagerTest.GameActivity> game;

    @Before
    public void setUp() throws Exception {
        server = new BfgLoopback();
        // A null reporting_url means no endpoint, so sessions stay queued.
        startProcess(null);
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next setUp can start a fresh server.
        server.stop();
    }

    @Test
    public void sessionDataReachesEndpointInNextSession() throws Exception {
        bfgReporting log = bfgReporting.sharedInstance();
        log.logDataAppendUnique(bfgReporting.BFG_LOG_DATA_LEVELS_START_IDS, "level1");
        log.logDataIncrement(bfgReporting.BFG_LOG_DATA_MAINMENU_SHOWN_COUNT);
        log.logDataIncrement(bfgReporting.BFG_LOG_DATA_MAINMENU_SHOWN_COUNT);
        // Reported as the one-element array ["304"].
        log.setGDNStaticResponseCode(304);
        // the game goes to the background: the session ends; no endpoint is set, so it stays queued
        game.pause().stop();
        idle();
        assertTrue(server.requests.isEmpty());
        // The ended session is one entry in the queue.
        assertEquals(1, bfgSettings.getStringVector("reporting_queue", null).size());

        // the next process has the endpoint: the session is sent at start and leaves the queue
        startProcess(server.url("/session"));
        // Sending happens off the main thread: up to 100 rounds of 20 ms sleep plus idle, until
        // the queue empties.
        for (int i = 0; i < 100 && bfgSettings.getStringVector("reporting_queue", null).size() > 0; i++) {
            idle();
        }
        assertEquals(1, server.requests.size());
        // The session is the JSON in the request's data query parameter.
        JSONObject session = new JSONObject(Uri.parse(server.requests.get(0)).getQueryParameter("data"));
        assertEquals("level1", session.getString("levelsStartIDs"));
        assertEquals("2", session.getString("mainmenuShownCount"));
        assertEquals("304", session.getJSONArray("gdnStaticResponseCode").getString(0));
        assertEquals("_GUID_", session.getString("GUID"));
        assertEquals(bfgSettings.getString("BFGUDID", null), session.getString("BFGUDID"));
        assertEquals(0, bfgSettings.getStringVector("reporting_queue", null).size());
    }

    @Test
    public void sessionRefusedByEndpointStaysQueued() throws Exception {
        // A 503 reply refuses the session.
        server.status = 503;
        startProcess(server.url("/session"));
        bfgReporting.sharedInstance().logDataIncrement(bfgReporting.BFG_LOG_DATA_GAME_COMPLETED);
        game.pause().stop();
        for (int i = 0; i < 100 && server.requests.isEmpty(); i++) {
            idle();
        }
        // One more round after the request arrives, so any queue change the reply causes is
        // applied before the check.
        idle();
        assertEquals(1, server.requests.size());
        // The refused session is still the single queue entry.
        assertEquals(1, bfgSettings.getStringVector("reporting_queue", null).size());
    }

    @Test
    public void gameReportingFillsSlotsAndLogsPlacements() throws Exception {
        Hashtable<String, Object> playhaven = new Hashtable<String, Object>();
        playhaven.put("token", "TOKEN");
        playhaven.put("secret", "SECRET");
        bfgSettings.set("playhaven", playhaven);
        PlayHaven.getRecordedCalls().clear();

        // This local game is the reporting facade, hiding the activity controller field of the
        // same name.
        bfgGameReporting game = bfgGameReporting.sharedInstance();
        game.logLevelStart("forest");
        game.logLevelStart("river");
        game.logLevelFinished("forest");
        game.logPurchasePayWallShown("full_game");
        game.logAchievementEarned("first_star");
        game.logRateMainMenuCanceled();
        game.logGameHintRequested();

        bfgReporting log = bfgReporting.sharedInstance();
        // Started level ids are appended in order and joined with ", ".
        assertEquals("forest, river", log.getEventData(bfgReporting.BFG_LOG_DATA_LEVELS_START_IDS));
        assertEquals("2", log.getEventData(bfgReporting.BFG_LOG_DATA_LEVELS_START_COUNT));
        assertEquals("forest", log.getEventData(bfgReporting.BFG_LOG_DATA_LEVELS_FINISHED_IDS));
        assertEquals("1", log.getEventData(bfgReporting.BFG_LOG_DATA_PAYWALL_SHOWN_COUNT));
        assertEquals("full_game", log.getEventData(bfgReporting.BFG_LOG_DATA_LAST_PAYWALL_SHOWN_ID));
        assertEquals("first_star", log.getEventData(bfgReporting.BFG_LOG_DATA_ACHIEVEMENT_EARNED_IDS));
        assertEquals("1", log.getEventData(bfgReporting.BFG_LOG_DATA_RATE_MAINMENU_CANCEL_COUNT));
        // Each facade call preloads a placement except logRateMainMenuCanceled: seven calls, six
        // preloads.
        assertEquals(java.util.Arrays.asList("preload level_started", "preload level_started", "preload level_finished",
                "preload end_paywall_opened", "preload achievement_earned", "preload game_hint"),
                PlayHaven.getRecordedCalls());
    }

    /** A new process of the game: the library started on its main activity, the reporting session new. */
    private void startProcess(String reportingUrl) throws Exception {
        BfgTestSupport.newProcess();
        bfgReporting.sharedInstance();
        // The shared instance is fetched and then destroyed, so the coming start creates reporting
        // anew.
        bfgReporting.destroy();
        bfgPlacementsInternal.destroy();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        // Written before the activity starts so the start picks up the endpoint, or none for null.
        bfgSettings.set("reporting_url", reportingUrl);
        game = Robolectric.buildActivity(BfgManagerTest.GameActivity.class).setup();
    }

    private static void idle() throws InterruptedException {
        // Gives worker threads time to finish before their posted results run on the main looper.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
