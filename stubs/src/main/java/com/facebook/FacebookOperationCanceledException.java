/*
 * Stand-in for the Facebook Android SDK 3.x FacebookOperationCanceledException (stubs/): a login or
 * dialog the user canceled.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
