/*
 * Sends custom events and revenue to Kontagent through one session per configured API key, held by
 * a lazily built singleton. Sessions are created and started in setup, which runs on each
 * startup-settings notification. The pause notification stops them, and the next settings update
 * starts again any session that is not running. Sending is gated by isEnabled, which needs the
 * configured date window to pass and at least one API key. Custom events are checked by
 * verifyEventParams, then clamped and truncated before going to every session, and verified
 * purchases become revenue in whole cents.
 */
package com.telvator.bfglib.bfgreporting;

import android.util.Log;

import com.telvator.bfglib.NSNotification;
import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgManager;
import com.telvator.bfglib.bfgSettings;
import com.telvator.bfglib.bfgpurchase.bfgPurchase;
import com.telvator.bfglib.bfgutils.bfgUtils;
import com.kontagent.Kontagent;
import com.kontagent.session.ISession;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class bfgKontagent
{
	private static final String TAG = "bfgKontagent";
	/**
	 * A level outside 0 to 255 is sent as "0", st1 to st3 are cut to 32 characters, and data JSON
	 * longer than 2000 characters blocks the event.
	 */
	private static final int KT_MAX_LEVEL_VALUE = 255;
	private static final int KT_MIN_LEVEL_VALUE = 0;
	private static final int KT_MAX_STRING = 32;
	private static final int KT_MAX_DATA_JSON = 2000;
	
	/**
	 * Settings key whose value goes out as v_maj with the device information, or "Default" when it
	 * is unset.
	 */
	private static final String KT_SETTING_APP = "app_version";

	// Kontagent API keys are read from the settings.
	private static final String KT_SETTING_API_KEY1 = "api_key1";
	private static final String KT_SETTING_API_KEY2 = "api_key2";
	/**
	 * setup walks these in order, so sessions are created for key1 and then key2, and a key with
	 * no value is skipped.
	 */
	private static final String[] KT_API_KEY_LIST = {KT_SETTING_API_KEY1, KT_SETTING_API_KEY2};

	private static bfgKontagent z_sharedInstance = null;

	// Vector to hold all of the ISession objects
	private Vector<ISession> mKTSessions = null;
	/**
	 * BFGUDID captured by setup; verifyEventParams rejects custom events while it is null, and it
	 * is added to each event's data table.
	 */
	private String currBFGUDID;

	/**
	 * Builds the Kontagent parameters: v from the value, l from the level, st1 to st3 from the
	 * strings, and data from the table written as JSON.
	 */
	private void _logCustomEvent(String eventName, Integer eventValue, Integer level, String str1, String str2, String str3, Hashtable<String, Object> dataDict)
	{
		if (isEnabled() == false)
		{
			return;
		}

		// Add the bfgudid to the event data
		String data = null;
		if (dataDict !=  null)
		{
			// The caller's table is changed in place, with its bfgudid entry set or overwritten
			// before the JSON is written, so the 2000-character limit counts that entry.
			dataDict.put("bfgudid", currBFGUDID);
			data = bfgSettings.writeToJSON(dataDict);
		}
		
		Boolean result = verifyEventParams(eventName, eventValue, level, str1, str2, str3, data);

		if (result == true)
		{
			// The strings fill in order, so a later string forces empty ones before it, and this
			// line must run before the next; e.g. only str3 "x" gives st1 "", st2 "", st3 "x".
			if (str3 != null && str2 == null) { str2 = ""; }
			if (str2 != null && str1 == null) { str1 = ""; }

			Hashtable eventParams = new Hashtable();
			if (eventValue != null) { eventParams.put("v", Integer.toString(eventValue)); }
			// An out-of-range level is still sent, replaced by "0"; e.g. 300 becomes "0", while
			// 255 stays "255".
			if (level != null) { eventParams.put("l", (level >= KT_MIN_LEVEL_VALUE && level <= KT_MAX_LEVEL_VALUE) ? Integer.toString(level) : "0"); }
			// Strings longer than 32 characters keep only their first 32, and shorter ones pass
			// unchanged.
			if (str1 != null) { eventParams.put("st1", str1.substring(0, Math.min(str1.length(), KT_MAX_STRING))); }
			if (str2 != null) { eventParams.put("st2", str2.substring(0, Math.min(str2.length(), KT_MAX_STRING))); }
			if (str3 != null) { eventParams.put("st3", str3.substring(0, Math.min(str3.length(), KT_MAX_STRING))); }
			if (data != null) { eventParams.put("data", data); }

			Iterator<ISession> ktSessions = mKTSessions.iterator();
			while (ktSessions.hasNext())
			{
				ktSessions.next().customEvent(eventName, eventParams);
			}
		}
	}
	
	/**
	 * Stops every session, unsubscribes and clears the singleton, so a later sharedInstance builds
	 * a fresh instance with no sessions until setup runs.
	 */
	public static void destroy()
	{
		if (z_sharedInstance != null)
		{
			NSNotificationCenter.defaultCenter().removeObserver(z_sharedInstance);

			if (z_sharedInstance.mKTSessions != null)
			{
				Iterator<ISession> ktSessions = z_sharedInstance.mKTSessions.iterator();
				while (ktSessions.hasNext())
				{
					ISession ktSession = ktSessions.next();
					ktSession.stop();
				}

				z_sharedInstance.mKTSessions = null;
			}

			z_sharedInstance = null;
		}
	}

	/**
	 * Looks up key in the kontagent table of bfgSettings and returns defaultVal when the table is
	 * absent or has no value for the key.
	 */
	public static Object getKTSetting(String key, Object defaultVal)
	{
		Object KTSetting = null;

		Hashtable KTSettings = (Hashtable) bfgSettings.get("kontagent");
		if ((KTSettings == null) || (KTSettings.get(key) == null))
		{
			KTSetting = defaultVal;
		}
		else
		{
			KTSetting = KTSettings.get(key);
		}

		return KTSetting;
	}

	public static void initialize()
	{
		sharedInstance();
	}
	
	/**
	 * Called by bfgGameReporting.logCustomEvent; events are dropped without a message while no
	 * instance exists, so initialize must have run first.
	 */
	public static void logCustomEvent(String eventName, Integer eventValue, Integer level, String str1, String str2, String str3, Hashtable<String, Object> dataDict)
	{
		if (z_sharedInstance != null)
		{
			z_sharedInstance._logCustomEvent(eventName, eventValue, level, str1, str2, str3, dataDict);
		}
	}

	/**
	 * revenue is in whole cents and goes to every session with no extra parameters.
	 */
	private void logRevenueEvent(int revenue)
	{
		if (isEnabled() == false || mKTSessions == null)
		{
			return;
		}

		Iterator<ISession> ktSessions = mKTSessions.iterator();
		while (ktSessions.hasNext())
		{
			ktSessions.next().revenueTracking(revenue, null);
		}
	}

	private void setup()
	{
		// When reporting is disabled or there is no UDID, no session is created or started and
		// currBFGUDID keeps its old value.
		if (isEnabled() == false || bfgUtils.bfgUDID() == null) { return; }

		currBFGUDID = bfgUtils.bfgUDID();

		Hashtable standardData = new Hashtable();
		String data = bfgUtils.standardizePostPayload(true, null);
		standardData.put("data", data);

		// Major app version reported to Kontagent
		String versionMaj = (String) getKTSetting(bfgKontagent.KT_SETTING_APP, "Default");
		standardData.put("v_maj", versionMaj);

		// Create the Kontagent sessions (one per API key) if they do not already exist
		if (mKTSessions == null)
		{
			// Sessions are built only once, so an API key added to the settings later is picked up
			// only after destroy has cleared the vector.
			mKTSessions = new Vector<ISession>();

			for (String apiKeyName : KT_API_KEY_LIST)
			{
				String apiKeyValue = (String) getKTSetting(apiKeyName, null);
				if (apiKeyValue != null)
				{
					ISession ktSession = Kontagent.createSession(bfgManager.getParentViewController(), apiKeyValue, null, "production", "TRUE");
					mKTSessions.add(ktSession);
				}
			}
		}

		// Start any sessions that are not running yet
		Iterator<ISession> ktSessions = mKTSessions.iterator();
		while (ktSessions.hasNext())
		{
			ISession ktSession = ktSessions.next();

			// Only sessions that are not running are started, so a repeat settings update does not
			// send device information twice, and a session stopped by a pause is restarted here
			// with the current BFGUDID.
			if (ktSession.isStarted() == false)
			{
				ktSession.setCustomId(currBFGUDID);
				ktSession.start();
				ktSession.sendDeviceInformation(standardData);
			}
		}
	}
	
	// Creates the singleton instance
	public static bfgKontagent sharedInstance()
	{
		// Only registers for notifications; sessions are created later, by setup on the first
		// startup-settings notification.
		if (z_sharedInstance == null)
		{
			z_sharedInstance = new bfgKontagent();

			// Register for notifications
			NSNotificationCenter.defaultCenter().addObserver(z_sharedInstance, "notification_startup_settings_updated", "BFG_NOTIFICATION_STARTUP_SETTINGS_UPDATED", null);
			NSNotificationCenter.defaultCenter().addObserver(z_sharedInstance, "notification_verification_succeeded", "NOTIFICATION_VERIFICATION_SUCCEEDED", null);
			NSNotificationCenter.defaultCenter().addObserver(z_sharedInstance, "notification_pause_app", "bfg_app_pause", null);
		}

		return z_sharedInstance;
	}

	/**
	 * Returns false and logs an error for a missing name, a missing BFGUDID or oversized data; an
	 * out-of-range level or a long string only logs, because _logCustomEvent clamps or truncates
	 * them.
	 */
	private boolean verifyEventParams(String eventname, Integer eventvalue, Integer level, String str1, String str2, String str3, String data)
	{
		boolean verified = false;

		if (eventname == null)
		{
			Log.e(TAG, "Kontagent custom event: Not sent -  No name specified.");
		}
		else if (currBFGUDID == null)
		{
			Log.e(TAG, "Kontagent custom event: Not sent -  BFGUDID not set.");
		}
		else if (data != null && data.length() > KT_MAX_DATA_JSON)
		{
			Log.e(TAG, "Kontagent custom event: Not sent - JSON representation of data is greater than 2000 characters.");
		}
		else
		{
			if (level != null && (level < KT_MIN_LEVEL_VALUE || level > KT_MAX_LEVEL_VALUE)) { Log.e(TAG, "Kontagent custom event: The specified level isn't between 0 and 255. Defaulting level to 0."); }
			if ((str1 != null && str1.length() > KT_MAX_STRING) || (str2 != null && str2.length() > KT_MAX_STRING) || (str3 != null && str3.length() > KT_MAX_STRING))
			{
				Log.w(TAG, "details length > KT_MAX_STRING. Details string will be truncated.");
			}

			verified = true;
		}

		return verified;
	}

	public boolean isEnabled()
	{
		// The settings are read again on every call, so a changed date window or API key takes
		// effect at once; either key is enough when bfgUtils.isDateEnabled accepts the window.
		String datetime_start = (String) getKTSetting("start_datetime", null);
		String datetime_end = (String) getKTSetting("end_datetime", null);

		String apikey1 = (String) getKTSetting(KT_SETTING_API_KEY1, null);
		String apikey2 = (String) getKTSetting(KT_SETTING_API_KEY2, null);

		boolean dateEnabled = bfgUtils.isDateEnabled(datetime_start, datetime_end);

		return ((dateEnabled == true) && ((apikey1 != null) || (apikey2 != null)));
	}

	public void notification_pause_app(NSNotification notification)
	{
		// Sessions are stopped but kept in the vector, so setup can restart them.
		if (mKTSessions != null)
		{
			Iterator<ISession> ktSessions = mKTSessions.iterator();
			while (ktSessions.hasNext())
			{
				ISession ktSession = ktSessions.next();
				ktSession.stop();
			}
		}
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
		String price = (productSettings != null) ? (String) productSettings.get("cleanPrice") : null;
		String priceMicroString = (productSettings != null) ? (String) productSettings.get("priceMicros") : null;

		String priceOverride = bfgSettings.getString("reporting_price_override", null);

		// Revenue is sent in whole cents, truncated toward zero. The override comes first, then
		// priceMicros, then cleanPrice. An override of "1.5" gives 150, and priceMicros "2500000" gives
		// 2.5, then 250. Nothing is logged when none is set.
		if (priceOverride != null)
		{
			logRevenueEvent((int) (Double.parseDouble(priceOverride) * 100.0));
		}
		else if (priceMicroString != null)
		{
			logRevenueEvent((int) ((Double.parseDouble(priceMicroString) / 1000000.0) * 100.0));
		}
		else if (price != null)
		{
			logRevenueEvent((int) (Double.parseDouble(price) * 100.0));
		}
	}
}
