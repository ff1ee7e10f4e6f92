/*
 * Concrete reporting object built by sharedInstance: it records single-fire events in settings and
 * closes a session by filling the map with device, time, settings and GDN values. endLogSession
 * hands the current map to the queue, writes the fields into that map, then starts a new map, asks
 * the queue to send and resets the GDN state, so the GDN fields must be copied before the reset.
 */
package com.telvator.bfglib.bfgreporting;

import android.os.Build;

import com.telvator.bfglib.bfgLibPrefix;
import com.telvator.bfglib.bfgReachability;
import com.telvator.bfglib.bfgSettings;
import com.telvator.bfglib.bfgutils.bfgUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class bfgReportingInternal
    extends bfgReporting
{
    @Override
    public void _logError(String theClass, String theMethod, Exception theError)
    {
    }

    @Override
    public void _logError(String theClass, String theMethod, String theError)
    {
    }

    /**
     * Scans the stored "singlefireevents" list from the end for an exact match; only a name not
     * yet in it is appended, saved with bfgSettings.write and passed to logEvent, so repeat calls
     * report nothing while the stored list keeps that name.
     */
    @Override
    public void _logSingleFireEvent(String eventName)
    {
        Vector<String> singleFireEvents = bfgSettings.getStringVector("singlefireevents", null);
        boolean fire = true;
        if (singleFireEvents != null)
        {
            int ii = singleFireEvents.size() - 1;
            while (ii >= 0)
            {
                if (singleFireEvents.elementAt(ii).compareTo(eventName) == 0) 
                { 
                    fire = false; break; 
                }
                ii--;
            }
        }
        if (fire)
        {
            if (singleFireEvents == null)
            {
                singleFireEvents = new Vector<String>();
            }
            singleFireEvents.add(eventName);
            bfgSettings.set("singlefireevents", singleFireEvents);
            bfgSettings.write();

            bfgReporting.sharedInstance().logEvent(eventName);
        }
    }

    /**
     * Discards any values recorded so far in this session and asks the queue to send.
     */
    public void beginLogSession()
    {
        sessionEventData = new Hashtable<String, Object>();
        sendLogSessionData();
    }

    public void endLogSession()
    {
        // The map goes to the queue before the fields below are written; when this is the shared
        // instance, those writes land in this same map object, and the new map is created only at
        // the end.
        mRequestQueue.addToQueue(sessionEventData);

        // Timestamp is UTC in yyyy-MM-dd HH:mm:ss with US digits, independent of the device's time
        // zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String gmtTime = dateFormat.format(new GregorianCalendar().getTime());

        // A GDN load still in progress at session end is recorded with response code "0".
        if (_dynamicGDNInProgress)
        {
            _gdnDynamicResponseCode.add("0");
            _dynamicGDNInProgress = false;
        }
        if (_staticGDNInProgress)
        {
            _gdnStaticResponseCode.add("0");
            _staticGDNInProgress = false;
        }

        bfgReporting theLog = sharedInstance();
        theLog.logData(bfgReporting.BFG_LOG_DATA_GUID, "_GUID_");
        theLog.logData(bfgReporting.BFG_LOG_DATA_IP_ADDRESS, "_IP_");
        theLog.logData(bfgReporting.BFG_LOG_DATA_OS_INFO, "android");
        theLog.logData(bfgReporting.BFG_LOG_DATA_OS_VERSION, String.valueOf(android.os.Build.VERSION.RELEASE));
        theLog.logData(bfgReporting.BFG_LOG_DATA_API_LEVEL, String.valueOf(android.os.Build.VERSION.SDK_INT)); 
        theLog.logData(bfgReporting.BFG_LOG_DATA_PROC_TYPE, Build.MANUFACTURER + "|" + Build.MODEL);
        theLog.logData(bfgReporting.BFG_LOG_DATA_SCREEN_RES, bfgUtils.getResolution());
        theLog.logData(bfgReporting.BFG_LOG_DATA_EVENT_TYPE_ID, "1");
        // %08x gives eight zero-padded hex digits, e.g. 0x10203 becomes "00010203".
        theLog.logData(bfgReporting.BFG_LOG_DATA_BFGSDK_VERSION, String.format("%08x", bfgLibPrefix.BFGLIB_VERSION_CURRENT));
        theLog.logData(bfgReporting.BFG_LOG_DATA_TIMESTAMP, gmtTime);
        theLog.logData(bfgReporting.BFG_LOG_DATA_LANGUAGE, bfgUtils.userPreferredLanguage());
        theLog.logData(bfgReporting.BFG_LOG_DATA_SESSION_ID, (String) bfgSettings.get("session_id", ""));
        theLog.logData(bfgReporting.BFG_LOG_DATA_UDID, bfgUtils.bfgUDID());
        theLog.logData(bfgReporting.BFG_LOG_DATA_BUNDLE_ID, bfgUtils.getAppIdentifier());
        // Formatted with the default locale, unlike the timestamp, so 12.5 gives "12.500000" or
        // "12,500000" depending on the device.
        theLog.logData(bfgReporting.BFG_LOG_DATA_PLAYTIME, String.format("%f", bfgSettings.getDouble("game_playtime", 0.0)));


        theLog.logData(bfgReporting.BFG_LOG_DATA_GDN_TAB_TAP_COUNT, Integer.toString(_gdnTabTapCount));
        theLog.logData(bfgReporting.BFG_LOG_DATA_GDN_ICON_TAP_COUNT, Integer.toString(_gdnIconTapCount));
        theLog.logData(bfgReporting.BFG_LOG_DATA_GDN_FEATURE_TAP_COUNT, Integer.toString(_gdnFeatureTapCount));
        theLog.logData(bfgReporting.BFG_LOG_DATA_GDN_STATIC_SHOWN, _gdnStaticShown ? "1" : "0");
        theLog.logData(bfgReporting.BFG_LOG_DATA_GDN_DYNAMIC_SHOWN, _gdnDynamicShown ? "1" : "0");
        theLog.logData(bfgReporting.BFG_LOG_DATA_GDN_NOT_SHOWN, _gdnNotShown ? "1" : "0");
        theLog.logData(bfgReporting.BFG_LOG_DATA_GDN_NO_INTERNET, _gdnNoInternet ? "1" : "0");
        theLog.logDataArray(bfgReporting.BFG_LOG_DATA_GDN_STATIC_RESPONSE_CODE, _gdnStaticResponseCode);
        theLog.logDataArray(bfgReporting.BFG_LOG_DATA_GDN_DYNAMIC_RESPONSE_CODE, _gdnDynamicResponseCode);

        bfgReachability reachability = bfgReachability.reachabilityForInternetConnection();
        int status = reachability.currentReachabilityStatus();
        // Status 1 sets wifi to "1", status 0 sets online to "0", and any other status gives wifi
        // "0" and online "1"; the status is read again below, so the two fields can reflect
        // different moments.
        if (status == 1)
        {
            theLog.logData(bfgReporting.BFG_LOG_DATA_WIFI_CONNECTION, "1");
        }
        else
        {
            theLog.logData(bfgReporting.BFG_LOG_DATA_WIFI_CONNECTION, "0");
        }

        status = reachability.currentReachabilityStatus();
        if (status == 0)
        {
            theLog.logData(bfgReporting.BFG_LOG_DATA_ONLINE, "0");
        }
        else
        {
            theLog.logData(bfgReporting.BFG_LOG_DATA_ONLINE, "1");
        }

        //clean up data structures before next session
        sessionEventData = new Hashtable<String, Object>();
        bfgReporting.sharedInstance().sendLogSessionData();
        // Must stay after the copies above so this session's counters are reported before the next
        // session starts from zero.
        resetGDNCounters();
    }
}
