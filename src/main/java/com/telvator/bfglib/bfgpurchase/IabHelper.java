/*
 * The constructor stores the key and a main-thread handler, and startSetup binds to the store
 * service, marking the helper set up only when the service reports billing supported. Each
 * operation then checks that flag and takes the single async slot. The purchase flow keeps the
 * slot from launch until the host activity forwards its result to handleActivityResult. Inventory
 * queries and consumes run on new threads and post back to the main handler, which frees the slot
 * and calls the listener; dispose unbinds and makes later results skip their listeners.
 */
package com.telvator.bfglib.bfgpurchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service (version 3): binds to it, queries owned items and
 * product details, launches the store's buy screen and reads its result, and consumes items. Every
 * purchase the store returns must carry a valid signature made with the store's public key given
 * here; purchases that fail the check are not accepted. One asynchronous operation runs at a time;
 * starting another meanwhile throws IllegalStateException. Listeners are called on the main thread.
 */
public class IabHelper
{
    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    /**
     * The most SKUs sent in one details query; 45 SKUs make three queries of 20, 20 and 5.
     */
    private static final int SKU_BATCH_SIZE = 20;

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Codes the helper makes itself for failures on its side; they are negative, apart from the
     * service codes above.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    /**
     * The bind intent is limited to this package, so only the store's own service can match.
     */
    public static final String BILLING_PACKAGE = "com.android.vending";

    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener
    {
        void onIabPurchaseFinished(IabResult result, GooglePurchase info);
    }

    public interface QueryInventoryFinishedListener
    {
        void onQueryInventoryFinished(IabResult result, GoogleInventory inv);
    }

    public interface OnConsumeFinishedListener
    {
        void onConsumeFinished(GooglePurchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener
    {
        void onConsumeMultiFinished(List<GooglePurchase> purchases, List<IabResult> results);
    }

    /**
     * Held from flagStartAsync until flagEndAsync; while it is set, any further operation that
     * calls flagStartAsync throws.
     */
    boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";
    /**
     * True only after the service answered OK to isBillingSupported; dispose sets it back to
     * false.
     */
    private boolean mSetupDone = false;
    /**
     * Set by dispose and never cleared; setup, query and consume results arriving afterwards do
     * not reach their listeners.
     */
    private boolean mDisposed = false;
    private Context mContext;
    private Handler mMainHandler;
    /**
     * Null until the service connects, and again after it disconnects or dispose runs.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * The Base64 X.509 form of the store's RSA public key, decoded on every signature check.
     */
    private String mSignatureBase64;

    /**
     * The request code, item type and listener of the purchase in flight, stored at launch and
     * read by handleActivityResult.
     */
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey)
    {
        // The application context is used for binding, unbinding and package lookups, so no
        // activity is held after it is gone.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
        // Worker threads post their results through this handler so listeners run on the main
        // thread.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public void startSetup(final OnIabSetupFinishedListener listener)
    {
        // Only a successful setup blocks another call; after a failed one mSetupDone is still
        // false.
        if (mSetupDone)
            throw new IllegalStateException("IAB helper is already set up.");

        mServiceConn = new ServiceConnection()
        {
            public void onServiceDisconnected(ComponentName name)
            {
                mService = null;
            }

            public void onServiceConnected(ComponentName name, IBinder service)
            {
                // A connection that arrives after dispose is ignored and the listener is not
                // called.
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                if (mService == null)
                {
                    result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
                }
                else
                {
                    try
                    {
                        int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                        // Any response other than OK leaves the helper not set up, so later
                        // operations throw.
                        mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                        result = new IabResult(response, mSetupDone ? "Setup successful." : "Billing v3 is not supported.");
                    }
                    catch (RemoteException e)
                    {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                    }
                }
                if (listener != null) listener.onIabSetupFinished(result);
            }
        };

        Intent serviceIntent = new Intent(BIND_ACTION);
        serviceIntent.setPackage(BILLING_PACKAGE);
        // The service is bound only if some installed service answers the intent; with none, or
        // when bindService refuses, the listener hears at once that billing is unavailable.
        List<?> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services == null || services.isEmpty() || !mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE))
        {
            // Cleared so that dispose does not unbind a connection that was never bound.
            mServiceConn = null;
            if (listener != null)
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void dispose()
    {
        mSetupDone = false;
        // With no connection, as before setup or on a second call, the unbind is skipped.
        if (mServiceConn != null)
        {
            mContext.unbindService(mServiceConn);
            mServiceConn = null;
        }
        mDisposed = true;
        mService = null;
        mPurchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
    {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
    {
        // The setup check comes before the slot is taken, so a helper that is not set up throws
        // without leaving the slot held.
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try
        {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            // A bundle without a response code counts as OK; see getResponseCode.
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK)
            {
                result = new IabResult(response, "Unable to buy item.");
            }
            else
            {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Stored before the store screen starts, since its result comes back later through
                // handleActivityResult with this request code.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                mPurchasingItemType = itemType;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                // Returns with the slot still held; handleActivityResult frees it.
                return;
            }
        }
        catch (IntentSender.SendIntentException e)
        {
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        }
        catch (RemoteException e)
        {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
        }
        // On every failure path the slot is freed before the listener runs, so the listener can
        // start another operation.
        flagEndAsync();
        if (listener != null) listener.onIabPurchaseFinished(result, null);
    }

    /**
     * Reads the buy screen's result. Returns false when the request code is not the purchase's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results for other request codes are left to the caller, and no state changes.
        if (requestCode != mRequestCode) return false;

        // Throws IllegalStateException when the helper was disposed in the meantime, since dispose
        // clears mSetupDone.
        checkSetupDone("handleActivityResult");
        flagEndAsync();
        // The listener is taken and cleared before any callback, so each purchase result reaches
        // it at most once; a repeat call with the same code returns true and reports nothing.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (listener == null) return true;

        if (data == null)
        {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result."), null);
            return true;
        }

        // Extras without RESPONSE_CODE count as OK.
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Success needs both the activity result and the service code to be OK; RESULT_OK with a
        // service error passes that service code on.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK)
        {
            if (purchaseData == null || signature == null)
            {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchase data or signature."), null);
                return true;
            }
            GooglePurchase purchase;
            try
            {
                // Parsed before the signature check so a failed check can still hand over the
                // purchase and name its SKU.
                purchase = new GooglePurchase(mPurchasingItemType, purchaseData, signature);
            }
            catch (JSONException e)
            {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            if (!verifyPurchase(purchaseData, signature))
            {
                // The listener gets the purchase together with a failure code, so it must judge by
                // the result, not by a non-null purchase.
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        }
        else if (resultCode == Activity.RESULT_OK)
        {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        }
        else if (resultCode == Activity.RESULT_CANCELED)
        {
            // A canceled activity is reported as USER_CANCELLED whatever the service code says.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
        else
        {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Queries the owned items and, when querySkuDetails is set, the details of those items and of
     * moreSkus, on a worker thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener)
    {
        checkSetupDone("queryInventory");
        // The slot is taken on the calling thread and freed only in the posted runnable, so a
        // second start before that runnable runs throws.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable()
        {
            public void run()
            {
                // Starts as success; on an IabException its result replaces this and the inventory
                // stays null.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                GoogleInventory inventory = null;
                try
                {
                    inventory = queryInventory(querySkuDetails, moreSkus);
                }
                catch (IabException e)
                {
                    result = e.getResult();
                }
                final IabResult finalResult = result;
                final GoogleInventory finalInventory = inventory;
                mMainHandler.post(new Runnable()
                {
                    public void run()
                    {
                        // The slot is freed even after dispose; only the listener is skipped.
                        flagEndAsync();
                        if (!mDisposed && listener != null)
                            listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        }).start();
    }

    public void consumeAsync(GooglePurchase purchase, OnConsumeFinishedListener listener)
    {
        List<GooglePurchase> purchases = new ArrayList<GooglePurchase>();
        purchases.add(purchase);
        // A single purchase goes through the list path with no multi listener.
        consumeAsyncInternal(purchases, listener, null);
    }

    /**
     * Consumes each purchase in list order on one worker thread; a failure is recorded and the
     * next purchase is still tried, so results match purchases index by index. The single listener
     * gets only the first pair, the multi listener the whole lists.
     */
    void consumeAsyncInternal(final List<GooglePurchase> purchases, final OnConsumeFinishedListener singleListener,
                              final OnConsumeMultiFinishedListener multiListener)
    {
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new Runnable()
        {
            public void run()
            {
                final List<IabResult> results = new ArrayList<IabResult>();
                for (GooglePurchase purchase : purchases)
                {
                    try
                    {
                        consume(purchase);
                        results.add(new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
                    }
                    catch (IabException e)
                    {
                        results.add(e.getResult());
                    }
                }
                mMainHandler.post(new Runnable()
                {
                    public void run()
                    {
                        flagEndAsync();
                        if (mDisposed) return;
                        if (singleListener != null) singleListener.onConsumeFinished(purchases.get(0), results.get(0));
                        if (multiListener != null) multiListener.onConsumeMultiFinished(purchases, results);
                    }
                });
            }
        }).start();
    }

    /**
     * Package-visible, and also run on the main thread by the posted results of query and consume.
     */
    void flagEndAsync()
    {
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    /**
     * Throws naming both operations, for example refresh inventory refused while
     * launchPurchaseFlow is in progress.
     */
    private void flagStartAsync(String operation)
    {
        if (mAsyncInProgress)
            throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    private void checkSetupDone(String operation)
    {
        if (!mSetupDone)
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    /**
     * Owned items are read first, and details are asked for only after that succeeds, so the
     * details cover owned SKUs too. A non-OK code, a RemoteException or bad JSON becomes an
     * IabException and the partial inventory is dropped.
     */
    private GoogleInventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException
    {
        GoogleInventory inventory = new GoogleInventory();
        try
        {
            int response = queryPurchases(inventory);
            if (response != BILLING_RESPONSE_RESULT_OK)
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            if (querySkuDetails)
            {
                response = querySkuDetails(inventory, moreSkus);
                if (response != BILLING_RESPONSE_RESULT_OK)
                    throw new IabException(response, "Error refreshing inventory (querying prices of items).");
            }
        }
        catch (RemoteException e)
        {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        }
        catch (JSONException e)
        {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        return inventory;
    }

    private int queryPurchases(GoogleInventory inventory) throws RemoteException, JSONException
    {
        // Pages through owned items: each call passes the previous page's continuation token,
        // starting with null, and all pages fill the same inventory.
        String continueToken = null;
        do
        {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // A page missing either list fails the whole query as BAD_RESPONSE.
            if (dataList == null || signatureList == null) return IABHELPER_BAD_RESPONSE;
            for (int i = 0; i < dataList.size(); ++i)
            {
                // An item whose signature fails is left out and logged; the query still succeeds.
                if (verifyPurchase(dataList.get(i), signatureList.get(i)))
                    inventory.addPurchase(new GooglePurchase(ITEM_TYPE_INAPP, dataList.get(i), signatureList.get(i)));
                else
                    Log.w(TAG, "Owned item with a bad signature left out: " + dataList.get(i));
            }
            // TextUtils.isEmpty is true for null and "", so the loop ends once a page carries no
            // token.
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        }
        while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(GoogleInventory inventory, List<String> moreSkus) throws RemoteException, JSONException
    {
        // Owned SKUs first, then each of moreSkus not already there; with neither, no query is
        // made and OK is returned.
        ArrayList<String> skus = new ArrayList<String>(inventory.getAllOwnedSkus());
        if (moreSkus != null)
        {
            for (String sku : moreSkus)
            {
                if (!skus.contains(sku)) skus.add(sku);
            }
        }
        for (int start = 0; start < skus.size(); start += SKU_BATCH_SIZE)
        {
            Bundle query = new Bundle();
            // The batch runs from start up to 20 SKUs, cut at the list's end; the sublist is
            // copied into a new ArrayList for the bundle.
            query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus.subList(start, Math.min(skus.size(), start + SKU_BATCH_SIZE))));
            Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
            ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
            // A reply without DETAILS_LIST is an error even when its code is OK, in which case
            // BAD_RESPONSE is returned.
            if (detailsList == null)
            {
                int response = getResponseCode(details);
                return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
            }
            for (String json : detailsList)
                inventory.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    private void consume(GooglePurchase purchase) throws IabException
    {
        String token = purchase.getToken();
        // A purchase without a token fails with MISSING_TOKEN before the service is called.
        if (TextUtils.isEmpty(token))
            throw new IabException(IABHELPER_MISSING_TOKEN, "Purchase has no token: " + purchase.getSku());
        try
        {
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
            if (response != BILLING_RESPONSE_RESULT_OK)
                throw new IabException(response, "Error consuming sku " + purchase.getSku());
        }
        catch (RemoteException e)
        {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku());
        }
    }

    /**
     * True when signature is the store's SHA1withRSA signature of signedData under the public key.
     */
    private boolean verifyPurchase(String signedData, String signature)
    {
        // An empty key, data or signature fails the check, so with no key no purchase is ever
        // accepted.
        if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature))
            return false;
        try
        {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The exact UTF-8 bytes of the JSON string are checked, so the string must stay
            // unchanged from the store's reply.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        }
        catch (Exception e)
        {
            // Any exception, such as undecodable Base64 or a malformed key, counts as a failed
            // check.
            Log.e(TAG, "Signature check failed: " + e);
            return false;
        }
    }

    /**
     * Reads RESPONSE_CODE from a bundle: a null bundle or absent code counts as OK, any Number
     * gives its int value (a Long 7 gives 7), and any other type gives BAD_RESPONSE.
     */
    private static int getResponseCode(Bundle b)
    {
        Object o = b != null ? b.get("RESPONSE_CODE") : null;
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Number) return ((Number) o).intValue();
        return IABHELPER_BAD_RESPONSE;
    }
}
