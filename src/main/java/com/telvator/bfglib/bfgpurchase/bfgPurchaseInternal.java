package com.telvator.bfglib.bfgpurchase;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.telvator.bfglib.NSNotification;
import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgSettings;
import com.telvator.bfglib.bfgutils.bfgURLConnectionInterface;
import com.telvator.bfglib.bfgutils.bfgURLConnectionListener;

import java.util.Hashtable;

/**
 * What the store implementations share: product information by lower-case product id, the
 * purchase confirmation step, the Amazon client's callbacks (no-ops for other stores), and the
 * factory that creates the store object.
 */
public abstract class bfgPurchaseInternal extends bfgPurchase implements bfgURLConnectionListener
{
    /**
     * Keyed by lower-case product id.
     */
    protected Hashtable<String, Hashtable<String, Object>> mProductInformation = new Hashtable<String, Hashtable<String, Object>>();
    protected String mDefaultProductId;
    protected bfgURLConnectionInterface mReportingConnection;

    /**
     * Creates the object for the given store and makes it the shared instance; the store's
     * setupService and startUsingService come next.
     */
    public static bfgPurchase createSharedInstance(bfgStoreType storeType)
    {
        // The previous store is destroyed first, which cancels its reporting connection and drops
        // its product information.
        if (g_sharedInstance instanceof bfgPurchaseInternal)
            ((bfgPurchaseInternal) g_sharedInstance).destroy();

        // Any store type other than amazon gets the Google implementation.
        g_sharedInstance = (storeType == bfgStoreType.amazon) ? new bfgPurchaseAmazon() : new bfgPurchaseGoogle();
        return g_sharedInstance;
    }

    public abstract String getSupportURL();

    /**
     * Runs again the verification of purchases that could not be finished.
     */
    public abstract void retry();

    public void destroy()
    {
        if (mReportingConnection != null)
        {
            mReportingConnection.cancelConnection();
            mReportingConnection = null;
        }
        mProductInformation.clear();
        // The shared instance is cleared only if it is this object, so destroying a replaced store
        // leaves the current one in place.
        if (g_sharedInstance == this)
            g_sharedInstance = null;
    }

    @Override
    public boolean acquireProductInformation()
    {
        // Returns false without asking the store when the iap_default_product_id setting is
        // absent.
        String productId = bfgSettings.getString("iap_default_product_id", null);
        return productId != null && acquireProductInformation(productId);
    }

    /**
     * Asks the game to confirm the purchase of productId; the game answers with completePurchase.
     */
    public boolean _beginPurchase(String productId)
    {
        NSNotification notification = NSNotification.notificationWithName(NOTIFICATION_PURCHASE_ASKUSER, productId);
        NSNotificationCenter.defaultCenter().postNotification(notification, 0);
        // Always true, since posting the question cannot fail here.
        return true;
    }

    public void onProductInfoRetrieved(Product item)
    {
    }

    public void onPurchaseTaskComplete(PurchaseResponse purchaseResponse)
    {
    }

    public void onPurchaseUpdatesTaskComplete(PurchaseUpdatesResponse purchaseUpdatesResponse)
    {
    }

    public void connection(bfgURLConnectionInterface connection, int statusCode)
    {
    }

    public void connection(bfgURLConnectionInterface connection, byte[] data)
    {
    }

    public void connection(bfgURLConnectionInterface connection, String error)
    {
        // Only the tracked connection is forgotten. Answers from an older connection leave the
        // current one alone.
        if (connection == mReportingConnection)
            mReportingConnection = null;
    }

    public void connectionDidFinishLoading(bfgURLConnectionInterface connection)
    {
        if (connection == mReportingConnection)
            mReportingConnection = null;
    }
}
