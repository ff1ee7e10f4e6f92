/*
 * Robolectric tests that drive the Amazon purchase path against StandInAppstore and check the
 * ordered notification names the recorder collects. setUp resets the in-memory Appstore and fills
 * its catalogue. It selects the amazon store type, starts the game and waits until the user id is
 * known. It then loads product information for both ids, so every test starts with a signed-in
 * user and known products. The tests choose each answer by flipping StandInAppstore's paid flag or
 * by adding receipts.
 */
package com.telvator.bfglib.bfgpurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amazon.device.iap.StandInAppstore;
import com.amazon.device.iap.model.ProductType;
import com.telvator.bfglib.bfgSettings;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Amazon purchase. */
@RunWith(RobolectricTestRunner.class)
public class bfgPurchaseAmazonTest {
    private Activity game;
    private PurchaseTestSupport.Recorder recorder;
    private bfgPurchaseAmazon store;

    @Before
    public void setUp() throws Exception {
        PurchaseTestSupport.newProcess();
        StandInAppstore.reset();
        // sword is ENTITLED and potion CONSUMABLE. PurchasingService in the stubs answers
        // ALREADY_PURCHASED for an owned non-consumable, so the potion is the one that can be
        // bought twice in a row.
        StandInAppstore.addProduct("sword", ProductType.ENTITLED, "0.99", "USD", "Sword", "A sharp sword");
        StandInAppstore.addProduct("potion", ProductType.CONSUMABLE, "1.99", "USD", "Potion", "A healing potion");
        recorder = new PurchaseTestSupport.Recorder();
        bfgSettings.set("iap_store_type", "amazon");
        game = PurchaseTestSupport.startGame();
        store = (bfgPurchaseAmazon) bfgPurchase.sharedInstance();
        assertEquals(Arrays.asList("NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED", "NOTIFICATION_PURCHASE_GETUSERID_SUCCEEDED"),
                recorder.await("NOTIFICATION_PURCHASE_GETUSERID_SUCCEEDED"));
        store.acquireProductInformation(Arrays.asList("sword", "potion"));
        recorder.await("NOTIFICATION_PURCHASE_PRODUCTINFORMATION");
    }

    /**
     * One whole attempt: beginPurchase must accept the id before completePurchase runs. The tests
     * expect the list that await returns for STARTED to also hold the outcome posted after it.
     */
    private List<String> buy(String productId) throws Exception {
        assertTrue(store.beginPurchase(productId));
        store.completePurchase(productId);
        return recorder.await("NOTIFICATION_PURCHASE_STARTED:" + productId);
    }

    @Test
    public void userProductsPurchaseUnpaidThenPaid() throws Exception {
        assertEquals("local-user", store.getCurrentUser());
        assertEquals("local-user", bfgSettings.get("iap_amzn_user_id"));
        assertEquals("0.99", store.productInformation("sword").get("cleanPrice"));
        assertEquals("Potion", store.productInformation("potion").get("title"));

        // the Amazon client answers "not paid"
        assertEquals(Arrays.asList("NOTIFICATION_PURCHASE_ASKUSER:potion", "NOTIFICATION_PURCHASE_STARTED:potion",
                "NOTIFICATION_PURCHASE_FAILED:potion"), buy("potion"));
        assertFalse(bfgSettings.getBoolean("PURCHASEKEY-potion", false));

        StandInAppstore.setPaid(true);
        assertEquals(Arrays.asList("NOTIFICATION_PURCHASE_ASKUSER:potion", "NOTIFICATION_PURCHASE_STARTED:potion",
                "NOTIFICATION_VERIFICATION_SUCCEEDED:potion", "NOTIFICATION_PURCHASE_SUCCEEDED:potion",
                "NOTIFICATION_PURCHASE_SUCCEEDED_WITH_RECEIPT"), buy("potion"));
        assertTrue(bfgSettings.getBoolean("PURCHASEKEY-potion", false));
        assertFalse(store.isPurchaseActive("potion"));
    }

    @Test
    public void restoreReportsRevokedReceiptAndTheOwnedOnesAfterIt() throws Exception {
        // The canceled shield receipt, for an id not in the catalogue, is added before the owned
        // sword. The expected names follow that receipt order: REVOKED for shield comes first
        // although only sword was asked to be restored.
        StandInAppstore.addReceipt("shield", ProductType.ENTITLED, true);
        StandInAppstore.addReceipt("sword", ProductType.ENTITLED, false);
        store.restorePurchase("sword");
        assertEquals(Arrays.asList("NOTIFICATION_PURCHASE_REVOKED:shield", "NOTIFICATION_RESTORE_SUCCEEDED:sword",
                "NOTIFICATION_RESTORE_COMPLETED"), recorder.await("NOTIFICATION_RESTORE_COMPLETED"));
    }

    @Test
    public void unknownProductAndPurchaseWhileOneIsActiveFail() throws Exception {
        store.acquireProductInformation(Arrays.asList("nosuch"));
        recorder.await("NOTIFICATION_PURCHASE_PRODUCTINFORMATION_FAILED:nosuch");
        assertFalse(store.beginPurchase("nosuch"));

        // completePurchase is called without beginPurchase, so no ASKUSER appears. The second
        // call, made while the first sword purchase is still active, fails at once.
        store.completePurchase("sword");
        store.completePurchase("sword");
        assertEquals(Arrays.asList("NOTIFICATION_PURCHASE_STARTED:sword", "NOTIFICATION_PURCHASE_FAILED:sword"),
                recorder.names);
    }
}
