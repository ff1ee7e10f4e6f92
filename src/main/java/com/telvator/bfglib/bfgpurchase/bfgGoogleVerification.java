package com.telvator.bfglib.bfgpurchase;

import android.util.Log;

import com.telvator.bfglib.NSNotification;
import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgSettings;
import com.telvator.bfglib.bfgutils.bfgUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies Google purchases whose signature the billing helper has already checked. A purchase is
 * first kept, encrypted, in GoogleDataStore, so one the app could not finish is verified on the
 * next start or retry. It is valid when the store reports it purchased and its developer payload
 * carries this device's hash of the product id (and, for a purchase just made, equals the payload
 * sent). A valid purchase sets the product's PURCHASEKEY- flag and posts
 * NOTIFICATION_VERIFICATION_SUCCEEDED, NOTIFICATION_PURCHASE_SUCCEEDED (object: the product id)
 * and NOTIFICATION_PURCHASE_SUCCEEDED_WITH_RECEIPT (object: productId and receipt); an invalid one
 * posts NOTIFICATION_PURCHASE_FAILED.
 */
public class bfgGoogleVerification
{
    private static bfgGoogleVerification z_sharedInstance = null;

    private List<GooglePurchase> mQueue = Collections.synchronizedList(new ArrayList<GooglePurchase>());

    public static synchronized bfgGoogleVerification sharedInstance()
    {
        if (z_sharedInstance == null)
            z_sharedInstance = new bfgGoogleVerification();
        return z_sharedInstance;
    }

    /**
     * A stored purchase of productId that was not verified yet is verified now; otherwise the game
     * is asked to confirm a new purchase.
     */
    public void start(String productId)
    {
        for (GooglePurchase purchase : storedPurchases())
        {
            // Ids are compared ignoring case, because verify and the flags use the lower-case
            // form.
            if (purchase.getSku().equalsIgnoreCase(productId))
            {
                // No sent payload is known for a stored purchase, so only the device hash and the
                // state are checked.
                verify(purchase, null);
                return;
            }
        }
        ((bfgPurchaseInternal) bfgPurchase.sharedInstance())._beginPurchase(productId);
    }

    public boolean isVerificationQueueEmpty()
    {
        return mQueue.isEmpty();
    }

    public void onPurchaseFinished(GooglePurchase purchase, String price, String priceMicros, String currency, String expectedPayload)
    {
        purchase.setPrice(price);
        purchase.setPriceMicros(priceMicros);
        purchase.setCurrencyCode(currency);
        // The purchase is stored before it is verified, so one interrupted here is found again by
        // start or retry. The returned index is what verify deletes.
        purchase.setDatabaseIndex(GoogleDataStore.sharedInstance().add(purchase));
        verify(purchase, expectedPayload);
    }

    public void retry()
    {
        for (GooglePurchase purchase : storedPurchases())
            verify(purchase, null);
    }

    private List<GooglePurchase> storedPurchases()
    {
        try
        {
            return GoogleDataStore.sharedInstance().getEntries();
        }
        catch (JSONException e)
        {
            Log.e("bfgPurchase", "Stored purchases could not be read: " + e);
            return new ArrayList<GooglePurchase>();
        }
    }

    private void verify(GooglePurchase purchase, String expectedPayload)
    {
        mQueue.add(purchase);
        String productId = purchase.getSku().toLowerCase(Locale.getDefault());
        // Purchase state 0 is purchased. Any other state fails without the payload being looked
        // at.
        boolean valid = purchase.getPurchaseState() == 0 && isPayloadValid(purchase, productId, expectedPayload);

        // The purchase is dropped from both stores whatever the outcome, so no purchase is
        // verified twice by retry.
        GoogleDataStore.sharedInstance().delete(purchase.getDatabaseIndex());
        // Active purchases are keyed by the lower-case product id.
        ActivePurchasesDataStore.sharedInstance().delete(productId);
        mQueue.remove(purchase);

        if (!valid)
        {
            Log.e("bfgPurchase", "Verification of purchase " + productId + " failed.");
            NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName(bfgPurchase.NOTIFICATION_PURCHASE_FAILED, productId), 0);
            return;
        }

        bfgSettings.set(bfgPurchase.kPurchaseKeyPrefix + productId, Boolean.TRUE);
        bfgSettings.write();

        Hashtable<String, Object> receipt = new Hashtable<String, Object>();
        receipt.put("productId", productId);
        receipt.put("receipt", purchase.getReceipt());
        NSNotificationCenter center = NSNotificationCenter.defaultCenter();
        center.postNotification(NSNotification.notificationWithName("NOTIFICATION_VERIFICATION_SUCCEEDED", productId), 0);
        center.postNotification(NSNotification.notificationWithName(bfgPurchase.NOTIFICATION_PURCHASE_SUCCEEDED, productId), 0);
        center.postNotification(NSNotification.notificationWithName(bfgPurchase.NOTIFICATION_PURCHASE_SUCCEEDED_WITH_RECEIPT, receipt), 0);
    }

    private boolean isPayloadValid(GooglePurchase purchase, String productId, String expectedPayload)
    {
        try
        {
            // A payload that is not JSON makes this throw, and the purchase then counts as
            // invalid. A missing "bfg" field does not match the hash.
            String deviceHash = new JSONObject(purchase.getDeveloperPayload()).optString("bfg");
            // The hash is bfgUtils.sha1StringAsHex of bfgUDID followed by the lower-case product
            // id. A purchase made for another device or product therefore fails.
            return deviceHash.equals(bfgUtils.sha1StringAsHex(bfgUtils.bfgUDID() + productId))
                    && (expectedPayload == null || expectedPayload.equals(purchase.getDeveloperPayload()));
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
