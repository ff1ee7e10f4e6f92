/*
 * Robolectric tests that drive the Google Play purchase path against StandInBillingService. They
 * check the ordered notification names, the PURCHASEKEY flags and the stores that keep purchases.
 * setUp makes the shadow package manager and application resolve and bind the billing intent to
 * that service, then starts the game; with no key yet, the game posts billing start failure.
 * startStore posts key-decrypt success with the service's public key, which brings billing up. buy
 * feeds the service's answer back through onActivityResult. The last test rebuilds the process to
 * check that purchases left in flight are taken up again.
 */
package com.telvator.bfglib.bfgpurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.StandInBillingService;
import com.telvator.bfglib.NSNotification;
import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgSettings;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Google purchase (from the point the store key would have been decrypted), purchase persistence. */
@RunWith(RobolectricTestRunner.class)
public class bfgPurchaseGoogleTest {
    private Activity game;
    private StandInBillingService billing;
    private PurchaseTestSupport.Recorder recorder;
    private List<String> startPosts;

    @Before
    public void setUp() throws Exception {
        PurchaseTestSupport.newProcess();
        billing = Robolectric.buildService(StandInBillingService.class).create().get();
        // Prices are given as display text and in micros: 990000 / 1000000 = 0.99 USD, which
        // product information is expected to report back as the string "990000".
        billing.addProduct("coins", "$0.99", 990000, "USD", "Coins", "A bag of coins");
        billing.addProduct("gems", "$1.99", 1990000, "USD", "Gems", "A box of gems");
        // the device's Play store, as the host has it
        Application app = RuntimeEnvironment.getApplication();
        // Two registrations are needed. The resolve info lets a package-manager query for this
        // bind intent find the service. The bind mapping makes bindService connect to the binder
        // from billing.onBind.
        Intent bind = new Intent(StandInBillingService.BIND_ACTION).setPackage(StandInBillingService.PACKAGE);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = StandInBillingService.PACKAGE;
        info.serviceInfo.name = StandInBillingService.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(StandInBillingService.PACKAGE, info.serviceInfo.name), billing.onBind(bind));
        recorder = new PurchaseTestSupport.Recorder();
        game = PurchaseTestSupport.startGame();
        // Kept so the key-decrypt test can check what start posted before any key was given.
        startPosts = recorder.await("NOTIFICATION_BILLING_INITIALIZE_FAILED");
    }

    /** The store object as the game's start makes it, with the store key decrypted; returns what billing's start posted. */
    private List<String> startStore() throws Exception {
        NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName(
                bfgPurchaseGoogle.NOTIFICATION_IAB_KEY_DECRYPT_SUCCEEDED, billing.publicKeyBase64()), 0);
        return recorder.await("NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED");
    }

    /**
     * No beginPurchase here. answerBuy takes the intent StandInBillingService returns for the
     * pending buy, and that intent is delivered as the activity result for RC_REQUEST. The names
     * are read right after, so the outcome must already be posted.
     */
    private List<String> buy(String productId) throws Exception {
        bfgPurchase.sharedInstance().completePurchase(productId);
        Intent answer = billing.answerBuy();
        shadowOf(game).callOnActivityResult(bfgPurchaseGoogle.RC_REQUEST, StandInBillingService.resultCode(answer), answer);
        return recorder.names;
    }

    @Test
    public void productsPurchaseUnpaidThenPaidRestoreConsume() throws Exception {
        assertEquals(Arrays.asList("NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED"), startStore());
        bfgPurchase store = bfgPurchase.sharedInstance();

        // Coins is asked with a capital letter, yet the lookups use coins and ASKUSER names coins,
        // so ids are expected to be lower-cased. nosuch gets no entry.
        store.acquireProductInformation(Arrays.asList("Coins", "gems", "nosuch"));
        recorder.await("NOTIFICATION_PURCHASE_PRODUCTINFORMATION");
        assertEquals("$0.99", store.productInformation("coins").get("price"));
        assertEquals("990000", store.productInformation("coins").get("priceMicros"));
        assertEquals("Gems", store.productInformation("gems").get("title"));
        assertNull(store.productInformation("nosuch"));

        assertTrue(store.beginPurchase("Coins"));
        assertEquals(Arrays.asList("NOTIFICATION_PURCHASE_ASKUSER:coins"), recorder.names);
        recorder.names.clear();

        // the store answers "not paid"
        assertEquals(Arrays.asList("NOTIFICATION_PURCHASE_STARTED:coins", "NOTIFICATION_PURCHASE_FAILED:coins"), buy("coins"));
        assertFalse(bfgSettings.getBoolean("PURCHASEKEY-coins", false));
        recorder.names.clear();

        // From here the service answers buys as paid, so the same product runs through
        // verification to success.
        billing.setPaid(true);
        assertEquals(Arrays.asList("NOTIFICATION_PURCHASE_STARTED:coins", "NOTIFICATION_VERIFICATION_SUCCEEDED:coins",
                "NOTIFICATION_PURCHASE_SUCCEEDED:coins", "NOTIFICATION_PURCHASE_SUCCEEDED_WITH_RECEIPT"), buy("coins"));
        assertTrue(bfgSettings.getBoolean("PURCHASEKEY-coins", false));
        recorder.await("NOTIFICATION_PURCHASE_SUCCEEDED_WITH_RECEIPT");

        store.restorePurchase("coins");
        assertEquals(Arrays.asList("NOTIFICATION_RESTORE_SUCCEEDED:coins", "NOTIFICATION_RESTORE_COMPLETED"),
                recorder.await("NOTIFICATION_RESTORE_COMPLETED"));

        // Consuming posts success and clears the PURCHASEKEY flag that the paid purchase set.
        store.consumePurchase("coins");
        assertEquals(Arrays.asList("NOTIFICATION_PURCHASE_CONSUMPTION_SUCCEEDED:coins"),
                recorder.await("NOTIFICATION_PURCHASE_CONSUMPTION_SUCCEEDED:coins"));
        assertFalse(bfgSettings.getBoolean("PURCHASEKEY-coins", false));
    }

    @Test
    public void unknownProductAndPurchaseWhileOneIsActiveFail() throws Exception {
        startStore();
        bfgPurchase store = bfgPurchase.sharedInstance();
        store.acquireProductInformation(Arrays.asList("gems", "nosuch"));
        recorder.await("NOTIFICATION_PURCHASE_PRODUCTINFORMATION");

        // nosuch has no product information, so it fails without a STARTED. The second gems call,
        // made while the first is active, fails at once.
        store.completePurchase("nosuch");
        store.completePurchase("gems");
        store.completePurchase("gems");
        assertEquals(Arrays.asList("NOTIFICATION_PURCHASE_FAILED:nosuch", "NOTIFICATION_PURCHASE_STARTED:gems",
                "NOTIFICATION_PURCHASE_FAILED:gems"), recorder.names);
    }

    @Test
    public void purchaseWithBadSignatureOrAnotherDevicesPayloadIsNotAccepted() throws Exception {
        startStore();
        bfgPurchase.sharedInstance().acquireProductInformation(Arrays.asList("coins", "gems"));
        recorder.await("NOTIFICATION_PURCHASE_PRODUCTINFORMATION");
        billing.setPaid(true);
        bfgPurchase.sharedInstance().completePurchase("coins");
        Intent answer = billing.answerBuy();
        // A space after purchaseState leaves the JSON meaning unchanged but changes the signed
        // bytes. The signature no longer matches, so the paid purchase must fail and set no flag.
        answer.putExtra("INAPP_PURCHASE_DATA", answer.getStringExtra("INAPP_PURCHASE_DATA").replace("\"purchaseState\":0", "\"purchaseState\":0 "));
        shadowOf(game).callOnActivityResult(bfgPurchaseGoogle.RC_REQUEST, Activity.RESULT_OK, answer);
        assertEquals(Arrays.asList("NOTIFICATION_PURCHASE_STARTED:coins", "NOTIFICATION_PURCHASE_FAILED:coins"), recorder.names);
        recorder.names.clear();

        // a signed purchase whose payload was made on another device, kept for verification
        IInAppBillingService.Stub.asInterface(billing.onBind(null)).getBuyIntent(3, game.getPackageName(), "gems", "inapp",
                "{\"bfg\":\"0123456789012345678901234567890123456789\"}");
        answer = billing.answerBuy();
        GoogleDataStore.sharedInstance().add(new GooglePurchase("inapp", answer.getStringExtra("INAPP_PURCHASE_DATA"),
                answer.getStringExtra("INAPP_DATA_SIGNATURE")));
        ((bfgPurchaseInternal) bfgPurchase.sharedInstance()).retry();
        assertEquals(Arrays.asList("NOTIFICATION_PURCHASE_FAILED:gems"), recorder.names);
        assertFalse(bfgSettings.getBoolean("PURCHASEKEY-coins", false) || bfgSettings.getBoolean("PURCHASEKEY-gems", false));
    }

    @Test
    public void storeKeyThatDoesNotDecryptAtStartLeavesBillingOff() throws Exception {
        assertEquals("Google", bfgPurchase.sharedInstance().getAppstoreName());
        assertEquals(Arrays.asList("NOTIFICATION_IAB_KEY_DECRYPT_FAILED", "NOTIFICATION_BILLING_INITIALIZE_FAILED"), startPosts);
        // With billing off, beginPurchase still accepts and asks the user, but completePurchase
        // fails without a STARTED.
        assertTrue(bfgPurchase.sharedInstance().beginPurchase("coins"));
        bfgPurchase.sharedInstance().completePurchase("coins");
        assertEquals(Arrays.asList("NOTIFICATION_PURCHASE_ASKUSER:coins", "NOTIFICATION_PURCHASE_FAILED:coins"), recorder.names);
    }

    @Test
    public void restoreOrConsumeThatCannotReachTheStoreFailsAndCanBeTriedAgain() throws Exception {
        bfgPurchase.sharedInstance().restorePurchase("coins"); // before billing has started
        bfgPurchase.sharedInstance().consumePurchase("coins");
        assertEquals(Arrays.asList("NOTIFICATION_RESTORE_FAILED:coins", "NOTIFICATION_PURCHASE_CONSUMPTION_FAILED:"
                + "Purchase info for coins doesn't exist. Can't consume the item."), recorder.names);
        recorder.names.clear();
        startStore();

        // setAvailable(false) makes the service unreachable, so restore fails. Once it is back the
        // same call completes, with no RESTORE_SUCCEEDED because nothing was bought.
        billing.setAvailable(false);
        bfgPurchase.sharedInstance().restorePurchase("coins");
        assertEquals(Arrays.asList("NOTIFICATION_RESTORE_FAILED:coins"), recorder.await("NOTIFICATION_RESTORE_FAILED:coins"));

        billing.setAvailable(true);
        bfgPurchase.sharedInstance().restorePurchase("coins");
        assertEquals(Arrays.asList("NOTIFICATION_RESTORE_COMPLETED"), recorder.await("NOTIFICATION_RESTORE_COMPLETED"));
    }

    @Test
    public void purchasesInFlightAreTakenUpAgainAfterARestart() throws Exception {
        startStore();
        bfgPurchase store = bfgPurchase.sharedInstance();
        store.acquireProductInformation(Arrays.asList("coins", "gems"));
        recorder.await("NOTIFICATION_PURCHASE_PRODUCTINFORMATION");
        billing.setPaid(true);
        store.completePurchase("gems");
        store.completePurchase("coins");
        Intent paid = billing.answerBuy(); // "gems" is paid, but the app stops before the answer is handled
        // Both ids are expected under Google, coins first, even though coins was asked for while
        // gems was active.
        assertEquals(Arrays.asList("coins", "gems"), ActivePurchasesDataStore.sharedInstance().getEntries("Google"));

        // A fresh process, recorder and game model a restart. Billing start again fails until the
        // key is given, as in setUp.
        PurchaseTestSupport.newProcess();
        recorder = new PurchaseTestSupport.Recorder();
        game = PurchaseTestSupport.startGame();
        recorder.await("NOTIFICATION_BILLING_INITIALIZE_FAILED");
        // as far as the answer got: kept (encrypted) for verification
        GoogleDataStore.sharedInstance().add(new GooglePurchase("inapp", paid.getStringExtra("INAPP_PURCHASE_DATA"),
                paid.getStringExtra("INAPP_DATA_SIGNATURE")));
        // The unfinished coins purchase asks the user again, and the stored gems answer is
        // verified and granted, all before BILLING_INITIALIZE_SUCCEEDED. GoogleDataStore ends
        // empty and only coins stays active.
        assertEquals(Arrays.asList("NOTIFICATION_PURCHASE_ASKUSER:coins", "NOTIFICATION_VERIFICATION_SUCCEEDED:gems",
                "NOTIFICATION_PURCHASE_SUCCEEDED:gems", "NOTIFICATION_PURCHASE_SUCCEEDED_WITH_RECEIPT",
                "NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED"), startStore());
        assertTrue(bfgSettings.getBoolean("PURCHASEKEY-gems", false));
        assertEquals(0, GoogleDataStore.sharedInstance().entryCount());
        assertEquals(Arrays.asList("coins"), ActivePurchasesDataStore.sharedInstance().getEntries("Google"));
    }
}
