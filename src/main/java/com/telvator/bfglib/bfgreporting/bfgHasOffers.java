/*
 * Forwards app events and verified purchases to the MobileAppTracker SDK through a lazily built
 * singleton. The first sharedInstance call initializes the tracker and starts a background thread
 * that gives it the Google advertising id, or the Android id if that lookup throws. It also
 * subscribes the instance to four notifications by method name. UDID and startup-settings
 * notifications set the user id again through setup, resume records a session, and purchase
 * verification turns the product's price into a purchase action. destroy unsubscribes and drops
 * the tracker, so the next sharedInstance call builds everything again.
 */
package com.telvator.bfglib.bfgreporting;

import android.content.Context;
import android.provider.Settings;

import com.telvator.bfglib.NSNotification;
import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgManager;
import com.telvator.bfglib.bfgSettings;
import com.telvator.bfglib.bfgpurchase.bfgPurchase;
import com.telvator.bfglib.bfgutils.bfgUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
*	Has Offers methods
*/ 
public class bfgHasOffers
{
	private static final String TAG = "bfgHasOffers";

	/**
	 * Both values are passed to MobileAppTracker.init when the singleton is first built.
	 */
	public static final String ADVERTISER_ID = "YOUR_ADVERTISER_ID";
	public static final String CONVERSION_KEY = "YOUR_CONVERSION_KEY";
	/**
	 * Event name that trackSimplePurchase uses for every purchase it measures.
	 */
	private static final String HO_PURCHASE_EVENT_NAME = "purchase";

	private static bfgHasOffers z_sharedInstance = null;

	private MobileAppTracker mMobileAppTracker = null;

	public static void destroy()
	{
		if (z_sharedInstance != null)
		{
			NSNotificationCenter.defaultCenter().removeObserver(z_sharedInstance);
			z_sharedInstance.mMobileAppTracker = null;
			z_sharedInstance = null;
		}	
	}

	/**
	 * Looks up key in the hasoffers table of bfgSettings and returns defaultVal when the table is
	 * absent or has no value for the key; a stored value is returned as is, with no type check.
	 */
	public static Object getHOSetting(String key, Object defaultVal)
	{
		Object hOSetting = null;

		Hashtable hOSettings = (Hashtable) bfgSettings.get("hasoffers");
		if ((hOSettings == null) || (hOSettings.get(key) == null))
		{
			hOSetting = defaultVal;
		}
		else
		{
			hOSetting = hOSettings.get(key);
		}

		return hOSetting;
	}

	public static void initialize()
	{
		sharedInstance();
	}

	private void setup()
	{
		// Reads the singleton field rather than this, so after destroy has cleared it no user id
		// is set.
		if (z_sharedInstance != null)
		{
			MobileAppTracker mobileAppTracker = z_sharedInstance.mMobileAppTracker;
			mobileAppTracker.setUserId(bfgUtils.bfgUDID());
		}
	}

	/**
	*	Creates the singleton instance
	*/ 
	public static bfgHasOffers sharedInstance()
	{
		if (z_sharedInstance == null)
		{
			z_sharedInstance = new bfgHasOffers();

			Context context = bfgManager.getBaseContext();

			MobileAppTracker.init(context, ADVERTISER_ID, CONVERSION_KEY);

			// getInstance is read only after init has been given the context and both keys.
			final MobileAppTracker tracker = MobileAppTracker.getInstance();
			z_sharedInstance.mMobileAppTracker = tracker;

			// Fetch the advertising id in the background, falling back to the Android id
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// The thread uses the captured tracker rather than the field, so a later
					// destroy does not change which tracker it updates.
					try
					{
						AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(bfgManager.getBaseContext());
						tracker.setGoogleAdvertisingId(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
					}
					catch(Exception e)
					{
						// Any exception from the lookup or from reading its result falls back to
						// the ANDROID_ID secure setting.
						tracker.setAndroidId(Settings.Secure.getString(bfgManager.getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID));
					}
				}
			}).start();

			// Register for notifications
			NSNotificationCenter.defaultCenter().addObserver(z_sharedInstance, "notification_bfgudid_updated", "BFUDID_NOTIFICATION_UPDATED", null);
			// Each second argument names the method the center calls, matched by the
			// notification_* methods below, so renaming one of them stops its delivery.
			NSNotificationCenter.defaultCenter().addObserver(z_sharedInstance, "notification_startup_settings_updated", "BFG_NOTIFICATION_STARTUP_SETTINGS_UPDATED", null);
			NSNotificationCenter.defaultCenter().addObserver(z_sharedInstance, "notification_verification_succeeded", "NOTIFICATION_VERIFICATION_SUCCEEDED", null);
			NSNotificationCenter.defaultCenter().addObserver(z_sharedInstance, "notification_on_resume", "bfg_app_resume", null);
		}

		return z_sharedInstance;
	}

	private void trackSimplePurchase(double cleanPrice, String currencyCode, String productID)
	{
		String eventName = HO_PURCHASE_EVENT_NAME;
		String bfgudid = (String) bfgSettings.get("BFGUDID");

		List<MATEventItem> items = new ArrayList<MATEventItem>();
		// One line item: the product id, a quantity of 1 and cleanPrice in both price slots.
		items.add(new MATEventItem(productID, 1, cleanPrice, cleanPrice));

		// Nothing is sent until a tracker exists and bfgSettings holds a BFGUDID.
		if ((mMobileAppTracker != null) && (bfgudid != null) && (isEnabled() == true))
		{
			MobileAppTracker mobileAppTracker = mMobileAppTracker;
			mobileAppTracker.measureAction(eventName, items, cleanPrice, currencyCode, bfgudid);
		}
	}

	public boolean isEnabled()
	{
		// Always true, so logEvent and trackSimplePurchase depend only on the tracker and the
		// BFGUDID setting.
		return true;
	}

	public void logEvent(String eventName)
	{
		String bfgudid = (String) bfgSettings.get("BFGUDID");

		if ((mMobileAppTracker != null) && (bfgudid != null) && (isEnabled() == true))
		{
			MobileAppTracker mobileAppTracker = mMobileAppTracker;
			mobileAppTracker.measureAction(eventName);
		}
	}

	public void notification_bfgudid_updated(NSNotification notification)
	{
		setup();
	}	

	public void notification_on_resume(NSNotification notification)
	{
		if (!"0000000000000000000000000000000000000000".equals(bfgUtils.bfgUDID()))
		{
			mMobileAppTracker.setUserId(bfgUtils.bfgUDID());
		}

		mMobileAppTracker.setReferralSources(bfgManager.getParentViewController());
		mMobileAppTracker.measureSession();
	}	

	public void notification_startup_settings_updated(NSNotification notification)
	{
		setup();
	}	

	public void notification_verification_succeeded(NSNotification notification)
	{
		// The notification object is taken to be the verified product id.
		String productID = (String) notification.getObject();
		Hashtable<String, Object> productSettings = bfgPurchase.sharedInstance().productInformation(productID);
		String price = (productSettings != null) ? (String) productSettings.get("price") : null;
		String price2 = (productSettings != null) ? (String) productSettings.get("cleanPrice") : null;
		String priceMicroString = (productSettings != null) ? (String) productSettings.get("priceMicros") : null;
		// For an unknown product the currency is an empty string, while the price strings are
		// null.
		String currencyCode = (productSettings != null) ? (String) productSettings.get("currency") : "";

		String priceOverride = bfgSettings.getString("reporting_price_override", null);

		// An override setting wins, then priceMicros divided by one million, then cleanPrice; e.g.
		// priceMicros "4990000" is sent as 4.99. When none is set, no purchase is measured, and a
		// non-numeric string makes parseDouble throw NumberFormatException.
		if (priceOverride != null)
		{
			trackSimplePurchase(Double.parseDouble(priceOverride), currencyCode, productID);
		}
		else if (priceMicroString != null)
		{
			trackSimplePurchase((Double.parseDouble(priceMicroString) / 1000000.0), currencyCode, productID);
		}
		else if (price2 != null)
		{
			trackSimplePurchase(Double.parseDouble(price2), currencyCode, productID);
		}
	}
}
