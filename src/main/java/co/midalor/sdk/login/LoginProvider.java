package co.midalor.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import co.midalor.sdk.RaveActivity;
import co.midalor.sdk.RaveAssetsContext;
import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveFragmentActivity;
import co.midalor.sdk.RaveSceneContext;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.core.RaveContactsManager;
import co.midalor.sdk.core.RaveCoreManager;
import co.midalor.sdk.core.RaveUser;
import co.midalor.sdk.core.RaveUsersManager;
import co.midalor.sdk.system.IOperationManager;
import co.midalor.sdk.system.net.NetworkUtils;
import co.midalor.sdk.system.net.action.v2.enums.EnterType;
import co.midalor.sdk.ui.ProxyResultListener;
import co.midalor.sdk.ui.RaveProgressDisplay;
import co.midalor.sdk.ui.SceneContextView;
import co.midalor.util.logger.RaveLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base class for third-party login providers. Readiness is cached in isReady, which
 * checkReadiness, onSuccessfulConnection, logOut and a successful disconnect keep in step with the
 * provider state.
 */
public abstract class LoginProvider {
    private static final String TAG = "LoginProvider";

    public interface RaveReadinessListener {
        void onComplete(RaveReadyStatus status);
    }

    public enum TokenType {
        TOKEN_ACCESS,
        TOKEN_SECRET
    }

    public enum PostLoginAction {
        NONE,
        CONNECT_TO_EXISTING_RAVE_ACCOUNT,
        CREATE_NEW_RAVE_SESSION,
        CONNECT_FALLBACK_CREATE,
        CREATE_FALLBACK_CONNECT
    }

    public enum PostLoginResult {
        NONE,
        CONNECTED_TO_EXISTING_RAVE_ACCOUNT,
        UNABLE_TO_CONNECT_TO_EXISTING_RAVE_ACCOUNT,
        CREATED_NEW_RAVE_SESSION,
        UNABLE_TO_CREATE_NEW_RAVE_SESSION,
        UNABLE_TO_CONNECT_USER_ALREADY_ASSOCIATED,
        UNABLE_TO_CONNECT_RAVE_ALREADY_ASSOCIATED
    }

    public enum LoginResult {
        LOGGED_IN,
        LOGIN_FAILED,
        LOGGED_OUT,
        RAVE_SIGNUP_REQUIRED,
        PUBLISH_PERMISSION_GRANTED,
        PUBLISH_PERMISSION_REVOKED,
        NO_NETWORK,
        CANCELED,
        ERROR
    }

    public enum RaveReadyStatus {
        READY,
        NOT_READY_MISSING_TOKEN,
        NOT_READY_INVALID_TOKEN,
        NOT_READY_UID_MISMATCH,
        NOT_READY_NOT_RAVE_CONNECTED,
        NOT_READY_NO_NETWORK,
        NOT_READY_UNKNOWN
    }

    /**
     * Every access is synchronized on this list. Dispatch iterates over a copy, so a listener may
     * add or remove listeners from inside its callback without a ConcurrentModificationException.
     */
    protected ArrayList<LoginProviderCallbackListener> listeners = new ArrayList<LoginProviderCallbackListener>();
    protected PostLoginAction postLoginAction;
    /**
     * This holds the second step of a CONNECT_FALLBACK_CREATE or CREATE_FALLBACK_CONNECT action.
     * It is non-null only between the first step starting and either attemptFallback or the start
     * of the next doPostLoginAction.
     */
    protected Runnable fallbackRunnable = null;
    protected boolean isReady = false;
    protected boolean wasUidMismatchPopupShown;
    protected boolean isServiceAvailable = false;
    protected boolean forceConnectPostLogin = false;


    /**
     * This is set by cancel() and cleared at the start of every login(). It is checked before each
     * post-login step so that a cancel turns into a CANCELED result instead of a server call.
     */
    protected boolean isCanceled;

    /**
     * Called when the Rave SDK has been initialized. Attempts an automatic login and checks
     * the readiness of this provider.
     *
     * @param callback callback to call when completed.
     */
    public void onRaveInit(RaveCompletionListener callback) {
        // The auto-login and the readiness check are both started here without waiting for each
        // other. Their callbacks may arrive in either order.
        attemptAutoLogin(callback);

        // check readiness and add friends if possible
        checkReadiness(new RaveReadinessListener() {
            @Override
            public void onComplete(RaveReadyStatus status) {
                RaveLog.i(TAG, getType() + " " + status);
                if (status == RaveReadyStatus.READY) {
                    RaveLog.i(TAG, "Updating " + getType() + " friends");
                    addFriends();
                }
            }
        });
    }

    /**
     * Updates the friends of this provider. Called during Rave init when the provider is ready.
     */
    public abstract void addFriends();

    /**
     * Checks if this provider is setup to automatically sign in during onPostInit. It is up to each
     * provider to attempt the auto-login when initializing. The default implementation does nothing.
     *
     * @return true if this provider will attempt to automatically sign in
     */
    public boolean willAttemptAutoLogin() {
        return false;
    }

    /**
     * Attempts to automatically sign in to this provider. When the attempt completes completion
     * callback will be called {@link RaveCompletionListener#onComplete(co.midalor.sdk.RaveException)}
     * without error and isLoggedIn returns true.
     */
    public abstract void attemptAutoLogin(RaveCompletionListener completionListener);

    /**
     * Checks the authentication readiness of the provider. When the check is completed, the
     * RaveReadinessListener will be called. The status parameter will be one of
     * RaveReadyStatus enum values, depending on if the provider is login, logged out, etc.
     *
     * @param listener the callback to call
     */
    public void checkReadiness(RaveReadinessListener listener) {
        final RaveReadinessListener originalListener = listener;
        // This wraps the caller's listener so isReady is updated before the caller sees the
        // status. A throwing listener is logged, so it cannot break the provider's callback chain.
        RaveReadinessListener interceptListener = new RaveReadinessListener() {
            @Override
            public void onComplete(RaveReadyStatus status) {
                LoginProvider.this.isReady = (status == RaveReadyStatus.READY);
                try {
                    originalListener.onComplete(status);
                } catch (Throwable e) {
                    RaveLog.e(TAG,"An error occured inside the onReadyStatus() callback of " + originalListener.getClass().getName(), e);
                }
            }
        };

        startReadinessCheck(interceptListener);
    }

    protected abstract void startReadinessCheck(RaveReadinessListener readinessCallback);

    public boolean isReady() {
        return isReady;
    }

    public boolean isServiceAvailable() {
        return isServiceAvailable;
    }

    public abstract String getType();

    public void login() {
        // By default the login tries to connect to an existing account and creates a new session
        // if that fails.
        login(PostLoginAction.CONNECT_FALLBACK_CREATE);
    }

    public void login(PostLoginAction action) {
        // This is reset first so that a cancel from an earlier attempt does not stop this one.
        isCanceled = false;
        if (NetworkUtils.isNetworkConnected()) {
            // The progress dialog is shown only when the provider is not already ready. Its cancel
            // handler sets isCanceled, which the post-login steps check.
            if (!isReady()) {
                MidaLor.getProgress().show(
                        RaveAssetsContext.getInstance().getString(
                                MidaLor.getManager().getMediator().getContext(),
                                "Signing in with ") + getType(),
                        getCancelHandler());
            }

            doLogin(action);
        } else {
            // With no network, listeners get NO_NETWORK and doLogin is never called.
            fireActionResultCallback(LoginResult.NO_NETWORK);
        }
    }


    public boolean hasPublishPermission() {
        return true;
    }

    public boolean requestPublishPermission() {
        return requestPublishPermission(null);
    }

    public boolean requestPublishPermission(Runnable callback) {
        return false;
    }

    public abstract void requestProfile();

    public abstract boolean isLoggedIn();

    public void logOut() {
        isReady = false;
    }

    public abstract void onStart(Activity activity);

    public abstract void onStop();


    /**
     * Asynchronously initializes the Login Provider's Session. This method should be implemented
     * such that it causes for {@link #checkReadiness(RaveReadinessListener)} after a login occurs.
     *
     * @param savedInstanceState things saved via {@link #onSaveInstanceState(Bundle)}
     */
    public abstract void initSession(Bundle savedInstanceState);

    public abstract void onSaveInstanceState(Bundle outState);

    public boolean supportsContactsQuery() {
        return false;
    }

    /**
     * Default implementation reports an unsupported operation error to the callback.
     */
    public void fetchContacts(RaveContactsManager.RaveContactsListener callback) {
        try {
            callback.onComplete(
                    null,
                    RaveException.exception("Unsupported Operation for this login provider"));
        } catch (Throwable e) {
            RaveLog.e(TAG,"An error occured in completion callback for " + callback.getClass().getName(), e);
        }
    }

    public boolean supportsSharing() {
        return false;
    }


    public void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }
    public void inviteContactsToApp(List<RaveContact> friends, String customMsg, RaveCompletionListener callback) {
        try {
            callback.onComplete(RaveException.exception("Unsupported Operation for this login provider"));
        } catch (Throwable e) {
            RaveLog.e(TAG,"An error occured in completion callback for " + callback.getClass().getName(), e);
        }
    }

    public void shareWithContacts(List<String> thirdPartyIds, String title, String message, RaveProviderShareRequestsListener callback) {
        try {
            callback.onComplete(null, null, RaveException.exception("Unsupported Operation for this login provider"));
        } catch (Throwable e) {
            RaveLog.e(TAG,"An error occured in completion callback for " + callback.getClass().getName(), e);
        }
    }

    public String getToken() {
        return getToken(TokenType.TOKEN_ACCESS);
    }

    public String getToken(TokenType type) {
        return null;
    }

    /**
     * Allows a login provider to specify the key to be set in the rave auth payload.
     *
     * @return the key, or null by default
     */
    public String getRaveAuthKey() {
        return null;
    }

    /**
     * Allows a login provider to specify the third party source to be set in the rave auth payload.
     *
     * @return the third party source, or null by default
     */
    public String getThirdPartySource() {
        return null;
    }

    /**
     * Returns an optional dictionary for the key specified by {@link #getRaveAuthKey()}.
     */
    public Map<String, ?> getRaveAuthDictionary() {
        return null;
    }

    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public void addListener(LoginProviderCallbackListener l) {
        synchronized (listeners) {
            if (listeners.contains(l) == false) {
                listeners.add(l);
            }
        }
    }

    public boolean wasUidMismatchToastShown() {
        return wasUidMismatchPopupShown;
    }

    public void setWasUidMismatchToastShown(boolean b) {
        wasUidMismatchPopupShown = b;
    }

    public void clearExternalIdForShareInstall() {
        // intentionally empty
    }

    /**
     * Gives a login provider the chance to clear all of it's scheduled tasks.
     */
    public void removeScheduledTasks() {
        // intentionally does nothing
    }

    public String getExternalIdForShareInstall() {
        return null;
    }


    public RaveProgressDisplay.CancelHandler getCancelHandler() {
        return new RaveProgressDisplay.CancelHandler() {
            @Override
            public void onCancel() {
                LoginProvider.this.cancel();
            }
        };
    }

    public abstract String getDisplayName();

    protected void doPostLoginAction() {
        final PostLoginAction action = getPostLoginAction();
        // Any fallback left from an earlier action is dropped, so a stale second step cannot run
        // for this login.
        fallbackRunnable = null;
        if (action == PostLoginAction.CREATE_NEW_RAVE_SESSION) {
            createNewRaveSession();
        } else if (action == PostLoginAction.CONNECT_TO_EXISTING_RAVE_ACCOUNT) {
            connectToExistingRaveAccount(forceConnectPostLogin);
        } else if (action == PostLoginAction.CONNECT_FALLBACK_CREATE) {
            // The fallback clears itself before it runs, so hasFallback() is false while
            // createNewRaveSession runs and a second failure reports its error instead of looping.
            fallbackRunnable = new Runnable() {
                @Override
                public void run() {
                    fallbackRunnable = null;
                    if (isCanceled()) {
                        fireActionResultCallback(LoginResult.CANCELED);
                    } else {
                        createNewRaveSession();
                    }
                }
            };
            if (isCanceled()) {
                fireActionResultCallback(LoginResult.CANCELED);
            } else {
                // The connect step passes false so that it does not create the session itself.
                // Creating is left to the fallback, which the subclass starts through
                // attemptFallback.
                doConnect(false);
            }
        } else if (action == PostLoginAction.CREATE_FALLBACK_CONNECT) {
            fallbackRunnable = new Runnable() {
                @Override
                public void run() {
                    fallbackRunnable = null;
                    if (isCanceled()) {
                        fireActionResultCallback(LoginResult.CANCELED);
                    } else {
                        // The connect fallback respects forceConnectPostLogin, while the first
                        // connect step in CONNECT_FALLBACK_CREATE does not.
                        doConnect(forceConnectPostLogin);
                    }
                }
            };
            if (isCanceled()) {
                fireActionResultCallback(LoginResult.CANCELED);
            } else {
                createNewRaveSession();
            }
        } else {
            // NONE, or a null action, ends the login at once with LOGGED_IN and no Rave account
            // step.
            fireActionResultCallback(LoginResult.LOGGED_IN, PostLoginResult.NONE);
        }
    }

    protected boolean hasFallback() {
        return (fallbackRunnable != null);
    }

    protected void attemptFallback() {
        if (fallbackRunnable != null) {
            // The field is cleared before running so that a fallback which fails and calls
            // attemptFallback again becomes a no-op.
            Runnable toRun = fallbackRunnable;
            fallbackRunnable = null;
            toRun.run();
        }
    }

    protected void fireActionResultCallback(LoginResult loginResult) {
        fireActionResultCallback(loginResult, PostLoginResult.NONE);
    }

    protected void fireActionResultCallback(LoginResult loginResult, PostLoginResult postLoginResult) {
        // Gift-key detaching and isReady=true happen only when a Rave account was actually created
        // or connected. A plain LOGGED_IN with NONE does not count.
        if (loginResult == LoginResult.LOGGED_IN && (
                postLoginResult == PostLoginResult.CREATED_NEW_RAVE_SESSION ||
                postLoginResult == PostLoginResult.CONNECTED_TO_EXISTING_RAVE_ACCOUNT)) {
            onSuccessfulConnection();
        }

        // The progress dialog is dismissed for every result, including failure and cancel, before
        // listeners run.
        MidaLor.getProgress().dismiss();


        synchronized (listeners) {
            ArrayList<LoginProviderCallbackListener> list = new ArrayList<LoginProviderCallbackListener>(listeners);
            for (LoginProviderCallbackListener l : list) {
                l.onLoginResult(this, loginResult, postLoginResult);
            }
        }
    }

    protected void fireProfileCallback(final LoginProviderProfile profile) {
        synchronized (listeners) {
            ArrayList<LoginProviderCallbackListener> list = new ArrayList<LoginProviderCallbackListener>(listeners);
            for (LoginProviderCallbackListener l : list) {
                l.onProfileRetrieved(profile);
            }
        }
    }

    protected abstract void doLogin(PostLoginAction postLoginAction);

    protected abstract void createNewRaveSession();


    protected void onSuccessfulConnection() {
        isReady = true;
        String externalId = getExternalIdForShareInstall();
        if (externalId != null) {
            // This runs once per stored external id. Clearing it afterwards stops a later
            // successful connection from detaching again.
            MidaLor.giftsManager.detachGiftKeyForExternalId(externalId, getType(), null);
            clearExternalIdForShareInstall();
        }
    }

    public void removeListener(LoginProviderCallbackListener loginProviderCallbackListener) {
        synchronized (listeners) {
            listeners.remove(loginProviderCallbackListener);
        }
    }

    public PostLoginAction getPostLoginAction() {
        return postLoginAction;
    }

    public void setPostLoginAction(PostLoginAction action) {
        postLoginAction = action;
    }


    /**
     * Called to force a provider to "proactively" try and reconnect to a rave account.
     * setPostLoginAction() does not need to have been previously called.
     * <p/>
     * By default this just calls {@link #doConnect(boolean)}.
     */
    public void connectToExistingRaveAccount(boolean retryOnFailure) {
        doConnect(retryOnFailure);
    }


    /**
     * Performs an action to try to connect to an existing rave session.
     * If the login fails (due to an invalid token) and "retryOnNoSessionFoundError" is true then
     * a new rave session should be created. If the current login fails and it is not because the user
     * isn't registered then it is *expected* that the error will be reported as usual.
     */
    public abstract void doConnect(boolean retryOnNoSessionFoundError);

    /**
     * Centralized place to cache the new token between rave app login and
     * third party login providers. Subclasses are expected to call this method
     */
    protected void cacheToken(String type, String newToken) {
        MidaLor.getManager().getLoginManager().cacheToken(type, newToken);
    }

    /**
     * Centralized place to read the cached token used to communicate between rave and third party
     * login providers.
     *
     * @param type the token type
     * @return the cached token
     */
    protected String getCachedToken(String type) {
        return MidaLor.getManager().getLoginManager().getCachedToken(type);
    }

    /**
     * Disconnects this provider from the existing rave account. On success the readiness
     * is reset to false before the callback is called.
     *
     * @param callback the callback for when the operation completes
     */
    public final void disconnectFromExistingRaveAccount(final RaveCompletionListener callback) {

        final RaveCompletionListener originalListener = callback;

        // isReady is cleared only on success. A failed disconnect keeps the current readiness.
        // Unlike checkReadiness, an exception from the caller's listener is not caught here.
        RaveCompletionListener interceptListener = new RaveCompletionListener() {
            @Override
            public void onComplete(RaveException error) {
                if (error == null) {
                    // if it doesn't fail disconnecting, then we should reset the readiness to false
                    LoginProvider.this.isReady = false;
                }
                originalListener.onComplete(error);
            }
        };


        doDisconnectFromExistingRaveAccount(interceptListener);
    }

    /**
     * Performs the provider specific disconnect from the existing rave account.
     *
     * @param callback the callback for when the operation completes
     */
    protected abstract void doDisconnectFromExistingRaveAccount(RaveCompletionListener callback);

    protected String generateUserName(EnterType enterType) {
        // The name is the enum name followed by the current epoch milliseconds, for example the
        // name plus 1700000000000. Two calls in the same millisecond give the same name.
        return enterType.name() + System.currentTimeMillis();
    }

    protected IOperationManager.IOperationCallback createCompletionCallback(final String tag, final RaveCompletionListener listener) {
        return new IOperationManager.IOperationCallback() {
            @Override
            public void publishResult(int operationId, Object result) {
                // Any operation result is reported as success with a null error. The result object
                // itself is discarded.
                callSafely(tag, listener, null);
            }

            @Override
            public void error(int operationId, String errorMsg) {
                callSafely(tag, listener, RaveCoreManager.createException(operationId, errorMsg));
            }
        };
    }

    /**
     * A null callback is skipped. Exceptions thrown by the callback are logged under the caller's
     * tag and never reach the caller.
     */
    protected void callSafely(String tag, RaveCompletionListener callback, RaveException re) {
        if (callback != null) {
            try {
                callback.onComplete(re);
            } catch (Throwable e) {
                RaveLog.e(tag, "Error calling onComplete for listener " + callback.getClass().getName(), e);
            }
        }
    }

    protected void safelyCallReadinessListener(RaveReadinessListener callback, RaveReadyStatus status) {
        try {
            callback.onComplete(status);
        } catch (Throwable e) {
            RaveLog.e(TAG, "Error calling onComplete callback for check" + this.getType() + "Readiness for callback " + callback.getClass().getName(), e);
        }
    }

    protected void callSafely(String tag, RaveUsersManager.RaveUsersListener callback, List<RaveUser> users, RaveException re) {
        if (callback != null) {
            try {
                callback.onComplete(users, re);
            } catch (Throwable e) {
                RaveLog.e(tag, "Error calling onComplete for listener " + callback.getClass().getName(), e);
            }
        }
    }

    protected void callSafely(String tag, RaveContactsManager.RaveContactsListener callback, List<RaveContact> contacts, RaveException re) {
        if (callback != null) {
            try {
                callback.onComplete(contacts, re);
            } catch (Throwable e) {
                RaveLog.e(tag, "Error calling onComplete for listener " + callback.getClass().getName(), e);
            }
        }
    }

    /**
     * Called to cancel a pending token acquisition request. If nothing is
     * pending the request may be ignored.
     * <p/>
     * LoginProviders extending this class are required to keep track of when then
     * cancel request was made inside the doConnect() method, and stop execution
     * accordingly. It should also check this flag before calling the user's callback.
     */
    protected void cancel() {
        isCanceled = true;
    }

    protected boolean isCanceled() {
        return isCanceled;
    }

    public void useExistingToken(TokenType tokenType, String value) {
    }


    protected void startActivityForResult(final Intent intent, final int requestCode) {

        Activity currentActivity = MidaLor.getManager().getCurrentActivity();

        // The order of preference is the top non-dialog scene view, then a Rave activity, then a
        // proxy attached to any other current activity.
        SceneContextView rootView = MidaLor.getManager().getSceneViewManager().getTopNonDialogView();
        if (rootView != null) {
            rootView.getSceneContext().startActivityForResult(intent, requestCode);
        } else if (currentActivity != null && (currentActivity instanceof RaveActivity || currentActivity instanceof RaveFragmentActivity)) {
            currentActivity.startActivityForResult(intent, requestCode);
        } else if (currentActivity != null) {
            // A foreign activity will not route the result back, so a proxy listener forwards
            // every result to onActivityResult. The listener removes itself only when the matching
            // requestCode arrives, so other request codes also reach this provider until then.
            RaveSceneContext.addProxyResultListener(new ProxyResultListener() {
                @Override
                public void onActivityResult(int resultRequestCode, int resultCode, Intent data) {
                    // forward the result to this login provider
                    LoginProvider.this.onActivityResult(resultRequestCode, resultCode, data);
                    if (requestCode == resultRequestCode) {
                        RaveSceneContext.removeProxyResultListener(this);
                    }
                }
            });
            // start the request through a proxy on the current activity
            RaveSceneContext.startProxyActivityForResult(currentActivity, intent, requestCode);
        } else {
            // This is thrown when there is no scene view and no current activity, so callers get
            // an exception instead of a silently lost request.
            throw new RuntimeException("No context available!");
        }
    }

    public void startIntentSenderForResult(IntentSender intent, final int requestCode,
                                           Intent fillInIntent, int flagsMask, int flagsValues,
                                           int extraFlags) throws IntentSender.SendIntentException {

        Activity currentActivity = MidaLor.getManager().getCurrentActivity();

        SceneContextView rootView = MidaLor.getManager().getSceneViewManager().getTopNonDialogView();
        if (rootView != null) {
            rootView.getSceneContext().startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
        } else if (currentActivity != null && (currentActivity instanceof RaveActivity || currentActivity instanceof RaveFragmentActivity)) {
            currentActivity.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
        } else if (currentActivity != null) {
            // This uses the same self-removing proxy listener as startActivityForResult, keyed on
            // requestCode.
            RaveSceneContext.addProxyResultListener(new ProxyResultListener() {
                @Override
                public void onActivityResult(int resultRequestCode, int resultCode, Intent data) {
                    // forward the result to this login provider
                    LoginProvider.this.onActivityResult(resultRequestCode, resultCode, data);
                    if (requestCode == resultRequestCode) {
                        RaveSceneContext.removeProxyResultListener(this);
                    }
                }
            });
            // start the request through a proxy on the current activity
            RaveSceneContext.startProxyIntentSenderForResult(MidaLor.getManager().getCurrentActivity(), intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
        } else {
            throw new RuntimeException("No context available!");
        }
    }
}
