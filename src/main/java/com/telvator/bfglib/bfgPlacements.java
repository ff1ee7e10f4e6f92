/*
 * Defines the placement names, user-info keys and notification names used by the placement layer,
 * and hands out one lazily created instance of it. sharedInstance builds the concrete
 * bfgPlacementsInternal subclass and subscribes it, by method name, to startup, purchase and
 * restore notifications from NSNotificationCenter; those handlers drive the later calls.
 * getPHSetting is the common lookup into the "playhaven" settings table, and the GCM helpers pass
 * a context to a PlayHaven push registration request.
 */
package com.telvator.bfglib;

import android.content.Context;

import com.playhaven.android.push.GCMRegistrationRequest;

import java.util.Hashtable;

public abstract class bfgPlacements
{
	/**
	 * Placement names; the internal subclass passes game_launched or game_resumed to logPlacement,
	 * where the name becomes the tag of a new Placement.
	 */
	public static final String BFG_PLACEMENT_MAINMENU_SHOWN = "mainmenu_shown";
	public static final String BFG_PLACEMENT_MAINMENU_PAYWALL_OPENED = "mainmenu_paywall_opened";
	public static final String BFG_PLACEMENT_MAINMENU_PAYWALL_CLOSED = "mainmenu_paywall_closed";
	public static final String BFG_PLACEMENT_OPTIONS_SHOWN = "options_shown";
	public static final String BFG_PLACEMENT_MOREGAMES_OPENED = "moregames_opened";
	public static final String BFG_PLACEMENT_MOREGAMES_CLOSED = "moregames_closed";
	public static final String BFG_PLACEMENT_GAME_LAUNCHED = "game_launched";
	public static final String BFG_PLACEMENT_GAME_RESUMED = "game_resumed";
	public static final String BFG_PLACEMENT_LEVEL_STARTED = "level_started";
	public static final String BFG_PLACEMENT_LEVEL_FINISHED = "level_finished";
	public static final String BFG_PLACEMENT_GAME_COMPLETED = "game_completed";
	public static final String BFG_PLACEMENT_RATE_GAME = "rate_game";
	public static final String BFG_PLACEMENT_END_PAYWALL_OPENED = "end_paywall_opened";
	public static final String BFG_PLACEMENT_END_PAYWALL_CLOSED = "end_paywall_closed";
	public static final String BFG_PLACEMENT_GAME_HINT = "game_hint";
	public static final String BFG_PLACEMENT_ACHEIVEMENT_EARNED = "achievement_earned";
	public static final String BFG_PLACEMENT_MINIGAME_STARTED = "minigame_started";
	public static final String BFG_PLACEMENT_MINIGAME_FINISHED = "minigame_finished";
	public static final String BFG_PLACEMENT_MINIGAME_SKIPPED = "minigame_skipped";

	/**
	 * Keys for the userInfo table of placement notifications; the content name key carries the
	 * placement tag on the error and loaded notifications.
	 */
	public static final String BFG_PLACEMENT_CONTENT_NAME_KEY = "contentName";
	public static final String BFG_PLACEMENT_CONTENT_TRIGGER_KEY = "contentTrigger";
	public static final String BFG_PLACEMENT_PURCHASE_ITEM_KEY = "purchaseItem";
	public static final String BFG_PLACEMENT_PURCHASE_QUANTITY_KEY = "purchaseQuantity";
	public static final String BFG_PLACEMENT_PURCHASE_PRODUCTID_KEY = "purchaseProductID";
	public static final String BFG_PLACEMENT_PURCHASE_RECEIPT_KEY = "purchaseReceipt";
	public static final String BFG_PLACEMENT_REWARD_NAME_KEY = "rewardName";
	public static final String BFG_PLACEMENT_REWARD_QUANTITY_KEY = "rewardQuantity";
	public static final String BFG_PLACEMENT_REWARD_RECEIPT_KEY = "rewardReceipts";

	/**
	 * Notification names; each value is the same text as its constant name.
	 */
	public static final String BFG_NOTIFICATION_PLACEMENT_CONTENT_UNLOCK_REWARD = "BFG_NOTIFICATION_PLACEMENT_CONTENT_UNLOCK_REWARD";
	public static final String BFG_NOTIFICATION_PLACEMENT_CONTENT_CLOSED = "BFG_NOTIFICATION_PLACEMENT_CONTENT_CLOSED";
	public static final String BFG_NOTIFICATION_PLACEMENT_CONTENT_START_PURCHASE = "BFG_NOTIFICATION_PLACEMENT_CONTENT_START_PURCHASE";
	public static final String BFG_NOTIFICATION_PLACEMENT_CONTENT_ERROR = "BFG_NOTIFICATION_PLACEMENT_CONTENT_ERROR";
	public static final String BFG_NOTIFICATION_PLACEMENT_CONTENT_LOADED = "BFG_NOTIFICATION_PLACEMENT_CONTENT_LOADED";
	
	public static final int PLAYHAVEN_REQUEST_CODE = 1;

	
	protected static bfgPlacements z_sharedInstance = null;

	public bfgPlacements()
	{
	}
	
	/**
	 * Returns the entry for key from the Hashtable stored under "playhaven" in bfgSettings, or
	 * defaultValue when that table is absent or has no entry for the key, e.g.
	 * getPHSetting("token", null) yields null until a token is configured.
	 */
	public static Object getPHSetting(String key, Object defaultValue)
	{
	    Hashtable<?, ?> playhavenInfo = ((Hashtable<?, ?>) bfgSettings.get("playhaven"));
	    if (playhavenInfo != null)
	    {
	      if (playhavenInfo.get(key) != null)
	      {
	        return playhavenInfo.get(key);
	      }
	    }

	    return defaultValue;
		
	}
	
	@SuppressWarnings( "deprecation" )
    public static void GCMRegister(Context context)
	{
	    // A SecurityException from registration is caught and dropped, so the caller carries on
	    // without push registration.
	    try	{
		    GCMRegistrationRequest request = new GCMRegistrationRequest();
	        request.register(context);
	    } catch(SecurityException e)
	    {
        }
	}

    @SuppressWarnings( "deprecation" )
    public static void GCMDeregister(Context context)
    {
        // As with registration, a SecurityException is caught here and the method returns
        // normally.
        try {
            GCMRegistrationRequest request = new GCMRegistrationRequest();
            request.deregister(context);
        } catch(SecurityException e)
        {
        }
    }

	public static bfgPlacements sharedInstance()
	{
		// Observers are added only when the instance is created; destroy in the subclass removes
		// them and clears this field, so the next call creates and subscribes a fresh instance.
		if (z_sharedInstance == null)
		{
			z_sharedInstance = new bfgPlacementsInternal();

			// Each second argument names a public method of bfgPlacementsInternal that the center
			// invokes when the notification named by the third argument is posted.
			NSNotificationCenter.defaultCenter().addObserver(z_sharedInstance, "notification_startup_settings_updated", "BFG_NOTIFICATION_STARTUP_SETTINGS_UPDATED", null);
			NSNotificationCenter.defaultCenter().addObserver(z_sharedInstance, "notification_verification_succeeded", "NOTIFICATION_VERIFICATION_SUCCEEDED", null);
			NSNotificationCenter.defaultCenter().addObserver(z_sharedInstance, "notification_purchase_failed", "NOTIFICATION_PURCHASE_FAILED", null);
			NSNotificationCenter.defaultCenter().addObserver(z_sharedInstance, "notification_purchase_cancelled", "NOTIFICATION_PURCHASE_CANCELLED", null);
			NSNotificationCenter.defaultCenter().addObserver(z_sharedInstance, "notification_restore_succeeded", "NOTIFICATION_RESTORE_SUCCEEDED", null);
			// A failed restore goes to the purchase-failed handler, so it is tracked with the same
			// error result as a failed purchase.
			NSNotificationCenter.defaultCenter().addObserver(z_sharedInstance, "notification_purchase_failed", "NOTIFICATION_RESTORE_FAILED", null);
		}

		return z_sharedInstance;
	}

	public abstract boolean isEnabled();

	public abstract void logPlacement(String placement);
	
}
