/*
 * Connects the in-app purchasing SDK's PurchasingService to the library's purchase interface and
 * reports each outcome as an NSNotification. setupService stores the activity and
 * startUsingService registers a bfgPurchasingObserver, so they must run in that order before any
 * store call. A purchase goes through several steps: canStartPurchase checks, beginPurchase hands
 * the product to bfgAmazonVerification, completePurchase calls PurchasingService.purchase and
 * records the request id, and onPurchaseTaskComplete maps the response back to its product.
 * Restores work the same way, with mActiveRestores tracking pending product ids until
 * purchase-update receipts or the last batch clear them.
 */
package com.telvator.bfglib.bfgpurchase;

import android.app.Activity;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.telvator.bfglib.NSNotification;
import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgManager;
import com.telvator.bfglib.bfgReachability;
import com.telvator.bfglib.bfgSettings;
import com.telvator.bfglib.bfgreporting.bfgReporting;
import com.telvator.bfglib.bfgutils.bfgURLConnectionListener;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class bfgPurchaseAmazon extends bfgPurchaseInternal implements bfgURLConnectionListener {
	
	/**
	 * getAppstoreName returns this, and it is the key under which ActivePurchasesDataStore stores
	 * and lists this store's in-flight purchases.
	 */
	public final static String appstoreName="Amazon";

    /**
     * Lowercased default product used by the no-argument overloads; it stays null when the setting
     * is absent, and those overloads then log an error.
     */
    private String mDefaultProductId;
    private Activity mActivity;
    /**
     * Created in startUsingService; restorePurchase calls into it, so a restore needs
     * startUsingService to have run first.
     */
    bfgPurchasingObserver mObserver = null;

    /**
     * The list of currently active purchases.
     * The key is the base product id of the purchase
     * The value is the request id of the purchase
     */
    private Hashtable<String, String> mActivePurchases = new Hashtable<String, String>();
    
    /**
     * The list of currently active restore.
     * The key is the base product id of the purchase
     */
    private Set<String> mActiveRestores = Collections.synchronizedSet(new HashSet<String>());

    /**
     *  The current inventory of available products.
     */
    private AmazonInventory mInventory = new AmazonInventory();
    
    
    protected String mCurrentMarketplace;
	/**
	 * Null until setCurrentUser runs; canStartPurchase refuses every product while it is null.
	 */
	protected String mCurrentUserId;

    bfgPurchaseAmazon()
    {
        mDefaultProductId = bfgSettings.getString("iap_default_product_id", null);
        if (mDefaultProductId != null)
        {
            // Lowercased to match the lowercased ids that the purchase methods use as keys in
            // mActivePurchases and mActiveRestores.
            mDefaultProductId = mDefaultProductId.toLowerCase(Locale.getDefault());
        }
    }

    /**
     * Reverse lookup by linear scan, returning the first key whose value equals value, or null if
     * none matches. mActivePurchases maps product id to request id, so a response's request id is
     * turned back into a product this way: {"gold" -> "req-7"} with "req-7" gives "gold".
     */
    public static String findKeyForValue(Hashtable<String, String> table, String value) {
        String validKey = null;

        for (String key : table.keySet()) {
            if (table.get(key).equals(value)) {
                validKey = key;
                break;
            }
        }

        return validKey;
    }
    
    // Formats a price for the given locale and currency
    static String getFormattedPrice(BigDecimal price, Locale locale, Currency currency) {
       // Locale controls the layout and currency the symbol; for example 1.5 with Locale.US and
       // USD gives "$1.50".
       NumberFormat formatter = NumberFormat.getCurrencyInstance(locale);
       formatter.setCurrency(currency);
       return formatter.format(price);
    }

    @Override
    public void setupService(Activity activity)
    {
    	mActivity = activity;
    }

    @Override
    public boolean startUsingService()
    {
        // A new observer is made on every call, and registerListener routes the SDK's callbacks to
        // it.
        mObserver = new bfgPurchasingObserver(mActivity);

    	PurchasingService.registerListener(mActivity, mObserver);
        ((bfgPurchaseAmazon)(bfgPurchase.sharedInstance())).onSdkAvailable();
        return true;
    }
    @Override
    public void stopUsingService()
    {

    }

    @Override
    public void cleanupService()
    {

    }

    @Override
    public void resumeUsingService()
    {
        // User data is requested again only when nothing is in flight: no request id in
        // mActivePurchases and no pending verification.
        if (mActivePurchases.size() == 0
                && bfgAmazonVerification.sharedInstance().isVerificationQueueEmpty())
        {
            PurchasingService.getUserData();
        }
    }

    public void				onSdkAvailable()
    {
        NSNotification notification = NSNotification.notificationWithName("NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED", null);
        NSNotificationCenter.defaultCenter().postNotification(notification, 0);
    }
    @Override
    public boolean			beginPurchase()
    {
        boolean productFound = false;

        if (mDefaultProductId == null) {
            Log.e("bfgPurchase", "iap_default_product_id not defined in bfg_default_settings.json");
        } else {
            productFound = beginPurchase(mDefaultProductId);
        }

        return productFound;
    }
    @Override
    public boolean beginPurchase(String productId)
    {
        boolean productFound = false;
        // Reject if prechecks fail
        if (!canStartPurchase(productId)) {
            Log.d("bfgPurchase", "beginPurchase aborted: canStartPurchase returned false.");
        } else {
            // Nothing is bought here: the lowercased id is queued with the verification singleton,
            // and true only means the prechecks passed. The store request itself is made in
            // completePurchase.
            productId = productId.toLowerCase(Locale.getDefault());
            bfgAmazonVerification.sharedInstance().start(productId);
            productFound = true;
        }

        return productFound;
    }

    @Override
    public boolean			canStartPurchase()
    {
        boolean canPurchase = false;

        if (mDefaultProductId == null) {
            Log.e("bfgPurchase", "iap_default_product_id not defined in bfg_default_settings.json");
        } else {
            canPurchase = canStartPurchase(mDefaultProductId);
        }

        return canPurchase;
    }

    @Override
    public boolean canStartPurchase(String productId)
    {
        boolean canPurchase = false;

        // A status of 0 means no internet connection
        if (bfgReachability.reachabilityForInternetConnection().currentReachabilityStatus() == 0) {
            Log.d("bfgPurchase", "The device is not connected to the internet.");
        } else if (mCurrentUserId == null) {
            Log.d("bfgPurchase", "No user currently logged into the Amazon client.");
        } else {
            // Lowercasing makes "Gold" and "gold" the same key for the lookups below.
            productId = productId.toLowerCase(Locale.getDefault());

            if (isPurchaseActive(productId)) {
                Log.d("bfgPurchase", "bfgPurchase is actively purchasing " + productId);
            } else if (mActiveRestores.contains(productId)){
                Log.d("bfgPurchase", "bfgPurchase is actively restoring " + productId);
            } else if (!mProductInformation.containsKey(productId)) {
                Log.d("bfgPurchase", "No product information for " + productId);
            } else if (!bfgAmazonVerification.sharedInstance().isVerificationQueueEmpty()) {
                Log.d("bfgPurchase", "bfgPurchase is actively in purchase right now.");
            } else {
                Log.d("bfgPurchase", "Can purchase: " + productId);
                canPurchase = true;
            }
        }

        return canPurchase;
    }

    @Override
    public void completePurchase(String productId) {
        boolean productFound;
        NSNotification notification = null;
        String requestId = null;

        // A null productId falls back to the default product; a failure is posted only when both
        // are null.
        if (productId == null && mDefaultProductId == null) {
            productFound = false;
            Log.e("bfgPurchase", "iap_default_product_id not defined in bfg_default_settings.json");
        } else {
            if (productId == null) {
                productId = mDefaultProductId;
            }
            productId = productId.toLowerCase(Locale.getDefault());

            // All prechecks run again here, because state can change between beginPurchase and
            // this call.
            if (canStartPurchase(productId)) {
                requestId = PurchasingService.purchase(productId).toString();
                productFound = requestId != null;
            } else {
                productFound = false;
            }
        }

        if (productFound) {
            notification = NSNotification.notificationWithName("NOTIFICATION_PURCHASE_STARTED", productId);
            // Recording the request id lets onPurchaseTaskComplete find this product again through
            // findKeyForValue. The persisted entry lets setCurrentUser restart verification for it
            // later.
            mActivePurchases.put(productId, requestId);
            ActivePurchasesDataStore.sharedInstance().add(productId, getAppstoreName());
        } else {
            notification = NSNotification.notificationWithName("NOTIFICATION_PURCHASE_FAILED", productId);
        }

        NSNotificationCenter.defaultCenter().postNotification(notification, 0);
    }

    /**
     * Clears both the in-memory entry and the persisted one. The id is not lowercased here, so
     * callers must pass the form that was stored.
     */
    public void cancelPurchase(String productId) {
        if (mActivePurchases.containsKey(productId)) {
            mActivePurchases.remove(productId);
        }

        ActivePurchasesDataStore.sharedInstance().delete(productId);
    }

    @Override
    public boolean acquireProductInformation(String productId)
    {
        List<String> productIds = new ArrayList<String>();

        productIds.add(productId);

        return acquireProductInformation(productIds);
    }

    @Override
    public boolean acquireProductInformation(List<String> productIds)
    {
        boolean ok = true;

        // Offline means false and no request; otherwise true only means the request was sent,
        // since the results arrive later.
        if (!bfgManager.sharedInstance().checkForInternetConnection(true))
        {
            ok = false;
        }
        else
        {
            // Copying into a set collapses duplicate ids, so each product is requested once.
            HashSet<String> productIdSet = new HashSet<String>();
            for (String prodId : productIds)
            {
                productIdSet.add(prodId);
            }
            PurchasingService.getProductData(productIdSet);
        }

        return ok;
    }

    @Override
    public void consumePurchase(String productId)
    {

    }

    @Override
    public String getSupportURL()
    {
        return "http://www.telvator.VAR_COUNTRY_CODE/help/index.html?rn=VAR_SUPPORT_ID&style=mobile".replace("VAR_SUPPORT_ID", "1873");
    }

    public boolean isPurchaseActive()
    {
    	if (mDefaultProductId == null)
    	{
    		Log.e("bfgPurchase","iap_default_product_id not defined in bfg_default_settings.json");
    	}
    	return isPurchaseActive(mDefaultProductId);
    }
    
    public boolean isPurchaseActive(String productId)
    {
        return mActivePurchases.containsKey(productId);
    }

    @Override
    public void onProductInfoRetrieved(Product item)
    {
        if (item != null)
        {
            Hashtable<String, Object> info = new Hashtable<String, Object>();

            // The raw decimal string is the fallback whenever the locale or currency is null or
            // formatting throws.
            String localizedPrice = item.getPrice().getValue().toString();
            if( ((Locale.getDefault())!=null) && (item.getPrice().getCurrency()!=null) ){
                try {
                    localizedPrice = getFormattedPrice(item.getPrice().getValue(), Locale.getDefault(), item.getPrice().getCurrency());
                }catch( java.lang.Exception e){
                    Log.d("bfgPurchase", "Locale Problems:");
                    localizedPrice = item.getPrice().getValue().toString();
                }
            }else{
                Log.d("bfgPurchase", "Locale Problems: one of them is null ");
            }
            info.put("price", localizedPrice);
            // cleanPrice keeps the unformatted decimal, and onPurchaseTaskComplete reads it for
            // verification and reporting.
            info.put("cleanPrice", item.getPrice().getValue().toString());
            info.put("currency", item.getPrice().getCurrency().toString());
            info.put("title", item.getTitle());
            info.put("description", item.getDescription());

            // Keyed by the SKU exactly as returned; a repeat callback for the same SKU replaces
            // the earlier entry.
            mProductInformation.put(item.getSku(), info);

            // The inventory entry is built only once per SKU, so later callbacks refresh
            // mProductInformation but not the inventory.
            if (!mInventory.hasDetails(item.getSku()))
            {
                try
                {
                    JSONObject json = new JSONObject();
                    json.put("productId", item.getSku());
                    json.put("type", item.getProductType().toString());
                    json.put("price", item.getPrice().getValue().toString());
                    json.put("currency", item.getPrice().getCurrency().toString());
                    json.put("title", item.getTitle());
                    json.put("description", item.getDescription());
                    SkuDetails details = new SkuDetails(item.getProductType().toString(),  json.toString());
                    mInventory.addSkuDetails(details);
                }
                catch (org.json.JSONException e)
                {
                    Log.w("bfgPurchase", "Error forming SkuDetails to store in Inventory");
                }
            }

            // One notification is posted for each product received, not once per batch.
            NSNotification notification = NSNotification.notificationWithName("NOTIFICATION_PURCHASE_PRODUCTINFORMATION", null);
            NSNotificationCenter.defaultCenter().postNotification(notification, 0);
        }
    }

    public void    setCurrentUser(UserData currentUserId)
    {
    	// Records the user and marketplace and persists the id so getCurrentUser can answer before
    	// the next login. It then restarts verification for every product that completePurchase
    	// persisted under this store's name and cancelPurchase has not since removed.
    	mCurrentUserId = currentUserId.getUserId();
    	mCurrentMarketplace = currentUserId.getMarketplace();
    	if (currentUserId != null) {
            NSNotification notification = NSNotification.notificationWithName("NOTIFICATION_PURCHASE_GETUSERID_SUCCEEDED", currentUserId);
            NSNotificationCenter.defaultCenter().postNotification(notification, 0);
            bfgSettings.set("iap_amzn_user_id", currentUserId.getUserId());
            bfgSettings.write();
            
	        List<String> activePurchaseList=null;
	        try {
	        	activePurchaseList = ActivePurchasesDataStore.sharedInstance().getEntries(getAppstoreName());
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        if( activePurchaseList!=null ){
	            for (String productId : activePurchaseList)
				{
					bfgAmazonVerification.sharedInstance().start(productId);
				}
	        }
        }
    }

    public String   			getCurrentUser()
    {
    	// The order is the in-memory id, then the persisted id, then an empty string.
    	return (String) ( (mCurrentUserId != null) ? mCurrentUserId : bfgSettings.get("iap_amzn_user_id", ""));
    }

    @Override
    public void onPurchaseTaskComplete(PurchaseResponse purchaseResponse)
    {
        Receipt receipt = purchaseResponse.getReceipt();
        // This is the same request id that completePurchase stored as a value in mActivePurchases.
        String requestId = purchaseResponse.getRequestId().toString();


        NSNotification notification;
        String result = null;
        String productId = null;


        PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
        switch (status) {
            case ALREADY_PURCHASED:
                Log.d("bfgPurchase", "User already owns requested");
                // An item the user already owns counts as a restore: the local record is cleared
                // and restore success is posted, and it is reported as purchase_successful.
                productId = findKeyForValue(mActivePurchases, requestId);
                if (productId != null)
                {
                    cancelPurchase(productId);
                    notification = NSNotification.notificationWithName("NOTIFICATION_RESTORE_SUCCEEDED", productId);
                    NSNotificationCenter.defaultCenter().postNotification(notification, 0);
                }

                result = "purchase_successful";
                break;

            case SUCCESSFUL:


                // A successful response without a receipt sets no result, so no report is logged.
                if(receipt != null) {

                    // Hand the purchase off for verification

                    productId = receipt.getSku();

                    String json = "";

                    try {

                        json = receiptToJSON(receipt);

                    } catch (JSONException e) {
                    }
                    Hashtable<String, Object> info = mProductInformation.get(productId);

                    // Empty when no product information is cached. The "$" is stripped, so "4.99"
                    // goes to verification with the cached currency code.
                    String localizedPrice = (info != null) ? (String) info.get("cleanPrice") : "";
                    String fmoney="";
                    if( info != null){
                        fmoney = (String) info.get("currency");
                    }
                    localizedPrice = localizedPrice.replace("$","");
                    String vendorId = purchaseResponse.getUserData().getUserId();
                    boolean sandbox = PurchasingService.IS_SANDBOX_MODE;
                    // The flag shows whether the SDK is in sandbox mode, and it travels with the
                    // purchase to verification.
                    AmazonPurchase purchase = new AmazonPurchase(receipt.getProductType().toString(), receipt.toString(), receipt.getSku(), receipt.getReceiptId(), vendorId, sandbox, fmoney);
                    // The compact JSON from receiptToJSON replaces the receipt payload; it stays
                    // "" if building it threw.
                    purchase.setReceipt(json);
                    bfgAmazonVerification.sharedInstance().onPurchaseFinished(purchase,localizedPrice, fmoney);

                    result = "purchase_successful";
                }
                break;


            // An invalid SKU takes the failure path: the record is cleared when the request id is
            // known, and a failure is posted.
            case INVALID_SKU:
                // Fall through

            case FAILED:
                result = "purchase_error";
                productId = findKeyForValue(mActivePurchases, requestId);
                if (productId != null)
                {
                    cancelPurchase(productId);
                }
                notification = NSNotification.notificationWithName("NOTIFICATION_PURCHASE_FAILED", productId);
                NSNotificationCenter.defaultCenter().postNotification(notification, 0);

                break;
        }

        // Logs one purchase_attempted event with a message such as "purchase_error gold 0.99" and
        // the current playtime as a float string.
        if( result != null) {
            String timeStr=java.lang.Float.toString(bfgManager.sharedInstance().currentPlaytime());
            Hashtable<String, Object> info = mProductInformation.get(productId);

            String localizedPrice = (info!=null) ? (String) info.get("cleanPrice") : "";
            localizedPrice = localizedPrice.replace("$","");
            String msg = result+" "+productId+" "+ localizedPrice;
            Hashtable<String, String> logParams = new Hashtable<String, String>();
            logParams.put("Result",msg);
            logParams.put("playtime",timeStr);
            bfgReporting.sharedInstance().logEvent("purchase_attempted", logParams);
        }
    }
    
    /**
     * Only the product type, receipt id and SKU go into the JSON.
     */
    protected String receiptToJSON(Receipt r) throws JSONException
    {
    	JSONObject json = new JSONObject();
    	json.put("itemType", r.getProductType());
    	json.put("receiptId", r.getReceiptId());
    	json.put("sku", r.getSku());

    	return json.toString();
    }

    @Override
    public void retry()
    {
        bfgAmazonVerification.sharedInstance().retry();
    }

    @Override
    public void onPurchaseUpdatesTaskComplete(PurchaseUpdatesResponse purchaseUpdateResponse)
    {

        PurchaseUpdatesResponse.RequestStatus status;

        String productId=null;
        NSNotification notification=null;
        status = purchaseUpdateResponse.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:

                for (Receipt receipt : purchaseUpdateResponse.getReceipts()) {
                    // A canceled receipt posts a revoke notification and is skipped; the loop goes
                    // on with the next receipt.
                    if (receipt.isCanceled()) {
                        // Let Notification devs know receipts have been canceled if needs be.
                        notification = NSNotification.notificationWithName("NOTIFICATION_PURCHASE_REVOKED", receipt.getSku());
                        NSNotificationCenter.defaultCenter().postNotification(notification, 0);
                        continue;
                    }

                    // Entitlements and subscriptions post restore success, while consumables post
                    // purchase success. Both remove the SKU from mActiveRestores so
                    // canStartPurchase accepts it again.
                    switch(receipt.getProductType()) {
                        case ENTITLED:
                        case SUBSCRIPTION:
                            // Create notification that restoration succeeded
                            productId = receipt.getSku();
                            if (mActiveRestores.contains(productId))
                            {
                                mActiveRestores.remove(productId);
                            }
                            notification = NSNotification.notificationWithName("NOTIFICATION_RESTORE_SUCCEEDED", productId);
                            NSNotificationCenter.defaultCenter().postNotification(notification, 0);
                            break;
                        case CONSUMABLE:
                            productId = receipt.getSku();
                            if (mActiveRestores.contains(productId))
                            {
                                mActiveRestores.remove(productId);
                            }
                            try
                            {
                                // The JSON result is not used.
                                receiptToJSON(receipt);
                            }
                            catch (JSONException e)
                            {
                                // Should never happen
                            }

                            // Create notification that purchase succeeded
                            notification = NSNotification.notificationWithName("NOTIFICATION_PURCHASE_SUCCEEDED", productId);
                            NSNotificationCenter.defaultCenter().postNotification(notification, 0);

                    }
                }
                break;

            // A failed update posts a single restore failure with no product id, and other
            // statuses do nothing.
            case FAILED:
                // notify Notification layers that the restore has failed
                notification = NSNotification.notificationWithName("NOTIFICATION_RESTORE_FAILED", null);
                NSNotificationCenter.defaultCenter().postNotification(notification, 0);
                break;
        }
    }


    @Override
    public void restorePurchase()
    {
    	if (mDefaultProductId == null)
    	{
    		Log.e("bfgPurchase","iap_default_product_id not defined in bfg_default_settings.json");
    	}
        restorePurchase(mDefaultProductId);
    }

    @Override
    public void restorePurchase(String productId)
    {
        // Only one restore runs per product: a request is sent only when the id is new to the set.
        if (!mActiveRestores.contains(productId))
        {
            mActiveRestores.add(productId);
            mObserver.initiatePurchaseUpdatesRequest(true);
        }
    }

    public void onPurchaseUpdatesLastBatchProcessed() {
        // Clears all pending restores, including ids for which no receipt arrived.
        mActiveRestores.clear();
        NSNotification notification = NSNotification.notificationWithName("NOTIFICATION_RESTORE_COMPLETED", null);
        NSNotificationCenter.defaultCenter().postNotification(notification, 0);

    }

    @Override
    public String getAppstoreName() {
        return appstoreName;
    }

    @Override
    public Hashtable<String, Object> productInformation()
    {
    	if (mDefaultProductId == null)
    	{
    		Log.e("bfgPurchase","iap_default_product_id not defined in bfg_default_settings.json");
    	}
        // Returns null when no information is cached for the default product.
        return mProductInformation.get(mDefaultProductId);
    }
    @Override
    public Hashtable<String, Object> productInformation(String productId)
    {
        return mProductInformation.get(productId);
    }

    @Override
    public void destroy()
    {
    	// The active maps are nulled after clearing, so the instance can't be used again for calls
    	// that touch them.
    	super.destroy();
        mActivePurchases.clear();
        mActivePurchases = null;
        mActiveRestores.clear();
        mActiveRestores = null;
   }

}
