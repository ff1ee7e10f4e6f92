/*
 * Contract for relaying configuration sync results: register and unregister control delivery for a
 * Context, and listeners receive either the updated application configuration or an error id and
 * message.
 */
package co.midalor.sdk.ui;

import android.content.Context;

import co.midalor.sdk.system.RaveApplicationConfiguration;

public interface IAppConfigNotifier {

    public interface AppConfigNotifierListener {
        public void onUpdateApplicationConfig(RaveApplicationConfiguration config);

        public void configSyncFail(int errorId, String message);
    }

    public void addAppConfigNotifierListener(AppConfigNotifierListener listener);

    public void removeAppConfigNotifierListener(AppConfigNotifierListener listener);

    public void register(Context context);

    public void unregister(Context context);

    public void enableAppConfigNotifierInstance(Context context, boolean enable);

}
