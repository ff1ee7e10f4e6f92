/*
 * Stand-in for the MobileAppTracker (HasOffers attribution) SDK (stubs/): an attribution service,
 * not reachable here. It sends nothing; the tracker records what it is asked, one line per call,
 * in getRecordedCalls().
 */
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobileAppTracker {
    private static MobileAppTracker instance = null;

    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private MobileAppTracker() {
    }

    public static synchronized void init(Context context, String advertiserId, String conversionKey) {
        instance = new MobileAppTracker();
        instance.calls.add("init " + advertiserId + " " + conversionKey);
    }

    public static synchronized MobileAppTracker getInstance() {
        return instance;
    }

    /**
     * The calls made so far, e.g. "measureSession" or "measureAction purchase [sku x1 @0.99 =0.99]
     * 0.99 USD <udid>".
     */
    public List<String> getRecordedCalls() {
        return calls;
    }

    public void setUserId(String userId) {
        calls.add("setUserId " + userId);
    }

    public void setGoogleAdvertisingId(String id, boolean limitAdTracking) {
        calls.add("setGoogleAdvertisingId " + id + " " + limitAdTracking);
    }

    public void setAndroidId(String androidId) {
        calls.add("setAndroidId " + androidId);
    }

    public void setReferralSources(Activity activity) {
        calls.add("setReferralSources " + (activity == null ? null : activity.getClass().getSimpleName()));
    }

    public void measureSession() {
        calls.add("measureSession");
    }

    public void measureAction(String event) {
        calls.add("measureAction " + event);
    }

    public void measureAction(String event, List<MATEventItem> items, double revenue, String currency, String refId) {
        calls.add("measureAction " + event + " " + items + " " + revenue + " " + currency + " " + refId);
    }
}
