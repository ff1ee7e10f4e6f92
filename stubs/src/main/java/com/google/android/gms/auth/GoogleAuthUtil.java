/*
 * Stand-in for Google Play services' GoogleAuthUtil (stubs/): Google's token service cannot be
 * reached from here. An OAuth token is made on the device, once per account and scope, and kept in
 * SharedPreferences, so the same account gets the same token again.
 */
package com.google.android.gms.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.plus.Plus;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

public final class GoogleAuthUtil {
    private static final String TOKEN_PREFERENCES = "com.google.android.gms.auth.GoogleAuthUtil.Tokens";

    private GoogleAuthUtil() {
    }

    public static synchronized String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        if (accountName == null || accountName.length() == 0) {
            throw new GoogleAuthException("No account name");
        }
        SharedPreferences preferences = context.getSharedPreferences(TOKEN_PREFERENCES, Context.MODE_PRIVATE);
        String key = accountName + "|" + scope;
        // A kept token never expires here; Play services tokens expire and must be fetched anew.
        String token = preferences.getString(key, null);
        if (token == null) {
            // the account's person id, a dot, random hex: the game-server stand-in reads the owner from it
            token = Plus.localPersonId(context, accountName) + "." + new BigInteger(160, new SecureRandom()).toString(16);
            preferences.edit().putString(key, token).commit();
        }
        return token;
    }
}
