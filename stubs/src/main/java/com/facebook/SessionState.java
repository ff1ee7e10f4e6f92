/*
 * Stand-in for the Facebook Android SDK 3.x SessionState (stubs/): the states a stand-in Session
 * goes through.
 */
package com.facebook;

public enum SessionState {
    CREATED,
    CREATED_TOKEN_LOADED,
    OPENING,
    OPENED,
    OPENED_TOKEN_UPDATED,
    CLOSED_LOGIN_FAILED,
    CLOSED
}
