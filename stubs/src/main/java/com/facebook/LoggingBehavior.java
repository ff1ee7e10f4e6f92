/*
 * Stand-in for the Facebook Android SDK 3.x LoggingBehavior (stubs/): the logging kinds the callers
 * switch on through Settings.addLoggingBehavior.
 */
package com.facebook;

public enum LoggingBehavior {
    REQUESTS,
    INCLUDE_ACCESS_TOKENS,
    INCLUDE_RAW_RESPONSES,
    DEVELOPER_ERRORS
}
