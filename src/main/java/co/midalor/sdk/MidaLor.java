package co.midalor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import co.midalor.sdk.core.RaveAchievementsManager;
import co.midalor.sdk.core.RaveAuthenticationManager;
import co.midalor.sdk.core.RaveContactsManager;
import co.midalor.sdk.core.RaveGiftsManager;
import co.midalor.sdk.core.RaveLeaderboardsManager;
import co.midalor.sdk.core.RaveLocale;
import co.midalor.sdk.core.RavePromotionsManager;
import co.midalor.sdk.core.RaveSharingManager;
import co.midalor.sdk.core.RaveUser;
import co.midalor.sdk.core.RaveUsersManager;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.sdk.login.LoginProviderCallbackListener;
import co.midalor.sdk.login.LoginProviderProfile;
import co.midalor.sdk.login.RaveLoginStatusListener;
import co.midalor.sdk.login.ReinitOnNetworkAvailableBroadcastReceiver;
import co.midalor.sdk.system.RaveConfigManager;
import co.midalor.sdk.system.RaveSessionMediator;
import co.midalor.sdk.system.RaveSystemManager;
import co.midalor.sdk.system.net.NetworkUtils;
import co.midalor.sdk.system.net.action.v2.pending.PendingActionSendingBroadcastReceiver;
import co.midalor.sdk.system.net.action.v2.skin.GGSkinDownloadResultBroadcastReceiver;
import co.midalor.sdk.system.service.ConfigAlarmServiceController;
import co.midalor.sdk.ui.RaveImageManager;
import co.midalor.sdk.ui.RaveProgressDisplay;
import co.midalor.sdk.ui.xmlscene.view.XMLTextFieldBuilder;
import co.midalor.sdk.util.PhoneBookContactsHelper;
import co.midalor.util.logger.RaveLog;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.XMLSceneAttributeFactory;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewFactory;

import com.valrabex.cssengine.CSSEngine;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Various static utility functions for working with Rave Social.
 * <p>
 * In order to use a component in the Rave SDK, the client <em>must</em> call {@linkplain #initializeRave(Context)}
 * or one of its overloads first.  The various overloads of {@linkplain #initializeRave(Context)}
 * allow for additional or alternative configuration.
 */
public class MidaLor {
    public static interface RaveLoginListener {
        public void onComplete(boolean attemptRetry, RaveException e);
    }

    public static final String TAG = "MidaLor";

    private static boolean initialized = false;
    private static Context initContext;
    private static RaveSystemManager systemMgr ;
    private static boolean isDebugMode;
    private static RaveLoginStatusListener loginListener;
    private static List<LoginProvider> providerQueue = new ArrayList<LoginProvider>();
    private static RaveProgressDisplay progressDisplay;

    public static RaveContactsManager contactsManager;
    public static RavePromotionsManager promotionsManager;
    public static RaveLeaderboardsManager leaderboardsManager;
    public static RaveAchievementsManager achievementsManager;
    public static RaveSharingManager sharingManager;
    public static RaveUsersManager usersManager;
    public static RaveGiftsManager giftsManager;
    public static RaveAuthenticationManager authenticationManager;

    private static Throwable pendingDisplayException;
    private static boolean started = false;
    private static Activity lastActivity = null;

    public static void addCustomViewAttribute(String name,
            Class<? extends IXMLSceneAttribute> cls) {

        XMLSceneAttributeFactory.getInstance()
                                    .addAttribute(name, cls);
    }

    public static void addCustomViewBuilder(String name,
            Class<? extends IXMLSceneConcreteViewBuilder> cls) {

        XMLSceneViewFactory.getInstance()
                              .addBuilder(name, cls);
    }

    public static void addLoginProvider(LoginProvider provider) {
        if (provider != null) {
            // Before init, providers are queued and deduplicated by getType(); the first one of a
            // type wins and later ones are dropped silently. After init, an already-registered
            // type is likewise ignored.
            if (systemMgr == null) {
                boolean found = false;
                for (LoginProvider loginProvider : providerQueue) {
                    if (loginProvider.getType()
                                     .equals(provider.getType())) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    // add it to the list for later when Rave is initialized
                    providerQueue.add(provider);
                }
            }
            else {
                if (systemMgr.getLoginProvider(provider.getType()) == null) {
                    // add directly
                    systemMgr.addLoginProvider(provider);
                }
            }
        }
    }

    /**
     * Checks systemMgr, not initialized: a manager that is set but still finishing async init
     * passes this check.
     */
    private static void assertInitialized() {
        if (systemMgr == null) {
            throw new RuntimeException("You must call MidaLor.initialize() before any other methods");
        }
    }

    public static void checkReadinessOf(String providerType, final LoginProvider.RaveReadinessListener listener) {
        // getManager() throws if Rave is not initialized. An unknown provider type is only logged
        // and the listener is never called.
        LoginProvider theProvider = MidaLor.getManager().getLoginProvider(providerType);
        if (theProvider != null) {
            theProvider.checkReadiness(listener);
        }
        else {
            RaveLog.e(TAG, "No login provider found for " + providerType);
        }
    }

    /**
     * Connects the current Rave account to the login provider defined by providerType via
     * LoginProvider#connectToExistingRaveAccount(boolean).  Account conflicts are resolved by merging,
     * by asking the user, or by informing the user, depending on the settings.
     * If the provider has not been added to Rave previously with MidaLor#addLoginProvider(LoginProvider),
     * the listener is called with false and no exception.
     * @param providerType - a String defining the login provider type (as returned by LoginProvider#getType())
     * @param listener - the listener receiving the success and/or failure of the connection
     *
     * @see LoginProvider
     * @see #addLoginProvider(LoginProvider)
     */
    public static void connectTo(String providerType, final RaveLoginListener listener) {
        // Offline, the listener gets attemptRetry true with a no-network exception and the
        // provider is never touched.
        if (isOfflineMode()) {
            if (listener != null) {
                listener.onComplete(true, new RaveNoNetworkException("Network not available"));
            }
        }
        else {
            LoginProvider theProvider = MidaLor.getManager().getLoginProvider(providerType);
            if (theProvider != null) {
                final String targetProviderType = providerType;
                final RaveLoginListener targetListener = listener;

                theProvider.addListener(new LoginProviderCallbackListener() {

                    // Set just before a reconnect is started from a dialog, so the next login
                    // result dismisses the progress shown for it. Paths that show no progress
                    // leave it false.
                    protected boolean dismissProgress;

                    @Override
                    public void onProfileRetrieved(LoginProviderProfile user) {
                    }

                    // The listener removes itself on every result, so it re-adds itself here to
                    // receive the result of the reconnect started from this dialog.
                    private void disassociateRaveConnection(final LoginProvider provider) {
                        provider.addListener(this);
                        new AlertDialog.Builder(MidaLor.getManager().getCurrentActivity()).setTitle(getLocalizedString("Account conflict"))
                                                                                  .setMessage(getLocalizedString("You previously logged in with a different") +
                                                                                              " " + provider.getDisplayName() + " " + getLocalizedString("account") + ".  " +
                                                                                              getLocalizedString("Do you want to connect this account instead?"))
                                                                                  .setPositiveButton(getLocalizedString("Change"),
                                                                                             new DialogInterface.OnClickListener() {

                                                                                                 @Override
                                                                                                 public void onClick(DialogInterface dialog,
                                                                                                                     int which) {
                                                                                                     // The cancel handler only logs; cancelling the
                                                                                                     // progress does not stop the disconnect or
                                                                                                     // reconnect.
                                                                                                     MidaLor.getProgress()
                                                                                                               .show(getLocalizedString("Connecting your account"),
                                                                                                                    new RaveProgressDisplay.CancelHandler() {

                                                                                                                        @Override
                                                                                                                        public void onCancel() {
                                                                                                                            RaveLog.i(TAG, "Unhandled cancel");
                                                                                                                        }

                                                                                                                    });
                                                                                                     provider.disconnectFromExistingRaveAccount(new RaveCompletionListener() {

                                                                                                         @Override
                                                                                                         public void onComplete(RaveException e) {
                                                                                                             // On a disconnect error, no login result follows, so
                                                                                                             // progress is dismissed here and targetListener is
                                                                                                             // never called.
                                                                                                             if (e != null) {
                                                                                                                 RaveLog.e(TAG, "Error - " +
                                                                                                                                e.getMessage(), e);
                                                                                                                 MidaLor.getProgress()
                                                                                                                           .dismiss();
                                                                                                             }
                                                                                                             else {
                                                                                                                 dismissProgress = true;
                                                                                                                 // Passing false asks the provider to connect without
                                                                                                                 // forcing; true is passed only from
                                                                                                                 // forceUserConnection.
                                                                                                                 provider.connectToExistingRaveAccount(false);
                                                                                                             }
                                                                                                         }

                                                                                                     });
                                                                                                 }

                                                                                             })
                                                                                  .setNegativeButton(getLocalizedString("Cancel"),
                                                                                             new DialogInterface.OnClickListener() {

                                                                                                 @Override
                                                                                                 public void onClick(DialogInterface dialog,
                                                                                                                     int which) {
                                                                                                     // Cancel only logs the provider out; targetListener
                                                                                                     // is not called on this path.
                                                                                                     provider.logOut();
                                                                                                 }
                                                                                             })
                                                                                  .show();
                    }

                    private void forceUserConnection(final LoginProvider provider) {
                        // Re-registers so the result of the forced connection reaches this same
                        // listener.
                        provider.addListener(this);
                        new AlertDialog.Builder(MidaLor.getManager().getCurrentActivity()).setTitle(getLocalizedString("Account conflict"))
                                                                                  .setMessage(getLocalizedString("Your") +
                                                                                              " " + provider.getDisplayName() + " " + getLocalizedString("account is already connected to a different Rave account") +
                                                                                              ". " + getLocalizedString("Would you like to connect it here instead?"))
                                                                                  .setPositiveButton(getLocalizedString("Change"),
                                                                                             new DialogInterface.OnClickListener() {

                                                                                                 @Override
                                                                                                 public void onClick(DialogInterface dialog,
                                                                                                                     int which) {
                                                                                                     dismissProgress = true;
                                                                                                     provider.connectToExistingRaveAccount(true);
                                                                                                 }

                                                                                             })
                                                                                  .setNegativeButton(getLocalizedString("Cancel"),
                                                                                             new DialogInterface.OnClickListener() {

                                                                                                 @Override
                                                                                                 public void onClick(DialogInterface dialog,
                                                                                                                     int which) {
                                                                                                     provider.logOut();
                                                                                                 }
                                                                                             })
                                                                                  .show();
                    }

                    private CharSequence getLocalizedString(CharSequence key) {
                        return RaveAssetsContext.getInstance()
                                                    .getString(MidaLor.getManager()
                                                                             .getCurrentActivity(), key);
                    }

                    private void showForceDisconnectIsNotAllowedDialog(final LoginProvider provider) {
                        // Types other than "Facebook" and "Google+" fall back to the generic
                        // localized "Error" message. The type strings must match getType()
                        // exactly.
                        CharSequence message = getLocalizedString("Error");
                        String type = provider.getType();
                        if (type.equals("Facebook")) {
                            message = RaveAssetsContext.getInstance()
                                                           .getString(MidaLor.getManager()
                                                                                    .getCurrentActivity(),
                                                                     "FBAccountAlreadyConnectedToAnotherRaveAccount");
                        }
                        else if (type.equals("Google+")) {
                            message = RaveAssetsContext.getInstance()
                                                           .getString(MidaLor.getManager()
                                                                                    .getCurrentActivity(),
                                                                     "GPAccountAlreadyConnectedToAnotherRaveAccount");
                        }

                        new AlertDialog.Builder(MidaLor.getManager().getCurrentActivity()).setTitle(getLocalizedString("Account conflict"))
                                                                                  .setMessage(message)
                                                                                  .setPositiveButton(getLocalizedString("Ok"),
                                                                                             new DialogInterface.OnClickListener() {

                                                                                                 @Override
                                                                                                 public void onClick(DialogInterface dialog,
                                                                                                                     int which) {
                                                                                                     provider.logOut();
                                                                                                 }

                                                                                             })
                                                                                  .show();

                    }

                    @Override
                    public void onLoginResult(LoginProvider provider,
                            LoginProvider.LoginResult result,
                            LoginProvider.PostLoginResult postLoginResult) {

                        // Removed first so one result is handled once; the dialog paths add the
                        // listener back when they start another attempt.
                        provider.removeListener(this);

                        Log.i(TAG, "LoginResult " +
                                   provider.getDisplayName() + " " + result + " " + postLoginResult);

                        if (dismissProgress) {
                            MidaLor.getProgress().dismiss();
                            dismissProgress = false;
                        }

                        // NO_NETWORK with no listener does not return early; it falls through to
                        // the switch on postLoginResult.
                        if (result == LoginProvider.LoginResult.NO_NETWORK &&
                            targetListener != null) {
                            targetListener.onComplete(true,
                                                      new RaveNoNetworkException("Network not available"));
                        }
                        else {
                            switch (postLoginResult) {
                            case UNABLE_TO_CONNECT_USER_ALREADY_ASSOCIATED:
                                // this provider is linked to another rave account: merge if AutoMergeOnConnect is true,
                                // otherwise IF AllowForceDisconnect is true show dialog allowing them to switch,
                                // otherwise show dialog saying they couldn't connect
                                if (RaveSettings.getAsBoolean(RaveSettings.General.AutoMergeOnConnect)) {
                                    // auto merge
                                    authenticationManager.mergeAccountWith(targetProviderType,
                                                                new RaveCompletionListener() {

                                                                    @Override
                                                                    public void onComplete(RaveException e) {
                                                                        if (e != null) {
                                                                            // Error code 459 from a merge is reported as success
                                                                            // with no exception, like a clean merge.
                                                                            if (e.getErrorCode() == 459) {
                                                                                if (targetListener != null) {
                                                                                    targetListener.onComplete(true,
                                                                                                              null);
                                                                                }
                                                                            }
                                                                            else if (targetListener != null) {
                                                                                targetListener.onComplete(false,
                                                                                                          e);
                                                                            }
                                                                        }
                                                                        else if (targetListener != null) {
                                                                            targetListener.onComplete(true,
                                                                                                      null);
                                                                        }
                                                                    }

                                                                });
                                }
                                else if (RaveSettings.getAsBoolean(RaveSettings.General.AllowForceDisconnect)) {
                                    forceUserConnection(provider);
                                }
                                else {
                                    showForceDisconnectIsNotAllowedDialog(provider);
                                }
                                break;
                            case UNABLE_TO_CONNECT_RAVE_ALREADY_ASSOCIATED:
                                // the rave user is already connected to another provider
                                disassociateRaveConnection(provider);
                                break;
                            case CONNECTED_TO_EXISTING_RAVE_ACCOUNT:
                                // Exceptions thrown by client callbacks are logged and swallowed
                                // so they do not propagate into the provider's callback dispatch.
                                try {
                                    if (targetListener != null) {
                                        targetListener.onComplete(true, null);
                                    }
                                }
                                catch (Throwable t) {
                                    RaveLog.e(TAG,
                                              "Error calling onCompleted for connectTo" +
                                                    targetProviderType + " for callback " +
                                                    targetListener.getClass()
                                                                   .getName(),
                                              t);
                                }
                                break;

                            default:

                                // Every other post-login result is reported with attemptRetry true
                                // and a generic exception.
                                if (targetListener != null) {
                                    targetListener.onComplete(true,
                                                              new RaveException("An error occurred"));
                                }
                            }
                        }
                    }
                });
                // The listener must be registered before this call, or a result delivered
                // synchronously would be missed.
                theProvider.connectToExistingRaveAccount(false);
            }
            else {
                // no provider of that type has been added
                if (listener != null) {
                    try {
                        // An unknown provider type gives false with a null exception, as described
                        // in the method doc.
                        listener.onComplete(false, null);
                    }
                    catch (Throwable t) {
                        RaveLog.e(TAG,
                                  "Error calling onCompleted for connectTo" + providerType +
                                        " for callback " + listener.getClass()
                                                                   .getName(),
                                  t);
                    }
                }
            }
        }

    }
    /**
     * Resets the entire Rave SDK into a non-initialized state.  Once this method is called, all feature
     * managers must be recreated.
     * @see #initializeRaveWithConfig(Context, InputStream, RaveCompletionListener)
     */
    static void destroy() {
        RaveLog.d(TAG, "destroy()");
        // Shared image loader state is torn down only when this SDK had a manager to destroy.
        if (systemMgr != null) {
            systemMgr.destroy();

            if (ImageLoader.getInstance()
                               .isInited()) {
                ImageLoader.getInstance()
                               .destroy();
            }
        }
        systemMgr = null;
        progressDisplay = null;
        initContext = null;
        initialized = false;
        isDebugMode = false;
        loginListener = null;
        // A fresh list replaces the queue so providers added before a previous init are not
        // re-added on the next init.
        providerQueue = new ArrayList<LoginProvider>();
        contactsManager = null;
        promotionsManager = null;
        usersManager = null;
        achievementsManager = null;
        leaderboardsManager = null;
        sharingManager = null;
        giftsManager = null;
        authenticationManager = null;
        started = false;
        lastActivity = null;
        RaveSettings.reset();
    }

    /**
     * Disconnects the external account defined by the providerType from the rave user account.  If no LoginProvider of
     * the providerType parameter has been added to Rave, an error is logged and the listener is not called.  Note that
     * once a user is disconnected from the provider, they will also be logged out of it.
     * @param providerType - a String defining the login provider type (as returned by LoginProvider#getType())
     * @param listener - the callback
     *
     * @see LoginProvider
     * @see #addLoginProvider(LoginProvider)
     */
    public static void disconnectFrom(String providerType, final RaveCompletionListener listener) {
        // The provider is logged out only after a successful disconnect; the listener gets the
        // result either way, including any error.
        final LoginProvider theProvider = MidaLor.getManager().getLoginProvider(providerType);
        if (theProvider != null) {
            theProvider.disconnectFromExistingRaveAccount(new RaveCompletionListener() {

                @Override
                public void onComplete(RaveException e) {
                    if (e == null) {
                        theProvider.logOut();
                    }
                    if (listener != null) {
                        listener.onComplete(e);
                    }
                }

            });
        }
        else {
            RaveLog.e(TAG, "No login provider found for " + providerType);
        }
    }

    /**
     * Displays any pending exception in a dialog on the provided activity.
     * @param activity
     * the activity to display the dialog with
     */
    private static void displayPendingExceptions(Activity activity) {
        if (pendingDisplayException != null) {
            new AlertDialog.Builder(activity).setTitle("Rave Social Initialization Error")
                                             .setMessage(pendingDisplayException.getLocalizedMessage())
                                             .create()
                                             .show();
            // Cleared after showing so each pending error is displayed once.
            pendingDisplayException = null;
        }
    }

    /**
     * Accessor for the current user
     * @return RaveUser - object representing the currently logged in user
     */
    public static RaveUser getCurrentUser() {
        // Not guarded by assertInitialized; before init usersManager is null and this throws
        // NullPointerException.
        return MidaLor.usersManager.getCurrent();
    }

    public static String getDeviceId() {
        assertInitialized();
        // The null check cannot fail after assertInitialized, which already throws when systemMgr
        // is null.
        return systemMgr != null ? systemMgr.getAuthManager()
                                                .getDeviceId()
                                 : null;
    }

    private static RaveCompletionListener getListenerWithInit(
            final RaveCompletionListener listener) {
        // Wraps the client listener so initialized becomes true when initialization completes,
        // whether or not it succeeded, before the client is told.
        RaveCompletionListener l = new RaveCompletionListener() {

            @Override
            public void onComplete(RaveException e) {
                MidaLor.initialized = true;
                if (listener != null) {
                    listener.onComplete(e);
                }
            }

        };
        return l;
    }

    /**
     * Gets the current locale of the client device
     * @return - RaveLocale describing the current locale of the client
     */
    public static RaveLocale getLocale() {
        assertInitialized();
        Locale current = MidaLor.initContext.getResources()
                                                   .getConfiguration().locale;
        // Language and region are lowercased and joined with an underscore; for a device set to
        // en-US the identifier is "en_us". A locale with no country gives "en_".
        final String language = current.getLanguage().toLowerCase();
        final String region = current.getCountry().toLowerCase();
        final String identifier = language + "_" + region;
        return new RaveLocale() {

            @Override
            public String getIdentifier() {
                return identifier;
            }

            @Override
            public String getLanguage() {
                return language;
            }

            @Override
            public String getRegion() {
                return region;
            }

        };
    }

    /**
     * Returns the underlying {@linkplain RaveSystemManager} for the SDK
     * @return RaveSystemManager for the current MidaLor instance
     */
    public static RaveSystemManager getManager() {
        assertInitialized();
        return MidaLor.systemMgr;
    }

    public static RaveProgressDisplay getProgress() {
        // Null before initialization unless the client set a display; connectTo's dialogs call
        // show on it.
        return MidaLor.progressDisplay;
    }

    /**
     * Starts Rave intialization using all configuration and language files available as assets only, i.e. default
     * behavior for using Rave Social.
     * <p>
     * This is an asynchronous method, and only when {@linkplain #isInitialized()} returns TRUE can Rave be used.
     * @param context
     * the context to utilize for startup
     * @see #initializeRaveWithConfig(Context, InputStream, RaveCompletionListener)
     */
    public static void initializeRave(Context context) {
        initializeRaveWithConfig(context, null);
    }

    /**
     * Starts Rave intialization using all configuration and language files available as assets only, i.e. default
     * behavior for using Rave Social.
     * <p>
     * This is an asynchronous method, and only when {@linkplain #isInitialized()} returns TRUE can Rave be used.  Clients
     * receive a callback when initialization is completed.
     * @param context
     * the context to utilize for startup
     * @param listener
     * an optional listener for the result of initialization
     * @see #initializeRaveWithConfig(Context, InputStream)
     */
    public static void initializeRave(Context context, RaveCompletionListener listener) {
        initializeRaveWithConfig(context, null, listener);
    }

    /**
     * Starts Rave intialization using all configuration and language files available as assets and an optional
     * input stream containing a custom JSON configuration for overriding certain resources.
     * <p>
     * This is an asynchronous method, and only when {@linkplain #isInitialized()} returns TRUE can Rave be used.
     * @param context
     * the context to utilize for startup
     * @param dataStream
     * InputStream containing JSON bytes, indicating the raw file bytes of a custom Rave JSON settings file
     * @see #initializeRaveWithConfig(Context, InputStream, RaveCompletionListener)
     */
    public static void initializeRaveWithConfig(Context context, InputStream dataStream) {
        initializeRaveWithConfig(context, dataStream, null);
    }

    /**
     * Starts Rave intialization using all configuration and language files available as assets and an optional
     * input stream containing a custom JSON configuration for overriding certain resources.
     * <p>
     * This is an asynchronous method, and only when {@linkplain #isInitialized()} returns TRUE can Rave be used.  Clients
     * receive a callback when initialization is completed.
     * @param context
     * the context to utilize for startup
     * @param listener
     * an optional listener for the result of initialization
     * @param dataStream
     * InputStream containing JSON bytes, indicating the raw file bytes of a custom Rave JSON settings file
     */
    public static void initializeRaveWithConfig(final Context context,
            InputStream dataStream, final RaveCompletionListener listener) {
        // Re-entry guard: a second initialize call reports failure through the listener and
        // changes nothing. Because setIsInitializedInternal(true) runs near the end of this method
        // even when initialization is still finishing asynchronously, a call made in that window
        // is rejected.
        if (RaveSystemManager.isInitializedInternal()) {
            RuntimeException e = new RuntimeException("MidaLor is already initialized");
            RaveLog.e(TAG, e.getLocalizedMessage());

            if (listener != null) {
                listener.onComplete(new RaveException(e));
            }
        }
        else {
            // Internals are built only once per process lifetime; a failed init clears systemMgr,
            // so a retry builds them again.
            if (systemMgr == null) {
                RaveLog.d(TAG, "Initializing Rave System internals");

                // The log level is applied before anything else logs, and re-applied whenever the
                // LogLevel setting changes later (for example from a fetched config).
                RaveLog.setLogLevel(RaveSettings.get(RaveSettings.General.LogLevel));
                RaveSettings.addSettingListener(RaveSettings.General.LogLevel, new RaveSettings.RaveSettingListener() {

                    @Override
                    public void onSettingChanged(String key, String value) {
                        RaveLog.setLogLevel(value);
                    }

                });
                initContext = context;

                // Only the application context is kept, so the static field never holds an
                // Activity after it is destroyed. FragmentActivity is a subclass of Activity, so
                // the second check yields the same result.
                if (context instanceof Activity) {
                    initContext = ((Activity) context).getApplication();
                }
                if (context instanceof FragmentActivity) {
                    initContext = ((FragmentActivity) context).getApplication();
                }
                // Debug mode follows the manifest's debuggable flag, not a Rave setting.
                isDebugMode = ((initContext.getApplicationInfo().flags &
                                ApplicationInfo.FLAG_DEBUGGABLE) != 0);

                systemMgr = RaveSystemManager.getInstance();

                // Providers queued by addLoginProvider before init are handed over here; the queue
                // itself is left in place and only replaced by destroy().
                for (LoginProvider provider : providerQueue) {
                    systemMgr.addLoginProvider(provider);
                }
                // A login listener set before init is handed over once and the pending copy
                // cleared, so later setLoginListener calls go straight to the manager.
                if (loginListener != null) {
                    systemMgr.setLoginListener(loginListener);
                    loginListener = null;
                }

                // On failure every feature manager stays null, the error is shown (now if the
                // context is an Activity, otherwise at the next onStart) and the listener gets the
                // wrapped exception; the receivers, alarm service and network fetch below are
                // never set up.
                try {
                    systemMgr.init(initContext, dataStream);
                }
                catch (Exception e) {
                    RaveLog.e(TAG, "Error initializing Rave Social SDK - " + e.getMessage());
                    queueExceptionForDisplay(context, e);
                    initialized = false;
                    RaveSystemManager.setIsInitializedInternal(false);
                    systemMgr = null;
                    if (listener != null) {
                        listener.onComplete(new RaveException(e));
                    }
                    return;
                }

                // Must come after systemMgr.init so style sheets resolve assets through the
                // initialized assets context.
                CSSEngine.setAssetsContext(RaveAssetsContext.getInstance());

                RaveLog.d(TAG, "Creating feature managers");
                usersManager = new RaveUsersManager(initContext);
                // The live-contacts manager is loaded by name so this class links even when the
                // Facebook module is not packaged. Any lookup or construction failure is only
                // logged and falls through to the default manager below.
                if (RaveSettings.getAsBoolean(RaveSettings.Facebook.AlwaysUseLiveContacts)) {
                    try {
                        Class<?> clazz = Class.forName("co.midalor.sdk.login.FacebookLiveContactsManager");
                        contactsManager = (RaveContactsManager) clazz.getConstructor(
                                Context.class).newInstance(initContext);
                    }
                    catch (NoClassDefFoundError e) {
                        RaveLog.e(TAG, "Could not find class " + e.getMessage());
                    }
                    catch (ClassNotFoundException e) {
                        RaveLog.e(TAG, "Could not find class " + e.getMessage());
                    }
                    catch (NoSuchMethodException e) {
                        RaveLog.e(TAG, "Could not find method " + e.getMessage());
                    }
                    catch (InvocationTargetException e) {
                        RaveLog.e(TAG, "Could not find invocation target " + e.getMessage());
                    }
                    catch (InstantiationException e) {
                        RaveLog.e(TAG, "Could not instantiate " + e.getMessage());
                    }
                    catch (IllegalAccessException e) {
                        RaveLog.e(TAG, "Illegal access " + e.getMessage());
                    }
                }

                // Also covers AlwaysUseLiveContacts being false, so contactsManager is never null
                // after a successful init.
                if (contactsManager == null) {
                    contactsManager = new RaveContactsManager(initContext);
                }

                promotionsManager = new RavePromotionsManager(initContext);
                leaderboardsManager = new RaveLeaderboardsManager(initContext);
                achievementsManager = new RaveAchievementsManager(initContext);
                sharingManager = new RaveSharingManager(initContext);
                giftsManager = new RaveGiftsManager(initContext);
                authenticationManager = new RaveAuthenticationManager(initContext);
            }

            // A no-op display is installed only when the client set none, so getProgress() can be
            // called without a null check once initialized; setProgressDisplay must therefore run
            // before init to take effect.
            if (progressDisplay == null) {
                progressDisplay = new RaveProgressDisplay() {

                    @Override
                    public void dismiss() {
                    }

                    @Override
                    public void setMessage(CharSequence message) {
                    }

                    @Override
                    public void show(CharSequence message, CancelHandler callback) {
                    }
                };
            }
            // The receivers below are registered on every pass through this branch, including a
            // retry after a failed init, so a retry adds a second copy of each.
            RaveImageManager.initialize(initContext);
            XMLSceneViewFactory.getInstance()
                                   .addBuilder("textfield", XMLTextFieldBuilder.class);

            // used to send pending requests when connectivity is established
            initContext.registerReceiver(new PendingActionSendingBroadcastReceiver(),
                                      new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

            // used to reinitialize Rave when connectivity is reestablished
            initContext.registerReceiver(new ReinitOnNetworkAvailableBroadcastReceiver(),
                                         new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

            IntentFilter dlReceiverFilter = new IntentFilter();
            dlReceiverFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
            dlReceiverFilter.addAction("co.midalor.sdk.net.action.DOWNLOAD_COMPLETE");
            initContext.registerReceiver(new GGSkinDownloadResultBroadcastReceiver(),
                                      dlReceiverFilter);

            // set up our config alarm service controller
            RaveSessionMediator sessionMediator = MidaLor.getManager()
                                                                .getMediator();
            RaveConfigManager configMgr = MidaLor.getManager()
                                                             .getConfigManager();
            ConfigAlarmServiceController.getInstance()
                                            .initService(initContext,
                                                        sessionMediator,
                                                        configMgr);

            // Config metadata is fetched first so login starts with current settings. A 411 error
            // is treated like success. Any other error reports completion to the client before the
            // login manager is told to start, and the login manager then gets no listener.
            if (isNetworkAvailable(context)) {
                systemMgr.getConfigManager()
                             .fetchConfigBundleMetadata(new RaveCompletionListener() {

                                 @Override
                                 public void onComplete(RaveException e) {
                                     // Whichever path is taken, the listener from
                                     // getListenerWithInit sets initialized to true, even when e
                                     // is not null.
                                     if (e == null || e.getErrorCode() == 411) {
                                         systemMgr.getLoginManager()
                                                      .onRaveInit(MidaLor.getListenerWithInit(listener));
                                     }
                                     else {
                                         MidaLor.getListenerWithInit(listener).onComplete(e);
                                         systemMgr.getLoginManager().onRaveInit(null);
                                     }
                                 }

                             });
            }
            else {
                // attempt to start without fetching
                systemMgr.getConfigManager()
                             .fetchConfigBundleMetadata(null);
                systemMgr.getLoginManager()
                             .onRaveInit(MidaLor.getListenerWithInit(listener));
            }

            // Set before the async callbacks finish, so isInitialized() can still be false here
            // while the re-entry guard already rejects new calls.
            RaveSystemManager.setIsInitializedInternal(true);

            // An onStart that came before initialization is replayed with the last activity it was
            // given.
            if (MidaLor.started) {
                MidaLor.onStart(MidaLor.lastActivity);
            }
        }
    }
    /**
     * Property describing whether the user context is currently fully authenticated
     * @return - Boolean true if the user context is fully authenticated.
     */
    public static boolean isAuthenticated() {
        assertInitialized();
        // False when there is no active session or no cached user object; only the AUTHENTICATED
        // state counts, so PERSONALIZED is not authenticated.
        return (isLoggedIn() && getCurrentUser() != null)
                   ? getCurrentUser().getAccountState()
                                         .equals(RaveUser.RaveUserState.AUTHENTICATED)
                   : false;
    }

    /**
     * Property that denotes whether the Rave application is being used in debugMode
     * @return Boolean true if the Manifest application flags contain 'debuggable'
     */
    public static boolean isDebugMode() {
        return isDebugMode;
    }

    /**
     * Property that states whether the Rave SDK has been intialized yet
     * @return boolean true if Rave Social is intialized, false if it is not
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Property describing whether a Rave session is currently active
     * @return - Boolean true if the user is currently logged in, false if they are not.
     */
    public static boolean isLoggedIn() {
        assertInitialized();
        return MidaLor.systemMgr.getLoginManager()
                                       .isSessionActive();
    }

    public static boolean isLoggedInAsGuest() {
        assertInitialized();
        return isLoggedIn() && MidaLor.systemMgr.getLoginManager()
                                                       .isAnonymous();
    }

    /**
     * Determines whether a network connection is available
     * @param context
     * @return true if the network is connected
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /**
     * Determines whether the application is operating without a network connection
     * @return true if no network connection is available
     */
    public static boolean isOfflineMode() {
        // Works before init too, because initContext is not read.
        return !isNetworkAvailable(initContext);
    }

    /**
     * Property describing whether the user context is currently personalized
     * <p>
     * Typically this property will be Boolean false unless a feature upgrades the user or asks them to personalize/register
     * @return - Boolean true if the user context is personalized.
     * <p>
     */
    public static boolean isPersonalized() {
        assertInitialized();
        return (isLoggedIn() && getCurrentUser() != null)
                   ? getCurrentUser().getAccountState()
                                         .equals(RaveUser.RaveUserState.PERSONALIZED)
                   : false;
    }

    /**
     * Returns whether the targeted login provider is considered "ready".
     * @param providerType
     * @return true if the provider is ready, false if it is not or no provider of that type was added
     */
    public static boolean isProviderReady(String providerType) {
        boolean returnVal = false;
        // Unlike the other accessors here, an unknown type is logged and gives false rather than a
        // callback.
        LoginProvider theProvider = MidaLor.getManager().getLoginProvider(providerType);
        if (theProvider != null) {
            returnVal = theProvider.isReady();
        }
        else {
            RaveLog.e(TAG, "No login provider found for " + providerType);
        }
        return returnVal;
    }

    /**
     * This method logs the current user out of Rave and cancels the current session.  Once logged out,
     * the user can login as a guest or as a personalized account via an external login provider's credentials.
     */
    public static void logOut() {
        logOut(null);
    }

    /**
     * This method logs the current user out of Rave and cancels the current session.  Once logged out,
     * the user can login as a guest or as a personalized account via an external login provider's credentials.
     */
    public static void logOut(RaveCompletionListener callback) {
        assertInitialized();
        // reset contacts
        contactsManager.setPhoneBookAutoUpdate(false);
        String id = MidaLor.systemMgr.getLoginManager()
                                        .getCachedRaveID();
        if (id != null) {
            PhoneBookContactsHelper.setPhoneBookConnected(id, false);
        }
        // logging out, so kill the session data
        MidaLor.systemMgr.getAuthManager()
                                .deleteSession();
        MidaLor.systemMgr.getLoginManager()
                                .logOutAndClearCache(callback);
    }

    /**
     * Logs in a guest user to Rave.
     * <p>
     * RaveAutoGuestLogin MUST be false in order to use this function, otherwise a RuntimeException is thrown.
     * @param callback - a RaveCompletionListener that is called with the status of the login request
     * @see RaveCompletionListener
     */
    public static void loginAsGuest(RaveCompletionListener callback) {
        assertInitialized();
        // The setting is read by the literal key "RaveAutoGuestLogin", not through a RaveSettings
        // constant.
        if (RaveSettings.getAsBoolean("RaveAutoGuestLogin")) {
            throw new RuntimeException("Can not manually call loginAsGuest when RaveAutoGuestLogin is set to true");
        }
        if (MidaLor.systemMgr != null) {
            MidaLor.systemMgr.getLoginManager()
                                    .loginAsGuest(callback);
        }
    }

    /**
     * Convenience method that attempts to log the user into the provider
     * defined by the providerName.  Once the provider is retrieved from the
     * system manager, the method adds a LoginProviderCallbackListener to the provider and calls
     * LoginProvider#login().
     * @param providerName - a String defining the login provider type (as returned by LoginProvider.getType())
     * @param callback - a RaveLoginListener callback called with the status of the login request
     * @see MidaLor#getManager()
     * @see LoginProviderCallbackListener
     * @see LoginProvider#login()
     */
    public static void loginWith(String providerName, final RaveLoginListener callback) {
        final String targetProviderName = providerName;

        LoginProviderCallbackListener adapter = new LoginProviderCallbackListener() {
            private void safeLogin(boolean attemptRetry, RaveException e) {
                try {
                    callback.onComplete(attemptRetry, e);
                }
                catch (Throwable t) {
                    RaveLog.e(TAG,
                              "Error calling onLogin callback for loginWith" +
                                    targetProviderName + " for callback " +
                                    (callback == null ? null : callback.getClass()
                                                .getName()),
                              t);
                }
            }

            @Override
            public void onLoginResult(LoginProvider provider,
                    LoginProvider.LoginResult result,
                    LoginProvider.PostLoginResult postLoginResult) {
                // Results other than the three handled below remove the listener without notifying
                // the callback.
                provider.removeListener(this);
                switch (result) {
                case LOGIN_FAILED:
                    // Failures report attemptRetry false; only LOGGED_IN reports true.
                    safeLogin(false, RaveException.exception("Login Failed"));
                    break;
                case LOGGED_IN:
                    safeLogin(true, null);
                    break;
                case NO_NETWORK:
                    safeLogin(false, new RaveNoNetworkException("No network connection"));
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onProfileRetrieved(LoginProviderProfile user) {
            }

        };
        // An unknown provider name makes getLoginProvider return null; the callback is then told
        // of the failure and no login is attempted.
        LoginProvider provider = MidaLor.getManager()
                                               .getLoginProvider(providerName);
        if (provider == null) {
            RaveLog.e(TAG, "No login provider found for " + providerName);
            if (callback != null) {
                callback.onComplete(false, RaveException.exception("No login provider found for " + providerName));
            }
            return;
        }
        // Registered before login() so a result delivered synchronously is not missed.
        provider.addListener(adapter);
        provider.login();
    }

    /**
     * Notifies the SDK that an activity has started.  If Rave is initialized, any pending initialization
     * error is displayed on the activity and the system manager is started with it.  The activity is
     * remembered so the SDK can be started with it once initialization happens later.
     * @param theActivity - the Activity that will be driving the UI
     */
    public static void onStart(Activity theActivity) {
        // show any pending initialization error on this activity
        if (RaveSystemManager.isInitializedInternal()) {
            // Before init, the activity is only remembered; initializeRaveWithConfig replays
            // onStart with it at the end of init.
            displayPendingExceptions(theActivity);
            if (systemMgr != null) {
                systemMgr.onStart(theActivity);
            }
        }
        started = true;
        lastActivity = theActivity;
    }

    public static void onStop() {
        // started is cleared even before init, so a later init will not replay onStart.
        if (RaveSystemManager.isInitializedInternal() && systemMgr != null) {
            systemMgr.onStop();
        }
        started = false;
    }

    /**
     * Queues up an exception for display.  If the context is an Activity,
     * the exception is displayed immediately.
     * @param e
     * the exception to queue for display
     */
    private static void queueExceptionForDisplay(Context context, Throwable e) {
        // otherwise it is displayed by the next onStart
        pendingDisplayException = e;
        // For a non-Activity context the error waits in pendingDisplayException until the next
        // onStart after initialization.
        if (context instanceof Activity) {
            displayPendingExceptions((Activity) context);
        }
    }

    /**
     * Sets the high-level global login listener that will be notified of login status changes.
     * If Rave is not yet initialized, the listener is kept until initialization.
     * @param l - the RaveLoginStatusListener implementation for the global state listener
     */
    public static void setLoginListener(RaveLoginStatusListener l) {
        // Only the latest listener set before init is kept.
        if (systemMgr == null) {
            loginListener = l;
        }
        else {
            systemMgr.setLoginListener(l);
        }
    }

    /**
     * Sets a client-defined progress display for tracking long-running requests.  This method should be used prior to
     * {@linkplain #initializeRave(Context)} if the caller wants to track progress.
     * @param p - the RaveProgressDisplay instance to use for displaying progress
     */
    public static void setProgressDisplay(RaveProgressDisplay p) {
        progressDisplay = p;
    }

    /**
     * Sets a {@linkplain RootViewSource} for the current application main window context.
     * @param source - the root view source
     * @see RaveSystemManager#setRootViewSource(RootViewSource)
     */
    public static void setRootViewSource(RootViewSource source) {
        assertInitialized();
        // The null check cannot fail after assertInitialized.
        if (MidaLor.systemMgr != null) {
            MidaLor.systemMgr.setRootViewSource(source);
        }
    }
}
