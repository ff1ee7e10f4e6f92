package com.telvator.bfglib.bfgpurchase;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.Hashtable;
import java.util.List;

public abstract class bfgPurchase
{
	/**
	 * Volatile so that a thread calling sharedInstance sees the instance once it has been assigned
	 * on another thread; callers get the same single object.
	 */
	protected static volatile bfgPurchase g_sharedInstance = null;
	protected static final String TAG = "bfgPurchase";
	
	/**
	 * Prefix for keys that mark a product as purchased; a product key is this prefix followed by
	 * the product identifier.
	 */
	static public final String kPurchaseKeyPrefix = "PURCHASEKEY-";
    
    // bfgStoreType defines the different stores this gameoid can potentially ship on
    //
    public enum bfgStoreType
    {
        /**
         * The constant names are used as store identifiers, so renaming one changes any value
         * derived from its name().
         */
        google,
        amazon;
    };
	
	// bfgPurchase event notifications
	//
    static public final String NOTIFICATION_PURCHASE_PRODUCTINFORMATION            = "NOTIFICATION_PURCHASE_PRODUCTINFORMATION";
	static public final String NOTIFICATION_PURCHASE_PRODUCTINFORMATION_FAILED     = "NOTIFICATION_PURCHASE_PRODUCTINFORMATION_FAILED";
	static public final String NOTIFICATION_BILLING_INITIALIZE_FAILED              = "NOTIFICATION_BILLING_INITIALIZE_FAILED";
	static public final String NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED           = "NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED";
	static public final String NOTIFICATION_PURCHASE_ASKUSER                       = "NOTIFICATION_PURCHASE_ASKUSER";
	static public final String NOTIFICATION_PURCHASE_CANCELLED                     = "NOTIFICATION_PURCHASE_CANCELLED";
	static public final String NOTIFICATION_PURCHASE_CONSUMPTION_FAILED            = "NOTIFICATION_PURCHASE_CONSUMPTION_FAILED";
	static public final String NOTIFICATION_PURCHASE_CONSUMPTION_SUCCEEDED         = "NOTIFICATION_PURCHASE_CONSUMPTION_SUCCEEDED";
	static public final String NOTIFICATION_PURCHASE_FAILED                        = "NOTIFICATION_PURCHASE_FAILED";
	static public final String NOTIFICATION_PURCHASE_NOTALLOWED                    = "NOTIFICATION_PURCHASE_NOTALLOWED";
	static public final String NOTIFICATION_PURCHASE_REVOKED                       = "NOTIFICATION_PURCHASE_REVOKED";
	static public final String NOTIFICATION_PURCHASE_STARTED                       = "NOTIFICATION_PURCHASE_STARTED";
	static public final String NOTIFICATION_PURCHASE_SUCCEEDED                     = "NOTIFICATION_PURCHASE_SUCCEEDED";
	static public final String NOTIFICATION_PURCHASE_GETUSERID_SUCCEEDED           = "NOTIFICATION_PURCHASE_GETUSERID_SUCCEEDED";
	static public final String NOTIFICATION_RESTORE_COMPLETED                      = "NOTIFICATION_RESTORE_COMPLETED";
	static public final String NOTIFICATION_RESTORE_FAILED                         = "NOTIFICATION_RESTORE_FAILED";
	static public final String NOTIFICATION_RESTORE_SUCCEEDED                      = "NOTIFICATION_RESTORE_SUCCEEDED";
    static public final String NOTIFICATION_PURCHASE_SUCCEEDED_WITH_RECEIPT        = "NOTIFICATION_PURCHASE_SUCCEEDED_WITH_RECEIPT";
    
    // settings key for the full game purchase
    //
    static public final String BFGSETTING_FULLGAMEPURCHASE_KEY = "BFGSETTING_FULLGAMEPURCHASE_KEY";
    
	/**
	 * @return the current shared instance of the bfgPurchase object.
	 * @throws IllegalStateException if no instance has been set up yet
	 */
	public static bfgPurchase sharedInstance() throws IllegalStateException
	{	
		// No instance is created lazily here; sharedInstance only returns what has already been
		// stored in g_sharedInstance.
		if (g_sharedInstance == null)
		{
			// Log.wtf marks this as a condition that should never happen; depending on system
			// settings it may be reported more loudly than an ordinary error.
			Log.wtf(TAG, "Attempt to use bfgPurchase before initializing bfgManager!");
			// This throws instead of returning null, so every caller that can run before setup
			// must handle IllegalStateException.
			throw new IllegalStateException("bfgManager not initialized!  You must call  bfgManager.initializeWithActivity(Activity, Bundle) before using bfgPurchase");
		}
		
		return g_sharedInstance;
	}
	
	/**
	 * @return the name of the app store used.
	 */
    public abstract String getAppstoreName();
	
	/**
	 * Creates internal objects for the bfgPurchase object to work.
	 * @param act the Activity.
	 */
	public abstract void setupService(Activity act);
	
	/**
	 * Attempts to resume any existing communications with subcomponents.
	 */
	public abstract void resumeUsingService();
	
	/**
	 * Attempts to start communications with subcomponents.
	 */
	public abstract boolean startUsingService();
	
	/**
	 * Shut the bfgPurchase instance down.
	 */
	public abstract void cleanupService();
	
	/**
	 * End use of the service.
	 */
	public abstract void stopUsingService();
	
	/**
	 * By default this returns false, meaning the result was not handled; a store implementation
	 * that uses activity results must override it to claim its own request codes.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }

	/**
	 * Query the app store for valid items the user can purchase.
	 * @return whether or not the acquire was successful
	 */
	public abstract boolean acquireProductInformation();
	
	/**
	 * Query the app store for the current information about a specific item that the user can purchase.
	 * 
	 * @param product_id identifier of the purchase item.
	 * @return whether or not the acquire was successful
	 */
	public abstract boolean acquireProductInformation(String product_id);
	
	/**
	 * Query the app store for the current information about a list of items the user can purchase.
	 * 
	 * @param product_ids list of identifiers of the purchase items.
	 * @return whether or not the acquire was successful
	 */
	public abstract boolean acquireProductInformation(List<String> product_ids);
	
	/**
	 * @return the Hashtable holding the current purchase items.
	 */
	public abstract Hashtable<String, Object> productInformation();
	
	/**
	 * Return purchase information for the item that has a specified ID.
	 * @param product_id The string identifier associated with the item in the store.
	 * @return the product information for that item.
	 */
	public abstract Hashtable<String, Object> productInformation(String product_id);
	
	/**
	 * Starts the purchasing procedure.
	 * @return whether or not the purchase attempt was successful
	 */
	public abstract boolean beginPurchase();
	
	/**
	 * Starts the purchasing procedure for a specific item.
	 * @param product_id The string identifier associated with the item in the store.
	 * @return true if the process has started.
	 */
	public abstract boolean beginPurchase(String product_id);
	
	/**
	 * Checks to see if the app is able to start a purchase.
	 * 
	 * @return true if bfgPurchase is ready.
	 */
	public abstract boolean canStartPurchase();
	
	/**
	 * Checks to see if the app is able to start a purchase of a specific item.
	 * 
	 * @param product_id The string identifier associated with the item in the store.
	 * @return true if bfgPurchase is ready.
	 */
	public abstract boolean canStartPurchase(String product_id);
	
	/**
	 * This should be called when a purchase order is completed.
	 * 
	 * @param productid The string identifier associated with the item in the store.
	 */
	public abstract void completePurchase(String productid);
	
	/**
	 * This should be called when a previously purchased item should be consumed.
	 * 
	 * @param productid The string identifier associated with the item in the store.
	 */
	public abstract void consumePurchase(String productid);
	
	/**
	 * Asks the app store to restore the purchases of this user.
	 */
	public abstract void restorePurchase();
	
	/**
	 * Asks the app store to restore the purchase of a specific item by this user.
	 * 
	 * @param productid The string identifier associated with the item in the store.
	 */
	public abstract void restorePurchase(String productid);
}
