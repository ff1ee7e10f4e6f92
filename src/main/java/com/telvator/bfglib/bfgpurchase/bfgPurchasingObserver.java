/*
 * Keeps no state of its own and ignores the activity. Each callback casts the shared bfgPurchase
 * to bfgPurchaseAmazon, so the Amazon store must be the shared instance whenever the Amazon client
 * answers. A restore starts with initiatePurchaseUpdatesRequest; each response is handed to the
 * store and then either asks for the next batch or ends the restore.
 */
package com.telvator.bfglib.bfgpurchase;

import android.app.Activity;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;
import com.telvator.bfglib.NSNotification;
import com.telvator.bfglib.NSNotificationCenter;

/**
 * Receives the Amazon client's answers and hands them to the Amazon store object (the shared
 * bfgPurchase instance). Purchase updates are requested batch by batch until the last one.
 */
public class bfgPurchasingObserver implements PurchasingListener
{
    /**
     * @param activity the activity the listener is registered for
     */
    public bfgPurchasingObserver(Activity activity)
    {
    }

    /**
     * This observer itself passes false when it asks for each following batch.
     */
    public void initiatePurchaseUpdatesRequest(boolean reset)
    {
        PurchasingService.getPurchaseUpdates(reset);
    }

    private static bfgPurchaseAmazon store()
    {
        // Throws ClassCastException if createSharedInstance last made a Google store.
        return (bfgPurchaseAmazon) bfgPurchase.sharedInstance();
    }

    public void onUserDataResponse(UserDataResponse response)
    {
        // Only a successful answer changes the current user, which bfgAmazonVerification compares
        // with each purchase's user id.
        if (response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL)
            store().setCurrentUser(response.getUserData());
        else
            Log.e("bfgPurchase", "Amazon user data request failed: " + response.getRequestStatus());
    }

    public void onProductDataResponse(ProductDataResponse response)
    {
        if (response.getRequestStatus() != ProductDataResponse.RequestStatus.SUCCESSFUL)
        {
            // A failed request posts one failure with a null object, unlike the per-SKU failures
            // below, which carry the SKU.
            NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName(bfgPurchase.NOTIFICATION_PURCHASE_PRODUCTINFORMATION_FAILED, null), 0);
            return;
        }
        // With three SKUs requested and one unknown, the store gets two onProductInfoRetrieved
        // calls and one failure is posted.
        for (Product product : response.getProductData().values())
            store().onProductInfoRetrieved(product);
        for (String sku : response.getUnavailableSkus())
        {
            Log.e("bfgPurchase", "Unknown Amazon product: " + sku);
            NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName(bfgPurchase.NOTIFICATION_PURCHASE_PRODUCTINFORMATION_FAILED, sku), 0);
        }
    }

    public void onPurchaseResponse(PurchaseResponse response)
    {
        store().onPurchaseTaskComplete(response);
    }

    /**
     * A failed request also ends the restore, as the last batch does.
     */
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response)
    {
        // The store handles this batch before the next one is requested or the restore is ended.
        store().onPurchaseUpdatesTaskComplete(response);
        // hasMore is only read for a successful response, so a failure always goes to the else
        // branch.
        if (response.getRequestStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL && response.hasMore())
            initiatePurchaseUpdatesRequest(false);
        else
            store().onPurchaseUpdatesLastBatchProcessed();
    }
}
