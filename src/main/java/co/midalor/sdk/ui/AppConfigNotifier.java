/*
 * Turns configuration sync broadcasts into listener callbacks once register has been called. Each
 * done broadcast reads the current application configuration from the MidaLor manager once and
 * hands that same object to every listener. Each fail broadcast passes its error code and message
 * on, and start and stop are only logged. Separately, enableAppConfigNotifierInstance switches
 * this receiver's component state in the package manager.
 */
package co.midalor.sdk.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.RaveApplicationConfiguration;
import co.midalor.sdk.system.service.ConfigAlarmServiceController;
import co.midalor.util.logger.RaveLog;

import java.util.LinkedHashSet;
import java.util.Set;

public class AppConfigNotifier extends BroadcastReceiver implements IAppConfigNotifier {

    private static final String TAG = "AppConfigNotifier";

    /**
     * Insertion-ordered set, so listeners are called in the order they were added, and adding the
     * same listener twice has no effect. Callbacks iterate it directly, so a listener should not
     * add or remove listeners from inside a callback.
     */
    private Set<AppConfigNotifierListener> mListeners;

    public AppConfigNotifier(Context context) {
        mListeners = new LinkedHashSet<AppConfigNotifierListener>();
    }

    @Override
    public void addAppConfigNotifierListener(	AppConfigNotifierListener listener) {
        RaveLog.i(TAG, "addAppConfigNotifierListener:" + listener);
        mListeners.add(listener);
    }

    @Override
    public void enableAppConfigNotifierInstance(Context context, boolean enable) {

        // The state changes only when it is explicitly enabled or disabled and differs from the
        // request; a component still in COMPONENT_ENABLED_STATE_DEFAULT is left as it is.
        // DONT_KILL_APP keeps the app process running after the change.
        PackageManager packageManager = context.getPackageManager();
        ComponentName name = new ComponentName(context, AppConfigNotifier.class);
        int status = packageManager.getComponentEnabledSetting(name);

        // The log text names the state found before the change, not the one being set.
        if ((status == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) && (!enable)) {
            RaveLog.d(TAG, "receiver is enabled");
            packageManager.setComponentEnabledSetting(name,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } else if ((status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) && (enable)) {
            RaveLog.d(TAG, "receiver is disabled");
            packageManager.setComponentEnabledSetting(name,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        RaveLog.i(TAG, "Broadcast Received " + intent.getAction());

        String action = intent.getAction();

        if (ConfigAlarmServiceController.CONFIG_ALARM_SERVICE_SYNC_DONE.equals(action)) {
            RaveLog.i(TAG, "Configuration sync complete:");
            RaveApplicationConfiguration config = getAppCofig();
            RaveLog.i(TAG, "send update to:" + mListeners);
            for (AppConfigNotifierListener listener : mListeners) {
                listener.onUpdateApplicationConfig(config);
            }
        }
        else if(ConfigAlarmServiceController.CONFIG_ALARM_SERVICE_SYNC_FAIL.equals(action))
        {
            RaveLog.i(TAG, "Configuration sync failed");
            String message = intent.getStringExtra(ConfigAlarmServiceController.CONFIG_ALARM_SERVICE_ERROR_MESSAGE);
            // A missing code extra gives DEF_ERROR_CODE (0); a missing message arrives as null.
            int errorCode = intent.getIntExtra(ConfigAlarmServiceController.CONFIG_ALARM_SERVICE_ERROR_CODE, ConfigAlarmServiceController.DEF_ERROR_CODE);
            for (AppConfigNotifierListener listener : mListeners)
            {
                listener.configSyncFail(errorCode, message);
            }
        }
        else if(ConfigAlarmServiceController.CONFIG_ALARM_SERVICE_SYNC_START.equals(action))
        {
            RaveLog.i(TAG, "Configuration sync starting");
        }
        else if(ConfigAlarmServiceController.CONFIG_ALARM_SERVICE_SYNC_STOP.equals(action))
        {
            RaveLog.i(TAG, "Configuration sync stopped");
        }
    }

    @Override
    public void register(Context context) {
        IntentFilter filters = new IntentFilter();
        filters.addAction(ConfigAlarmServiceController.CONFIG_ALARM_SERVICE_SYNC_DONE);
        filters.addAction(ConfigAlarmServiceController.CONFIG_ALARM_SERVICE_SYNC_FAIL);
        filters.addAction(ConfigAlarmServiceController.CONFIG_ALARM_SERVICE_SYNC_START);
        filters.addAction(ConfigAlarmServiceController.CONFIG_ALARM_SERVICE_SYNC_STOP);
        // Only the four sync actions are subscribed, and through LocalBroadcastManager, so only
        // broadcasts sent inside this app process reach onReceive.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filters);
    }

    @Override
    public void removeAppConfigNotifierListener(AppConfigNotifierListener listener) {
        RaveLog.i(TAG, "removeAppConfigNotifierListener:" + listener);
        mListeners.remove(listener);
    }

    @Override
    public void unregister(Context context) {
        // Removes every filter registered for this receiver with LocalBroadcastManager; the
        // listeners stay in the set.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    /**
     * Reads the configuration through the global MidaLor manager, not through the config manager
     * handed to ConfigAlarmServiceController.
     */
    private RaveApplicationConfiguration getAppCofig() {
        return MidaLor.getManager().getConfigManager().getApplicationConfig();
    }

}
