/*
 * Signs a user in with Twitter through TwitterWrapper's authorize dialog and links that login to a
 * Rave session or account. After a login it caches the OAuth access token and secret under
 * TOKEN_KEY_ACCESS_KEY and TOKEN_KEY_SECRET, saves the Twitter user id in default preferences, and
 * then runs the stored post-login action. createNewRaveSession tries to create a session, falls
 * back to one background sign-up if that fails, and retries the session after sign-up succeeds.
 * doConnect attaches Twitter to the current account through RaveMeManager, and logs in first if
 * needed. startReadinessCheck compares the cached user id with the id the server reports.
 */
package co.midalor.sdk.login.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import co.midalor.sdk.R;
import co.midalor.sdk.RaveAssetsContext;
import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.sdk.login.LoginProviderProfile;
import co.midalor.sdk.system.IOperationManager;
import co.midalor.sdk.system.RaveMeManager;
import co.midalor.sdk.system.RaveSessionManager;
import co.midalor.sdk.system.net.action.v2.enums.EnterType;
import co.midalor.sdk.system.net.action.v2.me.pojo.ContainerForMeTwitterEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.ContainerForPostTwitterResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.TwitterEntity;
import co.midalor.util.logger.RaveLog;

import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterLoginProvider extends LoginProvider {
	private static final String TAG = "TwitterLoginProvider";

	public static final String DISPLAY_NAME = "Twitter";
	/**
	 * TYPE equals DISPLAY_NAME, so the token keys below come out as "TwitterKey" and
	 * "TwitterSecret".
	 */
	public static final String TYPE = DISPLAY_NAME;
	public static final String TOKEN_KEY_ACCESS_KEY = DISPLAY_NAME + "Key";
	public static final String TOKEN_KEY_SECRET = DISPLAY_NAME + "Secret";

	private RequestToken requestToken;
	/**
	 * Built lazily in doLogin or logOut and set to null at the end of logOut; signUp and
	 * requestProfile dereference it, so they need a wrapper built by an earlier login.
	 */
	private TwitterWrapper wrapper;
	private String twitterKey;
	private String twitterSecret;

	/**
	 * Private preferences file named after TAG, opened from the current activity in doLogin;
	 * before that, isConnected returns false and clearCache does nothing.
	 */
	private SharedPreferences mTwitterPreferences;

	private static final String TWITTER_ACCESS_KEY = "TWITTER_ACCESS_KEY";
	private static final String TWITTER_ACCESS_SECRET = "TWITTER_ACCESS_SECRET";

	/**
	 * Default-preferences key holding the Twitter numeric id as a string, e.g. id 12345 is stored
	 * as "12345".
	 */
	private static final String SHARED_PREF_KEY_TWUID = "co.midalor.login.TwitterLoginProvider.twuid";

	/**
	 * Ensures a failed CREATE_SESSION triggers signUp at most once per attempt; signUp sets it,
	 * and createNewRaveSession and doConnect reset it.
	 */
	private boolean isRegistering = false;

	/**
	 * Set only when a CONNECT_FALLBACK_CREATE login forces a fresh wrapper and cleared by each
	 * authorize callback, so repeat calls during a pending login do not log out again.
	 */
	private boolean isLoggingIn = false;

	private Context context;

	private LoginProviderProfile cachedProfile;

	/**
	 * Returns null when no id has been saved yet; startReadinessCheck treats that as an invalid
	 * token.
	 */
	private String getCachedTwitterUserId() {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(SHARED_PREF_KEY_TWUID, null);
	}

	private void onTwitterUserIdRetrieved(String uid) {
		// commit writes synchronously, so the id is readable as soon as this returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SHARED_PREF_KEY_TWUID, uid).commit();
	}

	public TwitterLoginProvider(Context context) {
		this(context, null, null, null);
	}

	public TwitterLoginProvider(Context context, String twitterCallback, String twitterKey, String twitterSecret) {
		super();
		this.context = context;
		cachedProfile = null;
		isRegistering = false;

		// Any null argument is replaced by the matching RaveSettings value before the key and
		// secret are stored by initTwitter.
		if (twitterCallback == null)
			twitterCallback = RaveSettings.get("RaveTWCallbackURL");
		if (twitterKey == null)
			twitterKey = RaveSettings.get("RaveTWConsumerKey");
		if (twitterSecret == null)
			twitterSecret = RaveSettings.get("RaveTWConsumerSecret");

		initTwitter(twitterKey, twitterSecret);
	}

	private void clearCache() {
		if(mTwitterPreferences != null) {
			// Clears the whole private file, including both access entries, so isConnected returns
			// false afterwards.
			mTwitterPreferences.edit().clear().commit();
		}
	}

	/**
	 * Registers a new rave user with the verified twitter account on a background thread
	 */
	private void signUp() {
		// Set before the thread starts so that a later CREATE_SESSION failure goes to fallback or
		// error instead of starting sign-up again.
		isRegistering = true;
		new Thread() {
			@Override
			public void run() {
				try {
					// verifyCredentials is a blocking network call, which is why it runs on its
					// own thread; registerNewUser receives the account's name, not the screen name
					// that is logged.
					User user = wrapper.getTwitter().verifyCredentials();
					RaveLog.i(TAG, "Twitter Screen Name is " + user.getScreenName());
					MidaLor.getManager().getAuthManager().registerNewUser(EnterType.TWITTER, user.getName());
				} catch (TwitterException e) {
					RaveLog.e(TAG, "Error Verifying Twitter credentials", e);
					// A fallback provider, when present, takes over; otherwise the user stays
					// logged in to Twitter but without a Rave session.
					if (hasFallback()) {
						attemptFallback();
					} else {
						fireActionResultCallback(LoginResult.LOGGED_IN, PostLoginResult.UNABLE_TO_CREATE_NEW_RAVE_SESSION);
					}
				}
			}
		}.start();
	}

	/**
	 * Completes at once with null, so callers never get an automatic Twitter login.
	 */
	@Override
	public void attemptAutoLogin(RaveCompletionListener listener) {
		// For now, we do not consider Twitter capable of auto login
		listener.onComplete(null);
	}

	/**
	 * logOut passes null here and to cacheAccessToken when it signs the user out.
	 */
	public void cacheSecretToken(String secretToken) {
		cacheToken(TOKEN_KEY_SECRET, secretToken);
	}

	public void cacheAccessToken(String accessToken) {
		cacheToken(TOKEN_KEY_ACCESS_KEY, accessToken);
	}

	/*******************************************************************************
	 * 
	 * Creates a new RAVE socialnet session using twitter auth
	 * 
	 ******************************************************************************/
	@Override
	protected void createNewRaveSession() {
		// Reset so the first CREATE_SESSION failure leads to signUp rather than straight to
		// fallback.
		isRegistering = false;
		// Flow: createSession fails, signUp runs, SIGN_UP success calls createSession again, and
		// CREATE_SESSION success syncs the account; a second session failure after sign-up ends in
		// fallback or error.
		MidaLor.getManager().getAuthManager().setSessionCallbackListener(new RaveSessionManager.SessionsOperationCallback() {
			@Override
			public boolean actionFailed(RaveSessionManager.SessionState action, String msg, int errorCode) {

				if (action == RaveSessionManager.SessionState.SIGN_UP) {
					RaveLog.i(TAG, "Sign Up Failed!");

					if (hasFallback()) {
						attemptFallback();
					} else {
						fireActionResultCallback(LoginResult.LOGGED_IN, PostLoginResult.UNABLE_TO_CREATE_NEW_RAVE_SESSION);
					}
				}

				if (action == RaveSessionManager.SessionState.CREATE_SESSION) {
					RaveLog.i(TAG, "Create Session Failed");

					if (!isRegistering)
						signUp();
					else {
						RaveLog.i(TAG, "Can't register.");

						if (hasFallback()) {
							attemptFallback();
						} else {
							fireActionResultCallback(LoginResult.LOGGED_IN, PostLoginResult.UNABLE_TO_CREATE_NEW_RAVE_SESSION);
						}
					}
				}

				return false;
			}

			@Override
			public boolean actionSuccess(RaveSessionManager.SessionState action, Object data) {
				if (action == RaveSessionManager.SessionState.SIGN_UP) {
					MidaLor.getManager().getAuthManager().createSession(EnterType.TWITTER);
				}

				if (action == RaveSessionManager.SessionState.CREATE_SESSION) {
					RaveLog.i(TAG, "Create Session Success");

					// Names the two Twitter token keys to keep when the new session starts.
					MidaLor.getManager().getLoginManager().setPreserveTokensOnNewSession(TwitterLoginProvider.TOKEN_KEY_ACCESS_KEY,
							TwitterLoginProvider.TOKEN_KEY_SECRET);
					// We have a rave socialnet session. We should sync the latest twitter info to the rave account
					MidaLor.getManager().getLoginManager().updateAccount(true, false, new IOperationManager.IOperationCallback() {

						@Override
						public void publishResult(int status, Object data) {
							// The result callback fires before the onPostRaveSessionCreated hook
							// runs.
							fireActionResultCallback(LoginResult.LOGGED_IN, PostLoginResult.CREATED_NEW_RAVE_SESSION);
							onPostRaveSessionCreated();
						}

						@Override
						public void error(int code, String errorMsg) {
							fireActionResultCallback(LoginResult.LOGGED_IN, PostLoginResult.UNABLE_TO_CREATE_NEW_RAVE_SESSION);
						}

					});
				}
				return false;
			}
		});
		MidaLor.getManager().getAuthManager().createSession(EnterType.TWITTER);
	}

	/**
	 * Connects twitter to the current rave account, logging in to twitter first if needed
	 */
	@Override
	public void doConnect(boolean forceConnect) {
		// Clears any earlier cancel before showing progress with a cancel handler.
		isCanceled = false;

		// The localized "Connecting with " text is followed by the type, giving e.g. "Connecting
		// with Twitter".
		MidaLor.getProgress().show(RaveAssetsContext.getInstance().getString(MidaLor.getManager().getMediator().getContext(), "Connecting with ") + getType(), getCancelHandler());

		if (isLoggedIn()) {
			isRegistering = false;
			// Read before the async call and passed as the first argument of updateAccount once
			// the connect succeeds.
			final boolean anon = MidaLor.getManager().getLoginManager().isAnonymous();
			// Call API method to connect twitter to the rave acct

			RaveMeManager me = MidaLor.getManager().getMeManager();
			me.setOperationCallback(new IOperationManager.IOperationCallback() {

				@Override
				public void publishResult(int status, Object data) {

					// Any other data type produces no callback at all.
					if (data instanceof ContainerForPostTwitterResponseEntity) {
						RaveLog.i(TAG, "Successfuly connected rave account to twitter");
						MidaLor.getManager().getLoginManager().updateAccount(anon, false, new IOperationManager.IOperationCallback() {

							@Override
							public void publishResult(int status, Object data) {
								fireActionResultCallback(LoginResult.LOGGED_IN, PostLoginResult.CONNECTED_TO_EXISTING_RAVE_ACCOUNT);
							}

							@Override
							public void error(int errorStatus, String errorMsg) {
								fireActionResultCallback(LoginResult.LOGGED_IN, PostLoginResult.UNABLE_TO_CONNECT_TO_EXISTING_RAVE_ACCOUNT);
							}

						});
					}
				}

				@Override
				public void error(int errorStatus, String errorMsg) {
					RaveLog.e(TAG, "Error " + errorMsg);
					if (hasFallback()) {
						attemptFallback();
					} else {
						PostLoginResult pls = null;

						// Example: 442 yields ERROR with
						// UNABLE_TO_CONNECT_USER_ALREADY_ASSOCIATED, 445 yields ERROR with
						// UNABLE_TO_CONNECT_RAVE_ALREADY_ASSOCIATED, and any other code such as
						// 500 yields LOGGED_IN with UNABLE_TO_CONNECT_TO_EXISTING_RAVE_ACCOUNT.
						if (errorStatus == 442)
							pls = PostLoginResult.UNABLE_TO_CONNECT_USER_ALREADY_ASSOCIATED;
						else if (errorStatus == 445)
							pls = PostLoginResult.UNABLE_TO_CONNECT_RAVE_ALREADY_ASSOCIATED;

						LoginResult result = LoginResult.LOGGED_IN;

						if (pls == null) {
							pls = PostLoginResult.UNABLE_TO_CONNECT_TO_EXISTING_RAVE_ACCOUNT;
						} else {
							result = LoginResult.ERROR;
						}

						fireActionResultCallback(result, pls);
					}
				}
			});
			// The callback is set first because the me manager reports this request through it.
			me.connectTwitter(forceConnect);

		} else {
			RaveLog.i(TAG, "Connect requested when not logged in");
			// Kept so the connect that runs after login uses the same force flag.
			forceConnectPostLogin = forceConnect;
			doLogin(PostLoginAction.CONNECT_TO_EXISTING_RAVE_ACCOUNT);
		}
	}

	@Override
	protected void doDisconnectFromExistingRaveAccount(RaveCompletionListener listener) {
		RaveMeManager me = MidaLor.getManager().getMeManager();
		me.setOperationCallback(createCompletionCallback(TAG, listener));
		me.disconnectTwitter();
	}

	/**
	 * Log the user in to twitter Calls the TwitterWrapper
	 */
	@Override
	protected void doLogin(final PostLoginAction postLoginAction) {
		// Stored before the dialog opens so doPostLoginAction knows what to run after onComplete.
		setPostLoginAction(postLoginAction);

		Context activity = MidaLor.getManager().getCurrentActivity();

		if (mTwitterPreferences == null)
			mTwitterPreferences = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);

		if (wrapper == null) {
			RaveLog.i(TAG, "Created new twitter wrapper");
			wrapper = new TwitterWrapper(activity, R.drawable.ic_launcher, twitterKey, twitterSecret);

			// A wrapper built while access entries are stored reuses them instead of starting from
			// no token.
			if (isConnected()) {
				wrapper.setOAuthAccessToken(mTwitterPreferences.getString(TWITTER_ACCESS_KEY, null), mTwitterPreferences.getString(TWITTER_ACCESS_SECRET, null));
			}
		} else {
			// On a fallback-create login with an existing wrapper, logOut clears tokens and sets
			// the wrapper to null, so a new one is built right after.
			if(PostLoginAction.CONNECT_FALLBACK_CREATE.equals(postLoginAction) && !isLoggingIn) {
				isLoggingIn = true;
				logOut();
				wrapper = new TwitterWrapper(activity, R.drawable.ic_launcher, twitterKey, twitterSecret);
			}
		}

		wrapper.authorize(MidaLor.getManager().getCurrentActivity(), new TwitterWrapper.DialogListener() {
			@Override
			public void onCancel() {
				RaveLog.i(TAG, "Twitter Login Canceled");
				isLoggingIn = false;
				fireActionResultCallback(LoginResult.CANCELED);
			}

			@Override
			public void onComplete(Bundle args) {
				RaveLog.i(TAG, "Twitter Login Complete!");
				isLoggingIn = false;

				try {
					// The token is cached, the user id saved, and only then is the post-login
					// action run; a TwitterException at any step reports LOGIN_FAILED and skips
					// the action.
					AccessToken accessToken = wrapper.getTwitter().getOAuthAccessToken();
					cacheAccessToken(accessToken.getToken());
					cacheSecretToken(accessToken.getTokenSecret());
					onTwitterUserIdRetrieved(wrapper.getTwitter().getId() + "");
					doPostLoginAction();
				} catch (TwitterException e) {
					RaveLog.e(TAG, "Unable to get Twitter Access Token", e);
					fireActionResultCallback(LoginResult.LOGIN_FAILED);
				}
			}

			@Override
			public void onError(DialogError e) {
				RaveLog.e(TAG, "Dialog Error", e);

				// Both error paths clear the private preferences, reset isLoggingIn and log the
				// wrapper out before reporting ERROR.
				clearCache();
				isLoggingIn = false;
				if (wrapper != null) {
					wrapper.logout();
				}
				fireActionResultCallback(LoginResult.ERROR);
			}

			@Override
			public void onTwitterError(TwitterError e) {
				RaveLog.e(TAG, "Twitter Error", e);

				clearCache();
				isLoggingIn = false;

				if (wrapper != null) {
					wrapper.logout();
				}
				fireActionResultCallback(LoginResult.ERROR);
			}
		});
	}

	@Override
	public String getDisplayName() {
		return DISPLAY_NAME;
	}

	@Override
	public String getType() {
		return TYPE;
	}

	public void initTwitter(String twitterKey, String twitterSecret) {
		this.twitterKey = twitterKey;
		this.twitterSecret = twitterSecret;
	}

	public boolean isConnected() {
		if (mTwitterPreferences == null)
			return false;

		// Both the key and the secret must be present; either one alone counts as not connected.
		return mTwitterPreferences.getString(TWITTER_ACCESS_KEY, null) != null
				&& mTwitterPreferences.getString(TWITTER_ACCESS_SECRET, null) != null;
	}

	@Override
	public boolean isLoggedIn() {
		// Relies on the base class's no-argument getToken being non-null.
		return getToken() != null;
	}

	/**
	 * Twitter specific logout code
	 */
	@Override
	public void logOut() {
		// Token caches and preferences are cleared before the wrapper logout so they are gone even
		// if that logout throws.
		cacheAccessToken(null);
		cacheSecretToken(null);
		setWasUidMismatchToastShown(false);
		clearCache();

		// A wrapper is built only so logout can run; its exceptions are logged, and the field is
		// set to null so the next doLogin builds a fresh one.
		if(wrapper == null) {
			wrapper = new TwitterWrapper(MidaLor.getManager().getCurrentActivity(), R.drawable.ic_launcher, twitterKey,
					twitterSecret);
		}

		try {
			wrapper.logout();
		} catch(Exception e) {
			RaveLog.e(TAG, "Error logging out of twitter", e);
		}
		wrapper = null;

		super.logOut();
	}

	@Override
	public boolean onActivityResult(int reqCode, int resCode, Intent data) {
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onStart(Activity activity) {
		// Marks the service available whenever an activity starts.
		isServiceAvailable = true;
	}

	@Override
	public void onStop() {
		String thisClass = "TwitterLoginProvider";
		// Handles the cleaning up of progress only (For fb we will also handle
		// the cleanup of facebook)
		RaveLog.d(thisClass, "Twitter lp, onStop");

		// The progress view is dismissed only together with an existing access dialog.
		if (wrapper != null && wrapper.getTwitterAccessDialog() != null) {
			RaveLog.d(thisClass, "Twitter lp, dismissing dialog");
			wrapper.getTwitterAccessDialog().dismiss();
			MidaLor.getProgress().dismiss();
		}
	}

	@Override
	public void requestProfile() {
		try {
			// The result is discarded; failures are only logged and no profile callback fires
			// here.
			wrapper.getTwitter().verifyCredentials();
		} catch(TwitterException e) {
			RaveLog.e(TAG, "Error Verifying Twitter credentials", e);
		}
	}

	@Override
	public String getToken(TokenType type) {
		// Any other token type yields null.
		if (type == TokenType.TOKEN_ACCESS)
			return getCachedToken(TOKEN_KEY_ACCESS_KEY);
		else if (type == TokenType.TOKEN_SECRET)
			return getCachedToken(TOKEN_KEY_SECRET);

		return null;
	}

	@Override
	public void initSession(Bundle savedInstanceState) {

	}

	@Override
	public void addFriends() {

	}

	@Override
	protected void startReadinessCheck(final RaveReadinessListener listener) {
		final String accessToken = getToken(TokenType.TOKEN_ACCESS);
		final String secretToken = getToken(TokenType.TOKEN_SECRET);

		// Checks run in order: both tokens, then the cached user id, and only then the server
		// query.
		if (accessToken == null || secretToken == null) {
			safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_MISSING_TOKEN);
		} else if (getCachedTwitterUserId() == null) {
			safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_INVALID_TOKEN);
		} else {
			// Check if there's a rave account connected
			MidaLor.getManager().getMeManager().setOperationCallback(new IOperationManager.IOperationCallback() {
				@Override
				public void error(int errorCode, String errorMsg) {
					safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_INVALID_TOKEN);
				}

				@Override
				public void publishResult(int resultType, Object object) {
					if (object instanceof ContainerForMeTwitterEntity) {
						TwitterEntity twitterInfo = ((ContainerForMeTwitterEntity) object).getTwitter();
						co.midalor.sdk.system.dao.User user = ((ContainerForMeTwitterEntity) object).getUser();

						if (!twitterInfo.isConnected()) {
							safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_NOT_RAVE_CONNECTED);
						} else {
							// If the id is absent by now, the server's id is saved, which makes
							// the comparison below succeed.
							if (getCachedTwitterUserId() == null) {
								onTwitterUserIdRetrieved(user.getTwUid());
							}
							// String comparison: a cached "12345" and a server "12345" give READY;
							// any difference gives NOT_READY_UID_MISMATCH.
							if (user.getTwUid().equals(getCachedTwitterUserId())) {
								safelyCallReadinessListener(listener, RaveReadyStatus.READY);
							} else {
								safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_UID_MISMATCH);
							}
						}
					} else {
						safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_UNKNOWN);
					}
				}
			});
			// The query is keyed by the cached id, and its result arrives through the callback set
			// just above.
			MidaLor.getManager().getMeManager().getMeTwitter(getCachedTwitterUserId());
		}
	}

	/**
	 * Called after a session is created and the account sync succeeds.
	 */
	protected void onPostRaveSessionCreated() {
		// Nothing to do here. Stubbed so that subclasses can optionally override it.
	}

}
