/*
 * Stand-in for the PlayHaven SDK's placement (stubs/); see PlayHaven. preload answers on the main
 * looper: content loaded once the SDK is configured, else failed.
 */
package com.playhaven.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Placement {
    private final String placementTag;
    private PlacementListener listener;

    public Placement(String placementTag) {
        this.placementTag = placementTag;
    }

    public String getPlacementTag() {
        return placementTag;
    }

    public void setListener(PlacementListener listener) {
        this.listener = listener;
    }

    public void preload(final Context context) {
        PlayHaven.record("preload " + placementTag);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                if (PlayHaven.isConfigured(context)) {
                    listener.contentLoaded(Placement.this);
                } else {
                    listener.contentFailed(Placement.this, new PlayHavenException("PlayHaven is not configured"));
                }
            }
        });
    }
}
