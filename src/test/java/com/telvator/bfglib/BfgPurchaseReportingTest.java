/*
 * Robolectric tests of what an Amazon purchase and game events send to Kontagent, HasOffers
 * through MobileAppTracker, and placements, checked through the calls those SDK classes record.
 * setUp clears library and module statics and configures two Kontagent keys, playhaven and the
 * amazon store type. It then sets a fixed ANDROID_ID, starts the game activity, and reads the
 * BFGUDID that start stored. buyOnAmazon adds a consumable product, reads its information, buys it
 * and checks the stored purchase flag.
 */
package com.telvator.bfglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.provider.Settings;

import com.amazon.device.iap.StandInAppstore;
import com.amazon.device.iap.model.ProductType;
import com.kontagent.Kontagent;
import com.mobileapptracker.MobileAppTracker;
import com.playhaven.android.PlayHaven;
import com.telvator.bfglib.bfgpurchase.bfgPurchase;
import com.telvator.bfglib.bfgpurchase.bfgPurchaseAmazon;
import com.telvator.bfglib.bfgreporting.bfgGameReporting;
import com.telvator.bfglib.bfgreporting.bfgHasOffers;
import com.telvator.bfglib.bfgreporting.bfgKontagent;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Kontagent and HasOffers, and placements' purchase tracking, on an Amazon purchase. */
@RunWith(RobolectricTestRunner.class)
public class BfgPurchaseReportingTest {
    /**
     * Kept so tests can drive the activity through pause, stop, start and resume.
     */
    private ActivityController<BfgManagerTest.GameActivity> game;
    private String udid;

    @Before
    public void setUp() throws Exception {
        BfgTestSupport.newProcess();
        // Module singletons that newProcess does not clear.
        bfgKontagent.destroy();
        bfgHasOffers.destroy();
        bfgPlacementsInternal.destroy();
        Kontagent.getRecordedCalls().clear();
        PlayHaven.getRecordedCalls().clear();
        StandInAppstore.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        Hashtable<String, Object> kontagent = new Hashtable<String, Object>();
        kontagent.put("api_key1", "K1");
        kontagent.put("api_key2", "K2");
        kontagent.put("app_version", "2");
        bfgSettings.set("kontagent", kontagent);
        Hashtable<String, Object> playhaven = new Hashtable<String, Object>();
        playhaven.put("token", "TOKEN");
        playhaven.put("secret", "SECRET");
        bfgSettings.set("playhaven", playhaven);
        bfgSettings.set("iap_store_type", "amazon");
        // Set before the activity starts so the start already sees it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b");
        game = Robolectric.buildActivity(BfgManagerTest.GameActivity.class).setup();
        // Read after setup because the start stores it; expected call strings embed it.
        udid = bfgSettings.getString("BFGUDID", null);
    }

    @Test
    public void kontagentSessionsEventsAndAmazonRevenue() throws Exception {
        // Both sessions are created before either starts; each key then gets its id, start and
        // device information in that order.
        assertEquals(Arrays.asList("K1 createSession production", "K2 createSession production",
                "K1 setCustomId " + udid, "K1 start", "K1 sendDeviceInformation [data, v_maj]",
                "K2 setCustomId " + udid, "K2 start", "K2 sendDeviceInformation [data, v_maj]"), Kontagent.getRecordedCalls());
        // Cleared so the next assertion lists only calls made from here on.
        Kontagent.getRecordedCalls().clear();

        bfgGameReporting.sharedInstance().logCustomEvent("boss", 3, 7, "forest", null, null, null);
        buyOnAmazon("gems", "0.99");
        // logCustomEvent("boss", 3, 7, "forest") maps to v=3, l=7, st1=forest; a 0.99 price is
        // tracked as 99, in cents.
        assertEquals(Arrays.asList("K1 customEvent boss {l=7, st1=forest, v=3}", "K2 customEvent boss {l=7, st1=forest, v=3}",
                "K1 revenueTracking 99", "K2 revenueTracking 99"), Kontagent.getRecordedCalls());

        // the game goes to the background: the sessions stop
        game.pause().stop();
        // The four calls from the event and purchase remain, so the two stop calls sit at indexes
        // 4 and 5.
        assertEquals(Arrays.asList("K1 stop", "K2 stop"), Kontagent.getRecordedCalls().subList(4, 6));
    }

    @Test
    public void hasOffersSessionOnResumeAndAmazonPurchase() throws Exception {
        List<String> tracked = MobileAppTracker.getInstance().getRecordedCalls();
        game.pause().stop();
        game.start().resume();
        // A return from the background ends with these three calls; the referral source is the
        // activity's simple class name.
        assertEquals(Arrays.asList("setUserId " + udid, "setReferralSources GameActivity", "measureSession"),
                tracked.subList(tracked.size() - 3, tracked.size()));

        buyOnAmazon("gems", "1.99");
        // One unit at 1.99 gives a total of 1.99 USD, tagged with the device's BFGUDID.
        assertEquals("measureAction purchase [gems x1 @1.99 =1.99] 1.99 USD " + udid, tracked.get(tracked.size() - 1));
    }

    @Test
    public void placementsTrackAmazonPurchaseAndFailure() throws Exception {
        buyOnAmazon("gems", "0.99");
        // The next purchase is not paid, so placements log it with Error.
        StandInAppstore.setPaid(false);
        bfgPurchase.sharedInstance().beginPurchase("gems");
        ((bfgPurchaseAmazon) bfgPurchase.sharedInstance()).completePurchase("gems");
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = PlayHaven.getRecordedCalls();
        // Checked by membership, since calls from the failed purchase follow it.
        assertTrue(calls.contains("purchase gems 0.99 null 1 Bought"));
        assertEquals("purchase gems 0.99 null 1 Error", calls.get(calls.size() - 1));
    }

    /** On the Amazon store that the game's start set up: the product's information read, and a paid purchase verified. */
    private void buyOnAmazon(String sku, String price) {
        StandInAppstore.addProduct(sku, ProductType.CONSUMABLE, price, "USD", "Gems", "A bag of gems");
        StandInAppstore.setPaid(true);
        bfgPurchase store = bfgPurchase.sharedInstance();
        store.acquireProductInformation(sku);
        // Lets the product information posted from the store arrive before the purchase begins.
        shadowOf(Looper.getMainLooper()).idle();
        store.beginPurchase(sku);
        ((bfgPurchaseAmazon) store).completePurchase(sku);
        shadowOf(Looper.getMainLooper()).idle();
        // A verified purchase sets a boolean setting named by the prefix plus the SKU.
        assertTrue(bfgSettings.getBoolean(bfgPurchase.kPurchaseKeyPrefix + sku, false));
    }
}
