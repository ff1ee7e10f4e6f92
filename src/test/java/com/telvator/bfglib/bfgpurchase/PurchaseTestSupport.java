package com.telvator.bfglib.bfgpurchase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.telvator.bfglib.BfgTestSupport;
import com.telvator.bfglib.NSNotification;
import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgActivity;
import com.telvator.bfglib.bfgManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: the game's activity, a fresh process for the library's statics, a notification recorder. */
final class PurchaseTestSupport {
    /**
     * Every name a test asserts on must be in this list, or it is never recorded.
     */
    static final String[] NOTIFICATIONS = {
        bfgPurchase.NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED, bfgPurchase.NOTIFICATION_BILLING_INITIALIZE_FAILED,
        bfgPurchase.NOTIFICATION_PURCHASE_PRODUCTINFORMATION, bfgPurchase.NOTIFICATION_PURCHASE_PRODUCTINFORMATION_FAILED,
        bfgPurchase.NOTIFICATION_PURCHASE_ASKUSER, bfgPurchase.NOTIFICATION_PURCHASE_STARTED,
        bfgPurchase.NOTIFICATION_PURCHASE_FAILED, bfgPurchase.NOTIFICATION_PURCHASE_SUCCEEDED,
        "NOTIFICATION_VERIFICATION_SUCCEEDED", bfgPurchase.NOTIFICATION_PURCHASE_SUCCEEDED_WITH_RECEIPT,
        bfgPurchase.NOTIFICATION_PURCHASE_CONSUMPTION_SUCCEEDED, bfgPurchase.NOTIFICATION_PURCHASE_CONSUMPTION_FAILED,
        bfgPurchase.NOTIFICATION_RESTORE_SUCCEEDED, bfgPurchase.NOTIFICATION_RESTORE_FAILED,
        bfgPurchase.NOTIFICATION_RESTORE_COMPLETED, bfgPurchase.NOTIFICATION_PURCHASE_REVOKED,
        bfgPurchase.NOTIFICATION_PURCHASE_GETUSERID_SUCCEEDED,
        bfgPurchaseGoogle.NOTIFICATION_IAB_KEY_DECRYPT_FAILED};

    private PurchaseTestSupport() {
    }

    /** The game's main activity: a bfgActivity that starts the library (and forwards store results). */
    public static class GameActivity extends bfgActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The library is initialised only after the activity's own onCreate has run.
            bfgManager.initializeWithActivity(this, savedInstanceState);
        }
    }

    /** Like a new process (files stay): library singletons and in-memory settings gone; startGame starts the game again. */
    static void newProcess() throws Exception {
        BfgTestSupport.newProcess();
        // bfgPurchase's instance field is reachable from this package; the other singletons are
        // private and cleared through reflection.
        bfgPurchase.g_sharedInstance = null;
        for (Class<?> c : new Class<?>[] {ActivePurchasesDataStore.class, GoogleDataStore.class, AmazonDataStore.class}) {
            BfgTestSupport.set(c, "instance", null);
        }
        BfgTestSupport.set(bfgGoogleVerification.class, "z_sharedInstance", null);
        BfgTestSupport.set(bfgAmazonVerification.class, "z_sharedInstance", null);
        Application app = RuntimeEnvironment.getApplication();
        // Billing needs its permission in addition to the network ones.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                "com.android.vending.BILLING");
    }

    /** The game's start, which sets up the store that the iap_store_type setting names. */
    static Activity startGame() {
        // setup() runs the activity through create, start and resume, so bfgManager starts here.
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Records the purchase notifications, in order. */
    public static class Recorder {
        final List<String> names = new ArrayList<String>();
        final List<Object> objects = new ArrayList<Object>();

        Recorder() {
            for (String name : NOTIFICATIONS) {
                NSNotificationCenter.defaultCenter().addObserver(this, "record", name, null);
            }
        }

        public void record(NSNotification n) {
            // String objects become part of the entry, e.g.
            // "NOTIFICATION_PURCHASE_STARTED:potion"; other objects, such as receipts, leave the
            // name bare.
            names.add(n.getName() + (n.getObject() instanceof String ? ":" + n.getObject() : ""));
            objects.add(n.getObject());
        }

        /** Runs the main looper (answers come from worker threads) until name:object was posted; returns the posts and clears them. */
        List<String> await(String expected) throws InterruptedException {
            // Ten-second deadline; if the post never arrives, the assertion below fails and lists
            // what was posted.
            long end = System.currentTimeMillis() + 10000;
            while (!names.contains(expected) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            // One more run after the match, so posts queued right behind it are included in the
            // result.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("not posted: " + expected + " in " + names, names.contains(expected));
            // The copy is returned and the lists cleared, so the next await sees only newer posts.
            List<String> posted = new ArrayList<String>(names);
            names.clear();
            objects.clear();
            return posted;
        }
    }
}
