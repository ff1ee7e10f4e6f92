/*
 * Drives the banner-ad controller end to end against a BfgLoopback server that serves a zip ad
 * package built in memory. The ads_package_url setting points the library at that server before
 * the game activity starts the library. The main test waits for the package index to take effect,
 * then shows the first ad and taps it into a store intent. It then hides the ads and shows them
 * again to get the second ad, whose tap becomes a notification instead of an activity. The
 * controller's timers run in real time, so each wait sleeps and then drains the main looper.
 */
package com.telvator.bfglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.telvator.bfglib.bfgads.bfgAdsController;
import com.telvator.bfglib.bfgads.bfgadsView;
import com.telvator.bfglib.bfgreporting.bfgReporting;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Banner ads: a package from a loopback server, the ad shown, tapped, hidden. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BfgAdsTest {
    /**
     * The ad package index. With "time_between_ads" 0 the ads follow one another directly, and
     * "display_length" 60 is the value the test polls for to know the package was read. The first
     * ad's store URL is a market link that opens as an intent. The second's "action:" prefix makes
     * its tap post "open_store" to the game instead.
     */
    private static final String INDEX = "{\"time_between_ads\":0,\"display_length\":60,\"ads\":["
            + "{\"adtype\":\"bfg\",\"bundle_identifier\":\"com.example.one\",\"appstore_url\":\"market://details?id=com.example.one\","
            + "\"image\":\"one.png\",\"animations\":{\"on\":\"none\",\"off\":\"none\"}},"
            + "{\"adtype\":\"bfg\",\"bundle_identifier\":\"com.example.two\",\"appstore_url\":\"action:open_store\","
            + "\"image\":\"two.png\",\"animations\":{\"on\":\"none\",\"off\":\"none\"}}]}";

    private BfgLoopback server;
    private BfgManagerTest.GameActivity game;
    /**
     * A single controller per test instance; tearDown destroys it so its timer does not outlive
     * the test.
     */
    private final bfgAdsController ads = new bfgAdsController();

    @Before
    public void setUp() throws Exception {
        BfgTestSupport.newProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        server = new BfgLoopback();
        // The zip is assigned before the library starts, so the first package request already gets
        // it.
        server.body = adPackage();
        bfgSettings.set("ads_package_url", server.url("/ads"));
        // setup() runs create, start and resume; GameActivity.onCreate initializes the library
        // with the settings set above.
        game = Robolectric.buildActivity(BfgManagerTest.GameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ads.destroy();
        server.stop();
    }

    @Test
    public void adFromPackageShownTappedHidden() throws Exception {
        ads.initWithActivity(game, 0, 0);
        // the package comes from the server and is unpacked: its index now rules the timing
        for (int i = 0; i < 100 && ads.getadPackage().getdisplayLength() != 60; i++) {
            idle(50);
        }
        assertEquals(60, ads.getadPackage().getdisplayLength());
        // The download adds a bundleID query parameter to the configured path.
        assertTrue(server.requests.get(0).startsWith("/ads?bundleID="));

        ads.start();
        bfgadsView first = waitForAd();
        assertEquals("com.example.one", first.getmyAd().getbundleIdentifier());
        assertNotNull(first.getDrawable());
        // Showing an ad records its bundle identifier and a count of "1" in the reporting event
        // data.
        assertEquals("com.example.one", bfgReporting.sharedInstance().getEventData(bfgReporting.BFG_LOG_DATA_ADS_SHOWN_IDS));
        assertEquals("1", bfgReporting.sharedInstance().getEventData(bfgReporting.BFG_LOG_DATA_ADS_SHOWN_COUNT));

        // a tap opens the ad's store page
        shadowOf(game).clearNextStartedActivities();
        first.performClick();
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.one", store.getDataString());
        assertEquals("com.example.one", bfgReporting.sharedInstance().getEventData(bfgReporting.BFG_LOG_DATA_AD_TAPPED_ID));

        // hidden: the ad goes and no other comes while hidden
        ads.hideAds();
        assertNull(first.getParent());
        // Waits 2.5 s in real time. An ad that came back while hidden would be caught by the null
        // check below.
        idle(2500);
        assertNull(currentAd());

        // shown again: the next ad, whose tap is an action for the game
        BfgTestSupport.Recorder recorder = new BfgTestSupport.Recorder().listen("BFGADS_NOTIFICATION_TAPACTION");
        ads.showAds();
        bfgadsView second = waitForAd();
        assertEquals("com.example.two", second.getmyAd().getbundleIdentifier());
        second.performClick();
        // The recorder's first object is the text after "action:" in the ad's store URL. The null
        // start below shows that no store activity was opened.
        assertEquals("open_store", recorder.objects.get(0));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void adsSwitchedOffInSettingsShowNothing() throws Exception {
        // Set before initWithActivity: with ads switched off the controller creates neither a
        // package nor a parent view. The server sees no request even after 200 ms.
        bfgSettings.set("ads_deactivated", true);
        ads.initWithActivity(game, 0, 0);
        assertNull(ads.getadPackage());
        assertNull(ads.getadParent());
        idle(200);
        assertTrue(server.requests.isEmpty());
    }

    /** The ad the controller shows now, in its container over the game. */
    private bfgadsView currentAd() {
        // The controller adds a container under the activity's content view whose first child is
        // the ad. The first content child matching that shape is taken, and null means no ad is on
        // screen.
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0
                    && ((ViewGroup) child).getChildAt(0) instanceof bfgadsView) {
                return (bfgadsView) ((ViewGroup) child).getChildAt(0);
            }
        }
        return null;
    }

    /** The controller's timer runs in real time: its first tick comes after 5 s. */
    private bfgadsView waitForAd() throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s, which is enough for the 5 s first tick. The
        // assertion fails the test if the ad never appears.
        for (int i = 0; i < 200 && currentAd() == null; i++) {
            idle(50);
        }
        assertNotNull(currentAd());
        return currentAd();
    }

    private static void idle(long millis) throws InterruptedException {
        // Sleeping lets real-time timers and background work advance. Idling the main looper then
        // runs whatever they posted to it.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the zip in memory: the index under "ads.json" plus one image per ad, named as the
     * index refers to them.
     */
    private static byte[] adPackage() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        add(zip, "ads.json", INDEX.getBytes("UTF-8"));
        add(zip, "one.png", png(Color.RED));
        add(zip, "two.png", png(Color.BLUE));
        zip.close();
        return bytes.toByteArray();
    }

    private static void add(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    private static byte[] png(int color) {
        // A 32×8 single-color PNG. Native graphics mode makes the compress call produce real PNG
        // bytes, so the ad view can decode a drawable from them.
        Bitmap bitmap = Bitmap.createBitmap(32, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
