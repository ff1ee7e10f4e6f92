package com.telvator.bfglib;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.bfglib.bfgreporting.bfgReporting;
import com.telvator.bfglib.bfgutils.bfgUtils;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * bfgRating is designed to prompt a user to rate your application. The user can:<br>
 * 1. Click the rate button and will be redirected to the review page<br>
 * 2. Ask to be reminded later and will be prompted again at a later date<br>
 * 3. Refuse to rate the app and will not be asked to rate this version again.<br>
 * <br>
 * The review page is taken from the "review_url" setting.
 *
 */

public class bfgRatingInternal extends bfgRating implements DialogInterface.OnDismissListener
{
	/**
	 * Non-null while an alert is showing; showRatingAlert returns early if it is set, so only one
	 * alert exists at a time.
	 */
	protected Dialog alertView = null;

	// -- private members
	protected Hashtable<String, Object> mRatingsSettings;

	protected Runnable showRatingAlertRunner = null;

	private static final boolean BFGRATING_DEBUG = false;

	/**
	 * The three IDs are consecutive (0x9001, 0x9002, 0x9003) and serve both as button view IDs and
	 * as switch cases in onRatingsButtonClicked.
	 */
	protected static final int LATER_ID = 0x9001;
	protected static final int RATE_ID = LATER_ID + 1;
	protected static final int CANCEL_ID = RATE_ID + 1;

	/**
	 * Indexed by getScreenResolutionType(), which must return 0 to 3.
	 */
	private static final int[] kMaxWidth = { 450, 500, 550, 550 };

	// -- private methods

	private void incrementUseCount()
	{
		// Get the app's version:
		final String appVersion = bfgUtils.getAppVersion();

		// Get the version of the current saved settings:
		String savedVersion = bfgSettings.getString(kbfgRatingCurrentVersion, null);
		// On the first run the current version is adopted, so the counters are kept rather than
		// reset.
		if (savedVersion == null)
		{
			savedVersion = appVersion;
			bfgSettings.set(kbfgRatingCurrentVersion, appVersion);
		}

		// If the app's version is the same as the settings version, just increment the count
		// otherwise scrap the settings:
		if (savedVersion.compareTo(appVersion) == 0)
		{
			// Increment the use count:
			if (bfgSettings.getLong(kbfgRatingFirstUseDate, 0L) == 0L)
				bfgSettings.set(kbfgRatingFirstUseDate, new GregorianCalendar().getTimeInMillis());
			bfgSettings.set(kbfgRatingUseCount, bfgSettings.getInteger(kbfgRatingUseCount, 0) + 1);
		}
		else
		{
			// New app version, reset values:
			long nowMillis = new GregorianCalendar().getTimeInMillis();
			// A version change discards all per-version state, and this launch counts as use 1.
			bfgSettings.set(kbfgRatingCurrentVersion, appVersion);
			bfgSettings.set(kbfgRatingFirstUseDate, nowMillis);
			bfgSettings.set(kbfgRatingUseCount, 1);
			bfgSettings.set(kbfgRatingSignificantEventCount, 0);
			bfgSettings.set(kbfgRatingRatedCurrentVersion, false);
			bfgSettings.set(kbfgRatingDeclinedToRate, false);
			bfgSettings.set(kbfgRatingReminderRequestDate, 0);
		}
		// Everything is persisted with a single write after all values are set.
		bfgSettings.write();
	}

	/**
	 * Works like incrementUseCount, except that after a version change the event that triggered
	 * the reset is not counted and the total stays at 0.
	 */
	private void incrementSignificantEventCount()
	{
		// Get the app's version:
		final String appVersion = bfgUtils.getAppVersion();

		// Get the version of the current saved settings:
		String savedVersion = bfgSettings.getString(kbfgRatingCurrentVersion, null);
		if (savedVersion == null)
		{
			savedVersion = appVersion;
			bfgSettings.set(kbfgRatingCurrentVersion, appVersion);
		}

		// If the app's version is the same as the settings version, just increment the count
		// otherwise scrap the settings:
		if (savedVersion.compareTo(appVersion) == 0)
		{
			// Increment the significant event count:
			if (bfgSettings.getLong(kbfgRatingFirstUseDate, 0L) == 0L)
				bfgSettings.set(kbfgRatingFirstUseDate, new GregorianCalendar().getTimeInMillis());
			bfgSettings.set(kbfgRatingSignificantEventCount,
					bfgSettings.getInteger(kbfgRatingSignificantEventCount, 0) + 1);
		}
		else
		{
			// New app version, reset values:
			long nowMillis = new GregorianCalendar().getTimeInMillis();
			bfgSettings.set(kbfgRatingCurrentVersion, appVersion);
			bfgSettings.set(kbfgRatingFirstUseDate, nowMillis);
			bfgSettings.set(kbfgRatingUseCount, 1);
			bfgSettings.set(kbfgRatingSignificantEventCount, 0);
			bfgSettings.set(kbfgRatingRatedCurrentVersion, false);
			bfgSettings.set(kbfgRatingDeclinedToRate, false);
			bfgSettings.set(kbfgRatingReminderRequestDate, 0);
		}
		bfgSettings.write();
	}

	/**
	 * Every check must pass. A check is skipped when its setting is absent.
	 */
	private boolean ratingConditionsHaveBeenMet()
	{
		// Check if the user has used it for enough days:
		// Get the settings information:
		long firstUseDate = bfgSettings.getLong(kbfgRatingFirstUseDate, 0L);
		// A first-use date of 0 gives the full time since the epoch, so the day check passes.
		long timeSinceFirstLaunch = new GregorianCalendar().getTimeInMillis() - firstUseDate;
		long timeUntilRate = 60 * 60 * 24 * 1000; // Millis in 1 day:
		Integer defaultTimeUntilCondition = bfgUtils.getValueForKeyAsInt(mRatingsSettings, BFGRATING_DAYS_UNTIL_PROMPT);
		timeUntilRate = defaultTimeUntilCondition == null ? timeUntilRate : 60L * 60 * 24 * 1000
				* defaultTimeUntilCondition;

		if (defaultTimeUntilCondition != null && timeSinceFirstLaunch < timeUntilRate)
			return false;

		// Check if the user has used it enough times:
		int useCount = bfgSettings.getInteger(kbfgRatingUseCount, 0);
		Integer useUntilCondition = bfgUtils.getValueForKeyAsInt(mRatingsSettings, BFGRATING_USES_UNTIL_PROMPT);
		if (useUntilCondition != null && useCount < useUntilCondition)
			return false;

		// Check if the user has performed enough significant events:
		int sigEventCount = bfgSettings.getInteger(kbfgRatingSignificantEventCount, 0);
		Integer sigEventCondition = bfgUtils.getValueForKeyAsInt(mRatingsSettings, BFGRATING_SIG_EVENTS_UNTIL_PROMPT);
		if (sigEventCondition != null && sigEventCount < sigEventCondition)
			return false;

		// See if the user said they refuse to rate this version:
		boolean hasRated = bfgSettings.getBoolean(kbfgRatingDeclinedToRate, false);
		// Despite the name, this reads the declined flag. Declining, including dismissing the
		// alert, stops prompts until the version changes.
		if (hasRated)
			return false;

		// See if the user rated this version:
		boolean hasRatedVersion = bfgSettings.getBoolean(kbfgRatingRatedCurrentVersion, false);
		if (hasRatedVersion)
			return false;

		// Check if the user asked to be reminded later:
		long dateOfReminderRequestLong = bfgSettings.getLong(kbfgRatingReminderRequestDate, 0L);
		// The reminder date is stored in seconds (see LATER_ID), so 86,400 becomes 86,400,000 ms
		// here.
		Date dateOfReminderRequest = new Date(dateOfReminderRequestLong * 1000);
		long timeSinceLastReminder = new Date().getTime() - dateOfReminderRequest.getTime();
		timeUntilRate = 60 * 60 * 24 * 1000; // Millis in 1 day:
		Integer defaultLastReminderSettings = bfgUtils.getValueForKeyAsInt(mRatingsSettings, BFGRATING_TIME_BEFORE_REMINDING);
		timeUntilRate = defaultLastReminderSettings == null ? timeUntilRate : 60L * 60 * 24 * 1000
				* defaultLastReminderSettings;
		if (defaultLastReminderSettings == null || timeSinceLastReminder >= timeUntilRate)
		{
			// If we have reached this point, all other conditions were met, so return true:
			return true;
		}

		return false;
	}

	private static void appLaunched()
	{
		appLaunched(true);
	}

	/**
	 * Increases the counter that records the number of app uses and, if allowed, evaluates
	 * raising the rating alert.<br>
	 * <br>
	 * If you wish to suppress prompting the user until later, pass false for canPrompt.<br>
	 * <br>
	 * @param canPrompt Pass true to raise rating alert if conditions are met, or false to never prompt
	 */
	protected static void appLaunched(boolean canPrompt)
	{
		// Posted through bfgManager instead of run inline, so counting and evaluation happen on
		// bfgManager's queue.
		final Number _canPromptForRating = Integer.valueOf(canPrompt ? 1 : 0);
		Runnable task = new Runnable()
		{
			public void run()
			{
				((bfgRatingInternal) sharedInstance()).incrementAndRate(_canPromptForRating);
			}
		};

		bfgManager.postRunnable(task);

	}

	/**
	 * Counts another use when the app comes back to the foreground and evaluates raising the rating alert.
	 */
	protected static void appEnteredForeground()
	{
		// Always allows prompting.
		final Number _canPromptForRating = Integer.valueOf(1);
		Runnable task = new Runnable()
		{
			public void run()
			{
				((bfgRatingInternal) sharedInstance()).incrementAndRate(_canPromptForRating);
			}
		};

		bfgManager.postRunnable(task);
	}	

	/**
	 * Creating the instance is what registers the resume observers.
	 */
	public static void initialize()
	{
		bfgRating.sharedInstance();
	}

	/**
	 * The use is counted even when prompting is not allowed.
	 */
	private void incrementAndRate(Number canPromptForRating)
	{
		// Increment the use count:
		incrementUseCount();

		// Show the rating alert if the user wants too:
		if (canPromptForRating.intValue() != 0)
		{
			if (ratingConditionsHaveBeenMet() == true)
			{
				int status = bfgReachability.reachabilityForInternetConnection().currentReachabilityStatus();
				// 0 is bfgNetworkNotReachable, so the alert is scheduled only while WiFi or WWAN
				// is reported.
				if (status != 0)
				{
					// Posted rather than called directly, because this may be running on the
					// thread started by userDidSignificantEvent.
					bfgManager.postDelayed(showRatingAlertRunner, 500);
				}
			}
		}
	}

	protected void incrementSignificantEventAndRate(Number canPromptForRating)
	{
		incrementSignificantEventCount();
		// Show the rating alert if the user wants too:
		if (canPromptForRating.intValue() != 0)
		{
			if (ratingConditionsHaveBeenMet() == true)
			{
				int status = bfgReachability.reachabilityForInternetConnection().currentReachabilityStatus();
				if (status != 0)
				{
					bfgManager.postDelayed(showRatingAlertRunner, 500);
				}
			}
		}
	}

	/**
	 * Returns without showing anything when no activity is available or the target is the branding
	 * screen.
	 */
	protected void showRatingAlert(Activity activity)
	{
		if (alertView == null)
		{
			if (activity == null)
			{
				activity = bfgManager.sharedInstance().getTopMostViewController();
				if (activity == null)
				{
					return;
				}
			}
			
			// Never show the alert over the branding screen.
			if (activity instanceof bfgBrandingViewController)
			{
				return;
			}

			final String appDisplayName = bfgUtils.getAppDisplayName();
			// The message resource receives the app display name as its first format argument.
			final String msg = String.format(bfgUtils.getStringFromRes(BFGRATING_MESSAGE), appDisplayName);
			final String rateTitle = bfgUtils.getStringFromRes(BFGRATING_RATE_BUTTON);
			final String laterTitle = bfgUtils.getStringFromRes(BFGRATING_RATE_LATER);
			final String cancelTitle = bfgUtils.getStringFromRes(BFGRATING_CANCEL_BUTTON);

			alertView = new Dialog(activity);
			alertView.requestWindowFeature(Window.FEATURE_NO_TITLE);

			LinearLayout mainLayout = new LinearLayout(activity);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			View.OnClickListener btnListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Android delivers the dismiss listener after this handler returns, when
					// alertView is already null, so onDismiss does not also record a cancel.
					alertView.dismiss();
					onRatingsButtonClicked(view.getId());
				}
			};
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			TextView txtControl = new TextView(activity);
			txtControl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			txtControl.setTextColor(Color.WHITE);
			txtControl.setGravity(Gravity.CENTER_HORIZONTAL);
			txtControl.setPadding(5, 5, 5, 5);
			txtControl.setText(msg);
			int resType = bfgUtils.sharedInstance().getScreenResolutionType();
			txtControl.setMaxWidth(kMaxWidth[resType]);
			mainLayout.addView(txtControl);

			Button rateButton = new Button(activity);
			rateButton.setText(rateTitle);
			rateButton.setId(RATE_ID);
			rateButton.setOnClickListener(btnListener);
			mainLayout.addView(rateButton, lp);
			if (laterTitle != null)
			{
				Button laterButton = new Button(activity);
				laterButton.setText(laterTitle);
				laterButton.setId(LATER_ID);
				laterButton.setOnClickListener(btnListener);
				mainLayout.addView(laterButton, lp);
			}
			if (cancelTitle != null)
			{
				Button cancelButton = new Button(activity);
				cancelButton.setText(cancelTitle);
				cancelButton.setOnClickListener(btnListener);
				cancelButton.setId(CANCEL_ID);
				mainLayout.addView(cancelButton, lp);
			}
			mainLayout.setOrientation(LinearLayout.VERTICAL);

			alertView.setContentView(mainLayout);

			bfgReporting.sharedInstance().logEvent("ratePrompt_shown");
			alertView.setOwnerActivity(activity);
			alertView.setOnDismissListener(this);
			alertView.show();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Only a dismissal without a button press, such as back or an outside touch, reaches here
		// with alertView still set. It is recorded as "no".
		if ((alertView != null) && (alertView == dialog))
		{
			onRatingsButtonClicked(CANCEL_ID);
		}
	}

	private void onRatingsButtonClicked(int whichButton)
	{
		Hashtable<String, String> eventData = new Hashtable<String, String>();
		String dataInformation;
		switch (whichButton)
		{
			case LATER_ID:
				{
					eventData.put("button", "later");
					bfgReporting.sharedInstance().logEvent("ratePrompt_tapped", eventData);
					dataInformation = "later";
					bfgReporting.sharedInstance().logData(bfgReporting.BFG_LOG_DATA_RATE_PROMPT_TYPE, dataInformation);
					// Stored in seconds, and ratingConditionsHaveBeenMet multiplies by 1000.
					Long now = new Date().getTime() / 1000;
					bfgSettings.set(kbfgRatingReminderRequestDate, now);
				}
				break;

			case RATE_ID:
				{
					eventData.put("button", "yes");
					bfgReporting.sharedInstance().logEvent("ratePrompt_tapped", eventData);
					dataInformation = "yes";
					bfgReporting.sharedInstance().logData(bfgReporting.BFG_LOG_DATA_RATE_PROMPT_TYPE, dataInformation);
					rateApp();
				}
				break;

			case CANCEL_ID:
				{
					eventData.put("button", "no");
					bfgReporting.sharedInstance().logEvent("ratePrompt_tapped", eventData);
					dataInformation = "no";
					bfgReporting.sharedInstance().logData(bfgReporting.BFG_LOG_DATA_RATE_PROMPT_TYPE, dataInformation);
					bfgSettings.set(kbfgRatingDeclinedToRate, true);
				}
		}

		// Every outcome posts the closed notification, clears alertView so a later alert can be
		// shown, and persists any flag set above.
		NSNotification n = NSNotification.notificationWithName(BFGRATING_NOTIFICATION_RATING_ALERT_CLOSED, null);
		NSNotificationCenter.defaultCenter().postNotification(n, 0);
		((bfgRatingInternal) sharedInstance()).alertView = null;
		bfgSettings.write();
	}

	/**
	 * When no review_url setting exists, nothing is marked as rated and no page opens.
	 */
	protected void rateApp()
	{
		// Store the fact that this version has been rated:
		String reviewURLString = bfgSettings.getString("review_url", null);
		if (null != reviewURLString)
		{
			bfgSettings.set(bfgRating.kbfgRatingRatedCurrentVersion, Boolean.TRUE);
			bfgManager.sharedInstance().setSessionEndEvent("rate");
			bfgManager.sharedInstance().navigateToURL(reviewURLString);
		}
	}

	/**
	 * The observers are registered under this method name as a string in sharedInstance(), so
	 * renaming it breaks them.
	 */
	public void resumeNotification(NSNotification n)
	{
		appEnteredForeground();
	}

	/**
	 * 
	 * @Description Call this to clean up rating:
	 *
	 * @return void
	 */
	public static void destroy()
	{
		// After this call, the next sharedInstance() builds a fresh instance and registers new
		// observers.
		if (null != z_sharedInstance)
		{
			((bfgRatingInternal) z_sharedInstance).alertView = null;
			NSNotificationCenter.defaultCenter().removeObserver(z_sharedInstance);

			z_sharedInstance = null;
		}
	}

}
