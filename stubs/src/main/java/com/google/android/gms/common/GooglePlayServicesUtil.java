/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (stubs/): the stand-in Play services
 * are always there, so they report available.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        // The context is not checked here; Play services inspects the installed version.
        return ConnectionResult.SUCCESS;
    }
}
