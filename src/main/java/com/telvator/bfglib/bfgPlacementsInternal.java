/*
 * Connects the placement layer to the PlayHaven SDK: it decides from the "playhaven" settings
 * whether the service is on, configures the SDK once a device identifier is known, and preloads
 * placements by tag. As the placement listener it turns load and failure callbacks into
 * NSNotificationCenter posts and shows a loaded placement through bfgManager. The purchase and
 * restore handlers look up product information, pick a price and send a purchase tracking request.
 * Each notification handler first checks isEnabled and does nothing when it is false.
 */
package com.telvator.bfglib;

import android.content.Context;
import android.os.Bundle;

import com.telvator.bfglib.bfgpurchase.bfgPurchase;
import com.telvator.bfglib.bfgutils.bfgUtils;
import com.playhaven.android.Placement;
import com.playhaven.android.PlacementListener;
import com.playhaven.android.PlayHaven;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.data.Purchase;
import com.playhaven.android.req.OpenRequest;
import com.playhaven.android.req.PurchaseTrackingRequest;
import com.playhaven.android.view.PlayHavenView;

import java.util.Hashtable;
import java.util.Locale;

public class bfgPlacementsInternal extends bfgPlacements implements PlacementListener
{
	private static final String TAG = "bfgPlacements";

	/**
	 * Holds the first non-null UDID seen; once set, later settings updates skip SDK configuration
	 * and log game_resumed.
	 */
	private String currBFGUDID;

	public bfgPlacementsInternal()
	{
	}

	/**
	 * Unsubscribes the shared instance from its notifications and clears it; a later
	 * sharedInstance or initialize call builds and subscribes a new one.
	 */
	public static void destroy()
	{
		if (bfgPlacements.z_sharedInstance != null)
		{
			NSNotificationCenter.defaultCenter().removeObserver(bfgPlacements.z_sharedInstance);
			bfgPlacements.z_sharedInstance = null;
		}
	}

	public boolean isEnabled()
	{
		// Both token and secret are required. With no start_datetime the result is true; with one,
		// isDateEnabled decides, and it may receive a null end_datetime.
		String token = (String)bfgPlacements.getPHSetting("token", (String)null);
		String secret = (String)bfgPlacements.getPHSetting("secret", (String)null);
		String start_datetime = (String)bfgPlacements.getPHSetting("start_datetime", (String)null);
		String end_datetime = (String)bfgPlacements.getPHSetting("end_datetime", (String)null);
		if ((token == null) || (secret == null))
			return false;

		// No start date means it's always enabled.
		if (start_datetime == null)
			return true;

		return (bfgUtils.isDateEnabled(start_datetime, end_datetime));
	}

	/**
	 * Creates the shared instance so its observers exist before any settings or purchase
	 * notification is posted.
	 */
	public static void initialize()
	{
		sharedInstance();
	}

	/**
	 * Called back for placements that logPlacement registered with this listener; the error is
	 * posted only when a default center exists.
	 */
	public void contentFailed(Placement placement, PlayHavenException exception)
	{
		NSNotificationCenter center = NSNotificationCenter.defaultCenter();
		if (center != null)
		{
			// Send a notification to the game
			Hashtable<String,String> userInfo = new Hashtable();
			userInfo.put( bfgPlacements.BFG_PLACEMENT_CONTENT_NAME_KEY, placement.getPlacementTag() );
			NSNotification notification = NSNotification.notificationWithName(bfgPlacements.BFG_NOTIFICATION_PLACEMENT_CONTENT_ERROR, userInfo);
			center.postNotification(notification, 0);
		}
	}

	public void contentDismissed(Placement placement, PlayHavenView.DismissType reason, Bundle metadata)
	{
	}

	public void contentLoaded(Placement placement)
	{
		NSNotificationCenter center = NSNotificationCenter.defaultCenter();
		if (center != null)
		{
			// Send a notification to the game
			Hashtable<String,String> userInfo = new Hashtable();
			userInfo.put( bfgPlacements.BFG_PLACEMENT_CONTENT_NAME_KEY, placement.getPlacementTag() );
			NSNotification notification = NSNotification.notificationWithName(bfgPlacements.BFG_NOTIFICATION_PLACEMENT_CONTENT_LOADED, userInfo);
			center.postNotification(notification, 0);
		}
		
		// The loaded notification has already been posted, so observers get it before showView is
		// requested for the placement activity.
		bfgPlacementActivity.initWithPlacement(placement);
		bfgManager.sharedInstance().showView(bfgPlacementActivity.class);
	}
	
	public void logPlacement(String placementName)
	{
		// When disabled, no Placement is built, so no load or failure callback follows.
		if (isEnabled())
		{
			Placement placement = new Placement(placementName);
			placement.setListener(this);
			placement.preload(bfgManager.getBaseContext());
		}
	}

	private void trackPurchase(String sku, double price, String currency, Purchase.Result result)
	{
		Purchase purchase = new Purchase();
		purchase.setSKU(sku);
		purchase.setPrice(price);
		// The store name is attached only when the app store name is "google" in any letter case;
		// quantity is 1 for each tracked purchase.
		if (bfgPurchase.sharedInstance().getAppstoreName().toLowerCase(Locale.getDefault()).equals("google"))
		{
			purchase.setStore(bfgPurchase.sharedInstance().getAppstoreName());
		}
		purchase.setQuantity(1);
		purchase.setResult(result);

		new PurchaseTrackingRequest(purchase).send(bfgManager.getBaseContext());
	}

	public void notification_startup_settings_updated(NSNotification notification)
	{
		if (isEnabled())
		{
			// Stays game_resumed unless this call first sees a UDID and configure completes
			// without a PlayHavenException.
			String placementID = bfgPlacements.BFG_PLACEMENT_GAME_RESUMED;
	
			Context context = bfgManager.getBaseContext();
	
			String newBFGUDID = bfgUtils.bfgUDID();
			if ((currBFGUDID == null) && (newBFGUDID != null))
			{
				// currBFGUDID is set before configure, so a PlayHavenException is not retried on
				// later updates and the placement stays game_resumed.
				currBFGUDID = newBFGUDID;
	
				try
				{
					String sender_id = "YOUR_GCM_SENDER_ID";
	
					if (sender_id != null)
						PlayHaven.configure(context, (String)bfgPlacements.getPHSetting("token", (String)null), (String)bfgPlacements.getPHSetting("secret", (String)null), sender_id);
					else
						PlayHaven.configure(context, (String)bfgPlacements.getPHSetting("token", (String)null), (String)bfgPlacements.getPHSetting("secret", (String)null));
	
					// Let PlayHaven know that we just launched the app.
					placementID = bfgPlacements.BFG_PLACEMENT_GAME_LAUNCHED;
				}
				catch (PlayHavenException e)
				{
				}
			}
	
			// Send an open request for our open stats.
			new OpenRequest().send(context);
	
			// Runs after the open request on every enabled update, whether or not the SDK was
			// configured in this call.
			logPlacement(placementID);
		}
	}

	/**
	 * Price precedence is the override setting, then priceMicros, then cleanPrice; if none is present,
	 * nothing is tracked.
	 */
	public void notification_verification_succeeded(NSNotification notification)
	{
		if (isEnabled())
		{
			// The notification object is the product ID; without product information price and
			// priceMicros stay null and, unless an override is set, nothing is tracked.
			String productID = (String) notification.getObject();
			Hashtable<String, Object> prodInfo = bfgPurchase.sharedInstance().productInformation(productID);
			String price = null;
			String priceMicros = null;
			String currency = "";
			if (prodInfo != null)
			{
				price = (String) prodInfo.get("cleanPrice");
				priceMicros = (String) prodInfo.get("priceMicros");
				currency = (String) prodInfo.get("currency");
			}
			String override = bfgSettings.getString("reporting_price_override", null);
			if (override != null)
			{
				// A non-numeric override or price makes Double.parseDouble throw
				// NumberFormatException out of this handler.
				trackPurchase(productID, Double.parseDouble(override), currency, Purchase.Result.Bought);
			}
			else if (priceMicros != null)
			{
				// priceMicros is in millionths, e.g. "990000" gives 990000 / 1000000 = 0.99.
				double result = Double.parseDouble(priceMicros) / 1000000d;
				trackPurchase(productID, result, currency, Purchase.Result.Bought);
			}
			else if (price != null)
			{
				trackPurchase(productID, Double.parseDouble(price), currency, Purchase.Result.Bought);
			}
		}
	}

	/**
	 * Also invoked for failed restores; same price precedence as verification, tracked as
	 * Result.Error.
	 */
	public void notification_purchase_failed(NSNotification notification)
	{
		if (isEnabled())
		{
			String productID = (String) notification.getObject();
			Hashtable<String, Object> prodInfo = bfgPurchase.sharedInstance().productInformation(productID);
			String price = null;
			String priceMicros = null;
			String currency = "";
			if (prodInfo != null)
			{
				price = (String) prodInfo.get("cleanPrice");
				priceMicros = (String) prodInfo.get("priceMicros");
				currency = (String) prodInfo.get("currency");
			}
			String override = bfgSettings.getString("reporting_price_override", null);
			if (override != null)
			{
				trackPurchase(productID, Double.parseDouble(override), currency, Purchase.Result.Error);
			}
			else if (priceMicros != null)
			{
				double result = Double.parseDouble(priceMicros) / 1000000d;
				trackPurchase(productID, result, currency, Purchase.Result.Error);
			}
			else if (price != null)
			{
				trackPurchase(productID, Double.parseDouble(price), currency, Purchase.Result.Error);
			}
		}
	}

	/**
	 * Same lookup and price precedence, tracked as Result.Cancelled.
	 */
	public void notification_purchase_cancelled(NSNotification notification)
	{
		if (isEnabled())
		{
			String productID = (String) notification.getObject();
			Hashtable<String, Object> prodInfo = bfgPurchase.sharedInstance().productInformation(productID);
			String price = null;
			String priceMicros = null;
			String currency = "";
			if (prodInfo != null)
			{
				price = (String) prodInfo.get("cleanPrice");
				priceMicros = (String) prodInfo.get("priceMicros");
				currency = (String) prodInfo.get("currency");
			}
			String override = bfgSettings.getString("reporting_price_override", null);
			if (override != null)
			{
				trackPurchase(productID, Double.parseDouble(override), currency, Purchase.Result.Cancelled);
			}
			else if (priceMicros != null)
			{
				double result = Double.parseDouble(priceMicros) / 1000000d;
				trackPurchase(productID, result, currency, Purchase.Result.Cancelled);
			}
			else if (price != null)
			{
				trackPurchase(productID, Double.parseDouble(price), currency, Purchase.Result.Cancelled);
			}
		}
	}

	/**
	 * Same lookup and price precedence; a restored product is tracked as Result.Owned.
	 */
	public void notification_restore_succeeded(NSNotification notification)
	{
		if (isEnabled())
		{
			String productID = (String) notification.getObject();
			Hashtable<String, Object> prodInfo = bfgPurchase.sharedInstance().productInformation(productID);
			String price = null;
			String priceMicros = null;
			String currency = "";
			if (prodInfo != null)
			{
				price = (String) prodInfo.get("cleanPrice");
				priceMicros = (String) prodInfo.get("priceMicros");
				currency = (String) prodInfo.get("currency");
			}
			String override = bfgSettings.getString("reporting_price_override", null);
			if (override != null)
			{
				trackPurchase(productID, Double.parseDouble(override), currency, Purchase.Result.Owned);
			}
			else if (priceMicros != null)
			{
				double result = Double.parseDouble(priceMicros) / 1000000d;
				trackPurchase(productID, result, currency, Purchase.Result.Owned);
			}
			else if (price != null)
			{
				trackPurchase(productID, Double.parseDouble(price), currency, Purchase.Result.Owned);
			}
		}
	}
}
