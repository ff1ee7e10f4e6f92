/*
 * Logs a user in through the Facebook SDK session, caches the resulting access token, and links
 * that login to the SDK's own server account through the shared managers reached via
 * MidaLor.getManager(). doLogin opens or reuses the active Session, and this object is registered
 * as its status callback. The call method turns session states into LoginResult events and
 * triggers the post-login action once a session opens. createNewRaveSession and doConnect then
 * create, register or connect the server account. The readiness check compares the Facebook user
 * id cached in shared preferences with the one the server reports. The same session also backs
 * contacts, invites, share requests, profile reads and publish permission requests.
 */
package co.midalor.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import co.midalor.sdk.RaveAssetsContext;
import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.core.RaveContactsManager;
import co.midalor.sdk.system.IOperationManager;
import co.midalor.sdk.system.RaveMeManager;
import co.midalor.sdk.system.RaveSessionManager;
import co.midalor.sdk.system.dao.User;
import co.midalor.sdk.system.net.GGServiceManager;
import co.midalor.sdk.system.net.action.v2.enums.ContactsSource;
import co.midalor.sdk.system.net.action.v2.enums.EnterType;
import co.midalor.sdk.system.net.action.v2.me.MeApiController;
import co.midalor.sdk.system.net.action.v2.me.pojo.ContainerForMeFacebookEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.ContainerForPostFacebookResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.FacebookEntity;
import co.midalor.util.logger.RaveLog;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.TokenCachingStrategy;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login provider for Facebook, also implementing FacebookPluginFeatures.
 * This class will handle:
 * <ul>
 * <li>Logging in to Facebook,
 * <li>Connecting to a Rave Account,
 * <li>Retrieving a list of Facebook Contacts, etc.
 * </ul>
 * 
 */
public class FacebookLoginProvider extends LoginProvider implements FacebookPluginFeatures, Session.StatusCallback {

  private static final String TAG = "FacebookLoginProvider";

  public static final String TOKEN_KEY = "Facebook";

  public static final String TYPE = "Facebook";

  public static final String DISPLAY_NAME = "Facebook";

  public static final String MIN_SDK_VERSION = "3.14.1";

  public static final String HIGHEST_TESTED_SDK_VERSION = "3.18.1";

  /**
   * Holds a single permission: requestPublishPermission asks for its first element, and
   * hasPublishPermission requires every listed entry to be granted on the active session.
   */
  private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");

  /**
   * Key in the default shared preferences for the last Facebook user id seen on this device,
   * written by onFacebookUserIdRetrieved and compared with the server's id during the readiness
   * check.
   */
  private static final String SHARED_PREF_KEY_FBUID = "co.midalor.login.FacebookLoginProvider.fbuid";

  /**
   * Bundle key under which onSaveInstanceState stores pendingPublishReauthorization, so that
   * initSession can restore it from saved state.
   */
  private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";

  /**
   * Set only by call, when a canceled-operation exception's message contains the key marker text;
   * hasUnregisteredKeyHashError reports it, and nothing shown here resets it.
   */
  private boolean hasUnregisteredKeyHash = false;

  /**
   * A separate private preferences file that holds the last app request id read from an incoming
   * intent; it serves as the external id for share installs.
   */
  private static final String SHARED_PREF_REQUEST = "co.midalor.FacebookLoginProvider.FbRequest";

  private static final String SHARED_PREF_REQUEST_KEY = "RequestId";

  /**
   * True from the moment requestPublishPermission asks the session for new permissions until call
   * handles OPENED_TOKEN_UPDATED, which clears it and fires PUBLISH_PERMISSION_GRANTED.
   */
  private boolean pendingPublishReauthorization;

  private Context context;

  /**
   * Set by useTokenForRaveUpgrade; while non-null, attemptAutoLogin opens the session from this
   * token instead of the SDK cache, and willAttemptAutoLogin returns true.
   */
  private String upgradeToken = null;

  /**
   * Separates the first failed createSession, which leads to signUp, from a failure after signUp
   * has set it, which falls back or reports that no session could be created.
   */
  private boolean isRegistering;

  /**
   * Only one deferred action is kept; a second requestPublishPermission before the grant replaces
   * it, and it is run and cleared in the OPENED_TOKEN_UPDATED branch of call.
   */
  private Runnable runPendingPublishPermission;

  /**
   * Stops the post-login action from running twice: doLogin sets it after running the action on an
   * already open session, and the OPENED branch of call then passes false to
   * requestFacebookUserId.
   */
  private boolean postLoginStarted = false;

  private boolean isProfileRetrieved;

  /**
   * Profile stored by requestProfile while isProfileRetrieved is false, so readers can query it
   * before the profile callback has been handled.
   */
  private LoginProviderProfile cachedProfile;

  /**
   * The context is kept for preference reads and the package lookup. checkSDKVersion runs last and
   * throws RuntimeException when the linked SDK is older than MIN_SDK_VERSION, so construction
   * fails in that case.
   */
  public FacebookLoginProvider(Context context) {
    super();
    this.context = context;
    isProfileRetrieved = false;
    cachedProfile = null;
    isRegistering = false;
    pendingPublishReauthorization = false;
    runPendingPublishPermission = null;
    // check the facebook SDK version
    checkSDKVersion();
  }

  /**
   * Reads the request_ids query parameter from the launching intent's data URI. When there are
   * several comma-separated ids, only the last is saved, so "a,b,c" stores "c". Nothing is stored
   * when the intent has no data or no such parameter.
   */
  private void checkForRequestId(Activity activity) {
    RaveLog.d(TAG, "Checking for request ID");
    Uri data = activity.getIntent().getData();
    if (data != null) {
      String param1 = data.getQueryParameter("request_ids");
      if (param1 != null) {
        String[] splitted = param1.split(",");
        String inviteID = splitted[splitted.length-1];
        Log.i(TAG, "Request id: " + inviteID);
        saveFBRequestId(activity, inviteID);
      }
    }
  }

  /**
   * All three versions are compared as integers from versionToInt. A version below the minimum
   * throws, a version above the highest tested one only logs a warning, and anything in between
   * passes silently.
   */
  private void checkSDKVersion() {
    String sdkVersionString = Settings.getSdkVersion();
    int sdkMinVersion = versionToInt(MIN_SDK_VERSION);
    int sdkHighestTestedVersion = versionToInt(HIGHEST_TESTED_SDK_VERSION);
    int sdkVersion = versionToInt(sdkVersionString);

    if (sdkVersion < sdkMinVersion) {
      throw new RuntimeException("Facebook SDK version [" + sdkVersionString + "] is below minimum supported version of ["
          + MIN_SDK_VERSION + "]");
    } else if (sdkVersion > sdkHighestTestedVersion) {
      RaveLog.w(TAG, "Facebook SDK version [" + sdkVersionString + "] is newer than the latest verified version of ["
          + HIGHEST_TESTED_SDK_VERSION + "]");
    }
  }

  /**
   * Continue readiness check by getting user from server to see if facebook is
   * connected and then checking its uid to see if firing callback with ready
   * or not ready status to the passed in readiness listener.
   * 
   * @param listener
   *          - readiness listener to call once facebook readiness is known.
   */
  private void continueReadinessCheck(final RaveReadinessListener listener) {
    // The callback is set before getMeFacebook is issued at the end of this method, so the
    // response to that request reaches it.
    MidaLor.getManager().getMeManager().setOperationCallback(new IOperationManager.IOperationCallback() {

      @Override
      public void error(int responseCode, String errorMessage) {
        // Any server error during this check is reported as an invalid token, whatever the
        // response code.
        safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_INVALID_TOKEN);
      }

      @Override
      public void publishResult(int responseCode, Object responseObject) {
        // Two response shapes are handled: the plain me-Facebook response, and the response from
        // connecting Facebook, which carries the same facebook and user parts.
        if (responseObject instanceof ContainerForMeFacebookEntity) {
          FacebookEntity facebook = ((ContainerForMeFacebookEntity) responseObject).getFacebook();
          User user = ((ContainerForMeFacebookEntity) responseObject).getUser();
          // Connected on the server but with no Facebook uid stored: connectFacebook(false) is
          // called and the listener is not called on this path. If that result reaches this
          // callback, it is handled by the ContainerForPostFacebookResponseEntity branch below.
          if (facebook.isConnected() && user.getFbUid() == null) {
            MidaLor.getManager().getMeManager().connectFacebook(false);
          } else if (facebook.isConnected() && user.getFbUid() != null) {
            // if not known already then set it now
            String cached = getCachedFacebookUserId();
            // Saves the server's uid as the local one when the device has none cached yet.
            if (cached == null) {
              onFacebookUserIdRetrieved(user.getFbUid());
            }

            // READY is reported only when the server uid equals the value read from local
            // preferences above. Any other value, such as a different user on this device, gives
            // NOT_READY_UID_MISMATCH.
            if (user.getFbUid().equals(cached)) {
              safelyCallReadinessListener(listener, RaveReadyStatus.READY);
            } else {
              safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_UID_MISMATCH);
            }
          } else {
            // Reached when the server reports Facebook as not connected for this account.
            safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_NOT_RAVE_CONNECTED);
          }
        } else if (responseObject instanceof ContainerForPostFacebookResponseEntity) {
          FacebookEntity facebook = ((ContainerForPostFacebookResponseEntity) responseObject).getFacebook();
          User user = ((ContainerForPostFacebookResponseEntity) responseObject).getUser();

          // The connect response has no connectFacebook retry branch; a missing uid or a
          // disconnected state goes straight to NOT_READY_NOT_RAVE_CONNECTED.
          if (facebook.isConnected() && user.getFbUid() != null) {
            // if not known already then set it now
            String cached = getCachedFacebookUserId();
            if (cached == null) {
              onFacebookUserIdRetrieved(user.getFbUid());
            }

            if (user.getFbUid().equals(cached)) {
              safelyCallReadinessListener(listener, RaveReadyStatus.READY);
            } else {
              safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_UID_MISMATCH);
            }
          } else {
            safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_NOT_RAVE_CONNECTED);
          }
        } else {
          // Any other response object type ends the check with NOT_READY_UNKNOWN.
          safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_UNKNOWN);
        }
      }
    });
    // just check the connection,since user token has been checked for
    // validity.
    MidaLor.getManager().getMeManager().getMeFacebook(getCachedFacebookUserId());
  }

  /**
   * Gets the last cached Facebook User ID stored locally on the device. This is
   * not an indicator as to whether or not the user is logged in. For that use
   * {@link #isLoggedIn()}.
   * 
   * @return the cached Facebook User ID, or null if none is stored
   */
  private String getCachedFacebookUserId() {
    // Reads from the app's default shared preferences, not the private request-id file used by
    // getFBRequestId.
    return PreferenceManager.getDefaultSharedPreferences(context).getString(SHARED_PREF_KEY_FBUID,
        null);
  }

  /**
   * Returns null when no request id has been saved, or after clearExternalIdForShareInstall has
   * stored null.
   */
  private String getFBRequestId(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_REQUEST, Context.MODE_PRIVATE);
    return prefs.getString(SHARED_PREF_REQUEST_KEY, null);

  }

  /**
   * Checks by package name: a NameNotFoundException from the package manager means the Facebook
   * app is not installed. useTokenForRaveUpgrade relies on this result.
   */
  private boolean isFBAppInstalled() {
    PackageManager packageManager = context.getPackageManager();
    try {
      packageManager.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * Returns true iff all permissions in the subset are also found in the superset.
   */
  private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
    // An empty subset returns true without touching the superset; otherwise the first missing
    // entry ends the loop with false.
    for (String string : subset) {
      if (!superset.contains(string)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Stores the FB UID in local shared pref storage.
   * 
   * @param facebookId
   *          - FB UID to set locally for last seen user on this device.
   */
  private void onFacebookUserIdRetrieved(String facebookId) {
    // commit writes synchronously, so a getCachedFacebookUserId call right after this one already
    // sees the new id.
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putString(SHARED_PREF_KEY_FBUID, facebookId)
        .commit();
  }

  /**
   * Does nothing, not even the post-login action, when there is no open active session. When one
   * is open, the callback stores the user id only if the same session is still active and a user
   * came back. It runs doPostLoginAction whenever asked, even if the request failed.
   */
  private void requestFacebookUserId(final boolean doPostLoginAction){
    final Session session = Session.getActiveSession();
    if(session != null && session.isOpened()){
      Request me = Request.newMeRequest(session, new Request.GraphUserCallback() {
        @Override
        public void onCompleted(GraphUser user, Response response) {
          if (session == Session.getActiveSession()) {
            if (user != null) {
              onFacebookUserIdRetrieved(user.getId());
            }
          }
          if(doPostLoginAction) doPostLoginAction();
        }
      });
      // executeBatchAsync returns at once; onCompleted, and with it the post-login action, runs
      // later.
      Request.executeBatchAsync(me);
    }
  }

  /**
   * Only acts when there is no active session. The built session becomes active and is opened for
   * read only if it loaded a cached token (CREATED_TOKEN_LOADED); otherwise it is discarded.
   */
  private void restoreSessionFromCache() {
    if (Session.getActiveSession() == null) {
      String facebookAppId = RaveSettings.get("RaveFBApplicationId");
      Session session = new Session.Builder(context).setApplicationId(facebookAppId).build();
      if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState())) {
        Session.setActiveSession(session);
        session.openForRead(null);
      }
    }
  }
  
  /**
   * Passing null makes putString behave like remove, which is how clearExternalIdForShareInstall
   * clears the id so that getFBRequestId returns null.
   */
  private void saveFBRequestId(Context context, String id) {
    SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_REQUEST, Context.MODE_PRIVATE);
    prefs.edit().putString(SHARED_PREF_REQUEST_KEY, id).commit();
  }

  /**
   * Converts version numbers from string type [major].[minor].[patch] to int for easier mathematical comparison.
   * The form of the integer when output is major number * 1000000 + minor number * 1000 + patch number
   * 
   * If the value of minor number or patch number is over 1000, then it will likely interfere with the normal calculations
   * leading to undesired value from this method.
   */
  private int versionToInt(String version) {
    // Text from the first hyphen on is dropped before splitting on dots, so "3.18.1-rc" becomes
    // 3*1000000 + 18*1000 + 1 = 3018001. Missing parts count as zero ("4" gives 4000000), and a
    // non-numeric part makes Integer.parseInt throw NumberFormatException.
    int versionInt = 0;
    String[] versionSplit = version.split("\\-")[0].split("\\.");
    int value;
    value = Integer.parseInt(versionSplit[0]);
    versionInt += value * 1000000;
    if (versionSplit.length > 1) {
      value = Integer.parseInt(versionSplit[1]);
      versionInt += value * 1000;
      if (versionSplit.length > 2) {
        value = Integer.parseInt(versionSplit[2]);
        versionInt += value;
      }
    }
    return versionInt;
  }

  /*
   * =======================================================================
   * Overridden Methods
   * =======================================================================
   */

  @Override
  public void addFriends() {
    // Posts the Facebook contacts once; only a successful post schedules repeated posting, and an
    // error is just logged.
    MidaLor.getManager().getMeManager().setOperationCallback(new IOperationManager.IOperationCallback() {

      @Override
      public void error(int errorCode, String message) {
        RaveLog.e(TAG, "Error adding FB Friends");
      }

      @Override
      public void publishResult(int resultCode, Object responseEntity) {
        RaveLog.i(TAG, "Added FB Friends");
        // The setting is in seconds and is multiplied by the long 1000L, so the product is
        // computed as a long; for example 3600 becomes 3600000 milliseconds.
        long defaultContactsUpdateIntervalMillis = RaveSettings.getAsInteger("RaveFBContactsUpdateInterval") * 1000L;
        MidaLor.getManager().getMeManager()
            .postContactsOnSchedule(ContactsSource.FACEBOOK, null, null, defaultContactsUpdateIntervalMillis);
      }
    });
    // Issued after the callback is set, so the result of this post reaches it.
    MidaLor.getManager().getMeManager()
        .postContacts(ContactsSource.FACEBOOK, null, null);
  }

  /**
   * Starts a silent login only when nobody is logged in or the current user is a guest.
   * willAttemptAutoLogin tracks whether a login was started, so the listener is completed exactly
   * once: by the login listener, by an early error return, or by the final check.
   */
  @Override
  public void attemptAutoLogin(final RaveCompletionListener listener) {
    boolean willAttemptAutoLogin = false;
    // check if we have a cached session in our current client before going any
    // further.
    // check for Anonymous also
    if (!MidaLor.isLoggedIn() || (MidaLor.isLoggedInAsGuest())) {
      // A one-shot listener: it removes itself on the first login result and completes the caller
      // with null whatever that result was.
      final LoginProviderCallbackListener cbListener = new LoginProviderCallbackListener() {

        @Override
        public void onProfileRetrieved(LoginProviderProfile profile) {
        }

        @Override
        public void onLoginResult(LoginProvider provider, LoginResult result, PostLoginResult postLoginResult) {
          removeListener(this);
          if (listener != null) {
            listener.onComplete(null);
          }
        }
      };

      if (upgradeToken != null) {
        willAttemptAutoLogin = true;
        // expiration, permissions and refresh data are unknown for the upgrade token
        AccessToken token = AccessToken.createFromExistingAccessToken(upgradeToken, null, null, null, null);
        // The callback gets every state of the session opened from the upgrade token; the opened
        // states continue into doLogin with CONNECT_FALLBACK_CREATE, and any other state completes
        // the caller with null.
        Session.openActiveSessionWithAccessToken(context, token, new Session.StatusCallback() {

          @Override
          public void call(Session session, SessionState state, Exception exception) {
            if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) {
              addListener(cbListener);
              doLogin(PostLoginAction.CONNECT_FALLBACK_CREATE);
            } else {
              if (listener != null) {
                listener.onComplete(null);
              }
            }
          }
        });
      } else {
        // does this have a cached session that's opened
        Session session = Session.openActiveSessionFromCache(context);
        // Only an opened cached session starts a login; otherwise nothing is started and the final
        // check completes the listener with null.
        if (session != null && session.isOpened()) {
          String token = session.getAccessToken();
          // A null or empty token completes the listener with an exception and returns early,
          // skipping the final null completion.
          if (token == null) {
            RaveLog.e(TAG, "Facebook access token is null");
            if (listener != null) {
              listener.onComplete(new RaveException("Facebook access token is null"));
            }
            return;
          }
          if ("".equals(token)) {
            RaveLog.e(TAG, "Facebook access token is empty");
            if (listener != null) {
              listener.onComplete(new RaveException("Facebook access token is empty"));
            }
            return;
          }
          willAttemptAutoLogin = true;
          // Caching the token before doLogin makes isLoggedIn true and gives getRaveAuthDictionary
          // the token to send.
          cacheToken(token);
          addListener(cbListener);
          doLogin(PostLoginAction.CONNECT_FALLBACK_CREATE);
        }
      }
    }
    // Covers every path that started no login, including a logged-in non-guest user.
    if (!willAttemptAutoLogin && listener != null) {
      listener.onComplete(null);
    }

  }
  
  /**
   * A null token clears the cached entry, which turns isLoggedIn false.
   */
  public void cacheToken(String token) {
    cacheToken(TOKEN_KEY, token);
  }

  /**
   * One status callback serves doLogin's open request and requestPublishPermission's permission
   * request. It maps each session state or exception to a LoginResult through
   * fireActionResultCallback.
   */
  @Override
  public void call(final Session session, SessionState state, Exception exception) {
    if (exception != null) {
      RaveLog.e(TAG, "Facebook Exception " + exception.getMessage() + " state " + state);
      
      // A canceled operation whose message contains the key marker is reported as ERROR rather
      // than CANCELED, and it sets the flag read by hasUnregisteredKeyHashError.
      if (exception instanceof FacebookOperationCanceledException && 
              exception.getMessage() != null && exception.getMessage().contains("ApiException:Key")){
        hasUnregisteredKeyHash = true;
        fireActionResultCallback(LoginResult.ERROR);
        try{
          // Close failures are only logged; the finally block clears the active session even when
          // close throws, so the next doLogin goes through initSession.
          session.close();
        }
        catch (Throwable t){
          RaveLog.w(TAG, t.getMessage(), t);
        }
        finally{
          Session.setActiveSession(null);
        }
      } else {
      
        // A session still OPENING when the error arrives is closed and dropped.
        if (session.getState() == SessionState.OPENING) {
          try{
            session.close();
          }
          catch (Throwable t){
            RaveLog.w(TAG, t.getMessage(), t);
          }
          finally{
            Session.setActiveSession(null);  
          }
        }

        // Checked after the possible close above, so a session closed there also has its cached
        // token cleared.
        if (session.getState() == SessionState.CLOSED || session.getState() == SessionState.CLOSED_LOGIN_FAILED) {
          cacheToken(null);
          Session.setActiveSession(null);
        }

        if (exception instanceof FacebookOperationCanceledException) {
          fireActionResultCallback(LoginResult.CANCELED);
        } else {
          fireActionResultCallback(LoginResult.ERROR);
        }
      }
    } else {
      switch (state) {
        case OPENED:
          // The token is cached first, then the user id is fetched; the post-login action runs in
          // that request's callback only when doLogin has not already started it.
          cacheToken(session.getAccessToken());
          // run the post login action only if it has not been started already
          requestFacebookUserId(!postLoginStarted);
          break;
  
        // Arrives after new permissions are granted. Without a pending publish request only the
        // token is refreshed; with one, the grant is reported and the deferred runnable runs once
        // before being cleared.
        case OPENED_TOKEN_UPDATED:
          cacheToken(session.getAccessToken());
          if (pendingPublishReauthorization) {
            pendingPublishReauthorization = false;
            
            fireActionResultCallback(LoginResult.PUBLISH_PERMISSION_GRANTED);
            
            if (runPendingPublishPermission != null) {
              runPendingPublishPermission.run();
              runPendingPublishPermission = null;
            }
          }
          break;
  
        // A plain close without an exception means logout, and is reported as LOGGED_OUT after the
        // session and cached token are cleared.
        case CLOSED:
          Session.setActiveSession(null);
          cacheToken(null);
          
          fireActionResultCallback(LoginResult.LOGGED_OUT);
          break;
  
        case CLOSED_LOGIN_FAILED:
          Session.setActiveSession(null);
          cacheToken(null);
          fireActionResultCallback(LoginResult.CANCELED);
          break;
          
        // Other states, such as OPENING or CREATED, need no action here.
        default:
          break;          
      }
    }
  }

  @Override
  public void clearExternalIdForShareInstall() {
    // The local id is cleared before the delete request is sent, so a failed delete leaves only a
    // log entry and the id is gone locally either way.
    Context appContext = MidaLor.getManager().getApplicationContext();
    String lastRequestId = getFBRequestId(appContext);
    if (lastRequestId != null) {
      saveFBRequestId(appContext, null);
      deleteRequest(appContext, lastRequestId);
    }
  }

  @Override
  public void connectToExistingRaveAccount(boolean postLoginNoDialogShown) {
    // Cleared so that, when doConnect has to log in first, the OPENED callback runs the post-login
    // action.
    postLoginStarted = false; // reset this
    doConnect(postLoginNoDialogShown);
  }

  /**
   * Flow: createSession first. A CREATE_SESSION failure calls signUp, and a SIGN_UP success calls
   * signIn for a second createSession. A second CREATE_SESSION failure, now with isRegistering
   * true, falls back or reports UNABLE_TO_CREATE_NEW_RAVE_SESSION. isRegistering is reset here so
   * every call starts at the first step.
   */
  @Override
  protected void createNewRaveSession() {
    isRegistering = false;
    MidaLor.getManager().getAuthManager().setSessionCallbackListener(new RaveSessionManager.SessionsOperationCallback() {
      
      @Override
      public boolean actionSuccess(RaveSessionManager.SessionState stateFinished, Object responseObject) {
        if (stateFinished == RaveSessionManager.SessionState.SIGN_UP) {
          signIn();
        }
        if (stateFinished == RaveSessionManager.SessionState.CREATE_SESSION) {
          RaveLog.i(TAG, "Create Session Success");
          
          // Registers TOKEN_KEY with the login manager's setPreserveTokensOnNewSession before the
          // account update runs.
          MidaLor.getManager().getLoginManager().setPreserveTokensOnNewSession(TOKEN_KEY);
          
          MidaLor.getManager().getLoginManager().updateAccount(true, false, new IOperationManager.IOperationCallback() {

            @Override
            public void error(int errorResponseCode, String errorMessage) {
              fireActionResultCallback(LoginResult.LOGGED_IN, PostLoginResult.UNABLE_TO_CREATE_NEW_RAVE_SESSION);
            }

            @Override
            public void publishResult(int responseCode, Object responseEntity) {
              // isReady is set only after the account update succeeds; the created-session result
              // is then fired, and onPostRaveSessionCreated posts the contacts.
              isReady = true;
              fireActionResultCallback(LoginResult.LOGGED_IN, PostLoginResult.CREATED_NEW_RAVE_SESSION);
              onPostRaveSessionCreated();
            }            
          });
        }
        return false;
      }
      
      @Override
      public boolean actionFailed(RaveSessionManager.SessionState stateFailed, String errorMessage, int errorCode) {
        // A failed registration goes to the fallback when hasFallback reports one; otherwise
        // Facebook login stands but no server session was made.
        if (stateFailed == RaveSessionManager.SessionState.SIGN_UP) {
          RaveLog.i(TAG, "Sign Up Failed!");
          // check if waterfall options are present, if yes stop
          // processing here.
          if (hasFallback()) {
            attemptFallback();
          } else {
            fireActionResultCallback(LoginResult.LOGGED_IN, PostLoginResult.UNABLE_TO_CREATE_NEW_RAVE_SESSION);
          }
        }
        if (stateFailed == RaveSessionManager.SessionState.CREATE_SESSION) {
          RaveLog.i(TAG, "Create Session Failed");
          if (!isRegistering) {
            signUp();
          } else {
            // failed to register or to signin
            RaveLog.i(TAG, "Can't register.");
            // check if waterfall options are present, if yes stop
            // processing here.
            if (hasFallback()) {
              attemptFallback();
            } else {
              fireActionResultCallback(LoginResult.LOGGED_IN, PostLoginResult.UNABLE_TO_CREATE_NEW_RAVE_SESSION);
            }
          }
          
        }
        return false;
      }
    });
    MidaLor.getManager().getAuthManager().createSession(EnterType.FACEBOOK);
  }

  /**
   * Sends a Graph DELETE for the request id with the active session. Errors are only logged, and
   * the caller gets no result.
   */
  public void deleteRequest(final Context context, String id) {
    Request request = new Request(Session.getActiveSession(), id, null, HttpMethod.DELETE, new Request.Callback() {
      
      @Override
      public void onCompleted(Response response) {
        if (response.getError() != null) {
          RaveLog.w(TAG, "Facebook error deleting request - " + response.getError().getErrorMessage());
        }
        
      }
    });
    Request.executeBatchAsync(request);
  }
  
  @Override
  public void doConnect(final boolean forceConnectPostLogin) {
    // The progress dialog is dismissed after an error without fallback, and after the account
    // update ends either way. The fallback path and unmatched response types leave it to other
    // code.
    isCanceled = false;
    MidaLor.getProgress().show(RaveAssetsContext.getInstance().getString(MidaLor.getManager().getMediator().getContext(), "Connecting with ") + getType(), getCancelHandler());
    if (isLoggedIn()) {
      isRegistering = false;
      // Captured before connecting and passed as updateAccount's first argument, which is the same
      // position where createNewRaveSession passes true.
      final boolean isLoggingIn = MidaLor.getManager().getLoginManager().isAnonymous();
      RaveMeManager meManager = MidaLor.getManager().getMeManager();
      meManager.setOperationCallback(new IOperationManager.IOperationCallback() {
        
        @Override
        public void error(int errorResponseCode, String errorMessage) {
          if (hasFallback()) {
            RaveLog.d(TAG, "Falling back from error " + errorMessage);
            attemptFallback();
          } else {
            RaveLog.e(TAG, "Error " + errorMessage);
            PostLoginResult result = null;
            // Codes 442 and 445 give specific already-associated results with LoginResult.ERROR.
            // Any other code keeps LOGGED_IN and reports
            // UNABLE_TO_CONNECT_TO_EXISTING_RAVE_ACCOUNT.
            if (errorResponseCode == 442) {
              // kUserAlreadyAssociatedWithAnotherAccount
              result = PostLoginResult.UNABLE_TO_CONNECT_USER_ALREADY_ASSOCIATED;
            } else if (errorResponseCode == 445) {
              // kRaveAlreadyAssociatedWithAnotherAccount
              result = PostLoginResult.UNABLE_TO_CONNECT_RAVE_ALREADY_ASSOCIATED;
            }
            
            LoginResult loginResult = LoginResult.ERROR;
            if (result == null) { // default error
              result = PostLoginResult.UNABLE_TO_CONNECT_TO_EXISTING_RAVE_ACCOUNT;
              loginResult = LoginResult.LOGGED_IN;
            }
            fireActionResultCallback(loginResult, result);
            MidaLor.getProgress().dismiss();
          }
        }

        @Override
        public void publishResult(int responseCode, Object responseEntity) {
          // Only a ContainerForPostFacebookResponseEntity leads to the account update; other
          // result objects are ignored.
          if (responseEntity instanceof ContainerForPostFacebookResponseEntity) {
            RaveLog.i(TAG, "Successfuly connected rave account to facebook");
            
            MidaLor.getManager().getLoginManager().updateAccount(isLoggingIn, false, new IOperationManager.IOperationCallback() {

              @Override
              public void error(int errorResponseCode, String errorMessage) {
                fireActionResultCallback(LoginResult.LOGGED_IN, PostLoginResult.UNABLE_TO_CONNECT_TO_EXISTING_RAVE_ACCOUNT);
                MidaLor.getProgress().dismiss();
              }

              @Override
              public void publishResult(int responseCode, Object responseEntity) {
                // successfully connected.
                fireActionResultCallback(LoginResult.LOGGED_IN, PostLoginResult.CONNECTED_TO_EXISTING_RAVE_ACCOUNT);
                // Contacts are posted after connecting only when this boolean setting is true.
                if (RaveSettings.getAsBoolean("RaveFBAutoUpdateContactsOnConnect")) {
                  addFriends();
                }
                MidaLor.getProgress().dismiss();
              }
            });           
          }
        }
      });
      meManager.connectFacebook(forceConnectPostLogin);
    } else {
      // Without a cached token, the flag is saved in the inherited field and a login is started
      // whose post-login action is the connect.
      RaveLog.i(TAG, "Connect requested when not logged in");
      // if user is not logged in then do a login and then connect
      this.forceConnectPostLogin = forceConnectPostLogin;
      doLogin(PostLoginAction.CONNECT_TO_EXISTING_RAVE_ACCOUNT);
    }
  }

  @Override
  protected void doDisconnectFromExistingRaveAccount(RaveCompletionListener listener) {
    // The completion callback is set before disconnectFacebook is called, so the disconnect result
    // is routed to the caller's listener.
    RaveMeManager manager = MidaLor.getManager().getMeManager();
    IOperationManager.IOperationCallback callback = createCompletionCallback(TAG, listener);
    manager.setOperationCallback(callback);
    manager.disconnectFacebook();
  }
  
  @Override
  protected void doLogin(PostLoginAction postLoginAction) {
    postLoginStarted = false;
    setPostLoginAction(postLoginAction);
    Session session = Session.getActiveSession();
    List<String> permissions = new ArrayList<String>();
    StringTokenizer tokenizer = new StringTokenizer(RaveSettings.get(RaveSettings.Facebook.ReadPermissions), ",");
    while (tokenizer.hasMoreTokens()) {
      permissions.add(tokenizer.nextToken().trim());
    }

    // ensure session is open
    if (session == null) {
      //check is session created or not. if not then call init session.
      initSession(null);
      // initSession(null) reuses the cached session or builds a new one and makes it active; the
      // session is read back here for use below.
      session = Session.getActiveSession();
    }
    if (session.isOpened()) {
      String token = session.getAccessToken();
      
      // An open session without a token is closed and reported as ERROR instead of being used.
      if (token == null) {
        session.close();
        fireActionResultCallback(LoginResult.ERROR);
        RaveLog.e(TAG, "Session is open but no access token is available");
        return;
      }
      
      cacheToken(token);
      // Set before the action runs, so an OPENED callback from this session does not start it
      // again.
      postLoginStarted = true;
      doPostLoginAction();
      
    } else {
      try {
        // This object is both added as a session callback and set on the open request.
        session.addCallback(this);
        Session.OpenRequest request = new Session.OpenRequest(new LoginProviderProxyActivity(this, MidaLor.getManager()
            .getCurrentActivity())).setPermissions(permissions).setCallback(this);        
        session.openForRead(request);
      } catch (UnsupportedOperationException exception) {
        RaveLog.w(TAG, exception.getMessage(), exception);
        try{
          session.close();  
          Session.setActiveSession(null);
        }
        catch (Throwable t){
          RaveLog.e(TAG, t.getMessage(), t);
        }
        finally{
          fireActionResultCallback(LoginResult.ERROR);  
        }
      }
      catch (Throwable t){
        RaveLog.e(TAG, t.getMessage(), t);
        fireActionResultCallback(LoginResult.ERROR);
      }
    }
  }

  @Override
  public void fetchContacts(final RaveContactsManager.RaveContactsListener listener) {
    // Uses the active session. An error response gives the listener a null list and an exception;
    // a null user list gives an empty list. Each friend becomes a contact with its id, name and a
    // picture URL.
    Request req = Request.newMyFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback() {
      
      @Override
      public void onCompleted(List<GraphUser> users, Response response) {
          if (response.getError() != null) {
            callSafely(TAG, listener, null, new RaveException(response.getError().getErrorMessage()));
            return;
          }
          List<RaveContact> contacts = new ArrayList<RaveContact>();
          if (users != null) {
            for (GraphUser graphUser : users) {
              String imageUrl = "http://graph.facebook.com/" + graphUser.getId() + "/picture";
              RaveContact contact = new RaveContact(getType(), graphUser.getId(), graphUser.getName(), imageUrl);
              contacts.add(contact);
            }
          }

          callSafely(TAG, listener, contacts, null);
      }
    });
    req.executeAsync();
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public String getExternalIdForShareInstall() {
    // Read from the application context's private request file, so the value saved by
    // checkForRequestId through the activity is found.
    Context appContext = MidaLor.getManager().getApplicationContext();
    return getFBRequestId(appContext);
  }

  @Override
  public Map<String, ?> getRaveAuthDictionary() {
    // The token value is null when nothing is cached, for example after logOut.
    Map<String, Object> loginDictionary = new HashMap<String, Object>();
    loginDictionary.put("ga_version", "2.0");
    // Facebook access token
    loginDictionary.put("token", getToken());
    return loginDictionary;
  }

  @Override
  public String getRaveAuthKey() {
    return "facebook";
  }
  
  /**
   * Fetches a request object by id with the active session and parses its data property as JSON
   * text. Each branch calls the callback once: JSON on success, otherwise an exception.
   */
  public void getRequestData(final Activity activity, String id, final JSONObjectCallback callback) {
    Request requestObj = new Request(Session.getActiveSession(), id, null, HttpMethod.GET, new Request.Callback() {
      @Override
      public void onCompleted(Response response) {
        GraphObject go = response.getGraphObject();
        FacebookRequestError facebookError = response.getError();
        String errorMessage = "Incoming request";
        if (facebookError != null) {
          errorMessage = facebookError.getErrorMessage();
        }
        // A missing graph object, a missing data property and unparsable data each give an
        // exception instead of a JSON object.
        if (go != null) {
          if (go.getProperty("data") != null) {
            try {
              JSONObject jso = new JSONObject((String) go.getProperty("data"));
              callback.callback(jso, null);
            } catch (JSONException e) {
              callback.callback(null, new Exception("Error getting request info"));
            }
          } else {
            if (facebookError != null) {
              callback.callback(null, new Exception("Error getting request info"));
            } else {
              callback.callback(null, new Exception(errorMessage));
            }
          }
        } else {
          callback.callback(null, new Exception("No graph object"));
        }
      }
    });
    Request.executeBatchAsync(requestObj);
  }

  @Override
  public String getToken(TokenType tokenType) {
    return getCachedToken(TOKEN_KEY);
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public boolean hasPublishPermission() {
    Session session = Session.getActiveSession();
    // Checks the active session's permission list against PUBLISH_PERMISSIONS.
    return isSubsetOf(PUBLISH_PERMISSIONS, session.getPermissions());
  }

  @Override
  public boolean hasUnregisteredKeyHashError(){
    return hasUnregisteredKeyHash;
  }

  @Override
  public void initSession(Bundle savedInstanceState) {
    String logLevel = RaveSettings.get(RaveSettings.General.LogLevel);
    // The debug log level turns on the extra SDK logging behaviours, including raw responses and
    // request logs.
    if (logLevel.equalsIgnoreCase(RaveLog.LogLevel.DEBUG.toString())) {
      Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
      Settings.addLoggingBehavior(LoggingBehavior.REQUESTS);
      Settings.addLoggingBehavior(LoggingBehavior.DEVELOPER_ERRORS);
      Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_RAW_RESPONSES);
    }
    
    // create a local reference session
    Session localSession = Session.getActiveSession();

    // The pending flag is restored from saved state even when a session is already active.
    if (savedInstanceState != null) {
      pendingPublishReauthorization = savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
    }

    if (localSession == null) {
      // try to open open session from cache
      localSession = Session.openActiveSessionFromCache(context);
      // Lookup order: the active session, the SDK token cache, saved instance state, and finally a
      // new session built with the configured app id.
      if (localSession == null) {
        if (savedInstanceState != null) {
          localSession = Session.restoreSession(MidaLor.getManager().getCurrentActivity(), null,
                                                     this, savedInstanceState);
        }
        if (localSession == null) {
          String facebookAppId = RaveSettings.get("RaveFBApplicationId");
          Session.Builder localBuilder = new Session.Builder(MidaLor.getManager().getCurrentActivity().getApplicationContext());
          localBuilder.setApplicationId(facebookAppId);
          localSession = localBuilder.build();
        }
        // Whichever session was found or built in this branch becomes the active one.
        Session.setActiveSession(localSession);
      }
    } 
  }

  @Override
  public void inviteContactsToApp(List<RaveContact> contacts, String message, final RaveCompletionListener listener) {
    // A null contact list passes null ids to the dialog; contacts without a Facebook id are
    // skipped.
    ArrayList<String> fbIds = null;
    if (contacts != null) {            
      fbIds = new ArrayList<String>();
      for (RaveContact c : contacts) {
        String fbId = c.getUser().getFacebookId();
        if (fbId != null) {
          fbIds.add(fbId);
        }
      }
    }

    WebDialog.OnCompleteListener completeListener = new WebDialog.OnCompleteListener() {
      
      @Override
      public void onComplete(Bundle values, FacebookException error) {
        // Exceptions thrown by the caller's listener are caught and logged, so they do not escape
        // into the dialog's callback.
        try {
          if (error != null) {
            listener.onComplete(new RaveException(error));
          } else {
            listener.onComplete(null);
          }
        } catch (Throwable t) {
          RaveLog.e(TAG, "An error occured in completion callback for " + listener.getClass().getName(), t);
        }
      }
    };
    
    FacebookRequestHelper.showFriendRequestDialog(context, fbIds, message, completeListener);
  }

  @Override
  public boolean isLoggedIn() {
    // Based only on the cached token, not on the state of the Facebook session.
    return (getToken() != null);
  }

  @Override
  public void logOut() {
    // The token is cleared and the scheduled contacts update removed. The mismatch toast flag is
    // reset, and an open session is closed with its token information cleared before the base
    // logout runs.
    cacheToken(null);
    
    // remove possible facebook timers
    GGServiceManager.getInstance().removeScheduledAction(MeApiController.FACEBOOK_CONTACTS_UPDATE_ON_SCHEDULE_TASK_ID);
    
    setWasUidMismatchToastShown(false);
    Session session = Session.getActiveSession();
    if (session != null && !session.isClosed()) {
      session.closeAndClearTokenInformation();
    }
    super.logOut();
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // Returns false without an active session, so the activity result is not consumed.
    if (Session.getActiveSession() == null) {
      return false;
    }
    return Session.getActiveSession().onActivityResult(MidaLor.getManager().getCurrentActivity(), requestCode,
                                                       resultCode, data);
  }

  /**
   * Runs after a new server session is created and the account updated, and posts the Facebook
   * contacts.
   */
  protected void onPostRaveSessionCreated(){
    // call add friends
    addFriends();   
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Nothing is written without an active session, so the pending publish flag is also lost in
    // that case.
    if (Session.getActiveSession() != null) {
      Session.saveSession(Session.getActiveSession(), outState);
      outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
    }
  }

  @Override
  public void onStart(Activity activity) {
    // Re-attaches this callback to an existing session, records any request id from the launching
    // intent, and marks the service available.
    if (Session.getActiveSession() != null) {
      Session.getActiveSession().addCallback(this);
    }
    checkForRequestId(activity);
    isServiceAvailable = true;
  }

  @Override
  public void onStop() {
  }

  /**
   * Shows the requests dialog on the current activity with the given params and the active
   * session.
   */
  public void postInvite(Bundle params) {
    final WebDialog builder = (new WebDialog.RequestsDialogBuilder(MidaLor.getManager()
        .getCurrentActivity(), Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

      @Override
      public void onComplete(Bundle values, FacebookException error) {
        if (error != null) {
          if (error instanceof FacebookOperationCanceledException) {
          }
        } else if (values.getString("request") == null) {
        }
      }
    }).build();
    builder.show();
  }

  @Override
  public void removeScheduledTasks() {
    // Removes the same scheduled task id that addFriends schedules and logOut removes.
    GGServiceManager.getInstance().removeScheduledAction(MeApiController.FACEBOOK_CONTACTS_UPDATE_ON_SCHEDULE_TASK_ID);
  }

  @Override
  public void requestProfile() {
    /*
     * make the API call
     */
    Bundle params = new Bundle();
    // Asks the Graph API for these extra fields on top of the default me request.
    params.putString("fields", "email,gender,first_name,last_name,birthday");
    Request request = Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {
      
      @Override
      public void onCompleted(GraphUser user, Response response) {
        RaveLog.d(TAG, "fb profile:" + response);
        // A failed or empty response fires the profile callback with null and leaves the cached
        // profile unchanged.
        if (user == null) {
          fireProfileCallback(null);
          return;
        }
        LoginProviderProfile profile = new LoginProviderProfile();       
        profile.setId(user.getId());
        profile.setName(user.getName());
        profile.setFirstName(user.getFirstName());
        profile.setMiddleName(user.getMiddleName());  
        profile.setLastName(user.getLastName());
        
        
        profile.setBirthday(user.getBirthday());
        profile.setRawProviderProfileObject(user);        
        //add email
        String email = (String) user.asMap().get("email");
        // The email is read from the raw field map and is null when the response has no email
        // field.
        profile.setEmail(email);
        // If there isn't already a cached profile, then set this one as the cached profile,
        // so that it can be requested before knowing that this profile request was completed
        // by querying the cached profile
        if (!isProfileRetrieved) {
          cachedProfile = profile;
        }        
        fireProfileCallback(profile);
      }
    });
    request.setParameters(params);
    request.executeAsync();
  }

  @Override
  public boolean requestPublishPermission(Runnable postRunnable) {
    // With the permission already granted, the grant is reported and the runnable runs at once on
    // the calling thread. Otherwise the runnable waits for call's OPENED_TOKEN_UPDATED branch. The
    // method returns true in both cases.
    if (hasPublishPermission()) {
      fireActionResultCallback(LoginResult.PUBLISH_PERMISSION_GRANTED);
      if (postRunnable != null) {
        postRunnable.run();
      }
    } else {
      pendingPublishReauthorization = true;
      if (runPendingPublishPermission != null) {
        RaveLog.w(TAG, "There is already a pending runnable for post-permissions!  Overwriting!");
      }
      runPendingPublishPermission = postRunnable;
      Session session = Session.getActiveSession();
      List<String> publishPermission = new ArrayList<String>();
      publishPermission.add(PUBLISH_PERMISSIONS.get(0));
      // The permission request goes through a LoginProviderProxyActivity around the current
      // activity, with this object as callback.
      session.requestNewPublishPermissions(new Session.NewPermissionsRequest(new LoginProviderProxyActivity(this,
                                                                           MidaLor.getManager().getCurrentActivity()),
                                                                     publishPermission).setCallback(this));
    }

    return true;
  }
  
  @Override
  public void shareWithContacts(List<String> contactIds, String title, String message, final RaveProviderShareRequestsListener listener) {
    // An error gives null lists. A null bundle gives two empty lists. Otherwise the listener gets
    // the request id and the recipients read from keys to[0], to[1] and so on until the first
    // missing one; for example, to[0] and to[1] give two ids.
    WebDialog.OnCompleteListener completeListener = new WebDialog.OnCompleteListener() {
      
      @Override
      public void onComplete(Bundle bundle, FacebookException error) {
        if (error != null) {
          listener.onComplete(null, null, new RaveException(error));
        } else {
          if (bundle != null) {
            String requestId = bundle.getString("request");            
            List<String> destIds = new ArrayList<String>();
            int index = 0;
            do {
              String rId = bundle.getString("to[" + index + "]");
              if (rId == null) {
                break;
              }
              destIds.add(rId);
              index++;
            } while (true); 
            try {
              List<String> requestIds = new ArrayList<String>();
              requestIds.add(requestId);
              listener.onComplete(requestIds, destIds, null);
            } catch (Throwable t) {
              RaveLog.e(TAG, "An error occured in completion callback for " + listener.getClass().getName(), t);
            }           
          } else {
            listener.onComplete(new ArrayList<String>(), new ArrayList<String>(), null);
          }
        }
      }
    };
    FacebookRequestHelper.showFriendRequestDialog(MidaLor.getManager().getCurrentActivity(), contactIds, message, completeListener);
  }

  /**
   * This second createSession is handled by the callback set in createNewRaveSession.
   */
  protected void signIn() {
    MidaLor.getManager().getAuthManager().createSession(EnterType.FACEBOOK);
  }

  protected void signUp() {
    // Set before the network call, so any later CREATE_SESSION failure is treated as final. When
    // no user comes back, nothing is registered and no result is reported.
    isRegistering = true;
    Request request = Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {

      @Override
      public void onCompleted(GraphUser user, Response response) {
        if (user != null) {
          MidaLor.getManager().getAuthManager().registerNewUser(EnterType.FACEBOOK, user.getName());          
        }
      }
    });
    request.executeAsync();
  }

  /**
   * Steps, in order: the app id must be configured, a cached token must exist, the cached session
   * is restored, then the Facebook uid is taken from preferences or fetched before
   * continueReadinessCheck asks the server.
   */
  @Override
  protected void startReadinessCheck(final RaveReadinessListener listener) {
    if (RaveSettings.get("RaveFBApplicationId") == null) {
      RaveLog.e(TAG,
          "Facebook is not configured properly. Missing Rave setting. Please review Rave Social developer documentation for configuration instructions.");
      safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_UNKNOWN);
      return;
    }

    // The session is picked before restoreSessionFromCache runs, and only it is used to fetch the
    // uid below.
    final Session session = Session.getActiveSession() != null ? Session.getActiveSession() : Session
        .openActiveSessionFromCache(context);

    // ensure user token is present, since user is logging in via facebook.
    // check if we have token that's valid
    String oauthToken = getToken();
    if (oauthToken == null) {
      safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_MISSING_TOKEN);
      return;
    }

    // app is turning back on use the facebook sdk to restore session.
    restoreSessionFromCache();

    // check if we have the uid for this account in the local shared pref.
    String cached = getCachedFacebookUserId();
    if (cached == null) {
      // we don't have the UID yet, the next step is to verify our auth and
      // grab the current Facebook UID.

      if (session == null || session.isOpened() == false) {
        // no open session to verify the token with
        safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_UNKNOWN);
        return;
      }

      final Session fSession = session;
      Request me = Request.newMeRequest(session, new Request.GraphUserCallback() {

        // The uid is stored only if the same session is still active and a user came back;
        // otherwise the token is treated as invalid.
        @Override
        public void onCompleted(GraphUser user, Response response) {
          // verify the session is still the same as our fSession
          if (fSession == Session.getActiveSession() && user != null) {
            // save the user id to the shared preferences
            onFacebookUserIdRetrieved(user.getId());
            // continue checking readiness
            continueReadinessCheck(listener);
          } else {
            // the session changed in between or no user was returned
            safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_INVALID_TOKEN);
          }
        }
      });
      Request.executeBatchAsync(me);

    } else {
      // user facebook id already exists
      continueReadinessCheck(listener);
    }

  }

  @Override
  public boolean supportsContactsQuery() {
    return true;
  }

  @Override
  public boolean supportsSharing() {
    return true;
  }

  public void useTokenForRaveUpgrade(String token) {
    // if FB app installed store the token here.
    if (isFBAppInstalled()) {
      // The upgrade token is kept only when the Facebook app package is installed; otherwise the
      // call has no effect.
      this.upgradeToken = token;
    }
  }

  @Override
  public boolean willAttemptAutoLogin() {
    if (upgradeToken != null) {
      return true;
    } else {
      // Without an upgrade token, returns true only when the SDK's shared-preference token cache
      // holds token information.
      SharedPreferencesTokenCachingStrategy tokenStrategy = new SharedPreferencesTokenCachingStrategy(context);
      Bundle token = tokenStrategy.load();
      if (TokenCachingStrategy.hasTokenInformation(token)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * In getRequestData, each call carries either parsed data or an error, never both.
   */
  public interface JSONObjectCallback {
    void callback(JSONObject data, Exception error);
  }
}
