/*
 * Stand-in for the Facebook Android SDK 3.x TokenCachingStrategy (stubs/): where a Session keeps
 * its token and permissions between runs.
 */
package com.facebook;

import android.os.Bundle;

public abstract class TokenCachingStrategy {
    public static final String TOKEN_KEY = "com.facebook.TokenCachingStrategy.Token";
    public static final String PERMISSIONS_KEY = "com.facebook.TokenCachingStrategy.Permissions";

    public abstract Bundle load();

    public abstract void save(Bundle bundle);

    public abstract void clear();

    public static boolean hasTokenInformation(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        // Token only; the SDK also needs a stored expiry date.
        String token = bundle.getString(TOKEN_KEY);
        return token != null && token.length() > 0;
    }
}
