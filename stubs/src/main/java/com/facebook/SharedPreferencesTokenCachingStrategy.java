/*
 * Stand-in for the Facebook Android SDK 3.x SharedPreferencesTokenCachingStrategy (stubs/): keeps
 * a session's token and permissions in the app's SharedPreferences.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike the SDK class, which stores every entry of the bundle with its type (expiry date, source
 * and the rest), this stub keeps only the token and a comma-joined permission list, so load
 * returns nothing else.
 */
public class SharedPreferencesTokenCachingStrategy extends TokenCachingStrategy {
    private static final String PREFERENCES_NAME = "com.facebook.SharedPreferencesTokenCachingStrategy.DEFAULT_KEY";

    private final SharedPreferences preferences;

    public SharedPreferencesTokenCachingStrategy(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public Bundle load() {
        Bundle bundle = new Bundle();
        String token = preferences.getString(TOKEN_KEY, null);
        if (token != null) {
            bundle.putString(TOKEN_KEY, token);
            String joined = preferences.getString(PERMISSIONS_KEY, "");
            ArrayList<String> permissions = new ArrayList<String>();
            if (joined.length() > 0) {
                permissions.addAll(Arrays.asList(joined.split(",")));
            }
            bundle.putStringArrayList(PERMISSIONS_KEY, permissions);
        }
        return bundle;
    }

    @Override
    public void save(Bundle bundle) {
        List<String> permissions = bundle.getStringArrayList(PERMISSIONS_KEY);
        preferences.edit()
                .putString(TOKEN_KEY, bundle.getString(TOKEN_KEY))
                .putString(PERMISSIONS_KEY, permissions != null ? TextUtils.join(",", permissions) : "")
                .commit();
    }

    @Override
    public void clear() {
        preferences.edit().clear().commit();
    }
}
