/*
 * Stand-in for the Facebook Android SDK 3.x AccessTokenSource (stubs/): only named as a parameter
 * type of AccessToken.createFromExistingAccessToken, where the callers pass null.
 */
package com.facebook;

/**
 * Holds no constants, unlike the SDK enum.
 */
public enum AccessTokenSource {
}
