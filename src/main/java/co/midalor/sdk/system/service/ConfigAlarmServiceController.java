/*
 * Runs a periodic configuration sync on one background thread and reports each outcome as a local
 * broadcast. The single shared instance comes from getInstance and must get its collaborators from
 * initService before startAlarmService is called. startAlarmService schedules SchedulerTask to run
 * at once and then every configured number of seconds. Each run asks the config manager to fetch
 * config bundle metadata: success sends the done action, and a failure sends the fail action with
 * an error code and message, whether the completion listener reports it or the call throws it.
 */
package co.midalor.sdk.system.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.system.IOperationManager;
import co.midalor.sdk.system.RaveConfigManager;
import co.midalor.sdk.system.RaveSessionMediator;
import co.midalor.util.logger.RaveLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Controller for alarming service schedule and operation
 */
public class ConfigAlarmServiceController {

    private static final String TAG = ConfigAlarmServiceController.class.getSimpleName();

    /**
     * Error code put on fail broadcasts that come from a thrown exception; receivers also fall
     * back to it when the code extra is absent.
     */
    public static final int DEF_ERROR_CODE = 0;

    /**
     * Action strings of the local broadcasts sent here; receivers match them exactly, so changing
     * a value means changing every filter that uses it.
     */
    public static final String CONFIG_ALARM_SERVICE_SYNC_DONE = "CONFIG_ALARM_SERVICE_SYNC_DONE";
    public static final String CONFIG_ALARM_SERVICE_SYNC_RESULT= "CONFIG_ALARM_SERVICE_SYNC_RESULT";
    public static final String CONFIG_ALARM_SERVICE_SYNC_START = "CONFIG_ALARM_SERVICE_SYNC_START";
    public static final String CONFIG_ALARM_SERVICE_SYNC_FAIL = "CONFIG_ALARM_SERVICE_SYNC_FAIL";
    public static final String CONFIG_ALARM_SERVICE_SYNC_STOP = "CONFIG_ALARM_SERVICE_SYNC_STOP";
    public static final String CONFIG_ALARM_APP_UPDATE_ACTION = "CONFIG_ALARM_APP_UPDATE_ACTION";
    public static final String CONFIG_ALARM_CONFIG_UPDATE_ACTION = "CONFIG_ALARM_CONFIG_UPDATE_ACTION";
    /**
     * Extra keys on the fail broadcast: a String message and an int code.
     */
    public static final String CONFIG_ALARM_SERVICE_ERROR_MESSAGE = "CONFIG_ALARM_SERVICE_ERROR_MESSAGE";
    public static final String CONFIG_ALARM_SERVICE_ERROR_CODE = "CONFIG_ALARM_SERVICE_ERROR_CODE";

    /**
     * A single thread runs every sync, so two runs never overlap; once shut down this executor
     * cannot be restarted, so a later start call replaces it with a new one.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    private static ConfigAlarmServiceController instance;

    private RaveSessionMediator mMediator;
    private RaveConfigManager mConfigManager;
    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Creates the instance lazily on the first call; synchronized so that concurrent first calls
     * still share one instance.
     */
    public static synchronized ConfigAlarmServiceController getInstance() {
        if (instance == null) {
            instance = new ConfigAlarmServiceController();
        }
        return instance;
    }

    /**
     * Must run before startAlarmService. Only mMediator is checked there, but every run also uses
     * mConfigManager, and every broadcast uses the LocalBroadcastManager taken from this context.
     */
    public void initService(Context context, RaveSessionMediator mediator,
            RaveConfigManager config) {

        this.mMediator = mediator;
        this.mConfigManager = config;
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
    }


    public void startAlarmService(Context context) throws Exception
    {
        RaveLog.i(TAG, "startAlarmService at " + System.currentTimeMillis());
        if (mMediator == null) {
            throw new Exception("ConfigAlarmServiceController not initialized");
        }
        RaveLog.i(TAG, "startAlarmService at " + System.currentTimeMillis());
        // interval is configured in seconds
        int interval = RaveSettings.getAsInteger("RaveConfigUpdateInterval");
        if (scheduler.isShutdown()) {
            scheduler = Executors.newScheduledThreadPool(1);
        }
        // An initial delay of 0 starts the first sync immediately; with an interval of 3600 the
        // runs start at 0, 3600, 7200 seconds and so on. A value of zero or less makes
        // scheduleAtFixedRate throw IllegalArgumentException. Each call made without a stop in
        // between adds another repeating task to the same thread.
        scheduler.scheduleAtFixedRate(new SchedulerTask(), 0, interval, TimeUnit.SECONDS);
        RaveLog.i(TAG, "update interval:" + RaveSettings.get("RaveConfigUpdateInterval"));
        mLocalBroadcastManager.sendBroadcast(new Intent(CONFIG_ALARM_SERVICE_SYNC_START));

    }

    /**
     * shutdown lets a sync that is already running finish, and under the executor's default policy
     * the later periodic runs are cancelled. Calling this again before the next start throws,
     * because the executor is already shut down.
     */
    public void stopAlarmService(Context context) throws Exception{
        RaveLog.i(TAG, "stopAlarmService at " + System.currentTimeMillis());
        if (scheduler == null || scheduler.isShutdown())
        {
            throw new Exception("Service is alredy terminated");
        }
        scheduler.shutdown();
        mLocalBroadcastManager.sendBroadcast(new Intent(CONFIG_ALARM_SERVICE_SYNC_STOP));
        
    }

    private class SchedulerTask implements Runnable {

        private IOperationManager.IOperationCallback mOperationCallbackListener = new IOperationManager.IOperationCallback() {

            @Override
            public void publishResult(int type, Object result) {

            }

            @Override
            public void error(int errorCode, String message) {

            }

        };

        /**
         * Sends the fail action; receivers read the message and code back under the two error
         * extra keys.
         */
        private void postError(int errorCode, String message)
        {
            mLocalBroadcastManager.sendBroadcast(new Intent(CONFIG_ALARM_SERVICE_SYNC_FAIL).putExtra(
                        CONFIG_ALARM_SERVICE_ERROR_MESSAGE, message).putExtra(CONFIG_ALARM_SERVICE_ERROR_CODE
                        , errorCode));
        }
        private void postError(Exception e)
        {
            // For example, an IOException with message timeout becomes code 0 with message
            // IOException:timeout.
            postError(DEF_ERROR_CODE, e.getClass().getSimpleName() + ":" + e.getMessage());
        }

        @Override
        public void run() {
                RaveLog.i(TAG, "run at " + System.currentTimeMillis());
                // The catch matters: an exception that escapes a task run by scheduleAtFixedRate
                // suppresses every later run, so failures become a fail broadcast and the schedule
                // keeps going.
                try {
                    // Done or fail is sent from onComplete, not from run itself.
                    mConfigManager.fetchConfigBundleMetadata(new RaveCompletionListener() {

                        @Override
                        public void onComplete(RaveException exception) {
                            if (exception != null)
                            {
                                RaveLog.i(TAG, "error code:" + exception.getErrorCode() + " message:" 
                                                            + exception.getMessage());
                                postError(exception.getErrorCode(), exception.getMessage());
                            }
                            else
                            {
                                Intent i;

                                i = new Intent(CONFIG_ALARM_SERVICE_SYNC_DONE);
                                mLocalBroadcastManager.sendBroadcast(i);
                            }
                        }
                    });
                } catch (Exception e)
                {
                    RaveLog.e(TAG, null, e);
                    postError(e);

                }
        }

    }



}
