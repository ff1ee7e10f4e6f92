/*
 * Stand-in for the PlayHaven (Upsight) Android SDK (stubs/): an interstitial-content service, not
 * reachable here. Nothing is sent; configuration and every request are recorded, one line per
 * call, in getRecordedCalls(). Placements load their content only once the SDK is configured (the
 * configuration is kept in the app's SharedPreferences, as an install keeps it).
 */
package com.playhaven.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlayHaven {
    private static final String PREFERENCES = "com.playhaven.android";
    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private PlayHaven() {
    }

    public static void configure(Context context, String token, String secret) throws PlayHavenException {
        configure(context, token, secret, null);
    }

    public static void configure(Context context, String token, String secret, String gcmSenderId) throws PlayHavenException {
        if (token == null || token.length() == 0 || secret == null || secret.length() == 0) {
            throw new PlayHavenException("token and secret are required");
        }
        preferences(context).edit().putString("token", token).putString("secret", secret).commit();
        record("configure " + token + " " + gcmSenderId);
    }

    public static boolean isConfigured(Context context) {
        return preferences(context).getString("token", null) != null;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The calls made so far, e.g. "configure TOKEN SENDER", "open", "preload level_started".
     */
    public static List<String> getRecordedCalls() {
        return CALLS;
    }

    public static void record(String call) {
        CALLS.add(call);
    }
}
