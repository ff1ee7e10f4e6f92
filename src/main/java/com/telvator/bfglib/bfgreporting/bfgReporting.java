/*
 * Keeps one process-wide reporting object that gathers the current session's analytics values in a
 * map keyed by field name and hands finished sessions to a request queue. sharedInstance lazily
 * builds the concrete bfgReportingInternal, loads the default settings file and runs
 * initLogSession. initLogSession creates the queue and the table that turns each integer data ID
 * into a field name, resets the GDN state and asks the queue to send. Callers record values by ID,
 * and each write is translated to a name through sessionEventStrings before it goes into
 * sessionEventData. GDN taps, shown flags and response codes stay in separate fields until a
 * subclass copies them into the map at session end.
 */
package com.telvator.bfglib.bfgreporting;

import com.telvator.bfglib.bfgSettings;
import com.telvator.bfglib.bfgutils.bfgURLConcreteConnectionProvider;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Abstract, but sharedInstance only ever constructs bfgReportingInternal, which supplies the error
 * and single-fire hooks.
 */
public abstract class bfgReporting
{
    private static final String TAG = "bfgReporting";

    /**
     * Null until the first sharedInstance call and again after destroy; the static logging entry
     * points all reach the object through sharedInstance.
     */
    private static bfgReporting z_sharedInstance = null;

    /**
     * Each BFG_LOG_DATA value is a position in sessionEventStrings, where initLogSession stores
     * the field name used as the map key; the values run 0 to 67 without gaps, so a new ID needs a
     * matching insert in initLogSession.
     */
    public final static int BFG_LOG_DATA_GUID = 0;
    public final static int BFG_LOG_DATA_IP_ADDRESS = 1;
    public final static int BFG_LOG_DATA_BFGSDK_VERSION = 2;
    public final static int BFG_LOG_DATA_OS_INFO = 3;
    public final static int BFG_LOG_DATA_OS_VERSION = 4;
    public final static int BFG_LOG_DATA_PROC_TYPE = 5;
    public final static int BFG_LOG_DATA_SCREEN_RES = 6;
    public final static int BFG_LOG_DATA_UDID = 7;
    public final static int BFG_LOG_DATA_BUNDLE_ID = 8;
    public final static int BFG_LOG_DATA_EVENT_TYPE_ID = 9;
    public final static int BFG_LOG_DATA_TIMESTAMP = 10;
    public final static int BFG_LOG_DATA_PLAYTIME = 11;
    public final static int BFG_LOG_DATA_LANGUAGE = 12;
    public final static int BFG_LOG_DATA_SESSION_ID = 13;
    public final static int BFG_LOG_DATA_SESSION_START_TIME = 14;
    public final static int BFG_LOG_DATA_SESSION_END_TIME = 15;
    public final static int BFG_LOG_DATA_SESSION_DURATION = 16;
    public final static int BFG_LOG_DATA_GDN_TYPE = 17;
    public final static int BFG_LOG_DATA_MORE_GAMES_SHOWN_COUNT = 18;
    public final static int BFG_LOG_DATA_SPECIAL_TAPPED_FROM = 19;
    public final static int BFG_LOG_DATA_SPECIAL_TAPPED_ID = 20;
    public final static int BFG_LOG_DATA_ICONS_TAPPED_FROM = 21;
    public final static int BFG_LOG_DATA_ICONS_TAPPED_ID = 22;
    public final static int BFG_LOG_DATA_RESUME_MAINMENU_TAPPED_COUNT = 23;
    public final static int BFG_LOG_DATA_RATE_PROMPT_TYPE = 24;
    public final static int BFG_LOG_DATA_RATE_MAINMENU_COUNT = 25;
    public final static int BFG_LOG_DATA_NOTIFICATION_SHOWN_ID = 26;
    public final static int BFG_LOG_DATA_NOTIFICATION_RESPONSE = 27;
    public final static int BFG_LOG_DATA_DROIDSPLASH_EMAIL_SENT_COUNT = 28;
    public final static int BFG_LOG_DATA_MOREGAMES_EMAIL_SENT_COUNT = 29;
    public final static int BFG_LOG_DATA_ADS_SHOWN_IDS = 30;
    public final static int BFG_LOG_DATA_ADS_SHOWN_COUNT = 31;
    public final static int BFG_LOG_DATA_AD_TAPPED_ID = 32;
    public final static int BFG_LOG_DATA_SESSION_ENDED_TYPE = 33;
    public final static int BFG_LOG_DATA_ONLINE = 34;
    public final static int BFG_LOG_DATA_WIFI_CONNECTION = 35;
    public final static int BFG_LOG_DATA_GAME_CENTER_LOGIN_ID = 36;
    public final static int BFG_LOG_DATA_MAINMENU_SHOWN_COUNT = 37;
    public final static int BFG_LOG_DATA_RATE_MAINMENU_CANCEL_COUNT = 38;
    public final static int BFG_LOG_DATA_OPTIONS_SHOWN_COUNT = 39;
    public final static int BFG_LOG_DATA_PURCHASED_TYPE = 40;
    public final static int BFG_LOG_DATA_PURCHASE_MAIN_SHOWN_COUNT = 41;
    public final static int BFG_LOG_DATA_PAYWALLS_SHOWN_IDS = 42;
    public final static int BFG_LOG_DATA_PAYWALL_SHOWN_COUNT = 43;
    public final static int BFG_LOG_DATA_LAST_PAYWALL_SHOWN_ID = 44;
    public final static int BFG_LOG_DATA_GAME_COMPLETED = 45;
    public final static int BFG_LOG_DATA_LEVELS_START_IDS = 46;
    public final static int BFG_LOG_DATA_LEVELS_START_COUNT = 47;
    public final static int BFG_LOG_DATA_LEVELS_FINISHED_IDS = 48;
    public final static int BFG_LOG_DATA_LEVELS_FINISHED_COUNT = 49;
    public final static int BFG_LOG_DATA_MINIGAMES_START_IDS = 50;
    public final static int BFG_LOG_DATA_MINIGAMES_START_COUNT = 51;
    public final static int BFG_LOG_DATA_MINIGAME_FINISHED_IDS = 52;
    public final static int BFG_LOG_DATA_MINIGAME_FINISHED_COUNT = 53;
    public final static int BFG_LOG_DATA_MINIGAME_SKIPPED_IDS = 54;
    public final static int BFG_LOG_DATA_MINIGAME_SKIPPED_COUNT = 55;
    public final static int BFG_LOG_DATA_ACHIEVEMENT_EARNED_IDS = 56;
    public final static int BFG_LOG_DATA_ACHIEVEMENT_EARNED_COUNT = 57;
    public final static int BFG_LOG_DATA_GDN_TAB_TAP_COUNT = 58;
    public final static int BFG_LOG_DATA_GDN_ICON_TAP_COUNT = 59;
    public final static int BFG_LOG_DATA_GDN_FEATURE_TAP_COUNT = 60;
    public final static int BFG_LOG_DATA_GDN_STATIC_SHOWN = 61;
    public final static int BFG_LOG_DATA_GDN_DYNAMIC_SHOWN = 62;
    public final static int BFG_LOG_DATA_GDN_NOT_SHOWN = 63;
    public final static int BFG_LOG_DATA_GDN_NO_INTERNET = 64;
    public final static int BFG_LOG_DATA_API_LEVEL = 65;
    public final static int BFG_LOG_DATA_GDN_STATIC_RESPONSE_CODE = 66;
    public final static int BFG_LOG_DATA_GDN_DYNAMIC_RESPONSE_CODE = 67;

    /**
     * Size of the null padding set before the names are inserted; each insertElementAt pushes that
     * padding right, so the vector ends up 68 entries longer than this.
     */
    public final static int SESSION_VECTOR_SIZE_MAX = 128;

    public final static String BFG_SESSION_END_EVENT_NOTIFICATION = "notification";
    public final static String BFG_SESSION_END_EVENT_ICON = "icon";
    public final static String BFG_SESSION_END_EVENT_RATE = "rate";
    public final static String BFG_SESSION_END_EVENT_SPECIAL = "special";
    public final static String BFG_SESSION_END_EVENT_AD = "ad";
    public final static String BFG_SESSION_END_EVENT_FAS = "FAS";

    public final static String BFGReportingEventTellFriendButtonTapped = "tellfriend_btn_tapped";
    public final static String BFGReportingEventMoreGamesButtonTapped = "moregames_shown";
    public final static String BFGReportingEventRateButtonMainMenuTapped = "rate_btn_mainmenu_tapped";
    public final static String BFGReportingEventSupportButtonTapped = "support_btn_tapped";
    public final static String BFGReportingEventAdBannerTapped = "adBanner_tapped";
    public final static String BFGReportingEventPurchasedAttempted = "purchase_attempted";
    public final static String BFGReportingEventPurchaseSuccessful = "purchase_successful";
    public final static String BFGReportingEventiSplashShown = "iSplash_email_shown";
    public final static String BFGReportingEventIAPButtonTapped = "IAP_btn_tapped";
    public final static String BFGReportingEventRatePromptShown = "ratePrompt_shown";
    public final static String BFGReportingEventRatePromptTapped = "ratePrompt_tapped";
    public final static String BFGReportingEventNotificationShown = "notification_shown";

    private final static String kListDelimiter = ",";

    /**
     * Receives finished session maps and is asked to send at construction and at each session
     * start and end.
     */
    protected bfgReportingQueue mRequestQueue;

    /**
     * Current session's values keyed by field name; they are Strings except the response-code
     * Vectors stored through logDataArray, and getEventData casts to String.
     */
    Hashtable<String, Object> sessionEventData;
    /**
     * Position i holds the field name for data ID i; slots past the last inserted name hold null.
     */
    Vector<String> sessionEventStrings;

    /**
     * Response codes for the current session as decimal strings; resetGDNCounters swaps in new
     * Vectors instead of clearing them, so a Vector already placed in a queued session map is not
     * changed by codes from the next session.
     */
    protected Vector<String> _gdnStaticResponseCode;
    protected Vector<String> _gdnDynamicResponseCode;
    protected int _gdnTabTapCount;
    protected int _gdnIconTapCount;
    protected int _gdnFeatureTapCount;
    protected boolean _gdnStaticShown;
    protected boolean _gdnDynamicShown;
    protected boolean _gdnNotShown;
    protected boolean _gdnNoInternet;
    /**
     * Set when a GDN load starts and cleared when its response code arrives; if still set at
     * session end, endLogSession records code "0" for that load.
     */
    protected boolean _dynamicGDNInProgress;
    protected boolean _staticGDNInProgress;

    /**
     * Drops the shared instance and its session state so the next sharedInstance call builds a new
     * object and sends again; it reads z_sharedInstance without a null check, so it must only
     * follow a sharedInstance call.
     */
    public static void destroy()
    {
        z_sharedInstance.sessionEventStrings = null;
        z_sharedInstance.sessionEventData = null;
        z_sharedInstance.mRequestQueue = null;
        z_sharedInstance = null;
    }

    /**
     * Must run once right after construction, because every logging method dereferences the map,
     * the name table or the queue it creates.
     */
    private void initLogSession() 
    {
        mRequestQueue = new bfgReportingQueue(new bfgURLConcreteConnectionProvider());
        sessionEventData = new Hashtable<String, Object>();
        sessionEventStrings = new Vector<String>();
        // Names are then inserted in ascending ID order, so "GUID" lands at 0, "ipAddress" at 1
        // and so on, each insert pushing the null padding right without moving earlier names;
        // inserting out of order would shift names away from their IDs.
        sessionEventStrings.setSize(SESSION_VECTOR_SIZE_MAX);
        // Also creates the response-code Vectors that the setGDN...ResponseCode methods append to.
        resetGDNCounters();
        sessionEventStrings.insertElementAt("GUID", BFG_LOG_DATA_GUID);
        sessionEventStrings.insertElementAt("ipAddress", BFG_LOG_DATA_IP_ADDRESS);
        sessionEventStrings.insertElementAt("BFGSDKVersion", BFG_LOG_DATA_BFGSDK_VERSION);
        sessionEventStrings.insertElementAt("osInfo", BFG_LOG_DATA_OS_INFO);
        sessionEventStrings.insertElementAt("osVersion", BFG_LOG_DATA_OS_VERSION);
        sessionEventStrings.insertElementAt("processorType", BFG_LOG_DATA_PROC_TYPE);
        sessionEventStrings.insertElementAt("screenResolution", BFG_LOG_DATA_SCREEN_RES);
        sessionEventStrings.insertElementAt("BFGUDID", BFG_LOG_DATA_UDID);
        sessionEventStrings.insertElementAt("bundleID", BFG_LOG_DATA_BUNDLE_ID);
        sessionEventStrings.insertElementAt("eventTypeID", BFG_LOG_DATA_EVENT_TYPE_ID);
        sessionEventStrings.insertElementAt("timestamp", BFG_LOG_DATA_TIMESTAMP);
        sessionEventStrings.insertElementAt("playtime", BFG_LOG_DATA_PLAYTIME);
        sessionEventStrings.insertElementAt("language", BFG_LOG_DATA_LANGUAGE);
        sessionEventStrings.insertElementAt("sessionID", BFG_LOG_DATA_SESSION_ID);
        sessionEventStrings.insertElementAt("sessionStartTime", BFG_LOG_DATA_SESSION_START_TIME);
        sessionEventStrings.insertElementAt("sessionEndTime", BFG_LOG_DATA_SESSION_END_TIME);
        sessionEventStrings.insertElementAt("sessionDuration", BFG_LOG_DATA_SESSION_DURATION);
        sessionEventStrings.insertElementAt("GDNType", BFG_LOG_DATA_GDN_TYPE);
        sessionEventStrings.insertElementAt("moreGamesShownCount", BFG_LOG_DATA_MORE_GAMES_SHOWN_COUNT);
        sessionEventStrings.insertElementAt("specialTappedFrom", BFG_LOG_DATA_SPECIAL_TAPPED_FROM);
        sessionEventStrings.insertElementAt("specialTappedID", BFG_LOG_DATA_SPECIAL_TAPPED_ID);
        sessionEventStrings.insertElementAt("iconsTappedFrom", BFG_LOG_DATA_ICONS_TAPPED_FROM);
        sessionEventStrings.insertElementAt("iconsTappedID", BFG_LOG_DATA_ICONS_TAPPED_ID);
        sessionEventStrings.insertElementAt("resumeMainmenuTappedCount", BFG_LOG_DATA_RESUME_MAINMENU_TAPPED_COUNT);
        sessionEventStrings.insertElementAt("ratePromptType", BFG_LOG_DATA_RATE_PROMPT_TYPE);
        sessionEventStrings.insertElementAt("rateMainmenuCount", BFG_LOG_DATA_RATE_MAINMENU_COUNT);
        sessionEventStrings.insertElementAt("notificationShownID", BFG_LOG_DATA_NOTIFICATION_SHOWN_ID);
        sessionEventStrings.insertElementAt("notificationResponse", BFG_LOG_DATA_NOTIFICATION_RESPONSE);
        sessionEventStrings.insertElementAt("iSplashEmailSentCount", BFG_LOG_DATA_DROIDSPLASH_EMAIL_SENT_COUNT);
        sessionEventStrings.insertElementAt("moregamesEmailSentCount", BFG_LOG_DATA_MOREGAMES_EMAIL_SENT_COUNT);
        sessionEventStrings.insertElementAt("adsShownIDs", BFG_LOG_DATA_ADS_SHOWN_IDS);
        sessionEventStrings.insertElementAt("adsShownCount", BFG_LOG_DATA_ADS_SHOWN_COUNT);
        sessionEventStrings.insertElementAt("adTappedID", BFG_LOG_DATA_AD_TAPPED_ID);
        sessionEventStrings.insertElementAt("sessionEndedType", BFG_LOG_DATA_SESSION_ENDED_TYPE);
        sessionEventStrings.insertElementAt("online", BFG_LOG_DATA_ONLINE);
        sessionEventStrings.insertElementAt("wifiConnection", BFG_LOG_DATA_WIFI_CONNECTION);
        sessionEventStrings.insertElementAt("gameCenterLoginID", BFG_LOG_DATA_GAME_CENTER_LOGIN_ID);
        sessionEventStrings.insertElementAt("mainmenuShownCount", BFG_LOG_DATA_MAINMENU_SHOWN_COUNT);
        sessionEventStrings.insertElementAt("rateMainmenuCancelCount", BFG_LOG_DATA_RATE_MAINMENU_CANCEL_COUNT);
        sessionEventStrings.insertElementAt("optionsShownCount", BFG_LOG_DATA_OPTIONS_SHOWN_COUNT);
        sessionEventStrings.insertElementAt("purchasedType", BFG_LOG_DATA_PURCHASED_TYPE);
        sessionEventStrings.insertElementAt("purchasedMainShownCount", BFG_LOG_DATA_PURCHASE_MAIN_SHOWN_COUNT);
        sessionEventStrings.insertElementAt("paywallsShownIDs", BFG_LOG_DATA_PAYWALLS_SHOWN_IDS);
        sessionEventStrings.insertElementAt("paywallShownCount", BFG_LOG_DATA_PAYWALL_SHOWN_COUNT);
        sessionEventStrings.insertElementAt("lastPaywallShownID", BFG_LOG_DATA_LAST_PAYWALL_SHOWN_ID);
        sessionEventStrings.insertElementAt("gameCompleted", BFG_LOG_DATA_GAME_COMPLETED);
        sessionEventStrings.insertElementAt("levelsStartIDs", BFG_LOG_DATA_LEVELS_START_IDS);
        sessionEventStrings.insertElementAt("levelsStartCount", BFG_LOG_DATA_LEVELS_START_COUNT);
        sessionEventStrings.insertElementAt("levelsFinishedIDs", BFG_LOG_DATA_LEVELS_FINISHED_IDS);
        sessionEventStrings.insertElementAt("levelsFinishedCount", BFG_LOG_DATA_LEVELS_FINISHED_COUNT);
        sessionEventStrings.insertElementAt("minigamesStartIDs", BFG_LOG_DATA_MINIGAMES_START_IDS);
        sessionEventStrings.insertElementAt("minigamesStartCount", BFG_LOG_DATA_MINIGAMES_START_COUNT);
        sessionEventStrings.insertElementAt("minigameFinishedIDs", BFG_LOG_DATA_MINIGAME_FINISHED_IDS);
        sessionEventStrings.insertElementAt("minigameFinishedCount", BFG_LOG_DATA_MINIGAME_FINISHED_COUNT);
        sessionEventStrings.insertElementAt("minigameSkippedIDs", BFG_LOG_DATA_MINIGAME_SKIPPED_IDS);
        sessionEventStrings.insertElementAt("minigameSkippedCount", BFG_LOG_DATA_MINIGAME_SKIPPED_COUNT);
        sessionEventStrings.insertElementAt("achievementEarnedIDs", BFG_LOG_DATA_ACHIEVEMENT_EARNED_IDS);
        sessionEventStrings.insertElementAt("achievementEarnedCount", BFG_LOG_DATA_ACHIEVEMENT_EARNED_COUNT);
        sessionEventStrings.insertElementAt("gdnTabTapCount", BFG_LOG_DATA_GDN_TAB_TAP_COUNT);
        sessionEventStrings.insertElementAt("gdnIconTapCount", BFG_LOG_DATA_GDN_ICON_TAP_COUNT);
        sessionEventStrings.insertElementAt("gdnFeatureTapCount", BFG_LOG_DATA_GDN_FEATURE_TAP_COUNT);
        sessionEventStrings.insertElementAt("gdnStaticShown", BFG_LOG_DATA_GDN_STATIC_SHOWN);
        sessionEventStrings.insertElementAt("gdnDynamicShown", BFG_LOG_DATA_GDN_DYNAMIC_SHOWN);
        sessionEventStrings.insertElementAt("gdnNotShown", BFG_LOG_DATA_GDN_NOT_SHOWN);
        sessionEventStrings.insertElementAt("gdnNoInternet", BFG_LOG_DATA_GDN_NO_INTERNET);
        sessionEventStrings.insertElementAt("apiLevel", BFG_LOG_DATA_API_LEVEL);
        sessionEventStrings.insertElementAt("gdnStaticResponseCode", BFG_LOG_DATA_GDN_STATIC_RESPONSE_CODE);
        sessionEventStrings.insertElementAt("gdnDynamicResponseCode", BFG_LOG_DATA_GDN_DYNAMIC_RESPONSE_CODE);

        // sharedInstance has already stored this object in z_sharedInstance, so this returns the
        // same object and does not start another construction; the first send therefore happens
        // before any session value is recorded.
        sharedInstance().sendLogSessionData();
    }

    /**
     * Forces construction, and with it the first send, without recording anything.
     */
    public static void initialize()
    {
        sharedInstance();
    }

    /**
     * The static logging methods delegate to the shared instance, creating it on first use.
     */
    public static void logError(String theClass, String theMethod, Exception theError)
    {
        sharedInstance()._logError(theClass, theMethod, theError);
    }

    public static void logError(String theClass, String theMethod, String theError)
    {
        sharedInstance()._logError(theClass, theMethod, theError);
    }

    public static void logSingleFireEvent(String eventName)
    {
        sharedInstance()._logSingleFireEvent(eventName);
    }

    /**
     * The field is assigned before settings are loaded and initLogSession runs, which is what lets
     * initLogSession call back into sharedInstance safely.
     */
    public static bfgReporting sharedInstance()
    {
        if (z_sharedInstance == null)
        {
            z_sharedInstance = new bfgReportingInternal();
            bfgSettings.loadDefaultFile("bfg_default_settings");
            String keyFlurry = bfgSettings.getString("flurryapikey", null);
            if (keyFlurry != null)
            {

            }

            z_sharedInstance.initLogSession();
        }
        return z_sharedInstance;
    }

    // public instance
    
    public abstract void _logError(String theClass, String theMethod, Exception theError);
    public abstract void _logError(String theClass, String theMethod, String theError);
    public abstract void _logSingleFireEvent(String eventName);

    /**
     * Translates the ID to its field name and returns the stored string, or "" when nothing was
     * recorded; an ID written through logDataArray holds a Vector and fails the String cast.
     */
    public String getEventData(int dataID) 
    {
        String retVal = (String) sessionEventData.get(sessionEventStrings.elementAt(dataID));
        if (retVal == null) 
        { 
            retVal = ""; 
        }
        return retVal;
    }

    /**
     * Tap counts stay in fields until endLogSession copies them into the session map as decimal
     * strings.
     */
    public void incrementGDNFeatureTapCount()
    {
        _gdnFeatureTapCount++;
    }

    public void incrementGDNIconTapCount()
    {
        _gdnIconTapCount++;
    }

    public void incrementGDNTabTapCount()
    {
        _gdnTabTapCount++;
    }

    /**
     * Replaces any earlier value for the field; the append and increment helpers all store through
     * this method.
     */
    public void logData(int dataID, String dataStr) 
    {
        sessionEventData.put(sessionEventStrings.elementAt(dataID), dataStr);
    }

    /**
     * Builds a comma-and-space list, e.g. existing "3" plus "7" gives "3, 7"; with no prior value
     * the string is stored unchanged.
     */
    public void logDataAppend(int dataID, String dataStr) 
    {
        String existingData = (String) sessionEventData.get(sessionEventStrings.elementAt(dataID));
        if (existingData != null)
        {
            String newString = existingData + ", " + dataStr;
            logData(dataID, newString);
        }
        else
        {
            logData(dataID, dataStr);
        }
    }

    /**
     * Splitting on commas with any surrounding whitespace turns both "3, 7" and "3,7" into [3, 7],
     * and the comparison uses the trimmed input: adding " 7 " is skipped, while adding "9" yields
     * "3, 7, 9"; the untrimmed input is what gets appended.
     */
    public void logDataAppendUnique(int dataID, String dataStr) 
    {
        String existingData = (String) sessionEventData.get(sessionEventStrings.elementAt(dataID));
        if (existingData != null)
        {
            String[] existingDataArray = existingData.split("\\s*,\\s*");
            List<String> existingDataList = Arrays.asList(existingDataArray);
            boolean contains = existingDataList.contains(dataStr.trim());

            if (!contains)
            {
                logDataAppend(dataID, dataStr);
            }
        }
        else 
        {
            logDataAppend(dataID, dataStr);
        }
    }

    public void logDataArray(int dataID, Vector<String> dataArray) 
    {
        sessionEventData.put(sessionEventStrings.elementAt(dataID), dataArray);
    }

    /**
     * Treats the stored value as a decimal integer and stores it plus one: no value becomes "1",
     * "4" becomes "5", and a non-numeric value makes Integer.valueOf throw NumberFormatException;
     * the write goes through sharedInstance, which is this object whenever it is the singleton.
     */
    public void logDataIncrement(int dataID) 
    {
        Object existingObject = sessionEventData.get(sessionEventStrings.elementAt(dataID));
        int existingDataInt = 0;
        if (existingObject != null)
        {
            existingDataInt = Integer.valueOf(existingObject.toString()).intValue();
        }

        // Formatted with ASCII digits, which Integer.valueOf parses on the next increment.
        bfgReporting.sharedInstance().logData(dataID, String.format(Locale.US, "%d", new Object[] { Integer.valueOf(++existingDataInt) }));
    }

    public void logEvent(String eventName)
    {
    }

    public void logEvent(String eventName, Map<String, String> parameters)
    {
    }

    /**
     * The shown flags are only set by these methods and only cleared by resetGDNCounters;
     * endLogSession reports each as "1" or "0".
     */
    public void recordGDNDynamicShown()
    {
        _gdnDynamicShown = true;
    }

    public void recordGDNNoInternet()
    {
        _gdnNoInternet = true;
    }

    public void recordGDNNotShown()
    {
        _gdnNotShown = true;
    }

    public void recordGDNStaticShown()
    {
        _gdnStaticShown = true;
    }

    /**
     * Runs at construction and after each endLogSession, so every session's GDN figures start from
     * zero and no load is left marked in progress.
     */
    public void resetGDNCounters()
    {
        _gdnTabTapCount = 0;
        _gdnIconTapCount = 0;
        _gdnFeatureTapCount = 0;
        _gdnStaticResponseCode = new Vector<String>();
        _gdnDynamicResponseCode = new Vector<String>();
        _gdnNoInternet = false;
        _gdnStaticShown = false;
        _gdnDynamicShown = false;
        _gdnNotShown = false;
        _dynamicGDNInProgress = false;
        _staticGDNInProgress = false;
    }

    /**
     * Protected hook that lets subclasses trigger the queue's send at session start and end.
     */
    protected void sendLogSessionData()
    {
        mRequestQueue.sendLogSessionData();
    }

    public void setDynamicInProgress()
    {
        _dynamicGDNInProgress = true;
    }

    /**
     * Stores the code as a decimal string, e.g. 404 becomes "404", and ends the in-progress state
     * so endLogSession adds no "0" for this load.
     */
    public void setGDNDynamicResponseCode(int code)
    {
        _dynamicGDNInProgress = false;
        _gdnDynamicResponseCode.add(Integer.toString(code));
    }

    /**
     * Same as the dynamic version, for the static list and flag.
     */
    public void setGDNStaticResponseCode(int code)
    {
        _staticGDNInProgress = false;
        _gdnStaticResponseCode.add(Integer.toString(code));
    }

    public void setStaticInProgress()
    {
        _staticGDNInProgress = true;
    }
}
