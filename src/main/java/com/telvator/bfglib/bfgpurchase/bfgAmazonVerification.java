package com.telvator.bfglib.bfgpurchase;

import android.text.TextUtils;
import android.util.Log;

import com.telvator.bfglib.NSNotification;
import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Verifies Amazon purchases. A purchase is first kept, encrypted, in AmazonDataStore, so one the
 * app could not finish is verified on the next start or retry. It is valid when it has a receipt
 * id and belongs to the user signed in to the Amazon client. A valid purchase sets the product's
 * PURCHASEKEY- flag and posts NOTIFICATION_VERIFICATION_SUCCEEDED, NOTIFICATION_PURCHASE_SUCCEEDED
 * (object: the product id) and NOTIFICATION_PURCHASE_SUCCEEDED_WITH_RECEIPT (object: productId and
 * receipt); an invalid one posts NOTIFICATION_PURCHASE_FAILED. Either way the purchase stops being
 * active.
 */
public class bfgAmazonVerification
{
    private static bfgAmazonVerification z_sharedInstance = null;

    /**
     * Holds the purchases whose verification is under way, so isVerificationQueueEmpty is true
     * only between verifications.
     */
    private List<AmazonPurchase> mQueue = Collections.synchronizedList(new ArrayList<AmazonPurchase>());

    public static synchronized bfgAmazonVerification sharedInstance()
    {
        if (z_sharedInstance == null)
            z_sharedInstance = new bfgAmazonVerification();
        return z_sharedInstance;
    }

    /**
     * A stored purchase of productId that was not verified yet is verified now; otherwise the game
     * is asked to confirm a new purchase.
     */
    public void start(String productId)
    {
        for (AmazonPurchase purchase : storedPurchases())
        {
            // Ids are compared ignoring case, because verify and the flags use the lower-case
            // form.
            if (purchase.getSku().equalsIgnoreCase(productId))
            {
                verify(purchase);
                return;
            }
        }
        ((bfgPurchaseInternal) bfgPurchase.sharedInstance())._beginPurchase(productId);
    }

    public boolean isVerificationQueueEmpty()
    {
        return mQueue.isEmpty();
    }

    public void onPurchaseFinished(AmazonPurchase purchase, String cleanPrice, String currency)
    {
        purchase.setPrice(cleanPrice);
        purchase.setCurrencyCode(currency);
        // The purchase is stored before it is verified, so one interrupted here is found again by
        // start or retry. The returned index is what verify deletes.
        purchase.setDatabaseIndex(AmazonDataStore.sharedInstance().add(purchase));
        verify(purchase);
    }

    public void retry()
    {
        for (AmazonPurchase purchase : storedPurchases())
            verify(purchase);
    }

    private List<AmazonPurchase> storedPurchases()
    {
        try
        {
            return AmazonDataStore.sharedInstance().getEntries();
        }
        catch (JSONException e)
        {
            Log.e("bfgPurchase", "Stored purchases could not be read: " + e);
            return new ArrayList<AmazonPurchase>();
        }
    }

    private void verify(AmazonPurchase purchase)
    {
        mQueue.add(purchase);
        // Lower-cased in the default locale. The settings flag, cancelPurchase and every
        // notification use this form.
        String productId = purchase.getSku().toLowerCase(Locale.getDefault());
        bfgPurchaseAmazon store = (bfgPurchaseAmazon) bfgPurchase.sharedInstance();
        // A purchase with no receipt id or no user id is invalid. So is one whose user differs
        // from the Amazon user currently signed in.
        boolean valid = !TextUtils.isEmpty(purchase.getReceiptId()) && purchase.getUserId() != null
                && purchase.getUserId().equals(store.getCurrentUser());

        // The purchase is dropped from storage and stops being active whatever the outcome, so no
        // purchase is verified twice by retry.
        AmazonDataStore.sharedInstance().delete(purchase.getDatabaseIndex());
        store.cancelPurchase(productId);
        mQueue.remove(purchase);

        if (!valid)
        {
            Log.e("bfgPurchase", "Verification of purchase " + productId + " failed.");
            NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName(bfgPurchase.NOTIFICATION_PURCHASE_FAILED, productId), 0);
            return;
        }

        // The flag is written before any notification, so it is already persisted when listeners
        // react.
        bfgSettings.set(bfgPurchase.kPurchaseKeyPrefix + productId, Boolean.TRUE);
        bfgSettings.write();

        // Hashtable takes no null values, so both the product id and the receipt must be non-null
        // here.
        Hashtable<String, Object> receipt = new Hashtable<String, Object>();
        receipt.put("productId", productId);
        receipt.put("receipt", purchase.getReceipt());
        NSNotificationCenter center = NSNotificationCenter.defaultCenter();
        center.postNotification(NSNotification.notificationWithName("NOTIFICATION_VERIFICATION_SUCCEEDED", productId), 0);
        center.postNotification(NSNotification.notificationWithName(bfgPurchase.NOTIFICATION_PURCHASE_SUCCEEDED, productId), 0);
        center.postNotification(NSNotification.notificationWithName(bfgPurchase.NOTIFICATION_PURCHASE_SUCCEEDED_WITH_RECEIPT, receipt), 0);
    }
}
