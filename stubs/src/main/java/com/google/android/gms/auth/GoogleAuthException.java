/*
 * Stand-in for Google Play services' GoogleAuthException (stubs/): an OAuth token could not be had.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
