/*
 * Stand-in for Google Play services' Google+ Account API (stubs/): the account a connected client
 * signs in with.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Account {
    String getAccountName(GoogleApiClient client);

    void clearDefaultAccount(GoogleApiClient client);
}
