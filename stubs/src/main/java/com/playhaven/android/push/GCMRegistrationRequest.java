/*
 * Stand-in for the PlayHaven SDK's push registration (stubs/): records the call; see PlayHaven.
 */
package com.playhaven.android.push;

import android.content.Context;

import com.playhaven.android.PlayHaven;

public class GCMRegistrationRequest {
    public void register(Context context) {
        PlayHaven.record("gcm register");
    }

    public void deregister(Context context) {
        PlayHaven.record("gcm deregister");
    }
}
