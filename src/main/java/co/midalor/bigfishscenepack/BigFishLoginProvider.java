/*
 * Signs players in through an Authenticator that returns a user token, caches that token, and then
 * uses it as third-party credentials with the SDK. doLogin takes a cached token as it is, or asks
 * the Authenticator for one, and then hands over to the stored post-login action.
 * createNewRaveSession and doConnect send the token to the SDK as a freshly built entity. The
 * cached token is the state shared across the class: isLoggedIn, getToken, createEntity and the
 * readiness check all read it. setAuthenticator has to be called before any login that finds no
 * cached token.
 */
package co.midalor.bigfishscenepack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveNoNetworkException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.core.RaveAuthenticationManager;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.sdk.system.IOperationManager.IOperationCallback;
import co.midalor.util.logger.RaveLog;

/**
 * Login provider for the account-server (SUSI) accounts. The scenes install an Authenticator that
 * asks the account server for a user token; the provider then signs in, registers or connects the
 * Rave account with that token as third-party credentials (a BigfishEntity) under the source named by
 * the ThirdPartySource setting.
 */
public class BigFishLoginProvider extends LoginProvider {
    private static final String TAG = "BigFishLoginProvider";

    public static final String TYPE = "BigFish";
    /**
     * TOKEN_KEY has the same value as TYPE, and it serves both as the token's cache key and as the
     * key passed to setPreserveTokensOnNewSession.
     */
    public static final String TOKEN_KEY = "BigFish";
    /**
     * This is a key in the default shared preferences, not in the token cache, so logOut leaves it
     * in place.
     */
    public static final String LAST_USED_EMAIL_KEY = "LastUsedEmail";

    /**
     * Gets a user token for the account the player entered, and reports it to the handler.
     */
    public interface Authenticator {
        void authenticate(ResultHandler resultHandler);

        interface ResultHandler {
            void onAuthenticated(String usertoken, String useremail, String username);

            void onFailed(String message);
        }
    }

    /**
     * The field is static so that the static email getters can work without an instance; each new
     * provider overwrites it.
     */
    private static Context appContext;

    /**
     * This stays null until setAuthenticator is called; doLogin then fails unless a token is
     * already cached.
     */
    private Authenticator authenticator;
    /**
     * This flag limits the register-then-sign-in retry to one per session attempt; failSession and
     * a successful sign-in reset it.
     */
    private boolean isRegistering = false;

    public BigFishLoginProvider(Context context) {
        // The application context is kept rather than the one passed in, so this static field
        // never holds on to an activity.
        appContext = context.getApplicationContext();
    }

    /**
     * False for null.
     */
    public static boolean isValidEmail(String email) {
        // matches() needs the whole string to fit the pattern, so an address with surrounding
        // spaces fails.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The address saved by the last sign-up or successful authentication, or null.
     */
    public static String getLastUsedEmailAddress() {
        // Before any provider has been constructed there is no context, so this returns null
        // instead of failing.
        if (appContext == null) {
            return null;
        }
        return PreferenceManager.getDefaultSharedPreferences(appContext).getString(LAST_USED_EMAIL_KEY, null);
    }

    private static void setLastUsedEmailAddress(String email) {
        // commit() writes synchronously and returns only after the preference is stored.
        PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString(LAST_USED_EMAIL_KEY, email).commit();
    }

    public void setAuthenticator(Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    /**
     * logOut passes null here.
     */
    public void cacheToken(String token) {
        cacheToken(TOKEN_KEY, token);
    }

    private String getSource() {
        // The source is read from the settings on each call, so a changed ThirdPartySource applies
        // to the next request.
        return RaveSettings.get(RaveSettings.General.ThirdPartySource);
    }

    /**
     * A new entity is built for each request, so it carries the token and email as they are at
     * that moment.
     */
    private BigfishEntity createEntity() {
        BigfishEntity entity = new BigfishEntity();
        entity.setUsertoken(getToken());
        entity.setEmail(getLastUsedEmailAddress());
        entity.setConnected(true);
        return entity;
    }

    @Override
    protected void doLogin(PostLoginAction postLoginAction) {
        // The action is stored first because the success paths below end in doPostLoginAction,
        // which runs it.
        setPostLoginAction(postLoginAction);

        // A cached token skips the Authenticator entirely; a token kept from an earlier login is
        // reused without asking the player.
        if (getToken() != null) {
            doPostLoginAction();
        } else if (authenticator == null) {
            RaveLog.e(TAG, "No authenticator set");
            fireActionResultCallback(LoginResult.LOGIN_FAILED);
        } else {
            authenticator.authenticate(new Authenticator.ResultHandler() {
                @Override
                public void onAuthenticated(String usertoken, String useremail, String username) {
                    RaveLog.i(TAG, "Authenticated " + username);
                    // The token and email are saved before the cancel check, so a canceled login
                    // still leaves the token cached for the next attempt.
                    cacheToken(usertoken);
                    setLastUsedEmailAddress(useremail);
                    if (isCanceled()) {
                        fireActionResultCallback(LoginResult.CANCELED);
                    } else {
                        doPostLoginAction();
                    }
                }

                @Override
                public void onFailed(String message) {
                    RaveLog.i(TAG, "Authentication failed: " + message);
                    fireActionResultCallback(LoginResult.LOGIN_FAILED);
                }
            });
        }
    }

    /**
     * Signs in with the token; when the server knows no user for it, registers one first and signs
     * in again.
     */
    @Override
    protected void createNewRaveSession() {
        MidaLor.authenticationManager.signInWithThirdPartyCredentials(getSource(), createEntity(), new RaveCompletionListener() {
            @Override
            public void onComplete(RaveException exception) {
                if (exception == null) {
                    isRegistering = false;
                    // TOKEN_KEY is the key the user token is cached under.
                    MidaLor.getManager().getLoginManager().setPreserveTokensOnNewSession(TOKEN_KEY);
                    // Sign-in has already succeeded, so both outcomes report LOGGED_IN; only the
                    // post-login result shows whether the account update worked.
                    MidaLor.getManager().getLoginManager().updateAccount(true, false, new IOperationCallback() {
                        @Override
                        public void publishResult(int resultCode, Object result) {
                            fireActionResultCallback(LoginResult.LOGGED_IN, PostLoginResult.CREATED_NEW_RAVE_SESSION);
                        }

                        @Override
                        public void error(int errorCode, String errorMessage) {
                            fireActionResultCallback(LoginResult.LOGGED_IN, PostLoginResult.UNABLE_TO_CREATE_NEW_RAVE_SESSION);
                        }
                    });
                } else if (!isRegistering && !(exception instanceof RaveNoNetworkException)) {
                    // The first non-network sign-in failure is treated as an unknown user, and the
                    // provider tries to register. A missing network fails at once instead.
                    isRegistering = true;
                    MidaLor.authenticationManager.registerWithThirdPartyCredentials(getSource(), createEntity(), new RaveCompletionListener() {
                        @Override
                        public void onComplete(RaveException registerException) {
                            if (registerException == null) {
                                // Sign-in runs again. Because isRegistering is still true, a
                                // second failure goes to failSession instead of registering again.
                                // For example, sign-in fails, registration succeeds, then sign-in
                                // fails again and failSession runs.
                                createNewRaveSession();
                            } else {
                                failSession(registerException);
                            }
                        }
                    });
                } else {
                    // This branch covers a no-network error and a failed sign-in after
                    // registering.
                    failSession(exception);
                }
            }
        });
    }

    private void failSession(RaveException exception) {
        // The flag is reset here so that the next session attempt may register again.
        RaveLog.e(TAG, "Unable to create session: " + exception.getMessage());
        isRegistering = false;
        if (hasFallback()) {
            attemptFallback();
        } else {
            fireActionResultCallback(LoginResult.LOGGED_IN, PostLoginResult.UNABLE_TO_CREATE_NEW_RAVE_SESSION);
        }
    }

    @Override
    public void doConnect(final boolean forceConnect) {
        // Clears the cancel flag left from an earlier flow before this connect starts.
        isCanceled = false;

        // Here isLoggedIn only means a token is cached, not that an SDK session exists.
        if (!isLoggedIn()) {
            // Get a token first; the login then connects.
            forceConnectPostLogin = forceConnect;
            doLogin(PostLoginAction.CONNECT_TO_EXISTING_RAVE_ACCOUNT);
            return;
        }

        // This is read before connecting, while the session may still be anonymous, and passed to
        // updateAccount afterwards.
        final boolean isLoggingIn = MidaLor.getManager().getLoginManager().isAnonymous();
        MidaLor.authenticationManager.connectWithThirdPartyCredentials(getSource(), createEntity(), forceConnect,
                new RaveAuthenticationManager.RaveThirdPartyListener() {
                    @Override
                    public void onComplete(boolean connected, String userUID, String thirdPartyUID, RaveException exception) {
                        if (exception == null) {
                            MidaLor.getManager().getLoginManager().updateAccount(isLoggingIn, false, new IOperationCallback() {
                                @Override
                                public void publishResult(int resultCode, Object result) {
                                    fireActionResultCallback(LoginResult.LOGGED_IN, PostLoginResult.CONNECTED_TO_EXISTING_RAVE_ACCOUNT);
                                }

                                @Override
                                public void error(int errorCode, String errorMessage) {
                                    fireActionResultCallback(LoginResult.LOGGED_IN, PostLoginResult.UNABLE_TO_CONNECT_TO_EXISTING_RAVE_ACCOUNT);
                                }
                            });
                        } else if (hasFallback()) {
                            // A fallback takes priority over every error code below.
                            attemptFallback();
                        } else if (exception.getErrorCode() == 442) {
                            // Codes 442 and 445 are the only failures reported as ERROR. Any other
                            // failure still reports LOGGED_IN with
                            // UNABLE_TO_CONNECT_TO_EXISTING_RAVE_ACCOUNT.
                            fireActionResultCallback(LoginResult.ERROR, PostLoginResult.UNABLE_TO_CONNECT_USER_ALREADY_ASSOCIATED);
                        } else if (exception.getErrorCode() == 445) {
                            fireActionResultCallback(LoginResult.ERROR, PostLoginResult.UNABLE_TO_CONNECT_RAVE_ALREADY_ASSOCIATED);
                        } else {
                            fireActionResultCallback(LoginResult.LOGGED_IN, PostLoginResult.UNABLE_TO_CONNECT_TO_EXISTING_RAVE_ACCOUNT);
                        }
                    }
                });
    }

    @Override
    protected void doDisconnectFromExistingRaveAccount(RaveCompletionListener callback) {
        MidaLor.authenticationManager.disconnectThirdParty(getSource(), callback);
    }

    @Override
    protected void startReadinessCheck(final RaveReadinessListener listener) {
        if (getToken() == null) {
            // Without a cached token there is nothing to check, so no request is sent.
            safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_MISSING_TOKEN);
            return;
        }

        MidaLor.authenticationManager.fetchThirdPartyInfo(getSource(), new RaveAuthenticationManager.RaveThirdPartyListener() {
            @Override
            public void onComplete(boolean connected, String userUID, String thirdPartyUID, RaveException exception) {
                // The no-network case is tested before the general error, so it is not reported as
                // an invalid token.
                if (exception instanceof RaveNoNetworkException) {
                    safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_NO_NETWORK);
                } else if (exception != null) {
                    safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_INVALID_TOKEN);
                } else if (connected) {
                    safelyCallReadinessListener(listener, RaveReadyStatus.READY);
                } else {
                    safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_NOT_RAVE_CONNECTED);
                }
            }
        });
    }

    @Override
    public void attemptAutoLogin(RaveCompletionListener completionListener) {
        // The Rave session restores itself; the token stays cached.
        callSafely(TAG, completionListener, null);
    }

    @Override
    public void addFriends() {
        // Account-server accounts have no friend list.
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String getDisplayName() {
        // The display name is the same string as the type.
        return TYPE;
    }

    @Override
    public String getToken(TokenType type) {
        // The token type is ignored, because this provider caches only one token.
        return getCachedToken(TOKEN_KEY);
    }

    @Override
    public boolean isLoggedIn() {
        return getToken() != null;
    }

    @Override
    public void logOut() {
        // The token is cleared before super.logOut runs, so isLoggedIn is already false during the
        // superclass's logout.
        cacheToken(null);
        super.logOut();
    }

    /**
     * The profile and lifecycle hooks below do nothing, because authentication runs entirely
     * through the Authenticator.
     */
    @Override
    public void requestProfile() {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void initSession(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // No activity result belongs to this provider, so it never claims one.
        return false;
    }
}
