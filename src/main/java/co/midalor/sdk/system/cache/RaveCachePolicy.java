/*
 * Handles session lifecycle events for the SDK's cached data. On login it clears the me-manager's
 * operation callback, then pre-fetches contacts, leaderboards and achievements. On logout and on a
 * reset for a new user, it clears the me-manager cache and the access-token cache tied to the
 * stored context.
 */
package co.midalor.sdk.system.cache;

import android.content.Context;

import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.RaveAccessTokenManager;
import co.midalor.sdk.system.RaveMeManager;

public class RaveCachePolicy {
    public static String TAG = "RaveCachePolicy";

    private Context context;

    public RaveCachePolicy(Context context) {
        this.context = context;
    }

    public void onLogin() {
        RaveMeManager meManager = MidaLor.getManager().getMeManager();
        // The callback is set to null before the pre-fetch calls below, so those calls run with no
        // operation callback attached.
        meManager.setOperationCallback(null);

        // Pre-fetch non backed interface data
        meManager.getContacts();
        if (RaveSettings.get(RaveSettings.General.ThirdPartySource) != null) {
        }

        // Pre-fetch non backed interface data
        meManager.getLeaderboards();
        meManager.getAchievements();
    }

    public void onLogout() {
        MidaLor.getManager().getMeManager().getCache().clear();
        RaveAccessTokenManager.clearCache(context);
    }

    public void onRaveInit() {

    }

    public void resetForNewUser() {
        MidaLor.getManager().getMeManager().getCache().clear();
        RaveAccessTokenManager.clearCache(context);
    }

}
