/*
 * Runs in-app purchases through the Google Play billing helper and reports every outcome by
 * posting named notifications to the shared notification center. The store public key arrives
 * encrypted: decryptStoreKeyAsync decrypts it on a background thread and posts the result, and
 * notification_iab_key_decrypt stores the key and calls startUsingService, which also needs
 * setupService to have supplied an Activity first. Once helper setup succeeds, updateInventory
 * fills mInventory and the inherited mProductInformation table, and canStartPurchase and
 * completePurchase check that table before launching a purchase flow. In-memory sets of ids being
 * purchased or restored, plus the persisted active-purchase store, block duplicate requests and
 * let unfinished purchases be re-verified on resume. Most methods that take a product id lowercase
 * it with the default locale before using it.
 */
package com.telvator.bfglib.bfgpurchase;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.telvator.bfglib.NSNotification;
import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgConsts;
import com.telvator.bfglib.bfgManager;
import com.telvator.bfglib.bfgReachability;
import com.telvator.bfglib.bfgSettings;
import com.telvator.bfglib.bfgutils.bfgURLConnectionListener;
import com.telvator.bfglib.bfgutils.bfgUtils;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * bfgPurchaseGoogle processes in-app purchase requests through the
 * Google Play in-app billing helper.
 */
public class bfgPurchaseGoogle extends bfgPurchaseInternal implements bfgURLConnectionListener
{
	/**
	 * Request code handed to launchPurchaseFlow; the matching activity result reaches the helper
	 * through handleActivityResult.
	 */
	static final int RC_REQUEST = 10001;
	/**
	 * Passed to the bfgIabHelper constructor as its request queue size.
	 */
	static final int BFG_IAB_HELPER_REQUEST_QUEUE_SIZE = 20;
	/**
	 * Decrypted store key, null until a successful decrypt notification arrives; startUsingService
	 * does nothing while it is null.
	 */
	private String mPublicKey = null;
	
	/**
	 * Created lazily by startUsingService and disposed by destroy; cleanupService only drops the
	 * reference, so the next startUsingService builds and sets up a new helper.
	 */
	private IabHelper mHelper;
	
	/**
	 * Merged inventory: the first successful query result is kept as is, and later results add
	 * their SKU details and replace its purchases.
	 */
	private GoogleInventory mInventory;
	public final static String appstoreName = "Google";
	
	/**
	 * Posted by DecryptIABTask; the constructor registers notification_iab_key_decrypt for both
	 * names, so success and failure reach the same handler.
	 */
	public final static String NOTIFICATION_IAB_KEY_DECRYPT_SUCCEEDED = "NOTIFICATION_IAB_KEY_DECRYPT_SUCCEEDED";
	public final static String NOTIFICATION_IAB_KEY_DECRYPT_FAILED = "NOTIFICATION_IAB_KEY_DECRYPT_FAILED";
	
	/**
	 * Set by setupService; used to build the helper and as the host Activity of the purchase flow.
	 */
	private Activity mActivity = null;
	/**
	 * Lowercased ids with a purchase flow in progress: added in completePurchase, removed when the
	 * purchase listener fires, when the launch throws, or by cancelPurchase.
	 */
	private Set<String> mActivePurchases;
	/**
	 * Lowercased ids with a restore query in flight: added by restorePurchase and removed by
	 * updateInventory when that query finishes or throws.
	 */
	private Set<String> mActiveRestores;
	/**
	 * Result of the last helper setup; canStartPurchase refuses every purchase while it is false.
	 */
	private boolean mServiceAvailable = false;
	
	/**
	 * Decrypts the store key in doInBackground and posts the outcome from onPostExecute, so the
	 * caller learns the result only through the two notifications.
	 */
	public static class DecryptIABTask extends AsyncTask<Void, Void, String> 
	{
	    private String mBase64EncData;
	    DecryptIABTask(String base64EncData)   { mBase64EncData = base64EncData; }
	    @Override protected String doInBackground(Void... unused)
	    {
	    	// Flag 0 is Base64.DEFAULT.
	    	byte[]data =  Base64.decode(mBase64EncData, 0);
	    	
	    	bfgCrypto crypto = new bfgCrypto();
	    	// The decryption key is derived from the lowercased app identifier, this device's UDID
	    	// and a constant byte key, so the result depends on both the app and the device.
	    	byte[]key = crypto.genPublicKey(bfgUtils.getAppIdentifier().toLowerCase(Locale.getDefault()).getBytes(), bfgUtils.bfgUDID().getBytes(), bfgConsts.CONST_BYTE_KEY);
	    	String pubKey = new String(key);
	    	
	    	// A null result from decryptData leaves decrypted_data null, which onPostExecute
	    	// reports as a failure.
	    	data = bfgCrypto.decryptData(data, pubKey.toCharArray()); 
	    	String decrypted_data = null;
	    	
	    	if(data != null)
	    	{
	    		decrypted_data = new String(data);
	    	}
	    	 
	    	return decrypted_data;
	    }
	    
	    /**
	     * Runs on the main thread; posts the SUCCEEDED name with the key as object, or the FAILED
	     * name with a null object.
	     */
	    @Override protected void onPostExecute(String key)
	    {
	       String notification = NOTIFICATION_IAB_KEY_DECRYPT_SUCCEEDED;
	        
	        if(key == null)
	        	notification = NOTIFICATION_IAB_KEY_DECRYPT_FAILED;
	        
	        if(NSNotificationCenter.defaultCenter() != null)
	        	NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName(notification, key), 0);
	    }
	}
	
	/**
	 * Returns at once; the decrypted key, or its failure, arrives later as a notification.
	 */
	public static void decryptStoreKeyAsync(String base64EncData)
	{
		new DecryptIABTask(base64EncData).execute();
	}
	
	/**
	 * Observers are registered here, before any decrypt task can post. The default product id is
	 * lowercased so it matches the lowercased keys used in mProductInformation and the active
	 * sets.
	 */
	bfgPurchaseGoogle()
	{
		NSNotificationCenter.defaultCenter().addObserver(this,"notification_iab_key_decrypt", NOTIFICATION_IAB_KEY_DECRYPT_SUCCEEDED, null);
        NSNotificationCenter.defaultCenter().addObserver(this,"notification_iab_key_decrypt", NOTIFICATION_IAB_KEY_DECRYPT_FAILED, null);
        
        mActivePurchases = Collections.synchronizedSet(new HashSet<String>());
        mActiveRestores = Collections.synchronizedSet(new HashSet<String>());

        mDefaultProductId = bfgSettings.getString("iap_default_product_id", null);
        mPublicKey = null; // will be set to something else on notification_iab_key_decrypt callback method
        
        if(mDefaultProductId != null)
            mDefaultProductId = mDefaultProductId.toLowerCase(Locale.getDefault());
	}
	
	/**
	 * Returns true as soon as a helper exists, but setup runs asynchronously, so true does not
	 * mean billing is ready; the setup listener sets mServiceAvailable. Once a helper exists,
	 * repeat calls return true without running setup again.
	 */
	@Override
	public boolean startUsingService()
	{
		boolean success = false;
        if(mActivity != null && mPublicKey != null)
        {
            if(mHelper == null)
            {
                mHelper = new bfgIabHelper(mActivity, mPublicKey, BFG_IAB_HELPER_REQUEST_QUEUE_SIZE);

                if(mHelper != null)
                {
                    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
                    {
                        public void onIabSetupFinished(IabResult result) 
                        {
                            // On success, a query for all products (null list) posts the
                            // initialize succeeded or failed notification, and purchases left
                            // unfinished earlier are then handed back to verification.
                            mServiceAvailable = result.isSuccess();
                            if (mServiceAvailable) 
                            {
                                updateInventory(null, "NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED", "NOTIFICATION_BILLING_INITIALIZE_FAILED", null);
                                restartActivePurchases();
                            }
                            else 
                            {
                                NSNotification notification = NSNotification.notificationWithName("NOTIFICATION_BILLING_INITIALIZE_FAILED", null);
                                NSNotificationCenter.defaultCenter().postNotification(notification, 0);
                            }
                        }
                    });
                }
            }

            if(mHelper != null)
                success = true;
        }
        
        return success;
	}
	
	@Override
	public void setupService(Activity act)
	{
	    mActivity = act;
	}
		
	@Override
	public void stopUsingService()
	{
		// Only the reporting connection is cancelled; the billing helper and its state are kept
		// for resumeUsingService.
		if(mReportingConnection != null)
		{
			mReportingConnection.cancelConnection();
			mReportingConnection = null;
		}
	}
	
	@Override
	public void resumeUsingService()
	{
		restartActivePurchases();
	}
	
	/**
	 * Reads the ids persisted under this store's name and restarts verification for each one; a
	 * JSON error is printed and nothing is restarted.
	 */
	private void restartActivePurchases()
	{
		//restart verification of purchases that were still active
		List<String> activePurchases = null;
		ActivePurchasesDataStore.sharedInstance();
		try 
		{
			activePurchases = ActivePurchasesDataStore.sharedInstance().getEntries(getAppstoreName());
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		if(activePurchases != null)
		{
			for (Iterator<String> it = activePurchases.iterator(); it.hasNext(); ) 
			{
				bfgGoogleVerification.sharedInstance().start(it.next());
			}
		}
	}
	
	@Override
	public void cleanupService()
	{
        mHelper = null;
	}
	
	/**
	 * Returns the live merged inventory, not a copy: null before the first successful query and
	 * changed in place by later queries.
	 */
	public PublicInventory getVolatileInventory()
	{
		return mInventory;
	}
	
	public boolean isServiceAvailable()
	{
		return mServiceAvailable;
	}
	
	@Override
	public String getAppstoreName()
	{
		return appstoreName;
	}
	
	@Override
	public String getSupportURL()
	{
		// Only the support id placeholder is replaced here; the country placeholder stays in the
		// returned string.
		String support = "http://www.games-VAR_COUNTRY_CODE.example/help/index.html?rn=VAR_SUPPORT_ID&style=mobile";
		support = support.replace("VAR_SUPPORT_ID", "1801");
		return support;
	}
	
	/**
	 * After this, mActivePurchases and mActiveRestores are null and the observer is removed, so
	 * purchase, restore and canStartPurchase calls must not be made on this instance again.
	 */
	@Override
	public void destroy() 
	{
		super.destroy();
		
		if(mActivePurchases != null)
		{
		    mActivePurchases.clear();
		    mActivePurchases = null;
		}

		if(mActiveRestores != null)
		{
		    mActiveRestores.clear();
		    mActiveRestores = null;
		}
		
		if(mHelper != null)
		{
		    mHelper.dispose();
		    mHelper = null;
		}
		 
		NSNotificationCenter.defaultCenter().removeObserver(this);
	}

	/**
	 * Does not open the purchase UI itself; the lowercased id goes to bfgGoogleVerification.
	 * Returns false only when the connectivity check fails.
	 */
	@Override
	public boolean beginPurchase(String productId)
	{
		if(!bfgManager.sharedInstance().checkForInternetConnection(true))
		{
			return false;
		}
		
		productId = productId.toLowerCase(Locale.getDefault());
        
		bfgGoogleVerification.sharedInstance().start(productId);
		return true;
	}
	
	/**
	 * Returns false when offline or when iap_default_product_id is missing from settings;
	 * otherwise the result of beginPurchase for that id.
	 */
	@Override
    public boolean beginPurchase()
    {
		boolean success = false;
		if(!bfgManager.sharedInstance().checkForInternetConnection(true))
		{
			return false;
		}
		
	    if(mDefaultProductId == null)
	    	Log.e("bfgPurchase", "iap_default_product_id not defined in bfg_default_settings.json");
	    else
	    	success = beginPurchase(mDefaultProductId);
	    
	    return success;
    }
	
	/**
	 * Only posts ASKUSER with the lowercased id; no connectivity, availability or product checks
	 * are made here.
	 */
	@Override
	public boolean _beginPurchase(String productId)
    {
        productId = productId.toLowerCase(Locale.getDefault());
       
        NSNotification notification = NSNotification.notificationWithName("NOTIFICATION_PURCHASE_ASKUSER", productId);
        NSNotificationCenter.defaultCenter().postNotification(notification, 0);
                
        return true;
    }
	
	/**
	 * Handles both decrypt notifications. A null key posts BILLING_INITIALIZE_FAILED; a key equal
	 * to the stored one is ignored, so a repeated notification does not call startUsingService
	 * again.
	 */
	public void notification_iab_key_decrypt(NSNotification notification)
	{
		String key = (String)notification.getObject();
	
	    if(key==null)
	    {
	    	Log.e("bfgPurchase", "Decryption of purchase key failed. Cannot start billing service.");
	        NSNotification n = NSNotification.notificationWithName("NOTIFICATION_BILLING_INITIALIZE_FAILED", null);
            NSNotificationCenter.defaultCenter().postNotification(n, 0);
	    }
	    else
	    {
	        if(mPublicKey == null || !mPublicKey.equals(key))
	        {
	            mPublicKey = key;
	            startUsingService();
	        }
	    }
	}
	
	@Override
    public Hashtable<String, Object> productInformation()
    {
		// The missing default id is only logged; the call still goes on with null and so returns
		// null.
		if(mDefaultProductId == null)
			Log.e("bfgPurchase", "iap_default_product_id not defined in bfg_default_settings.json");
	    return productInformation(mDefaultProductId);
    }

	@Override
    public Hashtable<String, Object> productInformation(String productId)
    {
        // Returns null for a null id or for an id never filled in by updateInventory.
        productId = productId != null? productId.toLowerCase(Locale.getDefault()) : null;
        return productId != null ? mProductInformation.get(productId) : null;
    }

	/**
	 * A null list queries the whole inventory, but mProductInformation is only filled when the
	 * list is non-null. True means the query was requested; its result comes as PRODUCTINFORMATION
	 * or PRODUCTINFORMATION_FAILED.
	 */
	@Override
    public boolean acquireProductInformation(List<String> productIds)
    {
		if(!bfgManager.sharedInstance().checkForInternetConnection(true))
		{
			return false;
		}
		
        List<String> idsToQuery = null;
        if(productIds != null)
        {
            idsToQuery = new ArrayList<String>();
            for(String id : productIds)
            {
                id = id.toLowerCase(Locale.getDefault());
                idsToQuery.add(id);
            }
        }
        
        updateInventory(idsToQuery, "NOTIFICATION_PURCHASE_PRODUCTINFORMATION", "NOTIFICATION_PURCHASE_PRODUCTINFORMATION_FAILED", null);
        
        return true;
    }

	/**
	 * Lowercasing is left to the list version.
	 */
	@Override
    public boolean acquireProductInformation(String productId)
    {
		List<String> idsToQuery = new ArrayList<String>();
		idsToQuery.add(productId);
		return this.acquireProductInformation(idsToQuery);
    }
	
	/**
	 * productIds null means all products and skips refreshing the product table. A non-null
	 * productIds together with a non-null notificationObject marks a restore:
	 * restorePurchase("Gem") passes ["gem"] and "gem", so on success "gem" leaves mActiveRestores,
	 * RESTORE_SUCCEEDED is posted if gem is owned, then RESTORE_COMPLETED; on failure the else
	 * branch posts RESTORE_FAILED. The purchase listener passes null names, so its refresh posts
	 * nothing.
	 */
	private void updateInventory(final List<String> productIds, final String successNotification, final String failNotification, final Object notificationObject)
    {
        try 
        {
            mHelper.queryInventoryAsync(true, productIds, new IabHelper.QueryInventoryFinishedListener() 
            { 
                public void onQueryInventoryFinished(IabResult result, GoogleInventory inventory)  
                {
                    if (!result.isFailure() && inventory!= null) 
                    {
                        // The first successful result becomes the merged inventory object itself;
                        // later ones are copied into it.
                        if(mInventory == null){
                            mInventory = inventory;
                        }
                        else{
                            for(String id: inventory.getSkuDetailsKeySet()){
                                SkuDetails skuDetails = inventory.getSkuDetails(id);
                                mInventory.addSkuDetails(skuDetails);
                            }
                            // Purchases are erased then refilled, so ownership mirrors the latest
                            // query while SKU details keep accumulating from all queries.
                            mInventory.eraseAllPurchases();

                            for(String purchaseName: inventory.getAllOwnedSkus()){
                                GooglePurchase purchase = inventory.getPurchase(purchaseName);
                                mInventory.addPurchase(purchase);
                            }
                        }
                    }
                    
                    // The product table is rebuilt from every accumulated SKU, not only the ids
                    // just queried, and each entry holds price, priceMicros, currency, title and
                    // description.
                    if(!result.isFailure() && productIds != null){
                        for(String skuName : mInventory.getSkuDetailsKeySet()){
                            if(mInventory.hasDetails(skuName))
                            {
                                Hashtable<String, Object> productInfo = new Hashtable<String, Object>();
                                SkuDetails sku = mInventory.getSkuDetails(skuName);
                                productInfo.put("price", sku.getPrice());
                                productInfo.put("priceMicros", sku.getPriceMicros());
                                productInfo.put("currency", sku.getCurrencyCode());

                                productInfo.put("title", sku.getTitle());
                                productInfo.put("description", sku.getDescription());
                                mProductInformation.put(skuName, productInfo);
                            }
                        }
                    }
                    
                    // The restore mark is cleared whether the query succeeded or not, so a failed
                    // restore can be requested again.
                    if( productIds != null && notificationObject != null)
                        mActiveRestores.remove(notificationObject);
                    // Restore success path; the successNotification name passed in is not posted
                    // here, and RESTORE_COMPLETED follows whether or not the id was owned.
                    if( productIds != null && notificationObject != null && mInventory != null && !result.isFailure())
                    {
                        for(String skuName : mInventory.getAllOwnedSkus()){

                            if(skuName.equals((String)notificationObject )){
                                NSNotification purchaseNotification = NSNotification.notificationWithName("NOTIFICATION_RESTORE_SUCCEEDED", notificationObject);
                                NSNotificationCenter.defaultCenter().postNotification(purchaseNotification, 0);
                            }
                        }

                        NSNotificationCenter.defaultCenter().postNotification(NSNotification
                                .notificationWithName("NOTIFICATION_RESTORE_COMPLETED", null), 0);
                    }
                    else if(successNotification != null || failNotification != null)
                    {
                        NSNotification purchaseNotification = NSNotification.notificationWithName(
                                result.isFailure()? failNotification :successNotification, notificationObject);
                        NSNotificationCenter.defaultCenter().postNotification(purchaseNotification, 0);
                    }
                }
            });
        } 
        catch (Exception e) 
        {
            // An inventory query may already be in progress, or some other unexpected error occurred
            if(e instanceof java.lang.IllegalStateException)
            {
            	Log.e("bfgPurchase", "Couldn't acquire product information. Another purchase task is already running.");
            }
            else
            {
            	Log.e("bfgPurchase", "Couldn't acquire product information. Unexpected error has occurred :" + e.toString());
            } 
            
            // Clears the restore mark and posts the failure name, mirroring the asynchronous
            // failure path.
            if(productIds != null && notificationObject != null)
                mActiveRestores.remove(notificationObject);
            if(failNotification != null)
            {
                NSNotification purchaseNotification = NSNotification.notificationWithName(failNotification, notificationObject);
                NSNotificationCenter.defaultCenter().postNotification(purchaseNotification, 0);
            }
        }
    }

	/**
	 * Logs and does nothing when iap_default_product_id is missing.
	 */
	@Override
	public void restorePurchase() 
	{
	    if(mDefaultProductId == null)
	    	Log.e("bfgPurchase", "iap_default_product_id not defined in bfg_default_settings.json");
	    else
	    	restorePurchase(mDefaultProductId);
	}
	
	/**
	 * A second restore for an id already in mActiveRestores is logged and dropped; the mark is set
	 * before the query and cleared in updateInventory.
	 */
	@Override
    public void restorePurchase(String productId)
	{
        productId = productId.toLowerCase(Locale.getDefault());
        if(mActiveRestores.contains(productId))
        {
            Log.e("bfgPurchase", "Ignoring restore request.  Restore of purchase (SKU: " + productId + ") is already underway.");
            return;
        }
                
        List<String> idsToQuery = new ArrayList<String>();
        idsToQuery.add(productId);
        mActiveRestores.add(productId);
        updateInventory(idsToQuery, "NOTIFICATION_RESTORE_SUCCEEDED", "NOTIFICATION_RESTORE_FAILED", productId);
    }

	/**
	 * Returns false when iap_default_product_id is missing; otherwise the per-product check.
	 */
	@Override
	public boolean canStartPurchase() {
	    boolean success = false;
	    
	    if(mDefaultProductId == null)
	    	Log.e("bfgPurchase", "iap_default_product_id not defined in bfg_default_settings.json");
	    else
	    	success = canStartPurchase(mDefaultProductId);
	    
	    return success;
	}
	
	/**
	 * Checks run in order and the first that fails logs and returns false: connectivity, billing
	 * setup, an active purchase or restore of the id, missing product info, then pending
	 * verification work.
	 */
	@Override
	public boolean canStartPurchase(String productId) 
	{
		// 0 means no internet connection
		if(bfgReachability.reachabilityForInternetConnection().currentReachabilityStatus() == 0) 
		{
			Log.d("bfgPurchase", "The device is not connected to the internet.");
			return false;
		}
	    
	    if(!isServiceAvailable())
	    {
	    	Log.d("bfgPurchase", "The device has purchase disabled.");
	    	return false;
	    }
	    
	    productId = productId.toLowerCase(Locale.getDefault());
	    
	    if(mActivePurchases.contains(productId))
	    {
	    	Log.d("bfgPurchase", "bfgPurchase is actively purchasing " + productId);
	    	return false;
	    }
	    
	    if(mActiveRestores.contains(productId))
	    {
	    	Log.d("bfgPurchase", "bfgPurchase is actively restoring " + productId);
	    	return false;
	    }
	    
	    // Entries exist only after an updateInventory with a non-null id list, such as
	    // acquireProductInformation or a restore.
	    if(!mProductInformation.containsKey(productId))
	    {
	    	Log.d("bfgPurchase", "No product information for " + productId);
	    	return false; 
	    }
	  
	    // Any verification still queued blocks new purchases, for every product, not only this
	    // one.
	    if(!bfgGoogleVerification.sharedInstance().isVerificationQueueEmpty())
	    {
	    	Log.d("bfgPurchase", "bfgPurchase is actively in purchase right now.");
	    	return false;
	    } 
	    
	    Log.d("bfgPurchase", "Can purchase: " + productId);
	    
	    return true;
	    
	}

	/**
	 * Both ids are released first, so success and failure alike free the product for a new
	 * purchase. On success price data comes from the product table, as empty strings when no entry
	 * exists, and the inventory is refreshed with null names so no extra notification is posted.
	 */
	public IabHelper.OnIabPurchaseFinishedListener createPurchaseListener(final String productid, final String expectedDeveloperPayload) 
	{
		
		return new IabHelper.OnIabPurchaseFinishedListener() {

            public void onIabPurchaseFinished(IabResult result, GooglePurchase purchase)
            {
                  Log.d("bfgPurchase", "Purchase finished: " + result + ", purchase: " + purchase);
                  mActivePurchases.remove(productid);
                  ActivePurchasesDataStore.sharedInstance().delete(productid);
                  
                  if(result.isFailure()) 
                  {
                      Log.e("bfgPurchase", "Purchase failed. " + result.getMessage());
                      NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName("NOTIFICATION_PURCHASE_FAILED",  productid), 0);
                  }
                  else
                  {
                	  	Hashtable<String, Object> productInfo = mProductInformation.get(productid);
                	  	String price = productInfo != null ? (String)productInfo.get("price") : "";
                	  	String priceMicros = productInfo != null ? (String)productInfo.get("priceMicros") : "";
                	  	String currency = productInfo != null ? (String)productInfo.get("currency") : "";
                	  
                	  	bfgGoogleVerification.sharedInstance().onPurchaseFinished(purchase, price, priceMicros, currency, expectedDeveloperPayload);
                	  	updateInventory(null, null, null, purchase.getSku());
                   }
            }
         };
	}

	/**
	 * On success the stored PURCHASEKEY-<id> setting is cleared and an inventory refresh posts
	 * CONSUMPTION_SUCCEEDED or CONSUMPTION_FAILED with the id; a failed consume posts
	 * CONSUMPTION_FAILED at once.
	 */
	public IabHelper.OnConsumeFinishedListener createConsumeListener(final String productid){
        return new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(GooglePurchase purchase, IabResult result) {

                if(result.isSuccess()){
                    String storeKey = "PURCHASEKEY-" + productid;
                    bfgSettings.set(storeKey, null);
                    updateInventory(null, "NOTIFICATION_PURCHASE_CONSUMPTION_SUCCEEDED", "NOTIFICATION_PURCHASE_CONSUMPTION_FAILED", productid);
                }
                else{
                    Log.e("bfgPurchase", "Failed to consume purchase " + productid);
                    NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName("NOTIFICATION_PURCHASE_CONSUMPTION_FAILED",  productid), 0);
                }
            }
        };
    }

	/**
	 * Passes empty developer data, so the payload holds only the "bfg" field.
	 */
	@Override
	public void completePurchase(String productId)
	{
		completePurchase(productId, "");
	}
	

	/**
	 * Every refusal posts PURCHASE_FAILED with the lowercased id and returns. The id is added to
	 * the active set and the persisted store before launch, and each catch undoes both so a failed
	 * launch does not block later purchases.
	 */
	public void completePurchase(String productId, String developer_data) 
	{
		productId = productId.toLowerCase(Locale.getDefault());
		
		if(!bfgManager.sharedInstance().checkForInternetConnection(true)) 
		{
			Log.e("bfgPurchase", "BfgManager returned offline status. Purchase event for "+productId+" failed.");
			NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName("NOTIFICATION_PURCHASE_FAILED", productId), 0);
			return;
		}

		if(!mProductInformation.containsKey(productId))
		{
			Log.e("bfgPurchase", "Could not find product info. Purchase event for "+productId+" failed.");
			NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName("NOTIFICATION_PURCHASE_FAILED", productId), 0);
			return;
		}
		
		if (!canStartPurchase(productId)) 
		{
			Log.e("bfgPurchase", "Purchase or restore already underway, or connectivity unavailable.  Purchase event for "+productId+" failed.");
			NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName("NOTIFICATION_PURCHASE_FAILED", productId), 0);
			return;
		}
        		
		Log.d("bfgPurchase", "Purchasing "+productId);
		
		JSONObject jo = new JSONObject();
		
		//Developer payload is a 128 character string that the developer can use to keep track of a purchase
		if (developer_data != null && developer_data.length() > 128) 
		{
			Log.e("bfgPurchase", "Additional Developer Payload too long. Must be under 128 in size");
			NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName("NOTIFICATION_PURCHASE_FAILED", productId), 0);
			return;
		}

		mActivePurchases.add(productId);
		ActivePurchasesDataStore.sharedInstance().add(productId, getAppstoreName());
		
		// Templated code for developer payload:
		try {
			// The "bfg" field is the SHA-1 hex of the device UDID followed by the product id,
			// tying the payload to this device and product.
			jo.put("bfg", bfgUtils.sha1StringAsHex(bfgUtils.bfgUDID()+productId));
			if(developer_data != null && developer_data.length() > 0)
			{
				jo.put("game", developer_data);
			}
		
			String payload = jo.toString();
			// The same payload string is given to the helper and to the listener as the expected
			// value, so verification can compare them.
			mHelper.launchPurchaseFlow(mActivity, productId, RC_REQUEST, createPurchaseListener(productId, payload), payload);
		} 
		catch (NoSuchAlgorithmException e) 
		{
			Log.e("bfgPurchase", "Could not generate developer data for purchase event. Purchase event for "+productId+" failed.");
			mActivePurchases.remove(productId);
			ActivePurchasesDataStore.sharedInstance().delete(productId);
			NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName("NOTIFICATION_PURCHASE_FAILED", productId), 0);
			return;
		} 
		catch (IllegalStateException e)
		{
			Log.e("bfgPurchase", "Another task (purchase, inventory update, or consume sku) is still running. Purchase event for "+productId+" failed.");
			mActivePurchases.remove(productId);
			ActivePurchasesDataStore.sharedInstance().delete(productId);
			NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName("NOTIFICATION_PURCHASE_FAILED", productId), 0);
			return;
		}
		catch (JSONException e) 
		{
			Log.e("bfgPurchase", "Error in creating developer payload. Purchase of "+productId+" failed.");
			mActivePurchases.remove(productId);
			ActivePurchasesDataStore.sharedInstance().delete(productId);
			NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName("NOTIFICATION_PURCHASE_FAILED", productId), 0);
			return;
		}
		// STARTED is posted only when launchPurchaseFlow returned without throwing; the outcome
		// arrives later through the purchase listener.
		NSNotification notification = NSNotification.notificationWithName("NOTIFICATION_PURCHASE_STARTED", productId);
		NSNotificationCenter.defaultCenter().postNotification(notification, 0);	
	}
	
	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // Returns false when no helper exists, so the caller handles the result itself.
	    return (mHelper != null) ? mHelper.handleActivityResult(requestCode, resultCode, data) : false;
	}

	/**
	 * The id is not lowercased here, so callers must pass the same lowercased id used when the
	 * purchase started. The persisted entry is deleted even when the id was not in the active set.
	 */
	public void cancelPurchase(String productId)
	{
    	if(mActivePurchases.contains(productId)) {
    	    mActivePurchases.remove(productId);
    	}
    	ActivePurchasesDataStore.sharedInstance().delete(productId);
	}

	@Override
	public void retry() 
	{
        bfgGoogleVerification.sharedInstance().retry();
	}
	
	
	/**
	 * Needs a purchase for the id in mInventory from an earlier query. Unlike the listener, these
	 * failure notifications carry a message text as their object rather than the product id.
	 */
	@Override
	public void consumePurchase(String productId)
    {
        productId = productId.toLowerCase(Locale.getDefault());

        String message;

        try {
            if (mInventory != null && mInventory.getPurchase(productId) != null) {
                mHelper.consumeAsync(mInventory.getPurchase(productId), createConsumeListener(productId));
            } else {
                message = "Purchase info for " + productId + " doesn't exist. Can't consume the item.";

                NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName("NOTIFICATION_PURCHASE_CONSUMPTION_FAILED", message), 0);

            }
        }
        catch (IllegalStateException e) {
            message = "Another task (purchase, inventory update, or consume sku) is still running. Consumption of "+productId+" failed.";
            NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName("NOTIFICATION_PURCHASE_CONSUMPTION_FAILED", message), 0);
            return;
        }
    }
}
