package com.telvator.bfglib;

import android.app.Activity;
import android.content.DialogInterface;

import com.telvator.bfglib.bfgreporting.bfgReporting;
import com.telvator.bfglib.bfgutils.bfgUtils;

import java.util.Date;
import java.util.Hashtable;

public abstract class bfgRating
{
	/**
	 * Keys from here through BFGRATING_TIME_BEFORE_REMINDING are looked up in the settings table
	 * read from the "bfgrating" resource in sharedInstance().
	 */
	public static final String	BFGRATING_APP_ID					= "bfgratings_apple_store_id";
	public static final String	BFGRATING_DAYS_UNTIL_PROMPT			= "days_until_prompt";
	public static final String	BFGRATING_USES_UNTIL_PROMPT			= "uses_until_prompt";
	public static final String	BFGRATING_SIG_EVENTS_UNTIL_PROMPT	= "significant_events_until_prompt";
	/**
	 * Read as a day count and multiplied by 86,400,000 ms, so 2 means 172,800,000 ms.
	 */
	public static final String	BFGRATING_TIME_BEFORE_REMINDING		= "days_before_reminding";
	public static final String	BFGRATING_MESSAGE					= "bfgratings_alert_text";
	public static final String	BFGRATING_MESSAGE_TITLE				= "bfgratings_alert_title";
	/**
	 * The cancel and later titles may resolve to null, and the alert then omits that button; the
	 * rate button is always added.
	 */
	public static final String	BFGRATING_CANCEL_BUTTON				= "bfgratings_button_title_cancel";
	public static final String	BFGRATING_RATE_BUTTON				= "bfgratings_button_title_rate";
	public static final String	BFGRATING_RATE_LATER				= "bfgratings_button_title_later";
	public static final String	BFGRATING_NOTIFICATION_RATING_ALERT_CLOSED = "BFGRATING_NOTIFICATION_RATING_ALERT_CLOSED";
	public static final String BFGRATING_NOTIFICATION_RATING_ALERT_OPENED = "BFGRATING_NOTIFICATION_RATING_ALERT_OPENED";

	/**
	 * The date at which the current version was first used:
	 */
	public static final String	kbfgRatingFirstUseDate				= "kbfgRatingFirstUseDate";

	/**
	 * The current number of times that this version has been used:
	 */
	public static final String	kbfgRatingUseCount					= "kbfgRatingUseCount";

	/**
	 * A sum of all significant events for the current version:
	 */
	public static final String	kbfgRatingSignificantEventCount		= "kbfgRatingSignificantEventCount";

	/**
	 * The app's current version:
	 */
	public static final String	kbfgRatingCurrentVersion			= "kbfgRatingCurrentVersion";

	/**
	 * Whether the user has decided to rate this version:
	 */
	public static final String	kbfgRatingRatedCurrentVersion		= "kbfgRatingRatedCurrentVersion";

	/**
	 * Whether the user has decided to decline rating about this version:
	 */
	public static final String	kbfgRatingDeclinedToRate			= "kbfgRatingDeclinedToRate";

	/**
	 * The date & time when the user last asked to be reminded:
	 */
	public static final String	kbfgRatingReminderRequestDate		= "kbfgRatingReminderRequestDate";

	/** ---------------- Start of methods that make up the public API ---------------- */

	public abstract void onDismiss(DialogInterface dialog);

	/**
	 * Created lazily by sharedInstance() and set back to null by bfgRatingInternal.destroy().
	 */
	protected static bfgRating z_sharedInstance = null;

	/**
	 * 
	 * @Description Use this to get the shared instance of rating.
	 *
	 * @return rating service
	 */
	public static synchronized bfgRating sharedInstance()
	{
		// Synchronized, so observers are registered once per instance even when several threads
		// ask at the same time.
		if (z_sharedInstance == null)
		{
			z_sharedInstance = new bfgRatingInternal();

			// All three notifications go to resumeNotification, and each one counts as another use
			// of the app.
			NSNotificationCenter
					.defaultCenter()
					.addObserver(z_sharedInstance, "resumeNotification",
							"BFGPROMODASHBOARD_NOTIFICATION_CONTINUE", null);
			NSNotificationCenter
					.defaultCenter()
					.addObserver(
							z_sharedInstance,
							"resumeNotification",
							"BFGPROMODASHBOARD_NOTIFICATION_APPLICATION_RESUMED",
							null);
			NSNotificationCenter.defaultCenter().addObserver(z_sharedInstance,
					"resumeNotification",
					"BFGBRANDING_NOTIFICATION_COMPLETED", null);

			((bfgRatingInternal) z_sharedInstance).mRatingsSettings = bfgUtils.getJSONObjectFromRes("bfgrating");
			// A missing or unreadable resource leaves an empty table, so later lookups run against
			// a table instead of null.
			if (((bfgRatingInternal) z_sharedInstance).mRatingsSettings == null)
			{
				((bfgRatingInternal) z_sharedInstance).mRatingsSettings = new Hashtable<String, Object>();
			}
			((bfgRatingInternal) z_sharedInstance).showRatingAlertRunner = new Runnable()
			{
				@Override
				public void run()
				{
					((bfgRatingInternal) z_sharedInstance).showRatingAlert(null);
				}
			};
		}

		return z_sharedInstance;
	}

	/**
	 * 
	 * @Description Call this method when you want Rating to evaluate raising the dialog:
	 *              Pass NO if you won't want a rating alert to raise automatically. Use this when the user is in the middle of things
                     and you don't want to bother him until he's ready:
	 * @param canPrompt
	 *
	 * @return void
	 */
	public static void userDidSignificantEvent(boolean canPrompt)
	{
		// Passed as a Number because incrementSignificantEventAndRate tests intValue() != 0.
		final Integer _canPromptForRating = canPrompt ? 1 : 0;
		final bfgRating instance = sharedInstance();
		Runnable task = new Runnable()
		{
			public void run()
			{
				((bfgRatingInternal)instance).incrementSignificantEventAndRate(_canPromptForRating);
			}
		};

		// Counting, writing settings and checking conditions run off the caller's thread; any
		// alert is then posted through bfgManager.
		new Thread(task).start();
	}

	/**
	 * 
	 * @Description Call this method to present the rating alert right away:
	 *
	 * @param activity should be the Activity that created the alert.
	 *
	 * @return void
	 */
	public static void immediateTrigger(Activity activity)
	{
		((bfgRatingInternal) sharedInstance()).showRatingAlert(activity);
	}

	/**
	 * 
	 * @Description Call this when a user taps the rate app button on the main menu:
	 *
	 * @return void
	 */
	public static void mainMenuRateApp()
	{
		bfgReporting.sharedInstance().logEvent("rate_btn_mainmenu_tapped");
		bfgReporting.sharedInstance().logDataIncrement(bfgReporting.BFG_LOG_DATA_RATE_MAINMENU_COUNT);
		((bfgRatingInternal) sharedInstance()).rateApp();
	}

	/**
	 * 
	 * @Description Call this to reset the global bfgRating state:
	 *
	 * @return void
	 */
	public static void reset()
	{
		Date today = new Date();
		// Stamps the current version, so incrementUseCount sees no version change and keeps these
		// values.
		bfgSettings.set(kbfgRatingCurrentVersion, bfgUtils.getAppVersion());
		bfgSettings.set(kbfgRatingFirstUseDate, today.getTime());
		bfgSettings.set(kbfgRatingUseCount, 1);
		bfgSettings.set(kbfgRatingSignificantEventCount, 0);
		bfgSettings.set(kbfgRatingRatedCurrentVersion, false);
		bfgSettings.set(kbfgRatingDeclinedToRate, false);
		// Zero means no reminder was requested; the reminder check then measures from the epoch
		// and passes.
		bfgSettings.set(kbfgRatingReminderRequestDate, 0);
		bfgSettings.write();
	}

}
