/*
 * Implements Google+ sign-in and sharing for the login framework. doLogin builds and connects a
 * GoogleApiClient. onConnected stores the Google+ user id and starts auth, which fetches an OAuth
 * token on a background thread, caches it and runs the inherited post-login action.
 * createNewRaveSession then tries to create a session, signs up on the first failure and signs in
 * after sign-up. Readiness checks compare the cached Google+ user id with the one the server
 * returns. Share dialogs are launched under request codes counted up from nextRequestCode, and
 * their results are routed back to the matching listener in shareListeners.
 */
package co.midalor.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import co.midalor.sdk.RaveAssetsContext;
import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.core.RaveContactsManager.RaveContactsListener;
import co.midalor.sdk.system.IOperationManager.IOperationCallback;
import co.midalor.sdk.system.RaveMeManager;
import co.midalor.sdk.system.RavePermissionManager;
import co.midalor.sdk.system.RavePermissionManager.PermissionRequestCallback;
import co.midalor.sdk.system.RaveSessionManager.SessionState;
import co.midalor.sdk.system.RaveSessionManager.SessionsOperationCallback;
import co.midalor.sdk.system.dao.User;
import co.midalor.sdk.system.net.GGServiceManager;
import co.midalor.sdk.system.net.action.v2.enums.ContactsSource;
import co.midalor.sdk.system.net.action.v2.enums.EnterType;
import co.midalor.sdk.system.net.action.v2.me.MeApiController;
import co.midalor.sdk.system.net.action.v2.me.pojo.ContainerForMeGplusEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.ContainerForPostGplusResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GplusEntity;
import co.midalor.util.logger.RaveLog;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The provider registers itself as the client's connection callbacks in initClient, so onConnected
 * and onConnectionFailed below receive every connect attempt made on that client.
 */
public class GplusLoginProvider extends LoginProvider implements GplusPluginFeatures, ConnectionCallbacks,
		OnConnectionFailedListener {

	private static final String TAG = "GplusLoginProvider";

	public static final String TYPE = "Google+";
	public static final String TOKEN_KEY = "Gplus";

	private static final String DISPLAY_NAME = "Google Plus";

	private static final String SHARED_PREF_KEY_GUID = "co.midalor.login.GplusLoginProvider.guid";

	private static final String SHARED_PREF_DEEP_LINK = "co.midalor.login.GplusLoginProvider.DeepLinkId";
	private static final String SHARED_PREF_DEEP_LINK_KEY = "DeepLinkId";

	/**
	 * Used twice: each entry is added as a GoogleApiClient scope, and all entries are joined with
	 * spaces after "oauth2:" for the token request.
	 */
	private static final String[] SCOPES = new String[] { "https://www.googleapis.com/auth/plus.login",
			"https://www.googleapis.com/auth/userinfo.email" };

	/**
	 * Request code for connection-resolution and token-recovery activities; onActivityResult
	 * treats it apart from the share codes.
	 */
	private static final int OUR_REQUEST_CODE = 49404;

	/**
	 * Static, so it is shared by all instances; share codes start one above OUR_REQUEST_CODE and
	 * only move up when a code is already held by a pending share.
	 */
	private static int nextRequestCode = 49405;

	private Context context;

	private GoogleApiClient client;

	/**
	 * Last failed connection result; while it is set, the next doLogin starts a resolution instead
	 * of calling connect again.
	 */
	private ConnectionResult mConnectionResult;

	/**
	 * True only while a login is asking to connect; onConnectionFailed shows a resolution only
	 * when this is set, and onConnected clears it.
	 */
	private boolean mResolveOnFail;

	/**
	 * Set by signUp so that a second CREATE_SESSION failure goes to the fallback instead of
	 * starting another sign-up.
	 */
	private boolean isRegistering = false;

	private boolean hasUnregisteredKeyHash = false;

	private boolean isPlayServicesUnavailable = false;

	/**
	 * Pending share callbacks keyed by the decimal request code, for example "49405"; every access
	 * synchronizes on the map itself.
	 */
	private HashMap<String, RaveProviderShareRequestsListener> shareListeners;

	/**
	 * The stored context is used for preferences, token requests and the content resolver.
	 */
	public GplusLoginProvider(Context context) {
		super();
		this.context = context;
		mResolveOnFail = false;
		isRegistering = false;
		shareListeners = new HashMap<String, RaveProviderShareRequestsListener>();
	}

	/**
	 * Runs in an AsyncTask because GoogleAuthUtil.getToken blocks and must not run on the main
	 * thread. The client must already be connected, since the account name is read from it.
	 * IOException and GoogleAuthException are only logged, so no result callback fires for them.
	 */
	private void actuallyDoGplusInitAuth() {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				final String scope = "oauth2:" + TextUtils.join(" ", SCOPES);

				try {
					String token = GoogleAuthUtil.getToken(context, Plus.AccountApi.getAccountName(client), scope);
					
					cacheToken(token);
					
					// The post-login action is started from the background thread, not the main
					// thread.
					doPostLoginAction();

				} catch (UserRecoverableAuthException e) {
					RaveLog.i(TAG, "Auth requires user intervention");
					// The recovery activity reports back under OUR_REQUEST_CODE; onActivityResult
					// reconnects on RESULT_OK, and onConnected then runs this auth again.
					startActivityForResult(e.getIntent(), OUR_REQUEST_CODE);
				} catch (IOException e) {
					RaveLog.e(TAG, "IOException getting G+ Token", e);
				} catch (GoogleAuthException e) {
					RaveLog.e(TAG, "GoogleAuthException getting G+ Token", e);
				}

				return null;
			}
		}.execute((Void) null);
	}

	/**
	 * Returns null until onGplusUserIdRetrieved has stored an id in the default preferences.
	 */
	private String getCachedGplusUserId() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(SHARED_PREF_KEY_GUID, null);
	}

	/**
	 * The deep link is kept in its own private preferences file, apart from the default
	 * preferences that hold the user id.
	 */
	private String getDeepLinkId(Activity activity) {

		SharedPreferences sharedPreferences = activity.getSharedPreferences(SHARED_PREF_DEEP_LINK, Context.MODE_PRIVATE);
		String deepLinkId = sharedPreferences.getString(SHARED_PREF_DEEP_LINK_KEY, null);
		return deepLinkId;
	}

	/**
	 * Built lazily only once; later calls reuse the same client even when it is disconnected. The
	 * builder's context wraps this provider and the current activity.
	 */
	private void initClient() {
		if (client == null) {

			GoogleApiClient.Builder builder = new GoogleApiClient.Builder(new LoginProviderProxyActivity(this,
					MidaLor.getManager().getCurrentActivity()), this, this);

			for (String scope : SCOPES) {
				builder.addScope(new Scope(scope));
			}

			builder.addApi(Plus.API);
			client = builder.build();

		}
	}

	/**
	 * Requires the GET_ACCOUNTS permission before the token request. On denial, a connected client
	 * is disconnected and dropped so that the next initClient builds a fresh one, and the login
	 * reports CANCELED. Only the first grant result is checked, because only one permission is
	 * requested.
	 */
	private void initGplusAuth(Context context) {
		// Check permission
		if (!RavePermissionManager.checkPermission(context, android.Manifest.permission.GET_ACCOUNTS)) {
			RavePermissionManager.requestPermission(MidaLor.getManager().getCurrentActivity(),
					android.Manifest.permission.GET_ACCOUNTS, new PermissionRequestCallback() {
						@Override
						public void onRequestCompleted(String[] permissions, int[] grantResults) {
							if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
								actuallyDoGplusInitAuth();
							} else {
								if (client != null && client.isConnected()) {
									Plus.AccountApi.clearDefaultAccount(client);
									client.disconnect();
									client = null;
								}
								fireActionResultCallback(LoginResult.CANCELED);
							}
						}
					});
		} else {
			actuallyDoGplusInitAuth();
		}
	}

	/**
	 * Loads visible people with no page token and maps each Person to a RaveContact of this
	 * provider's type, using a null picture URL when the person has no image. A failed status or a
	 * thrown exception reaches the listener as a RaveException.
	 */
	private void loadPeople(final RaveContactsListener listener) {

		try {
			Plus.PeopleApi.loadVisible(client, null).setResultCallback(new ResultCallback<People.LoadPeopleResult>() {

				@Override
				public void onResult(People.LoadPeopleResult result) {
					if (result.getStatus().isSuccess()) {

						ArrayList<RaveContact> contacts = new ArrayList<RaveContact>();

						PersonBuffer peopleBuffer = result.getPersonBuffer();
						for (int i = 0; i < peopleBuffer.getCount(); i++) {

							Person person = peopleBuffer.get(i);

							String picUrl = null;
							
							if (person.getImage() != null) {
								picUrl = person.getImage().getUrl();
							}
							RaveContact contact = new RaveContact(getType(), person.getId(), person.getDisplayName(),
									picUrl);

							contacts.add(contact);
						}

						// The buffer is closed only after every person has been copied into a
						// RaveContact.
						peopleBuffer.close();

						callSafely(TAG, listener, contacts, null);

					} else {
						callSafely(TAG, listener, null, new RaveException(result.getStatus().toString()));
					}
				}
			});
		} catch (Exception ex) {
			callSafely(TAG, listener, null, new RaveException(ex));
		}
	}

	/**
	 * commit writes synchronously, so a readiness check that runs next sees the id.
	 */
	private void onGplusUserIdRetrieved(String userId) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString(SHARED_PREF_KEY_GUID, userId).commit();
	}

	private void saveDeepLinkId(Activity activity, String deepLinkId) {

		SharedPreferences sharedPreferences = activity.getSharedPreferences(SHARED_PREF_DEEP_LINK, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(SHARED_PREF_DEEP_LINK_KEY, deepLinkId).commit();
	}

	/**
	 * Runs after a successful sign-up; the session callback set in createNewRaveSession handles
	 * its outcome.
	 */
	private void signIn() {
		MidaLor.getManager().getAuthManager().createSession(EnterType.GPLUS);
	}

	/**
	 * isRegistering is set before the thread starts, so any CREATE_SESSION failure that follows
	 * goes to the fallback. If the current person is null, nothing is registered and no callback
	 * fires.
	 */
	private void signUp() {
		isRegistering = true;
		Thread asyncTask = new Thread() {
			public void run() {
				RaveLog.i(TAG, "G+ account name " + Plus.AccountApi.getAccountName(client));
				Person currentPerson = Plus.PeopleApi.getCurrentPerson(client);

				if (currentPerson != null) {
					MidaLor
							.getManager()
							.getAuthManager()
							.registerNewUser(EnterType.GPLUS, currentPerson.getDisplayName());
				}
			}
		};
		asyncTask.start();
	}

	/**
	 * Used by doLogin when an earlier connect failed. A resolvable result is started through the
	 * proxy activity and answered in onActivityResult under OUR_REQUEST_CODE. Otherwise the saved
	 * result is dropped, so the next doLogin calls connect again, and the login reports
	 * LOGIN_FAILED.
	 */
	private void startResolution() {
		RaveLog.i(TAG, "Starting connection resolution");
		if (mConnectionResult.hasResolution()) {
			try {
				mConnectionResult.startResolutionForResult(new LoginProviderProxyActivity(this,
						MidaLor.getManager().getCurrentActivity()), OUR_REQUEST_CODE);
			} catch (SendIntentException e) {
				// The intent was canceled before it was sent.  Return to the default
				// state and attempt to connect to get an updated ConnectionResult.
				client.disconnect();
				client.connect();
				fireActionResultCallback(LoginResult.ERROR);
			}
		} else {
			mConnectionResult = null;
			fireActionResultCallback(LoginResult.LOGIN_FAILED);
		}
	}

	/**
	 * Sets the callback before postContacts so that it is in place when the result arrives. On
	 * success, the contacts post is scheduled to repeat with the interval setting scaled by 1000,
	 * so a setting of 3600 gives 3,600,000 ms.
	 */
	@Override
	public void addFriends() {

		MidaLor.getManager().getMeManager().setOperationCallback(new IOperationCallback() {

			@Override
			public void publishResult(int requestCode, Object resultObject) {
				RaveLog.i(TAG, "Added G+ Friends");
				MidaLor.getManager().getMeManager()
						.postContactsOnSchedule(ContactsSource.GPLUS, null, null,
								(RaveSettings.getAsInteger("RaveGplusContactsUpdateInterval") * 1000L));

			}

			@Override
			public void error(int errorCode, String errorBody) {
				RaveLog.e(TAG, "Error adding G+ Friends");

			}
		});

		MidaLor.getManager().getMeManager().postContacts(ContactsSource.GPLUS, null, null);
		

	}

	@Override
	public void attemptAutoLogin(RaveCompletionListener finishListener) {
		// Gplus doesn't support auto-login ever - so just fire completion callback
		finishListener.onComplete(null);
	}

	/**
	 * Stores the token under TOKEN_KEY; getToken and isLoggedIn read it from that key.
	 */
	public void cacheToken(String token) {
		this.cacheToken(TOKEN_KEY, token);
	}

	/**
	 * Clears the stored deep link only if one is present. On SharedPreferences, putString with
	 * null removes the key.
	 */
	@Override
	public void clearExternalIdForShareInstall() {

		Activity activity = MidaLor.getManager().getCurrentActivity();
		String deepLinkId = getDeepLinkId(activity);
		if (deepLinkId != null) {
			saveDeepLinkId(activity, null);
		}
	}

	/**
	 * Session flow: createSession runs first. On the first CREATE_SESSION failure, signUp runs. A
	 * successful SIGN_UP leads to signIn, which calls createSession again. On CREATE_SESSION
	 * success, the account is updated, LOGGED_IN is reported and friends are added. A second
	 * CREATE_SESSION failure, or any SIGN_UP failure, goes to the fallback when one exists, and
	 * otherwise reports UNABLE_TO_CREATE_NEW_RAVE_SESSION.
	 */
	@Override
	protected void createNewRaveSession() {
		isRegistering = false;

		MidaLor.getManager().getAuthManager().setSessionCallbackListener(new SessionsOperationCallback() {

			@Override
			public boolean actionSuccess(SessionState state, Object data) {
				if (state == SessionState.SIGN_UP) {
					signIn();
				}
				if (state == SessionState.CREATE_SESSION) {
					RaveLog.i(TAG, "Create Session Success");

					MidaLor.getManager().getLoginManager().setPreserveTokensOnNewSession(GplusLoginProvider.TOKEN_KEY);

					MidaLor.getManager().getLoginManager()
							.updateAccount(true, false, new IOperationCallback() {
								@Override
								public void publishResult(int resultCode, Object contacts) {
									// LOGGED_IN is reported whether or not the account update
									// succeeds; only the second result tells the two cases apart.
									fireActionResultCallback(LoginResult.LOGGED_IN,
											PostLoginResult.CREATED_NEW_RAVE_SESSION);

									onPostRaveSessionCreated();

								}

								@Override
								public void error(int errorCode, String errorMessage) {
									fireActionResultCallback(LoginResult.LOGGED_IN,
											PostLoginResult.UNABLE_TO_CREATE_NEW_RAVE_SESSION);
								}
							});

				}
				return false;
			}

			@Override
			public boolean actionFailed(SessionState state, String errorBody, int errorCode) {

				if (state == SessionState.SIGN_UP) {
					RaveLog.i(TAG, "Sign Up Failed!");

					if (hasFallback()) {
						attemptFallback();
					} else {
						fireActionResultCallback(LoginResult.LOGGED_IN,
								PostLoginResult.UNABLE_TO_CREATE_NEW_RAVE_SESSION);
					}
				}
				if (state == SessionState.CREATE_SESSION) {
					RaveLog.i(TAG, "Create Session Failed");
					if (!isRegistering) {
						signUp();
					} else {
						RaveLog.i(TAG, "Can't register.");
						if (hasFallback()) {
							attemptFallback();
						} else {
							fireActionResultCallback(LoginResult.LOGGED_IN,
									PostLoginResult.UNABLE_TO_CREATE_NEW_RAVE_SESSION);
						}
					}

				}

				return false;
			}
		});

		MidaLor.getManager().getAuthManager().createSession(EnterType.GPLUS);
	}

	/**
	 * Without Play services, reports ERROR and sets the flag read by hasPlayServicesError. With a
	 * cached token, the account is connected through the me manager. Without one, the flag is kept
	 * and a login with the CONNECT_TO_EXISTING_RAVE_ACCOUNT action runs instead.
	 */
	@Override
	public void doConnect(final boolean forceConnectPostLogin) {

		this.isCanceled = false;

		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
			isPlayServicesUnavailable = true;
			fireActionResultCallback(LoginResult.ERROR, PostLoginResult.NONE);
		} else {
			isPlayServicesUnavailable = false;
			isRegistering = false;
			RaveAssetsContext localizationContext = RaveAssetsContext.getInstance();
			String title = localizationContext.getString(MidaLor
					.getManager().getMediator().getContext(), "Connecting with ")
					+ this.getType();
			MidaLor.getProgress().show(title, getCancelHandler());
			if (this.isLoggedIn()) {
				// The anonymous state is captured before the connect call and passed on to
				// updateAccount.
				final boolean fIsLoggingIn = MidaLor.getManager().getLoginManager().isAnonymous();

				RaveMeManager meManager = MidaLor.getManager().getMeManager();
				meManager.setOperationCallback(new IOperationCallback() {

					@Override
					public void publishResult(int resultCode, Object resultObject) {

						// Only this response type continues the flow to the account update.
						if (resultObject instanceof ContainerForPostGplusResponseEntity) {

							RaveLog.i(TAG, "Successfuly connected rave account to GPlus");

							MidaLor
									.getManager()
									.getLoginManager()
									.updateAccount(fIsLoggingIn, false, new IOperationCallback() {
										@Override
										public void publishResult(int resultCode, Object contacts) {
											fireActionResultCallback(LoginResult.LOGGED_IN,
													PostLoginResult.CONNECTED_TO_EXISTING_RAVE_ACCOUNT);

											if (RaveSettings.getAsBoolean("RaveGPlusAutoUpdateContactsOnConnect")) {
												addFriends();
											}

											MidaLor.getProgress().dismiss();

										}

										@Override
										public void error(int errorCode, String errorMessage) {
											fireActionResultCallback(LoginResult.LOGGED_IN,
													PostLoginResult.UNABLE_TO_CONNECT_TO_EXISTING_RAVE_ACCOUNT);
											MidaLor.getProgress().dismiss();
										}
									});

						}

					}

					@Override
					public void error(int errorCode, String errorBody) {
						RaveLog.e(TAG, "Error (" + errorCode + ") " + errorBody);

						// Error mapping: 300 sets the key-hash flag and reports ERROR with NONE,
						// before any fallback is tried. Other codes try the fallback first.
						// Without a fallback, 442 gives ERROR with
						// UNABLE_TO_CONNECT_USER_ALREADY_ASSOCIATED, 445 gives ERROR with
						// UNABLE_TO_CONNECT_RAVE_ALREADY_ASSOCIATED, and any other code gives
						// LOGGED_IN with UNABLE_TO_CONNECT_TO_EXISTING_RAVE_ACCOUNT.
						if (errorCode == 300) {
							hasUnregisteredKeyHash = true;
							fireActionResultCallback(LoginResult.ERROR, LoginProvider.PostLoginResult.NONE);
							MidaLor.getProgress().dismiss();
						} else if (hasFallback()) {
							attemptFallback();
						} else {
							LoginResult loginResult = LoginResult.LOGGED_IN;
							PostLoginResult postLoginResult = null;

							if (errorCode == 442) {
								postLoginResult = PostLoginResult.UNABLE_TO_CONNECT_USER_ALREADY_ASSOCIATED;
								loginResult = LoginResult.ERROR;
							} else if (errorCode == 445) {
								postLoginResult = PostLoginResult.UNABLE_TO_CONNECT_RAVE_ALREADY_ASSOCIATED;
								loginResult = LoginResult.ERROR;
							}

							if (postLoginResult == null) {
								postLoginResult = PostLoginResult.UNABLE_TO_CONNECT_TO_EXISTING_RAVE_ACCOUNT;
							}
							fireActionResultCallback(loginResult, postLoginResult);
							MidaLor.getProgress().dismiss();
						}
					}
				});

				meManager.connectGplus(forceConnectPostLogin);
			} else {
				RaveLog.i(TAG, "Connect requested when not logged in");
				this.forceConnectPostLogin = forceConnectPostLogin;
				doLogin(LoginProvider.PostLoginAction.CONNECT_TO_EXISTING_RAVE_ACCOUNT);
			}
		}
	}

	/**
	 * Sets the completion adapter before calling disconnectGplus so that the adapter receives its
	 * result.
	 */
	@Override
	protected void doDisconnectFromExistingRaveAccount(RaveCompletionListener completionListener) {

		RaveMeManager meManager = MidaLor.getManager().getMeManager();
		meManager.setOperationCallback(createCompletionCallback(TAG, completionListener));
		meManager.disconnectGplus();
	}

	/**
	 * Three paths. A disconnected client with no saved failure calls connect, and the connection
	 * callbacks continue. A disconnected client with a saved failure goes to startResolution. A
	 * connected client goes straight to auth. mResolveOnFail is set so that a failed connect shows
	 * its resolution.
	 */
	@Override
	protected void doLogin(LoginProvider.PostLoginAction postLoginAction) {

		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
			isPlayServicesUnavailable = true;
			fireActionResultCallback(LoginResult.ERROR, PostLoginResult.NONE);
		} else {
			isPlayServicesUnavailable = false;
			this.initClient();
			this.setPostLoginAction(postLoginAction);

			RaveLog.v(TAG, "Tapped sign in");
			if (!client.isConnected()) {
				RaveLog.i(TAG, "Attempting to connect");
				mResolveOnFail = true;
				if (mConnectionResult != null) {
					startResolution();
				} else {
					client.connect();
				}

			} else {
				RaveLog.i(TAG, "Attemping Gplus Auth");
				initGplusAuth(MidaLor.getManager().getCurrentActivity().getApplicationContext());
			}
		}
	}

	/**
	 * When the client is disconnected, a one-shot callback is registered and removed when it
	 * fires, then connect is called. The provider's own onConnected also runs on that connect,
	 * because it is registered on the client as well.
	 */
	@Override
	public void fetchContacts(final RaveContactsListener listener) {
		initClient();

		if (!client.isConnected()) {
			client.registerConnectionCallbacks(new ConnectionCallbacks() {

				@Override
				public void onConnectionSuspended(int cause) {
					client.unregisterConnectionCallbacks(this);
					callSafely(TAG, listener, null, new RaveException("G+ Connection Failed"));
				}

				@Override
				public void onConnected(Bundle connectionHint) {
					client.unregisterConnectionCallbacks(this);
					loadPeople(listener);

				}
			});
			client.connect();
		} else {
			loadPeople(listener);
		}
	}

	@Override
	public String getDisplayName() {
		return DISPLAY_NAME;
	}

	@Override
	public String getExternalIdForShareInstall() {
		Activity activity = MidaLor.getManager().getCurrentActivity();

		return getDeepLinkId(activity);
	}

	/**
	 * Produces {"token": cached token, "application": {"uuid": application id setting}}.
	 */
	@Override
	public Map<String, ?> getRaveAuthDictionary() {

		@SuppressWarnings("unchecked")
		Map<String, Object> authDict = new HashMap();
		authDict.put("token", this.getToken());

		Map<String, String> app = new HashMap<String, String>();
		app.put("uuid", RaveSettings.get(RaveSettings.General.ApplicationID));

		authDict.put("application", app);

		return authDict;
	}

	@Override
	public String getRaveAuthKey() {
		return "gplus";
	}

	/**
	 * The token type is ignored; the single cached token is returned for every type.
	 */
	@Override
	public String getToken(LoginProvider.TokenType tokenType) {

		return this.getCachedToken(TOKEN_KEY);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public boolean hasPlayServicesError() {
		return isPlayServicesUnavailable;
	}

	@Override
	public boolean hasUnregisteredKeyHashError() {
		return hasUnregisteredKeyHash;
	}

	@Override
	public void initSession(Bundle savedInstanceState) {
		// We don't currently do anything here.
	}

	/**
	 * Based only on a cached token; the client's connection state is not checked.
	 */
	@Override
	public boolean isLoggedIn() {
		return (this.getToken() != null);
	}

	@Override
	public void logOut() {

		// The token is cleared first, so isLoggedIn is already false while the remaining steps
		// run.
		this.cacheToken(null);

		// This is the scheduled-action id that removeScheduledTasks also removes: the id that
		// postContactsOnSchedule uses for G+ contacts.
		GGServiceManager.getInstance().removeScheduledAction(MeApiController.GPLUS_CONTACTS_UPDATE_ON_SCHEDULE_TASK_ID);
		setWasUidMismatchToastShown(false);

		// Catches Throwable so that a Play services failure here cannot stop the base logOut from
		// running.
		try {
			if (client != null) {
				Plus.AccountApi.clearDefaultAccount(client);
				if (client.isConnected()) {
					client.disconnect();
				}
			}
		} catch (Throwable e) {
			RaveLog.w(TAG, "Error logging out of G+", e);
		}

		super.logOut();
	}

	/**
	 * Returns true only for OUR_REQUEST_CODE; share results are dispatched to their listener but
	 * still return false.
	 */
	@Override
	public boolean onActivityResult(int requestCode, int responseCode, Intent intent) {

		boolean handled = false;

		RaveLog.v(TAG, "ActivityResult: " + requestCode);

		if (requestCode == OUR_REQUEST_CODE && responseCode == Activity.RESULT_OK) {

			// Kept true so that a failure on this reconnect shows its resolution again.
			mResolveOnFail = true;
			// We just came back from resolving an error. Reset conn result and reconnect.
			mConnectionResult = null;
			client.connect();
			handled = true;
		} else if (requestCode == OUR_REQUEST_CODE && responseCode != Activity.RESULT_OK) {
			if (responseCode == Activity.RESULT_CANCELED) {
				fireActionResultCallback(LoginResult.CANCELED);
			} else {
				fireActionResultCallback(LoginResult.LOGIN_FAILED);
			}
			handled = true;
		} else {

			// The listener is removed under the lock and called outside it. nextRequestCode is set
			// back to the freed code, so the next share reuses it: with 49405 and 49406 pending,
			// finishing 49405 makes the next share take 49405.
			RaveProviderShareRequestsListener remove = null;
			synchronized (shareListeners) {

				String key = String.valueOf(requestCode);

				if (shareListeners.containsKey(key)) {

					remove = shareListeners.remove(key);
					nextRequestCode = requestCode;

				}
			}

			if (remove != null) {
				if (responseCode == Activity.RESULT_OK) {
					remove.onComplete(null, null, null);
				} else {
					remove.onComplete(null, null, new RaveException("Gplus Error - " + responseCode));
				}
			}
		}

		return handled;
	}

	/**
	 * Because the provider is the client's registered callback, this runs on every successful
	 * connect, including those started by fetchContacts. Each such connect stores the Google+ id
	 * and starts token auth.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		// Called after we have connected to the google services.
		RaveLog.v(TAG, "Connected. Yay!");

		mResolveOnFail = false;
		// Needs a current activity; its application context is used for the permission check.
		Context context = MidaLor.getManager().getCurrentActivity().getApplicationContext();
		Person currentPerson = Plus.PeopleApi.getCurrentPerson(client);

		if (currentPerson == null) {
			RaveLog.e(TAG, "Current Person is null!  Cannot get GUID!");
		} else {
			onGplusUserIdRetrieved(currentPerson.getId());
		}
		initGplusAuth(context);
	}

	/**
	 * The result is saved even when no resolution is shown, so that the next doLogin resumes from
	 * it through startResolution.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Called when the google play services have failed (usually needs to resolve something)
		RaveLog.v(TAG, "ConnectionFailed " + result.toString());

		if (result.hasResolution()) {
			if (mResolveOnFail) {
				// Show dialog using startResolutionForResult(), and the user should
				// receive the errors provided by an available Google Play services
				// error.
				RaveLog.i(TAG, "Requires resolution");
				try {
					result.startResolutionForResult(new LoginProviderProxyActivity(this, MidaLor.getManager()
							.getCurrentActivity()), OUR_REQUEST_CODE);
				} catch (SendIntentException e) {
					client.connect();
				}
			}
		}
		mConnectionResult = result;
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// called when the google play services are suspended
		RaveLog.v(TAG, "Connection Suspended. Bye!");
	}

	/**
	 * Hook called after a new session is created and the account is updated; by default it posts
	 * contacts.
	 */
	protected void onPostRaveSessionCreated() {

		addFriends();

	}

	@Override
	public void onSaveInstanceState(Bundle buffer) {

	}

	/**
	 * The deep link is read from the current activity's intent but stored in the given activity's
	 * preferences. Only the MISSING, DISABLED and INVALID codes mark the service unavailable;
	 * other codes count as available.
	 */
	@Override
	public void onStart(Activity activity) {

		String deepLinkId = PlusShare.getDeepLinkId(MidaLor.getManager().getCurrentActivity().getIntent());
		if (deepLinkId != null) {
			Log.i(TAG, "Deep link id: " + deepLinkId);
			saveDeepLinkId(activity, deepLinkId);
		}

		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

		if (ConnectionResult.SERVICE_MISSING == resultCode || ConnectionResult.SERVICE_DISABLED == resultCode
				|| ConnectionResult.SERVICE_INVALID == resultCode) {
			this.isServiceAvailable = false;
		} else {
			this.isServiceAvailable = true;
		}
	}

	@Override
	public void onStop() {
	}

	/**
	 * Copies an existing file into MediaStore to get a content URI for the share stream, and
	 * registers a listener that deletes that inserted image once the dialog returns. A missing
	 * file, a failed insert or any exception, including a null path, ends with an error and no
	 * dialog.
	 */
	@Override
	public void postTextWithImage(String text, String uriImage, final RaveCompletionListener listener) {

		Uri imageUri = null;

		try {

			File f = new File(uriImage);

			if (f.exists()) {

				// The DCIM/Camera directory is created before the image is inserted into
				// MediaStore.
				File imageStorage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera");
				if (imageStorage.exists() == false) {
					imageStorage.mkdirs();
				}

				String imagePath = MediaStore.Images.Media.insertImage(context.getContentResolver(), uriImage, null, null);

				if (imagePath == null) {
					listener.onComplete(new RaveException("There was an error preparing the image"));
					return;
				}

				imageUri = Uri.parse(imagePath);

			} else {
				listener.onComplete(new RaveException("Image file does not exist."));
				return;
			}
		} catch (Exception ex) {
			listener.onComplete(new RaveException("Image file not found or invalid."));
			return;
		}

		final Uri fImageUri = imageUri;

		Intent shareIntent = new PlusShare.Builder(MidaLor.getManager().getCurrentActivity()).setText(text)
				.setType("text/plain").setStream(fImageUri).getIntent();

		// Starts at nextRequestCode and counts up past codes held by pending shares. For example,
		// if 49405 is pending, both requestCode and nextRequestCode become 49406.
		int requestCode = nextRequestCode;

		synchronized (shareListeners) {
			while (shareListeners.get(Integer.toString(requestCode)) != null) {
				requestCode = ++nextRequestCode;
			}

			shareListeners.put(Integer.toString(requestCode), new RaveProviderShareRequestsListener() {
				@Override
				public void onComplete(List<String> share, List<String> contacts, RaveException e) {

					listener.onComplete(e);

					context.getContentResolver().delete(fImageUri, null, null);
				}
			});
		}

		startActivityForResult(shareIntent, requestCode);

	}

	/**
	 * Removes the same scheduled action id that logOut removes.
	 */
	@Override
	public void removeScheduledTasks() {
		GGServiceManager.getInstance().removeScheduledAction(MeApiController.GPLUS_CONTACTS_UPDATE_ON_SCHEDULE_TASK_ID);

	}

	@Override
	public void requestProfile() {
		// (no op)
	}

	/**
	 * Order: no token gives NOT_READY_MISSING_TOKEN. With no cached id, the id is taken from a
	 * connected client's current person, and otherwise the check gives NOT_READY_INVALID_TOKEN.
	 * The server record is then fetched by the cached id and compared with it.
	 */
	@Override
	protected void startReadinessCheck(final RaveReadinessListener listener) {

		if (getToken() == null) {
			safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_MISSING_TOKEN);
			return;
		}
		// Check if we have the G+ UID
		else if (getCachedGplusUserId() == null) {

			// Builds the client if needed, but does not connect it, so only an already connected
			// client can supply the id here.
			this.initClient();
			if (client != null && client.isConnected() && Plus.PeopleApi.getCurrentPerson(client) != null) {
				onGplusUserIdRetrieved(Plus.PeopleApi.getCurrentPerson(client).getId());
			} else {
				safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_INVALID_TOKEN);
				return;
			}
		}

		MidaLor.getManager().getMeManager().setOperationCallback(new IOperationCallback() {
			@Override
			public void publishResult(int resultCode, Object resultObject) {

				if (resultObject instanceof ContainerForMeGplusEntity) {

					GplusEntity localGplus = ((ContainerForMeGplusEntity) resultObject).getGplus();
					User raveUser = ((ContainerForMeGplusEntity) resultObject).getUser();

					// A server record that is not connected to Google+ gives
					// NOT_READY_NOT_RAVE_CONNECTED before any id comparison.
					if (!localGplus.isConnected()) {
						safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_NOT_RAVE_CONNECTED);
						return;
					}

					String localGuid = getCachedGplusUserId();

					// If no id is cached by now, the server's id is stored for later checks; this
					// comparison still uses the id read just before.
					if (localGuid == null) {
						onGplusUserIdRetrieved(raveUser.getGplusUid());
					}

					if (raveUser.getGplusUid().equals(localGuid)) {
						safelyCallReadinessListener(listener, RaveReadyStatus.READY);
						return;
					} else {
						safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_UID_MISMATCH);
						return;
					}

				}

				// Reached for any result that is not a ContainerForMeGplusEntity.
				safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_UNKNOWN);

			}

			@Override
			public void error(int errorCode, String errorBody) {
				safelyCallReadinessListener(listener, RaveReadyStatus.NOT_READY_INVALID_TOKEN);
			}
			
		});

		MidaLor.getManager().getMeManager().getMeGplus(getCachedGplusUserId());
	}

	@Override
	public boolean supportsContactsQuery() {
		return true;
	}

	@Override
	public boolean supportsSharing() {
		return true;
	}

	/**
	 * Random 64-bit link id in hex, up to 16 digits, used as both the call-to-action and content
	 * deep-link id. On success it is returned as the single share id together with the requested
	 * recipient ids.
	 */
	@Override
	public void shareWithContacts(final List<String> share, final String text, final String url,
			final RaveProviderShareRequestsListener listener) {

		SecureRandom random = new SecureRandom();
		final String linkId = new BigInteger(64, random).toString(16);

		String ravegPlusShareContentURL = RaveSettings.get("RaveGplusShareContentURL");

		// Uses the content URL setting when present, and otherwise the app's Play Store page built
		// from the package name.
		final Uri shareUri = Uri.parse(ravegPlusShareContentURL != null ? ravegPlusShareContentURL
				: ("https://play.google.com/store/apps/details?id=" + context.getPackageName()));

		final PlusShare.Builder builder = new PlusShare.Builder(MidaLor.getManager().getCurrentActivity()).setText(text)
				.setType("text/plain").addCallToAction("INSTALL_APP", shareUri, linkId).setContentUrl(shareUri)
				.setContentDeepLinkId(linkId);

		RaveProviderShareRequestsListener localListener = new RaveProviderShareRequestsListener() {

			@Override
			public void onComplete(List<String> requests, List<String> contacts, RaveException error) {
				if (error == null) {
					List<String> shareIds = new ArrayList<String>();
					shareIds.add(linkId);
					listener.onComplete(shareIds, share, error);
				} else {
					listener.onComplete(new ArrayList<String>(), new ArrayList<String>(), null);
				}

			}
		};

		// With no recipients, the dialog opens at once. Otherwise the recipient ids are loaded
		// first so that they can be set on the share.
		if (share == null || share.size() <= 0) {

			Intent shareIntent = builder.getIntent();

			int requestCode = nextRequestCode;

			synchronized (shareListeners) {
				while (shareListeners.get(Integer.toString(requestCode)) != null) {
					requestCode = ++nextRequestCode;
				}

				shareListeners.put(Integer.toString(requestCode), localListener);
			}

			startActivityForResult(shareIntent, requestCode);
		} else {
			Plus.PeopleApi.load(client, share).setResultCallback(new ResultCallback<People.LoadPeopleResult>() {

				@Override
				public void onResult(People.LoadPeopleResult peopleData) {

					Status status = peopleData.getStatus();

					if (status.isSuccess()) {
						PersonBuffer personBuffer = peopleData.getPersonBuffer();

						List<Person> recipients = new ArrayList<Person>();

						try {
							for (int i = 0; i < personBuffer.getCount(); i++) {
								// freeze makes an independent copy that stays usable after the
								// buffer is closed in the finally block.
								Person recipient = personBuffer.get(i).freeze();
								recipients.add(recipient);
							}
						} finally {
							personBuffer.close();
						}

						Person author = Plus.PeopleApi.getCurrentPerson(client);
						builder.setRecipients(author, recipients);

						Intent shareIntent = builder.getIntent();

						int requestCode = nextRequestCode;

						synchronized (shareListeners) {
							while (shareListeners.get(Integer.toString(requestCode)) != null) {
								requestCode = ++nextRequestCode;
							}

							shareListeners.put(Integer.toString(requestCode), localListener);
						}

						// Open share dialog
						startActivityForResult(shareIntent, requestCode);
					} else {
						// On a failed people load, no dialog opens, and the caller receives the
						// status code in a RaveException.
						listener.onComplete(null, null, new RaveException("Google Plus Error - " + status.getStatusCode()));
					}
				}
			});

		}

	}

}
