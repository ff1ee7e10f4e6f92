package co.midalor.sdk.core;

import android.content.Context;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.IOperationManager;
import co.midalor.sdk.system.RaveAccessTokenManager;
import co.midalor.sdk.system.dao.User;
import co.midalor.sdk.system.net.RaveServerGateway;
import co.midalor.util.logger.RaveLog;

import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages {@code RaveUser}s, including the current user.
 */
public class RaveUsersManager extends RaveCoreManager {
    /**
     * The logger tag.
     */
    protected static final String TAG = RaveUsersManager.class.getName();

    /**
     * Callback for {@link #checkAccountExists(String, co.midalor.sdk.core.RaveUsersManager.RaveAccountExistsListener)}
     * and {@link #checkThirdPartyAccountExists(String, co.midalor.sdk.core.RaveUsersManager.RaveAccountExistsListener)}.
     */
    public interface RaveAccountExistsListener {
        /**
         * Called upon completion of the request.
         *
         * @param accountExists whether or not an account exists which uses the provided e-mail address.
         * @param hasPassword   indicates whether the corresponding account also has a password set
         * @param e             {@link co.midalor.sdk.RaveException}, if there was an error; otherwise null.
         */
        public void onComplete(boolean accountExists, boolean hasPassword, RaveException e);
    }

    /**
     * Callback for {@link co.midalor.sdk.core.RaveUsersManager#fetchRandomUsersForApplication(RaveUsersManager.RaveUsersListener)},
     *{@link co.midalor.sdk.core.RaveUsersManager#fetchRandomUsersForApplication(String filter, RaveUsersManager.RaveUsersListener)}
     *and {@link co.midalor.sdk.core.RaveUsersManager#fetchRandomUsersForApplication(String, boolean, int, RaveUsersManager.RaveUsersListener)}
     */

    public interface RaveUsersListener{
        public void onComplete(List<RaveUser> users, RaveException e);
    }

    /**
     * Callback for {@link #fetchIdentities(co.midalor.sdk.core.RaveUsersManager.RaveIdentitiesListener)} and
     * {@link #fetchIdentitiesForApplication(co.midalor.sdk.core.RaveUsersManager.RaveIdentitiesListener)}.
     */
    public interface RaveIdentitiesListener {
        /**
         * @param uuids the retrieved UUIDs, or null if there was an error.
         * @param e     {@link co.midalor.sdk.RaveException}, if there was an error; otherwise null.
         */
        public void onComplete(List<String> uuids, RaveException e);
    }

    /**
     * The "current" user object.
     *
     * <p>
     * The {@code Rave} account on the system, if any.
     * </p>
     */
    protected RaveUser currentUser;

    /**
     * Constructor
     */
    public RaveUsersManager(Context context) {
        super(context);
    }
    /**
     * Converts a list of DAO user objects into a list of {@link co.midalor.sdk.core.RaveUser} objects.
     */
    private static List<RaveUser> convertUsers(List<User> daoUsers) {
        // The list is presized to the input, and the order of the DAO list is kept. A null list is
        // not guarded and throws here.
        final ArrayList<RaveUser> users = new ArrayList<RaveUser>(daoUsers.size());
        for (User u : daoUsers)
            users.add(new RaveUser(u));
        return users;
    }

    /**
     * Creates an adapter for converting callbacks from {@link co.midalor.sdk.system.IOperationManager.IOperationCallback}
     * to callbacks from {@link co.midalor.sdk.core.RaveUsersManager.RaveIdentitiesListener}.
     */
    protected IOperationManager.IOperationCallback createIdentitiesListenerCallbackAdapter(final RaveIdentitiesListener listener) {
        return new IOperationManager.IOperationCallback() {
            @Override
            public void publishResult(int operationHandle, Object resultObject) {
                // An empty list is accepted as a valid result. Otherwise only the first element is
                // type-checked, so a mixed list would still be cast. Any result that fails the
                // check is dropped without calling the listener at all.
                if (listener != null && resultObject instanceof List && (((List) resultObject).size() == 0 || ((List) resultObject).get(0) instanceof String)) {
                    final List<String> uuids = (List<String>) resultObject;
                    callSafely(TAG, listener, uuids, null);
                }
            }

            @Override
            public void error(int operationHandle, String errorMessage) {
                if (listener != null)
                    callSafely(TAG, listener, null, createException(operationHandle, errorMessage));
            }
        };
    }

    /**
     * Creates an adapter for converting callbacks from {@link co.midalor.sdk.system.IOperationManager.IOperationCallback}
     * to callbacks from {@link co.midalor.sdk.core.RaveUsersManager.RaveUsersListener}.
     */
    protected IOperationManager.IOperationCallback createUsersListenerCallbackAdapter(final RaveUsersListener listener) {
        return new IOperationManager.IOperationCallback() {
            @Override
            public void publishResult(int operationHandle, Object resultObject) {
                // Same rule as the identities adapter, but the first element must be a DAO User.
                // The users are converted to RaveUser before delivery, so the listener never sees
                // DAO objects.
                if (listener != null && resultObject instanceof List && (((List) resultObject).size() == 0 || ((List) resultObject).get(0) instanceof User)) {
                    final List<RaveUser> users = convertUsers(((List<User>) resultObject));
                    callSafely(TAG, listener, users, null);
                }
            }

            @Override
            public void error(int operationHandle, String errorMessage) {
                if (listener != null)
                    callSafely(TAG, listener, null, createException(operationHandle, errorMessage));
            }
        };
    }

    /**
     * Calls a listener in a "safe" manner, i.e. wraps the listener's code inside a try/catch block.
     */
    protected void callSafely(String tag, RaveIdentitiesListener listener, java.util.List<String> uuids, co.midalor.sdk.RaveException e) {
        if (listener != null) {
            try {
                // Any Throwable from listener code is caught and logged. An exception in a
                // callback therefore never propagates back into the operation manager.
                listener.onComplete(uuids, e);
            } catch (Throwable t) {
                RaveLog.e(tag, "Error calling onComplete for listener " + listener.getClass().getName(), t);
            }
        }
    }

    /**
     * Calls a listener in a "safe" manner, i.e. wraps the listener's code inside a try/catch block.
     */
    private void callSafely(String tag, RaveAccountExistsListener listener, boolean accountExists, boolean hasPassword, RaveException e) {
        if (listener != null) {
            try {
                listener.onComplete(accountExists, hasPassword, e);
            } catch (Throwable t) {
                RaveLog.e(tag, "Error calling onComplete for listener " + listener.getClass().getName(), t);
            }
        }
    }

    /**
     * Registers a callback that stores the returned user as the current user and then notifies the listener.
     */
    private void setUpdateCurrentUserListener(final RaveCompletionListener listener) {
        // This replaces the single operation callback on the me manager. A later request that also
        // sets a callback before this one answers will take over its result.
        MidaLor.getManager().getMeManager().setOperationCallback(new IOperationManager.IOperationCallback() {
            @Override
            public void error(final int operationHandle, final String errorMessage) {
                callSafely(TAG, listener, createException(operationHandle, errorMessage));
            }

            @Override
            public void publishResult(int operationHandle, Object resultObject) {
                if (resultObject instanceof User) {
                    final User me = (User) resultObject;
                    // The login state is refreshed before the current user is touched, and that
                    // happens before the listener is notified. Listeners therefore see both the
                    // updated account state and the updated user.
                    MidaLor.getManager().getLoginManager().updateAccount(MidaLor.isLoggedIn(), false, null, true, null);
                    // The existing RaveUser instance is updated in place when there is one.
                    // References held by callers then see the new data.
                    if(currentUser != null)
                        currentUser.setUserData(me);
                    else
                        currentUser = new RaveUser(me);
                    callSafely(TAG, listener, null);
                }
            }
        });
    }

    /**
     * Checks whether an account exists for the given e-mail address.
     */
    public void checkAccountExists(final String email, final RaveAccountExistsListener listener) {
        if (email == null) {
            callSafely(TAG, listener, false, false, new RaveException("email parameter must not be null"));

        } else {
            // This callback is registered before checkUser is issued, so the result cannot arrive
            // before a handler exists. Here hasPassword is always reported as false.
            MidaLor.getManager().getUsersManager().setOperationCallback(new IOperationManager.IOperationCallback() {
                @Override
                public void error(final int operationHandle, final String errorMessage) {
                    callSafely(TAG, listener, false, false, createException(operationHandle, errorMessage));
                }

                @Override
                public void publishResult(int operationHandle, Object resultObject) {
                    // Any non-empty list counts as an existing account. A null result, a non-list
                    // result or an empty list all report that no account exists.
                    if ((resultObject instanceof List) && (((List) resultObject).size() > 0)) {
                        callSafely(TAG, listener, true, false, null);
                    } else {
                        callSafely(TAG, listener, false, false, null);
                    }
                }
            });
            MidaLor.getManager().getUsersManager().checkUser(email);
        }
    }

    public void checkThirdPartyAccountExists(String email, final RaveAccountExistsListener listener) {
        if (email == null) {
            callSafely(TAG, listener, false, false, new RaveException("email parameter must not be null"));

        } else {
            String source = RaveSettings.get(RaveSettings.General.ThirdPartySource);
            // Unlike updateCurrent, only null is rejected here. An empty source would build a URL
            // beginning with "//".
            if (source == null) {
                callSafely(TAG, listener, false, false, new RaveException("No RaveThirdPartySource set"));
            } else {
                String url;
                try {
                    url = "/" + source + "/email/verify?email=" + URLEncoder.encode(email, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    callSafely(TAG, listener, false, false, new RaveException(e));
                    return;
                }
                JsonObjectRequest request = getServerGateway().createJSONGETRequest(url, null, new RaveServerGateway.RaveServerJSONResponseHandler() {
                    @Override
                    public void onResponse(JSONObject response, RaveException e) {
                        if (e != null) {
                            callSafely(TAG, listener, false, false, e);
                        } else {
                            boolean accountExists = false;
                            boolean hasPassword = false;
                            try {
                                // Both "exists" and "has_password" must be present. If either key
                                // is missing, the JSONException branch runs and reports
                                // false/false with the parse error.
                                accountExists = response.getBoolean("exists");
                                hasPassword = response.getBoolean("has_password");
                                callSafely(TAG, listener, accountExists, hasPassword, e);
                            } catch (JSONException jsone) {
                                callSafely(TAG, listener, false, false, new RaveException(jsone));
                            }
                        }
                    }
                });
                getServerGateway().queueRequest(request);
            }
        }
    }

    /**
     * Retrieves a Rave token. Delegates to {@link co.midalor.sdk.system.RaveAccessTokenManager#fetchAccessToken(android.content.Context, AccessTokenListener)}.
     */
    public void fetchAccessToken(final AccessTokenListener listener) {
        RaveAccessTokenManager.fetchAccessToken(getContext(), listener);
    }

    /**
     * Retrieves the UUIDs of the current user's identities.
     */
    public void fetchIdentities(RaveIdentitiesListener listener) {
        MidaLor.getManager().getMeManager().setOperationCallback(createIdentitiesListenerCallbackAdapter(listener));
        MidaLor.getManager().getMeManager().getIdentities();
    }

    /**
     * Retrieves the UUIDs of the current user's identities for this application.
     */
    public void fetchIdentitiesForApplication(RaveIdentitiesListener listener) {
        MidaLor.getManager().getMeManager().setOperationCallback(createIdentitiesListenerCallbackAdapter(listener));
        MidaLor.getManager().getMeManager().getIdentitiesForApplication();
    }

    /**
     * Fetches random {@link co.midalor.sdk.core.RaveUser}s of this application.
     */
    public void fetchRandomUsersForApplication(RaveUsersListener listener){
        MidaLor.getManager().getMeManager().setOperationCallback(createUsersListenerCallbackAdapter(listener));
        MidaLor.getManager().getMeManager().getRandomUsersForApplication();
    }

    /**
     * Fetches random {@link co.midalor.sdk.core.RaveUser}s of this application.
     *
     * @param thirdparty the third party to filter the users by.
     */
    public void fetchRandomUsersForApplication(String thirdparty, RaveUsersListener listener){
        MidaLor.getManager().getMeManager().setOperationCallback(createUsersListenerCallbackAdapter(listener));
        MidaLor.getManager().getMeManager().getRandomUsersForApplication(thirdparty);
    }

    /**
     * Fetches random {@link co.midalor.sdk.core.RaveUser}s of this application.
     *
     * @param thirdparty the third party to filter the users by.
     * @param excludeVerifiedProfile whether users with verified profiles are excluded.
     * @param limit maximum number of users returned by the server
     */
    public void fetchRandomUsersForApplication(String thirdparty, boolean excludeVerifiedProfile, int limit, RaveUsersListener listener){
        MidaLor.getManager().getMeManager().setOperationCallback(createUsersListenerCallbackAdapter(listener));
        MidaLor.getManager().getMeManager().getRandomUsersForApplication(thirdparty, excludeVerifiedProfile, limit);
    }

    /**
     * Retrieves the current user's profile.
     *
     * @return the current {@link co.midalor.sdk.core.RaveUser}'s profile if there is a Rave ID available, null otherwise
     */
    public RaveUser getCurrent() {
        final String cachedUuid = MidaLor.getManager().getLoginManager().getCachedRaveID();

        // When there is no cached Rave ID, the in-memory current user is discarded, so this method
        // returns null.
        if (cachedUuid == null) {
            RaveLog.d(TAG, "There is no current user, current user UUID is null");
            currentUser = null;
        }

        if (cachedUuid != null) {
            // A held user that belongs to a different ID than the cached one is dropped, so a user
            // from an earlier login is never returned.
            if ((currentUser != null) && !cachedUuid.equals(currentUser.getRaveId())) {
                currentUser = null;
            }

            final User cachedUser = MidaLor.getManager().getMeManager().getCache().loadUserByUuid(cachedUuid);

            // If the cache has no record for the ID, the previously held currentUser is kept as it
            // is. That user may be null.
            if (cachedUser == null) {
                RaveLog.i(TAG, "No cached user for uuid " + cachedUuid);
            }

            if (cachedUser != null) {
                if (currentUser == null) {
                    currentUser = new RaveUser(cachedUser);
                } else {
                    currentUser.setUserData(cachedUser);
                }
            }
        }

        return currentUser;
    }

    /**
     * Gets a {@link co.midalor.sdk.core.RaveUser}'s profile containing that particular UUID.
     *
     * @param uuid A valid UUID of a user.
     * @return the {@link co.midalor.sdk.core.RaveUser} profile matching the provided UUID if available in the cache, null otherwise
     */
    public RaveUser getUserById(final String uuid) {
        final User cachedUser = MidaLor.getManager().getMeManager().getCache().loadUserByUuid(uuid);

        if (cachedUser == null) {
            return null;
        } else {
            return new RaveUser(cachedUser);
        }
    }

    /**
     * Pushes local changes to the current user's profile.
     */
    public void pushCurrent(RaveCompletionListener listener) {
        setUpdateCurrentUserListener(listener);
        // This requires currentUser to be set, normally through getCurrent. If it is null, this
        // line throws a NullPointerException.
        MidaLor.getManager().getMeManager().putMe(currentUser.getDaoUser());
    }

    /**
     * Assigns a new profile picture to the current {@link co.midalor.sdk.core.RaveUser}.
     */
    public void pushProfilePicture(String uri, RaveCompletionListener listener) {
        MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
        MidaLor.getManager().getMeManager().postProfileImage(uri);
    }

    /**
     * Updates the current user's profile.
     *
     * @param listener a {@link co.midalor.sdk.RaveCompletionListener} that will receive the result
     */
    public void updateCurrent(RaveCompletionListener listener) {
        final String source = RaveSettings.get("RaveThirdPartySource");
        // Both null and the empty string mean no third-party source. In that case only the plain
        // profile fetch runs.
        if (source == null || "".equals(source)) { //third party support is opt-in
            updateMe(listener);
        } else {
            MidaLor.getManager().getMeManager().setOperationCallback(new IOperationManager.IOperationCallback() {
                @Override
                public void error(int operationHandle, String errorMessage) {
                   callSafely(TAG, listener, createException(operationHandle, errorMessage));
               }

               @Override
               public void publishResult(final int operationHandle, Object resultObject) {
                   // The result of the third-party fetch is ignored. Only its success chains into
                   // the standard profile fetch, and an error ends the chain.
                   updateMe(listener);
               }
            });
            MidaLor.getManager().getMeManager().getMeThirdParty(source, null);
        }
    }

    private void updateMe(RaveCompletionListener listener) {
        setUpdateCurrentUserListener(listener);
        MidaLor.getManager().getMeManager().getMe();
    }

    /**
     * Updates a given {@link co.midalor.sdk.core.RaveUser}'s profile.
     */
    public void updateUserById(String uuid, RaveCompletionListener listener) {
        MidaLor.getManager().getUsersManager().setOperationCallback(createCompletionCallback(TAG, listener));
        MidaLor.getManager().getUsersManager().getUsersByUuid(uuid);
    }
}
