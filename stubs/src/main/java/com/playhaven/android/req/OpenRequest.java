/*
 * Stand-in for the PlayHaven SDK's open request (stubs/): records "open"; see PlayHaven.
 */
package com.playhaven.android.req;

import android.content.Context;

import com.playhaven.android.PlayHaven;

public class OpenRequest {
    public void send(Context context) {
        PlayHaven.record("open");
    }
}
