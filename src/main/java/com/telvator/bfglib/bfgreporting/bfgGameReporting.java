package com.telvator.bfglib.bfgreporting;

import com.telvator.bfglib.bfgPlacements;

import java.util.Hashtable;

/**
 * Front end for game code. Each call fans out to bfgReporting slots and counters, bfgPlacements
 * placements, or the Kontagent and HasOffers wrappers.
 */
public class bfgGameReporting
{
	public static final int BFG_PURCHASE_BUTTON_BUY = 0;
	public static final int BFG_PURCHASE_BUTTON_RESTORE = 1;
	public static final int BFG_PURCHASE_BUTTON_LATER = 2;
	public static final int BFG_PURCHASE_BUTTON_CLOSE = 3;

	private static bfgGameReporting z_sharedInstance = null;

	// Instance handling
	public static bfgGameReporting sharedInstance()
	{
		// Created on the first call and never cleared, so every caller shares one instance.
		if (z_sharedInstance == null)
		{
			z_sharedInstance = new bfgGameReporting();
		}

		return z_sharedInstance;
	}

	// Logs that an achievement was earned
	public void logAchievementEarned(String itemString)
	{
		// The level and mini game methods follow the same pattern: the string is appended to one
		// slot and the next slot number is incremented as its counter. The placement fires after
		// both.
		bfgReporting.sharedInstance().logDataAppend(bfgReporting.BFG_LOG_DATA_ACHIEVEMENT_EARNED_IDS, itemString);
		bfgReporting.sharedInstance().logDataIncrement(bfgReporting.BFG_LOG_DATA_ACHIEVEMENT_EARNED_COUNT);
		bfgPlacements.sharedInstance().logPlacement("achievement_earned");
	}

	// Log custom Kontagent event
	public void logCustomEvent(String name, Integer value, Integer level, String str1, String str2, String str3, Hashtable<String, Object> data)
	{
		// Forwards to the static Kontagent entry, which does nothing until bfgKontagent has been
		// initialized.
		bfgKontagent.logCustomEvent(name, value, level, str1, str2, str3, data);
	}

	// Logs a custom placement
	public void logCustomPlacement(String placementString)
	{
		bfgPlacements.sharedInstance().logPlacement(placementString);
	}
	
	// Logs when the user completes a game
	public void logGameCompleted()
	{
		bfgReporting.sharedInstance().logDataIncrement(bfgReporting.BFG_LOG_DATA_GAME_COMPLETED);
		bfgPlacements.sharedInstance().logPlacement("game_completed");
	}

	// Logs when the user requests a game hint
	public void logGameHintRequested()
	{
		bfgPlacements.sharedInstance().logPlacement("game_hint");
	}

	public void logHasOffersEvent(String eventString)
	{
		// The event is dropped silently unless the tracker exists and a BFGUDID setting is
		// present.
		bfgHasOffers.sharedInstance().logEvent(eventString);
	}

	// Logs when someone taps a button on the in-app purchase dialog
	// buttonTapped should be one of the enums (BFG_PURCHASE_BUTTON_*)
	public void logIAPButtonTapped(int buttonTapped)
	{
		// A code outside the four constants matches no case. The event is still logged, with this
		// initial value as the button.
		String btn = "";
		switch(buttonTapped)
		{
			case BFG_PURCHASE_BUTTON_BUY:
				btn = "buy";
				break;
			case BFG_PURCHASE_BUTTON_RESTORE:
				btn = "restore";
				break;
			case BFG_PURCHASE_BUTTON_LATER:
				btn = "later";
				break;
			case BFG_PURCHASE_BUTTON_CLOSE:
				btn = "close";
				break;
		}

		Hashtable<String, String> optionalInfo = new Hashtable<String, String>();
		optionalInfo.put("button", btn);
		bfgReporting.sharedInstance().logEvent("IAP_btn_tapped", optionalInfo);
	}

	// Logs when a portion of the game is logically finished
	public void logLevelFinished(String levelString)
	{
		bfgReporting.sharedInstance().logDataAppend(bfgReporting.BFG_LOG_DATA_LEVELS_FINISHED_IDS, levelString);
		bfgReporting.sharedInstance().logDataIncrement(bfgReporting.BFG_LOG_DATA_LEVELS_FINISHED_COUNT);
		bfgPlacements.sharedInstance().logPlacement("level_finished");
	}
	
	// Logs when a game portion becomes active
	public void logLevelStart(String levelString)
	{
		bfgReporting.sharedInstance().logDataAppend(bfgReporting.BFG_LOG_DATA_LEVELS_START_IDS, levelString);
		bfgReporting.sharedInstance().logDataIncrement(bfgReporting.BFG_LOG_DATA_LEVELS_START_COUNT);
		bfgPlacements.sharedInstance().logPlacement("level_started");
	}

	// Logs when the user enters the main menu
	public void logMainMenuShown()
	{
		bfgReporting.sharedInstance().logDataIncrement(bfgReporting.BFG_LOG_DATA_MAINMENU_SHOWN_COUNT);
		bfgPlacements.sharedInstance().logPlacement("mainmenu_shown");
	}

	// Logs that a mini game has finished
	public void logMiniGameFinished(String mgName)
	{
		bfgReporting.sharedInstance().logDataAppend(bfgReporting.BFG_LOG_DATA_MINIGAME_FINISHED_IDS, mgName);
		bfgReporting.sharedInstance().logDataIncrement(bfgReporting.BFG_LOG_DATA_MINIGAME_FINISHED_COUNT);
		bfgPlacements.sharedInstance().logPlacement("minigame_finished");
	}

	// Logs that a mini game was skipped
	public void logMiniGameSkipped(String mgName)
	{
		bfgReporting.sharedInstance().logDataAppend(bfgReporting.BFG_LOG_DATA_MINIGAME_SKIPPED_IDS, mgName);
		bfgReporting.sharedInstance().logDataIncrement(bfgReporting.BFG_LOG_DATA_MINIGAME_SKIPPED_COUNT);
		bfgPlacements.sharedInstance().logPlacement("minigame_skipped");
	}

	// Logs that the player has started a particular mini game
	public void logMiniGameStart(String mgName)
	{
		bfgReporting.sharedInstance().logDataAppend(bfgReporting.BFG_LOG_DATA_MINIGAMES_START_IDS, mgName);
		bfgReporting.sharedInstance().logDataIncrement(bfgReporting.BFG_LOG_DATA_MINIGAMES_START_COUNT);
		bfgPlacements.sharedInstance().logPlacement("minigame_started");
	}

	// Logs when the options menu is shown
	public void logOptionsShown()
	{
		bfgReporting.sharedInstance().logDataIncrement(bfgReporting.BFG_LOG_DATA_OPTIONS_SHOWN_COUNT);
		bfgPlacements.sharedInstance().logPlacement("options_shown");
	}

	// Logs when the user closes the main menu purchase dialog
	public void logPurchaseMainMenuClosed()
	{
		bfgPlacements.sharedInstance().logPlacement("mainmenu_paywall_closed");
	}

	// Logs when the main menu purchase dialog is shown
	public void logPurchaseMainMenuShown()
	{
		bfgReporting.sharedInstance().logDataIncrement(bfgReporting.BFG_LOG_DATA_PURCHASE_MAIN_SHOWN_COUNT);
		bfgPlacements.sharedInstance().logPlacement("mainmenu_paywall_opened");
	}

	// Logs when the user closes the pay wall
	public void logPurchasePayWallClosed()
	{
		bfgPlacements.sharedInstance().logPlacement("end_paywall_closed");
	}

	// Logs when the pay wall is shown for an item
	public void logPurchasePayWallShown(String itemString)
	{
		// Unlike the other pairs, the counter is bumped first. The item goes to two slots: it is
		// appended to 42 and set on 44 through logData.
		bfgReporting.sharedInstance().logDataIncrement(bfgReporting.BFG_LOG_DATA_PAYWALL_SHOWN_COUNT);
		bfgReporting.sharedInstance().logDataAppend(bfgReporting.BFG_LOG_DATA_PAYWALLS_SHOWN_IDS, itemString);
		bfgReporting.sharedInstance().logData(bfgReporting.BFG_LOG_DATA_LAST_PAYWALL_SHOWN_ID, itemString);
		bfgPlacements.sharedInstance().logPlacement("end_paywall_opened");
	}

	// Logs when the user cancels the rate dialog
	public void logRateMainMenuCanceled()
	{
		// This only bumps a counter; no placement is logged for a canceled rate dialog.
		bfgReporting.sharedInstance().logDataIncrement(bfgReporting.BFG_LOG_DATA_RATE_MAINMENU_CANCEL_COUNT);
	}
}
