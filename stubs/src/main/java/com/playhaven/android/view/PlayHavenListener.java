/*
 * Stand-in for the PlayHaven SDK's content view listener (stubs/); see PlayHavenView.
 */
package com.playhaven.android.view;

import android.os.Bundle;

public interface PlayHavenListener {
    void viewDismissed(PlayHavenView view, PlayHavenView.DismissType dismissType, Bundle data);
}
