/*
 * Stand-in for the Facebook Android SDK 3.x AccessToken (stubs/): holds a token string and its
 * permissions for Session.openActiveSessionWithAccessToken. Expiry and refresh dates are not kept.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class AccessToken {
    private final String token;
    private final List<String> permissions;

    private AccessToken(String token, List<String> permissions) {
        this.token = token;
        this.permissions = permissions != null ? new ArrayList<String>(permissions) : new ArrayList<String>();
    }

    public static AccessToken createFromExistingAccessToken(String accessToken, Date expirationTime,
            Date lastRefreshTime, AccessTokenSource accessTokenSource, List<String> permissions) {
        // Drops expiry, refresh time and source, which the SDK token keeps.
        return new AccessToken(accessToken, permissions);
    }

    String getToken() {
        return token;
    }

    List<String> getPermissions() {
        return permissions;
    }
}
