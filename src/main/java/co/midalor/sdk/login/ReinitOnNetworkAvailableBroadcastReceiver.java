/*
 * Watches connectivity broadcasts and, on each change from disconnected to connected, tells the
 * login manager that the network is available if the system is initialized.
 */
package co.midalor.sdk.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.RaveSystemManager;
import co.midalor.sdk.system.net.NetworkUtils;

public class ReinitOnNetworkAvailableBroadcastReceiver extends BroadcastReceiver {

    /**
     * The last connectivity state seen starts as false, so a first broadcast that shows a
     * connection counts as a change.
     */
    boolean wasConnected = false;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (wasConnected != NetworkUtils.isNetworkConnected(context)) {
            wasConnected = !wasConnected;
        } else {
            // no state change, just return. We don't broadcast duplicates.
            return;
        }

        if (wasConnected) {
            // Before initialization a reconnect is only recorded in wasConnected and is not passed
            // on.
            if (RaveSystemManager.isInitializedInternal()) {
                MidaLor.getManager().getLoginManager().onNetworkAvailable();
            }
        }
    }
}
