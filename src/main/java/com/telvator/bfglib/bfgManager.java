package com.telvator.bfglib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.telvator.bfglib.bfgpurchase.bfgPurchase;
import com.telvator.bfglib.bfgpurchase.bfgPurchase.bfgStoreType;
import com.telvator.bfglib.bfgpurchase.bfgPurchaseGoogle;
import com.telvator.bfglib.bfgpurchase.bfgPurchaseInternal;

import com.telvator.bfglib.bfgreporting.bfgHasOffers;
import com.telvator.bfglib.bfgreporting.bfgKontagent;
import com.telvator.bfglib.bfgreporting.bfgReporting;
import com.telvator.bfglib.bfgreporting.bfgReportingInternal;
import com.telvator.bfglib.bfgutils.bfgUtils;
import com.telvator.bfglib.bfgwebview.bfgWebGDNViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's start and lifecycle. The game calls initializeWithActivity from its main
 * activity; the library's activities (bfgActivity) report their lifecycle here, and the manager
 * posts the notifications the library and the game observe.
 */
public class bfgManager
{
	public static final String BFG_NOTIFICATION_STARTUP_SETTINGS_UPDATED = "BFG_NOTIFICATION_STARTUP_SETTINGS_UPDATED";
	/** Spelled as its observers spell it; the object is the UDID. */
	public static final String BFUDID_NOTIFICATION_UPDATED = "BFUDID_NOTIFICATION_UPDATED";
	public static final String BFGBRANDING_NOTIFICATION_COMPLETED = "BFGBRANDING_NOTIFICATION_COMPLETED";
	/** The first start of the game in this process, once the branding splash is over. */
	public static final String BFGPROMODASHBOARD_NOTIFICATION_COLDSTART = "BFGPROMODASHBOARD_NOTIFICATION_COLDSTART";
	/** The game came back from the background. */
	public static final String BFGPROMODASHBOARD_NOTIFICATION_WARMSTART = "BFGPROMODASHBOARD_NOTIFICATION_WARMSTART";
	public static final String BFGPROMODASHBOARD_NOTIFICATION_APPLICATION_RESUMED = "BFGPROMODASHBOARD_NOTIFICATION_APPLICATION_RESUMED";
	public static final String BFGPROMODASHBOARD_NOTIFICATION_CONTINUE = "BFGPROMODASHBOARD_NOTIFICATION_CONTINUE";
	public static final String BFG_APP_PAUSE = "bfg_app_pause";
	public static final String BFG_APP_RESUME = "bfg_app_resume";

	private static bfgManager z_sharedInstance = null;
	private static Context z_baseContext = null;
	private static Activity z_parentViewController = null;
	private static Handler z_handler = null;
	/** Loads the "more games" page into the HTTP cache; kept while it loads. */
	static WebView z_gdnCacheView = null;

	/** The library's activities, oldest first, and the one resumed last. */
	private static final List<Activity> z_activities = new ArrayList<Activity>();
	private static Activity z_topActivity = null;
	private static int z_startedCount = 0;
	private static boolean z_inBackground = false;

	private boolean mFirstTime = true;
	private boolean mWindowed = false;
	private String mSessionEndEvent = null;
	private long mForegroundSince = System.currentTimeMillis();

	protected bfgManager()
	{
	}

	public static synchronized bfgManager sharedInstance()
	{
		if (z_sharedInstance == null)
		{
			// The shared instance is always a bfgManagerInternal.
			z_sharedInstance = new bfgManagerInternal();
			// Registered once, with the instance, so each branding end posts one cold start.
			NSNotificationCenter.defaultCenter().addObserver(z_sharedInstance, "notification_branding_completed",
					BFGBRANDING_NOTIFICATION_COMPLETED, null);
		}
		return z_sharedInstance;
	}

	/**
	 * Starts the library on the game's main activity: settings, UDID, the session report, rating, placements
	 * and analytics, the store of the iap_store_type setting, the "more games" page's pre-cache, then the
	 * startup notifications, then the branding splash (not when the activity is being recreated).
	 */
	public static void initializeWithActivity(Activity activity, Bundle savedInstanceState)
	{
		// The application context starts activities when no activity is on top.
		z_baseContext = activity.getApplicationContext();
		z_parentViewController = activity;
		z_handler = new Handler(Looper.getMainLooper());
		bfgManager manager = sharedInstance();
		// A second call, such as from a recreated main activity, resets the first-time flag and
		// the foreground clock.
		manager.mFirstTime = true;
		manager.mForegroundSince = System.currentTimeMillis();

		// Defaults come first, since everything below reads settings.
		bfgSettings.loadDefaultFile("bfg_default_settings");
		bfgUtils.initialize();
		bfgReporting.initialize();
		bfgRatingInternal.initialize();
		bfgPlacementsInternal.initialize();
		bfgKontagent.initialize();
		bfgHasOffers.initialize();

		// valueOf throws IllegalArgumentException unless the setting exactly matches a
		// bfgStoreType name.
		bfgStoreType storeType = bfgStoreType.valueOf(bfgSettings.getString("iap_store_type", bfgStoreType.google.name()));
		bfgPurchase store = bfgPurchaseInternal.createSharedInstance(storeType);
		store.setupService(activity);
		if (storeType == bfgStoreType.google)
		{
			// billing starts once the store's public key (the game's iap_store_key setting) decrypts
			bfgPurchaseGoogle.decryptStoreKeyAsync(bfgSettings.getString("iap_store_key", ""));
		}
		else if (store.startUsingService())
		{
			store.resumeUsingService();
		}
		z_gdnCacheView = bfgWebGDNViewController.cachePage(activity);

		NSNotificationCenter center = NSNotificationCenter.defaultCenter();
		// Delay 0: only observers registered by now get these.
		center.postNotification(NSNotification.notificationWithName(BFUDID_NOTIFICATION_UPDATED, bfgUtils.bfgUDID()), 0);
		center.postNotification(NSNotification.notificationWithName(BFG_NOTIFICATION_STARTUP_SETTINGS_UPDATED, null), 0);

		// A recreated main activity has saved state; showing the splash again would post a second
		// cold start.
		if (savedInstanceState == null)
		{
			manager.showView(bfgBrandingViewController.class);
		}
	}

	public static Context getBaseContext()
	{
		return z_baseContext;
	}

	public static Activity getParentViewController()
	{
		return z_parentViewController;
	}

	public static void post(Runnable runnable)
	{
		// Runs on the main thread; handler() makes the handler if initializeWithActivity has not
		// run yet.
		handler().post(runnable);
	}

	public static void postDelayed(Runnable runnable, long delayMillis)
	{
		handler().postDelayed(runnable, delayMillis);
	}

	public static void postRunnable(Runnable runnable)
	{
		handler().post(runnable);
	}

	/**
	 * Finishes every activity of the library that is still open.
	 */
	public static void closeAllActivities()
	{
		List<Activity> open;
		synchronized (z_activities)
		{
			// Copied so the lock is not held while finishing; each onDestroy later removes its
			// activity.
			open = new ArrayList<Activity>(z_activities);
		}
		for (Activity activity : open)
		{
			activity.finish();
		}
	}

	private static synchronized Handler handler()
	{
		if (z_handler == null)
		{
			z_handler = new Handler(Looper.getMainLooper());
		}
		return z_handler;
	}

	/**
	 * With showAlert, no connection is also told to the player in a dialog.
	 */
	public boolean checkForInternetConnection(boolean showAlert)
	{
		boolean online = bfgReachability.reachabilityForInternetConnection().currentReachabilityStatus() != bfgReachability.bfgNetworkNotReachable;
		final Activity activity = getTopMostViewController();
		if (!online && showAlert && activity != null)
		{
			// The dialog is built on the main thread; the check itself runs on the caller's
			// thread.
			post(new Runnable()
			{
				public void run()
				{
					new AlertDialog.Builder(activity)
							.setTitle(bfgUtils.getStringFromRes("bfg_no_connection_title"))
							.setMessage(bfgUtils.getStringFromRes("bfg_no_connection_message"))
							.setPositiveButton(android.R.string.ok, null)
							.show();
				}
			});
		}
		return online;
	}

	/**
	 * Seconds played: the game_playtime setting plus the time in the foreground since the last
	 * start or resume.
	 */
	public float currentPlaytime()
	{
		double played = bfgSettings.getDouble("game_playtime", 0.0);
		if (!z_inBackground)
		{
			// With game_playtime 120.0 and 30 500 ms in the foreground, this gives 150.5 s.
			played += (System.currentTimeMillis() - mForegroundSince) / 1000.0;
		}
		return (float) played;
	}

	public void navigateToURL(String url)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * How the session ended ("rate", "ad"), for the session report.
	 */
	public void setSessionEndEvent(String event)
	{
		mSessionEndEvent = event;
	}

	/**
	 * The library activity resumed last that is still open, else the game's main activity.
	 */
	public Activity getTopMostViewController()
	{
		// Read once, so a clear by activityDestroyed cannot null it between the check and the
		// return.
		Activity top = z_topActivity;
		if (top != null && !top.isFinishing())
		{
			return top;
		}
		return z_parentViewController;
	}

	public void showView(Class<?> activityClass)
	{
		startActivity(new Intent(z_baseContext, activityClass));
	}

	/**
	 * The player's id in the game's account, the user_id setting ("" when none).
	 */
	public Object userID()
	{
		return bfgSettings.getString("user_id", "");
	}

	/**
	 * True from the start until the game first goes to the background.
	 */
	public boolean isFirstTime()
	{
		return mFirstTime;
	}

	public void setWindowed(boolean windowed)
	{
		mWindowed = windowed;
	}

	public boolean isWindowed()
	{
		return mWindowed;
	}

	/**
	 * Observer of the branding splash's end: the game's cold start follows.
	 */
	public void notification_branding_completed(NSNotification notification)
	{
		NSNotificationCenter.defaultCenter().postNotification(
				NSNotification.notificationWithName(BFGPROMODASHBOARD_NOTIFICATION_COLDSTART, null), 0);
	}

	private void startActivity(Intent intent)
	{
		Activity top = getTopMostViewController();
		if (top != null)
		{
			top.startActivity(intent);
		}
		else
		{
			// Starting an activity from a context that is not an activity needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			z_baseContext.startActivity(intent);
		}
	}

	// Lifecycle reports from bfgActivity

	static void activityCreated(Activity activity)
	{
		synchronized (z_activities)
		{
			z_activities.add(activity);
		}
	}

	static void activityStarted(Activity activity)
	{
		z_startedCount++;
	}

	/**
	 * The first resume after the game was in the background is the warm start; a new reporting
	 * session begins.
	 */
	static void activityResumed(Activity activity)
	{
		// Set on every resume, so the library activity resumed last is on top.
		z_topActivity = activity;
		// z_inBackground starts false, so the first resume after start is not a warm start.
		if (z_inBackground)
		{
			z_inBackground = false;
			// Restarted before the posts, so their handlers count playtime from now.
			sharedInstance().mForegroundSince = System.currentTimeMillis();
			((bfgReportingInternal) bfgReporting.sharedInstance()).beginLogSession();
			NSNotificationCenter center = NSNotificationCenter.defaultCenter();
			center.postNotification(NSNotification.notificationWithName(BFG_APP_RESUME, null), 0);
			center.postNotification(NSNotification.notificationWithName(BFGPROMODASHBOARD_NOTIFICATION_APPLICATION_RESUMED, null), 0);
			center.postNotification(NSNotification.notificationWithName(BFGPROMODASHBOARD_NOTIFICATION_WARMSTART, null), 0);
		}
	}

	/**
	 * When no library activity is visible any more (and none is only being recreated) the game is in
	 * the background: the playtime is saved, the reporting session ended, and the pause posted.
	 */
	static void activityStopped(Activity activity)
	{
		z_startedCount--;
		// With two library activities open, stopping one leaves the count at 1 and nothing
		// happens; stopping the last pauses. A stop for a configuration change is not going to the
		// background.
		if (z_startedCount <= 0 && !z_inBackground && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && activity.isChangingConfigurations()))
		{
			// Reset so that extra stops cannot leave the count negative for later starts.
			z_startedCount = 0;
			bfgManager manager = sharedInstance();
			// Saved while z_inBackground is still false, so currentPlaytime adds the foreground
			// time; mForegroundSince is reset on resume, so no time counts twice.
			bfgSettings.set("game_playtime", (double) manager.currentPlaytime());
			bfgSettings.write();
			z_inBackground = true;
			// From here on isFirstTime is false.
			manager.mFirstTime = false;
			((bfgReportingInternal) bfgReporting.sharedInstance()).endLogSession();
			NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName(BFG_APP_PAUSE, null), 0);
		}
	}

	static void activityDestroyed(Activity activity)
	{
		synchronized (z_activities)
		{
			z_activities.remove(activity);
		}
		// Cleared only if it is the same activity, since another may have resumed after it.
		if (z_topActivity == activity)
		{
			z_topActivity = null;
		}
	}
}
