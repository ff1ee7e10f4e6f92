/*
 * Stand-in for the Facebook Android SDK 3.x Settings (stubs/): reports the SDK version this
 * stand-in follows (3.18.1, inside the range the login provider accepts) and records the logging
 * behaviours switched on.
 */
package com.facebook;

import java.util.EnumSet;
import java.util.Set;

public final class Settings {
    private static final String SDK_VERSION = "3.18.1";
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

    private Settings() {
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        synchronized (loggingBehaviors) {
            // Only recorded; nothing here logs, unlike the SDK.
            loggingBehaviors.add(behavior);
        }
    }
}
