/*
 * Runs the login flow at startup and restores sessions afterwards. onRaveInit first lets every
 * login provider finish its own init, then initLogin reads the cached sid, username, rid and flags
 * from SharedPreferences and picks one path: finish offline, make a local placeholder user,
 * register an anonymous user, create a session or refresh the account. Network results come back
 * through the session callback set by setupSessionCallback and the me-callback set by
 * updateAccount. These write the user's fields back to preferences and notify the completion,
 * update and login-status listeners. The in-memory flags isInitializing, isInitialized and
 * isOfflinePending decide which branch each later call takes.
 */
package co.midalor.sdk.system;

import android.content.Context;
import android.content.SharedPreferences;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.RaveLeaderboards;
import co.midalor.sdk.core.RaveToast;
import co.midalor.sdk.core.RaveUser.RaveUserState;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.sdk.login.RaveLoginStatusListener;
import co.midalor.sdk.system.IOperationManager.IOperationCallback;
import co.midalor.sdk.system.RaveSessionManager.SessionState;
import co.midalor.sdk.system.RaveSessionManager.SessionsOperationCallback;
import co.midalor.sdk.system.dao.Leaderboard;
import co.midalor.sdk.system.dao.User;
import co.midalor.sdk.system.net.GGServiceManager;
import co.midalor.sdk.system.net.action.v2.auth.AuthApiController;
import co.midalor.sdk.system.net.action.v2.auth.pojo.PostRegisterResponseEntity;
import co.midalor.sdk.system.net.action.v2.enums.UserKind;
import co.midalor.sdk.system.net.action.v2.me.MeApiController;
import co.midalor.sdk.system.net.action.v2.users.pojo.ContainerForUserEntity;
import co.midalor.sdk.util.PhoneBookContactsHelper;
import co.midalor.util.logger.RaveLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import static co.midalor.sdk.core.RaveCoreManager.createException;

/**
 * Handles the interactions between the {@link LoginProvider}s and the {@link RaveSessionManager}.
 * <p>
 * Unless absolutely necessary, it is recommended to use the {@link MidaLor} interface to access
 * these methods.
 */
public class RaveLoginManager {
    /**
     * Interface definition for a callback to be invoked when the user's status has changed
     */
    RaveLoginStatusListener loginStatusListener;
    private static final String TAG = "RaveLoginManager";
    /**
     * Tokens live in their own preferences file, so clearSharedPrefs can wipe user data while
     * keeping tokens when preserveTokens is true.
     */
    private static final String SHARED_PREFERENCES_TOKENS = TAG + ".Tokens";

    /**
     * In-memory mirror of the token file, filled by loadCachedTokens; getCachedToken reads only
     * this map.
     */
    private Map<String, String> tokens;

    /**
     * User data file; clearSharedPrefs wipes it whole, including the sid and the logged-out flag.
     */
    private static final String SHARED_PREFERENCES_NAME = TAG;

    private static final String SHARED_PREF_KEY_SID = "co.midalor.sdk.sid";
    private static final String SHARED_PREF_KEY_USERNAME = "co.midalor.sdk.username";
    private static final String SHARED_PREF_KEY_IS_ANON = "co.midalor.sdk.isanon";
    private static final String SHARED_PREF_KEY_IS_PERSONALIZED = "co.midalor.sdk.ispersonalized";
    private static final String SHARED_PREF_KEY_DISPLAYNAME = "co.midalor.sdk.displayname";
    /**
     * In the token file this key holds a comma-joined list of token keys, and each token sits
     * under this key plus "." plus its own key; for tokens a=x and b=y the file holds the list
     * "a,b" plus entries ".a"=x and ".b"=y.
     */
    private static final String SHARED_PREF_KEY_TOKEN_CACHE = "co.midalor.sdk.tokencache";
    private static final String SHARED_PREF_KEY_RAVEID = "co.midalor.sdk.raveid";
    /**
     * Holds the rid of a previous anonymous or personalized user when cross-app data switches to
     * another account; resetForNewUser restores it after clearing.
     */
    private static final String SHARED_PREF_KEY_MERGEUSER_UUID = "co.midalor.sdk.mergeuser.uuid";
    /**
     * Set by logOut and cleared when updateAccount receives a non-anonymous user; while set,
     * initLogin and the cross-app checks keep the cached identity.
     */
    private static final String SHARED_PREF_KEY_IS_LOGGED_OUT = "co.midalor.sdk.isloggedout";

    private Context context;
    /**
     * Becomes true once initLogin has run; onNetworkAvailable re-runs init only after that.
     */
    private boolean didRaveAttemptInitialization;
    /**
     * In memory only and reset by clearCache, so the welcome toast in updateAccount shows once per
     * cache lifetime.
     */
    private boolean wasWelcomeBackToastShown;
    /**
     * True while the user exists only locally or offline init still waits for a session;
     * isSessionActive counts it as active, and the session callbacks clear it.
     */
    private boolean isOfflinePending;
    /**
     * Makes repeat onRaveInit calls complete at once with null while a network init is in flight.
     */
    private boolean isInitializing;
    /**
     * Once set, onRaveInit takes its already-initialized branch instead of running initLogin
     * again.
     */
    private boolean isInitialized;
    /**
     * Set when providers have reported during an online init; an offline first init leaves it
     * false, so a later online call runs them.
     */
    private boolean loginProvidersInitialized;

    /**
     * Listener held back when init cannot finish (offline with nothing usable, or me error code
     * 205); onNetworkAvailable or onInvalidSIDError takes it over.
     */
    private RaveCompletionListener pendingCompletionListener;

    /**
     * Last status sent to safeLoginStatusChanged, starting at NONE; an equal status is not sent
     * again unless forced.
     */
    private RaveLoginStatusListener.RaveLoginStatus currentLoginState;

    /**
     * Keys whose tokens survive resetForNewUser; emptied when a session is created.
     */
    private String[] preserveTokenKeys;

    /**
     * safeListenerCallback calls this after every completion, with the same exception and without
     * catching what it throws.
     */
    private RaveCompletionListener updateListener;

    private RaveCrossAppLoginManager calManager;
    /**
     * Usernames refused with a 401 while creating a session; cross-app results naming them are
     * ignored for the life of this object.
     */
    private HashSet<String> badUsernames;

    /**
     * Builds empty state and, if a sid is cached, hands it to the auth controller so requests can
     * use the old session before init runs.
     */
    public RaveLoginManager(final Context context) {
        this.context = context;
        this.tokens = new HashMap<String, String>();
        this.preserveTokenKeys = new String[0];

        isInitialized = false;
        isInitializing = false;
        isOfflinePending = false;

        calManager = new RaveCrossAppLoginManager(context);
        badUsernames = new HashSet<String>();

        currentLoginState = RaveLoginStatusListener.RaveLoginStatus.NONE;

        final String sid = getCachedSID();
        if (sid != null) {
            RaveLog.d(TAG, "SID is cached");
            MidaLor.getManager().getMediator().getApiController(AuthApiController.class).setSID(sid);
        }
    }

    /**
     * Returns true as soon as one provider will try auto-login; an empty provider list gives
     * false.
     */
    private boolean areLoginProviderAttemptsAvailable() {
        boolean loginProvidersEnabled = false;
        for (LoginProvider lp : MidaLor.authenticationManager.getLoginProviders()) {
            if (lp.willAttemptAutoLogin()) {
                loginProvidersEnabled = true;
                break;
            }
        }
        return loginProvidersEnabled;
    }

    /**
     * Calls onRaveInit on each provider and marks its slot in done by iteration index;
     * completionListener fires once, always with null, when the last slot becomes true, whether
     * that provider succeeded, passed an error or threw. For three providers finishing in the
     * order 2, 0, 1, the listener runs inside provider 1's callback.
     */
    private void attemptLoginProviderAutoLogin(final RaveCompletionListener completionListener) {
        final Collection<LoginProvider> loginProviders = MidaLor.authenticationManager.getLoginProviders();
        if (loginProviders.size() > 0) {
            // The array is also the lock, because provider callbacks may arrive on other threads
            // or synchronously inside onRaveInit.
            final Boolean[] done = new Boolean[loginProviders.size()];
            for (int i = 0; i < loginProviders.size(); i++) {
                done[i] = false;
            }

            int lpIdx = -1;
            for (final LoginProvider lp : MidaLor.authenticationManager.getLoginProviders()) {
                lpIdx++;
                final int finalLpIdx = lpIdx;
                try {
                    lp.onRaveInit(new RaveCompletionListener() {
                        @Override
                        public void onComplete(final RaveException e) {

                            synchronized (done) {
                                done[finalLpIdx] = true;

                                boolean allDone = true;
                                for (int i = 0; i < loginProviders.size(); i++) {
                                    if (!done[i]) {
                                        allDone = false;
                                        break;
                                    }
                                }

                                if (allDone && completionListener != null) {
                                    completionListener.onComplete(null);
                                }
                            }
                        }
                    });
                } catch (Throwable t) {
                    // A provider that throws still counts as done, so one bad provider cannot hold
                    // the listener back forever.
                    RaveLog.e(TAG, "Login Provider threw an exception " + t);
                    synchronized (done) {
                        done[finalLpIdx] = true;

                        boolean allDone = true;
                        for (int i = 0; i < loginProviders.size(); i++) {
                            if (!done[i]) {
                                allDone = false;
                                break;
                            }
                        }

                        if (allDone && completionListener != null) {
                            completionListener.onComplete(null);
                        }
                    }
                }
            }
            // Dismissed once every provider has been started, not when they finish.
            MidaLor.getProgress().dismiss();
        } else {
            // With no providers there is nothing to wait for, so completion is immediate.
            if (completionListener != null) {
                completionListener.onComplete(null);
            }
        }
    }

    /**
     * Clears the shared preferences
     *
     * @param preserveTokens if false, the actual tokens will be cleared as well. If true, the token
     *                       keys are preserved.
     */
    private void clearSharedPrefs(final boolean preserveTokens) {
        // Each commit writes synchronously; the settings_cache file is wiped in every case and the
        // token file only when preserveTokens is false, while the in-memory map is left to
        // clearCache.
        getSharedPrefs().edit().clear().commit();
        if (!preserveTokens) {
            getTokenSharedPrefs().edit().clear().commit();
        }
        context.getSharedPreferences("settings_cache", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Builds a local anonymous user with the given rid, caches its flags, stores it as the active
     * user and marks it offline-pending; the server session is made later by onRaveInit's
     * offline-pending path or a registration.
     */
    private void createOfflineAnonUser(final String rid, final RaveCompletionListener completionListener) {
        // Passing true keeps the logged-out flag across the cache reset.
        resetForNewUser(true);

        final User apiUser = new User();
        apiUser.setUuid(rid);
        apiUser.setUsernameState("anonymous");
        apiUser.setState("anonymous");

        RaveLog.d(TAG, "Created Offline Anonymous User: " + apiUser.getUuid());

        cacheIsAnon(true);
        cacheIsPersonalized(false);
        cacheRaveID(rid);
        // No username is cached, so the next online initLogin sees a rid alone and registers the
        // anonymous user with that same rid.
        cacheUserName(null);
        cacheDisplayName(null);

        if (!isLoggedOut()) {
            // Skipped while logged out, so a logged-out device does not save this user through
            // calManager.
            calManager.save(apiUser.getUsername(), apiUser.getUuid(), true);
        }

        MidaLor.getManager().getMeManager().getCache().saveUser(UserKind.ACTIVE, apiUser);

        isOfflinePending = true;

        safeListenerCallback(completionListener, null);
        onInitialized();
    }

    private void createOfflineCALUser(final String rid, final String username, final boolean isAnon, final RaveCompletionListener completionListener) {
        resetForNewUser(false);

        final User apiUser = new User();
        apiUser.setUuid(rid);
        if (isAnon) {
            apiUser.setUsernameState("anonymous");
            apiUser.setState("anonymous");
        } else {
            // A named user gets no state here; updateAccount later replaces these fields with
            // server data.
            apiUser.setUsernameState("unknown");
        }
        apiUser.setDisplayName("");
        apiUser.setUsername(username);

        cacheIsAnon(isAnon);
        cacheIsPersonalized(false);
        cacheRaveID(rid);
        cacheUserName(username);
        cacheDisplayName("");

        RaveLog.d(TAG, "Created Offline User: " + apiUser.getUuid());

        MidaLor.getManager().getMeManager().getCache().saveUser(UserKind.ACTIVE, apiUser);

        isOfflinePending = true;

        safeListenerCallback(completionListener, null);
        onInitialized();
    }

    /**
     * Splits on commas, dropping empty pieces and duplicates: "a,,b" gives {a, b} and "" gives an
     * empty set. Token keys must not contain commas, or they come back split.
     */
    private Set<String> getKeysFromString(final String join) {
        final StringTokenizer tokenizer = new StringTokenizer(join, ",");
        final Set<String> keys = new HashSet<String>();
        while (tokenizer.hasMoreTokens()) {
            keys.add(tokenizer.nextToken());
        }
        return keys;
    }

    private SharedPreferences getSharedPrefs() {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Joins keys with commas only between items, as the counter stops the trailing one: {a, b}
     * gives "a,b" (HashSet order).
     */
    private String getTokenKeyString(final Set<String> keys) {
        final StringBuilder sb = new StringBuilder();
        int i = 0;
        for (final String key : keys) {
            sb.append(key);
            i++;
            if (i < keys.size()) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    private SharedPreferences getTokenSharedPrefs() {
        return context.getSharedPreferences(SHARED_PREFERENCES_TOKENS, Context.MODE_PRIVATE);
    }

    /**
     * Resubmits the cached leaderboard high scores under the account now signed in.
     */
    private void handleAnonymousToLoggedInUserTransition(String newRaveId, String oldRaveId) {
        transferAnonScoresToLoggedInUser();
    }

    /**
     * Logs only on the first call; clearing isInitializing lets later onRaveInit calls reach the
     * already-initialized branch.
     */
    private void onInitialized() {
        if (!isInitialized) {
            RaveLog.d(TAG, "Initialized.");
        }
        isInitialized = true;
        isInitializing = false;
    }

    /**
     * Installs the session callback before registering, so the SIGN_UP result reaches
     * completionListener; the cached rid is reused so the server registers the id the offline user
     * already had.
     */
    private void registerPendingAnonUser(final RaveCompletionListener completionListener) {
        setupSessionCallback(completionListener);

        String rid = getCachedRaveID();
        if (rid == null) {
            rid = RaveSessionManager.createUUID();
        }

        MidaLor.getManager().getAuthManager().registerNewAnonymousUser(rid);
    }

    /**
     * Stops each provider's scheduled tasks and the scheduled phonebook upload, which belong to
     * the user whose cache is being cleared.
     */
    private void removeScheduledTasks() {
        for (final LoginProvider lp : MidaLor.getManager().getLoginProviders()) {
            lp.removeScheduledTasks();
        }
        GGServiceManager.getInstance().removeScheduledAction(MeApiController.PHONEBOOK_CONTACTS_UPDATE_ON_SCHEDULE_TASK_ID);
    }

    /**
     * Lets each provider show its uid-mismatch toast again for the next user.
     */
    private void resetUidMismatchToastsState() {
        for (final LoginProvider lp : MidaLor.getManager().getLoginProviders()) {
            lp.setWasUidMismatchToastShown(false);
        }
    }

    /**
     * Exceptions thrown by listener are logged and swallowed; updateListener is then called with
     * the same exception even when listener is null.
     */
    private void safeListenerCallback(final RaveCompletionListener listener, final RaveException e) {
        if (listener != null) {
            try {
                listener.onComplete(e);
            } catch (Throwable t) {
                RaveLog.e(TAG, "Error calling onComplete for listener " + listener.getClass().getName(), t);
            }
        }

        if (updateListener != null) {
            updateListener.onComplete(e);
        }
    }

    /**
     * Each non-null high score is submitted on its own; results are only logged, with no overall
     * completion.
     */
    private void transferAnonScoresToLoggedInUser() {
        for (final Leaderboard l : MidaLor.getManager().getMeManager().getCache().loadLeaderboards()) {
            if (l.getHighScore() != null) {
                RaveLeaderboards.submitScore(l.getKey(), l.getHighScore(), new RaveCompletionListener() {
                    @Override
                    public void onComplete(final RaveException e) {
                        if (e != null) {
                            RaveLog.w(TAG, "Error transferring anonymous score ", e);
                        } else {
                            RaveLog.d(TAG, "Successfully transferred anonymous score for Leaderboard " + l.getKey());
                        }
                    }
                });
            }
        }

    }

    /**
     * Caches information to user defaults
     *
     * @param displayName The display name to cache
     */
    public void cacheDisplayName(final String displayName) {
        // commit() writes synchronously; a null value removes the key, so getCachedDisplayName
        // returns null afterwards.
        getSharedPrefs().edit().putString(SHARED_PREF_KEY_DISPLAYNAME, displayName).commit();
    }

    /**
     * Caches information to user defaults
     */
    protected void cacheIsAnon(final boolean isAnon) {
        // getCachedIsAnon defaults to true, so a missing entry reads as anonymous.
        getSharedPrefs().edit().putBoolean(SHARED_PREF_KEY_IS_ANON, isAnon).commit();
    }

    /**
     * Caches information to user defaults
     */
    protected void cacheIsPersonalized(final boolean isPersonalized) {
        getSharedPrefs().edit().putBoolean(SHARED_PREF_KEY_IS_PERSONALIZED, isPersonalized).commit();
    }

    protected void cacheMergeUserUUID(final String mergeUserUUID) {
        // A null uuid removes the entry.
        getSharedPrefs().edit().putString(SHARED_PREF_KEY_MERGEUSER_UUID, mergeUserUUID).commit();
    }

    /**
     * Caches information to shared preferences.
     *
     * @param rid The rave id to set for caching.
     */
    public void cacheRaveID(final String rid) {
        RaveLog.d(TAG, "Caching RaveID " + rid);
        // A null rid removes the key, which initLogin reads as no cached rid.
        getSharedPrefs().edit().putString(SHARED_PREF_KEY_RAVEID, rid).commit();
    }

    /**
     * Caches information to user defaults
     *
     * @param sid The session id to cache
     */
    protected void cacheSID(final String sid) {
        // Stores the sid only; the auth controller's sid is set separately.
        getSharedPrefs().edit().putString(SHARED_PREF_KEY_SID, sid).commit();
    }

    /**
     * Caches a particular token for the application.
     *
     * @param tokenKey The key to cache and access the token
     * @param token    The token to cache for the given key
     */
    public void cacheToken(final String tokenKey, final String token) {
        // Updates the map, then writes the token and rewrites the whole key list in one commit:
        // with {a} cached, cacheToken("b", "y") stores ".b"=y and the list "a,b". A null token
        // removes its entry but its key stays listed, so loadCachedTokens maps it back to null.
        RaveLog.d(TAG, "Caching token " + tokenKey);
        tokens.put(tokenKey, token);
        final Set<String> updatedKeys = tokens.keySet();
        getTokenSharedPrefs().edit().putString(SHARED_PREF_KEY_TOKEN_CACHE + "." + tokenKey, token)
                .putString(SHARED_PREF_KEY_TOKEN_CACHE, getTokenKeyString(updatedKeys)).commit();
    }

    /**
     * Caches information to shared preferences. NOTE: This method is for use internally to the SDK.
     *
     * @param userName The user name to cache
     */
    public void cacheUserName(final String userName) {
        RaveLog.d(TAG, "Caching Username " + userName);
        getSharedPrefs().edit().putString(SHARED_PREF_KEY_USERNAME, userName).commit();
    }

    /**
     * Clears locally cached shared preference data
     */
    public void clearCache(final boolean preserveTokens) {
        // Preferences are wiped first and the two flags written afterwards, so after this call the
        // user reads as anonymous and not personalized, with no sid, username, rid or logged-out
        // flag.
        clearSharedPrefs(preserveTokens);
        removeScheduledTasks();
        resetUidMismatchToastsState();
        setWasWelcomeBackToastShown(false);
        if (!preserveTokens) {
            tokens.clear();
        }
        cacheIsAnon(true);
        cacheIsPersonalized(false);
    }

    /**
     * Returns the cached display name (if applicable).
     */
    public String getCachedDisplayName() {
        // Null when none is cached or it was cached as null.
        return getSharedPrefs().getString(SHARED_PREF_KEY_DISPLAYNAME, null);
    }

    /**
     * Returns whether the cached user is anonymous.
     */
    public boolean getCachedIsAnon() {
        // Defaults to true when nothing is stored.
        return getSharedPrefs().getBoolean(SHARED_PREF_KEY_IS_ANON, true);
    }

    /**
     * Returns whether the cached user is personalized.
     */
    public boolean getCachedIsPersonalized() {
        // Defaults to false when nothing is stored.
        return getSharedPrefs().getBoolean(SHARED_PREF_KEY_IS_PERSONALIZED, false);
    }

    public String getCachedMergeUserUUID() {
        return getSharedPrefs().getString(SHARED_PREF_KEY_MERGEUSER_UUID, null);
    }

    /**
     * Returns the cached RaveID, if it's available.
     */
    public String getCachedRaveID() {
        // Null means no rid, which initLogin uses to tell a fresh install from an anonymous user.
        return getSharedPrefs().getString(SHARED_PREF_KEY_RAVEID, null);
    }

    /**
     * Returns the cached session id (if available).
     */
    public String getCachedSID() {
        return getSharedPrefs().getString(SHARED_PREF_KEY_SID, null);
    }

    /**
     * Returns a token that was cached for the given key.
     * <p>
     * NOTE: {@link #loadCachedTokens()} must be called before this method will return the token
     *
     * @param tokenKey
     */
    public String getCachedToken(final String tokenKey) {
        // Reads the in-memory map only.
        return tokens.get(tokenKey);
    }

    /**
     * Returns the cached username (if applicable).
     */
    public String getCachedUserName() {
        return getSharedPrefs().getString(SHARED_PREF_KEY_USERNAME, null);
    }

    /**
     * Picks the startup path from the cached sid, username and rid. Unless the checks below keep
     * the cached identity, it first asks calManager whether to adopt another one, then either
     * finishes offline or starts the matching network request. Each path ends by calling listener,
     * storing it as pending, or handing it to a session or me callback.
     */
    public void initLogin(final boolean alwaysShowWelcomeToast, final RaveCompletionListener listener) {
        String sid = getCachedSID();
        String userName = getCachedUserName();
        String rid = getCachedRaveID();
        // True only when sid, username and rid are all missing, as after a fresh install or a
        // cleared cache.
        boolean hadNoSessionData = sid == null && userName == null && rid == null;
        boolean isAnon = getCachedIsAnon();
        boolean isPersonalized = getCachedIsPersonalized();

        // Keeps the cached identity when offline with providers still to auto-login, when logged
        // out, or when a named (non-anonymous, non-personalized) user is cached.
        if ((!MidaLor.isNetworkAvailable(context) && areLoginProviderAttemptsAvailable()) || isLoggedOut() || (!hadNoSessionData && !isAnon && !isPersonalized)) {
        } else {
            RaveUserState oldState = RaveUserState.NONE;
            if (isAnon) {
                oldState = RaveUserState.ANONYMOUS;
            } else if (isPersonalized) {
                oldState = RaveUserState.PERSONALIZED;
            }
            RaveCrossAppLoginManager.CALResult t = calManager.update(userName, rid, oldState);
            // Example: anonymous rid R1 cached, cross-app data reports user U with uuid R2 and U
            // is not in badUsernames; sid becomes null, rid R2, username U, so the online branch
            // creates a session for U.
            if (t.needsNewSID && !badUsernames.contains(t.username)) {
                sid = null;
                rid = t.uuid;
                userName = t.username;
                // cached while its session is asked for, so a refusal (401) lists this name as bad
                cacheUserName(userName);

                if ((oldState == RaveUserState.ANONYMOUS) || (oldState == RaveUserState.PERSONALIZED)) {
                    // The old rid is still in preferences, since only the local rid was replaced.
                    cacheMergeUserUUID(getCachedRaveID());
                }
            }
        }

        final String displayName = getCachedDisplayName();

        if (sid != null) {
            MidaLor.getManager().getMediator().getApiController(AuthApiController.class).setSID(sid);
        }

        // Marks that init ran, so onNetworkAvailable will retry later.
        didRaveAttemptInitialization = true;

        if (!MidaLor.isNetworkAvailable(context)) {
            // A named user with all four values cached counts as signed in offline; nothing is
            // checked with the server.
            if ((sid != null) && (userName != null) && (rid != null) && (displayName != null) && !isAnon) {
                if (alwaysShowWelcomeToast) {
                    showWelcomeBackMessage(displayName);
                }

                onInitialized();
                safeListenerCallback(listener, null);
            } else {
                // With nothing cached and guest login on, a new guest is made; a cached rid alone
                // becomes an offline anonymous user with that rid.
                if ((sid == null) && (userName == null) && RaveSettings.getAsBoolean(RaveSettings.General.AutoGuestLogin)) {
                    if (rid == null) {
                        loginAsGuest(listener);
                        isInitializing = false;
                        // Returns early because loginAsGuest has taken the listener, so it is not
                        // stored as pending.
                        return;
                    } else {
                        createOfflineAnonUser(rid, listener);
                        RaveLog.d(TAG, "Offline Anonymous user still pending reg/session");
                        isOfflinePending = true;
                        isInitializing = false;
                        return;
                    }
                } else if ((rid != null) && !"".equals(rid)) {
                    createOfflineCALUser(rid, userName, getCachedIsAnon(), listener);
                    isInitializing = false;
                    return;
                } else {
                    RaveLog.d(TAG, "Offline user still pending session");
                    isOfflinePending = true;
                }

                // Reached only when nothing usable is cached offline; onNetworkAvailable re-runs
                // init with this listener.
                this.pendingCompletionListener = listener;

                isInitializing = false;
            }
        } else {
            // Stays true until a session or me callback finishes; meanwhile onRaveInit answers at
            // once with null.
            isInitializing = true;

            // Network available do the full init
            setupSessionCallback(listener);

            // Setup listener to be notified whenever a session has been established, at this
            // point or delayed if network is temporarily unavailable
            if ((sid == null) && (userName == null) && (rid != null)) {
                // No name/password, but rave id - login as anon
                registerPendingAnonUser(listener);
            } else if ((sid == null) && (userName != null)) {
                // No session, but name/password available, attempt to sign in
                RaveLog.d(TAG, "Creating session for username " + userName);
                // Signs in with the cached or cross-app username and rid; setupSessionCallback
                // above routes the result to listener.
                MidaLor.getManager().getAuthManager().createSession(null, userName, rid,
                        RaveSettings.get(RaveSettings.General.ApplicationID));
            } else if ((sid != null) && ((userName == null) || (displayName == null))) {
                // In case there was a session, but call to me failed previously, we'll need to
                // refetch to get info
                RaveLog.d(TAG, "Have session but no username or displayName");
                updateAccount(true, true, null, alwaysShowWelcomeToast, listener);
            } else if ((sid == null) && (userName == null)) {
                // No user/pass no anything...check for auto guest login
                if (RaveSettings.getAsBoolean(RaveSettings.General.AutoGuestLogin)) {
                    RaveLog.d(TAG, "Automatically signing in as guest");
                    loginAsGuest(listener);
                } else {
                    safeListenerCallback(listener, null);
                }
            } else {
                RaveLog.d(TAG, "Updating account");
                // Lastly, check for session and credentials, attempt to get user info to ensure
                // they're still valid
                updateAccount(true, true, null, alwaysShowWelcomeToast, listener);
            }
        }
    }

    /**
     * Returns whether or not the current user is an anonymous user
     */
    public boolean isAnonymous() {
        // Reads the cached flag, so it is true when nothing is cached.
        return getCachedIsAnon();
    }

    /**
     * Returns whether or not the user is logged out
     */
    public boolean isLoggedOut() {
        // Defaults to false when the flag was never written or was cleared.
        return getSharedPrefs().getBoolean(SHARED_PREF_KEY_IS_LOGGED_OUT, false);
    }

    /**
     * Returns whether a current session is active.
     * <p>
     * This will return true if a sid is set, or if an offline user is pending a session.
     */
    public boolean isSessionActive() {
        // Also true for an offline placeholder user that has no server session yet.
        return ((MidaLor.getManager().getMediator().getApiController(AuthApiController.class).getSID() != null) || isOfflinePending);
    }

    /**
     * Adds each listed key with its stored token, or null if its entry is gone; keys already in
     * the map but not in the file stay.
     */
    protected void loadCachedTokens() {
        final SharedPreferences prefs = getTokenSharedPrefs();
        final String tokenKeyString = prefs.getString(SHARED_PREF_KEY_TOKEN_CACHE, "");
        final Set<String> tokenKeys = getKeysFromString(tokenKeyString);
        String token;
        for (final String tokenKey : tokenKeys) {
            token = prefs.getString(SHARED_PREF_KEY_TOKEN_CACHE + "." + tokenKey, null);
            tokens.put(tokenKey, token);
        }
    }

    /**
     * Logs out of cross-app login and each provider (errors are logged and the loop goes on),
     * saves the logged-out flag, sends LOGGED_OUT (skipped if already the current status), then
     * starts a guest login or completes. The cached user data is left in place.
     */
    public void logOut(final RaveCompletionListener completionListener) {
        calManager.logOut();
        for (final LoginProvider lp : MidaLor.getManager().getLoginProviders()) {
            try {
                lp.logOut();
            } catch (Throwable t) {
                RaveLog.e(TAG, "There was an error logging out of " + lp.getType(), t);
            }
        }

        setLoggedOut(true);
        safeLoginStatusChanged(RaveLoginStatusListener.RaveLoginStatus.LOGGED_OUT, false, null);

        if (RaveSettings.getAsBoolean(RaveSettings.General.AutoGuestLogin)) {
            // The logged-out flag stays set through guest login, because resetForNewUser(true)
            // keeps it and updateAccount clears it only for named users; so a SIGN_UP success does
            // not save the guest through calManager.
            loginAsGuest(completionListener);
        } else {
            if (completionListener != null) {
                try {
                    completionListener.onComplete(null);
                } catch (Throwable t) {
                    RaveLog.e(TAG, "Error calling onComplete for listener " + completionListener.getClass().getName(), t);
                }
            }
        }
    }

    public void logOutAndClearCache(final RaveCompletionListener completionListener) {
        // The cache is cleared first, which also drops the logged-out flag; logOut then sets it
        // again.
        clearCache(false);
        logOut(completionListener);
    }

    /**
     * Registers a new anonymous user with the backend
     *
     * @param completionListener the listener to be notified when the operation is complete
     */
    public void loginAsGuest(final RaveCompletionListener completionListener) {
        // Create a new UUID and register with it
        RaveLog.d(TAG, "loginAsGuest()");
        // Callback first, so the SIGN_UP and CREATE_SESSION results reach completionListener; the
        // anonymous flags are cached before any result arrives.
        setupSessionCallback(completionListener);

        cacheIsAnon(true);
        cacheIsPersonalized(false);

        if (MidaLor.isOfflineMode()) {
            // In offline mode a fresh UUID becomes a local anonymous user instead of a
            // registration.
            createOfflineAnonUser(RaveSessionManager.createUUID(), completionListener);
        } else {
            MidaLor.getManager().getAuthManager().registerNewAnonymousUser(RaveSessionManager.createUUID());
        }
    }

    /**
     * Starts a new session when the cached sid has expired. If a username or rave id is cached,
     * will create the session with those.
     */
    public void onInvalidSIDError() {
        // Drops the dead sid in memory and in preferences, then signs in again with any cached
        // username or rid; the pending listener is moved into the new session callback. With
        // neither cached, nothing happens and the pending listener stays.
        MidaLor.getManager().getMediator().getApiController(AuthApiController.class).setSID(null);
        cacheSID(null);
        String username = getCachedUserName();
        String rid = getCachedRaveID();

        if ((username != null) || (rid != null)) {
            // Got stored credentials, attempt to create a new session
            setupSessionCallback(pendingCompletionListener);
            pendingCompletionListener = null;
            MidaLor.getManager().getAuthManager().createSession(null, username, rid, RaveSettings.get("RaveApplicationID"));
        }
    }

    /**
     * Attempts to reinitialize Rave, since this can't be done while running offline.
     */
    public void onNetworkAvailable() {
        // Re-runs init with the pending listener and alwaysShowWelcomeToast false; before any init
        // it does nothing.
        if (didRaveAttemptInitialization) {
            final RaveCompletionListener completionListener = pendingCompletionListener;
            pendingCompletionListener = null;
            onRaveInit(false, completionListener);
        } else {
            RaveLog.d(TAG, "Rave not yet initialized - ignoring");
        }

    }

    public void onRaveInit(final RaveCompletionListener completionListener) {
        // The public entry point shows the welcome toast.
        onRaveInit(true, completionListener);
    }

    /**
     * Synchronized only around dispatch; callbacks run later outside the lock. The branches are:
     * busy, so complete now; already initialized, so repair the session if needed; first call, so
     * load tokens and run initLogin.
     */
    public synchronized void onRaveInit(final boolean alwaysShowWelcomeToast, final RaveCompletionListener completionListener) {
        // Check if we're waiting on a callback before continuing
        if (isInitializing) {
            RaveLog.d(TAG, "Already initializing.");
            safeListenerCallback(completionListener, null);
        } else if (isInitialized) {
            RaveLog.d(TAG, "Already initialized.");
            // Read as ((named user with cached sid, or no provider will auto-login) and not
            // offline-pending) or offline; then no session work is needed and only providers never
            // run online may still need a run.
            if (((getCachedSID() != null) && ((getCachedSID() != null) && !getCachedIsAnon()) || !areLoginProviderAttemptsAvailable()) && !isOfflinePending || !MidaLor.isNetworkAvailable(context)) {
                if (!loginProvidersInitialized && MidaLor.isNetworkAvailable(context)) {
                    // If this is a subsequent call to init then we don't know if they triggered a login or logout
                    // so we'll try and init any login providers that are not already initialized
                    attemptLoginProviderAutoLogin(new RaveCompletionListener() {
                        @Override
                        public void onComplete(final RaveException e) {
                            loginProvidersInitialized = true;
                            safeListenerCallback(completionListener, e);
                        }
                    });
                } else {
                    safeListenerCallback(completionListener, null);
                }
            } else {
                // After the providers finish: with no sid, follow cross-app data to a new session
                // or register the cached anonymous user; if offline-pending, create a session for
                // the cached user; otherwise done.
                attemptLoginProviderAutoLogin(new RaveCompletionListener() {
                    @Override
                    public void onComplete(final RaveException e) {
                        if (e == null) {
                            if (getCachedSID() == null) {
                                RaveUserState oldState = RaveUserState.NONE;
                                if (getCachedIsAnon()) {
                                    oldState = RaveUserState.ANONYMOUS;
                                } else if (getCachedIsPersonalized()) {
                                    oldState = RaveUserState.PERSONALIZED;
                                }

                                RaveCrossAppLoginManager.CALResult t = calManager.update(getCachedUserName(), getCachedRaveID(), oldState);
                                // Example: anonymous rid R1 cached and cross-app reports U/R2; R1
                                // becomes the merge uuid and a session is created for U with R2.
                                if (t.needsNewSID && !isLoggedOut()) {
                                    if ((oldState == RaveUserState.ANONYMOUS) || (oldState == RaveUserState.PERSONALIZED)) {
                                        cacheMergeUserUUID(getCachedRaveID());
                                    }

                                    setupSessionCallback(completionListener);
                                    MidaLor.getManager().getAuthManager().createSession(null, t.username, t.uuid, RaveSettings.get(RaveSettings.General.ApplicationID));
                                } else {
                                    RaveLog.d(TAG, "Registering pending anonymous user");
                                    registerPendingAnonUser(completionListener);
                                }
                            } else if (isOfflinePending) {
                                setupSessionCallback(completionListener);
                                MidaLor.getManager().getAuthManager().createSession(null, getCachedUserName(), getCachedRaveID(), RaveSettings.get(RaveSettings.General.ApplicationID));
                            } else {
                                safeListenerCallback(completionListener, null);
                            }
                        } else {
                            safeListenerCallback(completionListener, e);
                        }
                    }
                });
            }
        } else {
            RaveLog.d(TAG, "onRaveInit");

            // Tokens are loaded before any path can reach getCachedToken or resetForNewUser, so
            // preserved tokens are found.
            loadCachedTokens();

            if (MidaLor.isNetworkAvailable(context)) {
                RaveLog.d(TAG, "Network is available");

                // initLogin runs only after every provider has reported.
                attemptLoginProviderAutoLogin(new RaveCompletionListener() {
                    @Override
                    public void onComplete(final RaveException e) {
                        loginProvidersInitialized = true;
                        if (e == null) {
                            initLogin(alwaysShowWelcomeToast, completionListener);
                        } else {
                            safeListenerCallback(completionListener, e);
                        }
                    }
                });
            } else {
                RaveLog.d(TAG, "Network is not available, performing offline init");
                // Providers are skipped offline, leaving loginProvidersInitialized false for a
                // later online call.
                initLogin(alwaysShowWelcomeToast, completionListener);
            }
        }
    }

    /**
     * Rechecks cross-app data for an initialized, not logged-out user; a named user with a sid or
     * username keeps it. When calManager asks for a new sid and the name is not bad, a session is
     * created for that user with no completion listener, so only updateListener and the
     * login-status listener hear the result.
     */
    public void recheckCrossAppLogin() {
        RaveLog.d(TAG, "Checking for changes to cross app login data");
        if (isInitialized && !isLoggedOut()) {
            String sid = getCachedSID();
            String userName = getCachedUserName();
            String rid = getCachedRaveID();
            boolean isAnon = getCachedIsAnon();
            boolean isPersonalized = getCachedIsPersonalized();

            // Unlike initLogin, the rid is not considered, so an anonymous user with only a rid
            // still counts as having no session data.
            boolean hadNoSessionData = sid == null && userName == null;

            if (!hadNoSessionData && !isAnon && !isPersonalized) {
            } else {
                RaveUserState oldState = RaveUserState.NONE;
                if (isAnon) {
                    oldState = RaveUserState.ANONYMOUS;
                } else if (isPersonalized) {
                    oldState = RaveUserState.PERSONALIZED;
                }

                RaveCrossAppLoginManager.CALResult t = calManager.update(userName, rid, oldState);
                if ((t.username != null) && !badUsernames.contains(t.username)) {
                    userName = t.username;
                }

                if (t.needsNewSID && !badUsernames.contains(t.username)) {
                    rid = t.uuid;
                    userName = t.username;
                    cacheUserName(userName);

                    setupSessionCallback(null);
                    if (isAnon || isPersonalized) {
                        // The old rid becomes the merge uuid only if the new uuid differs, so a
                        // session refresh for the same user leaves it alone.
                        if (!t.uuid.equals(getCachedRaveID())) {
                            cacheMergeUserUUID(getCachedRaveID());
                        }
                    }

                    MidaLor.getManager().getAuthManager().createSession(null, userName, rid, RaveSettings.get(RaveSettings.General.ApplicationID));
                }
            }
        }
    }

    /**
     * Clears the cache for a user switch but carries over the sid, the anonymous and personalized
     * flags, the merge uuid, the preserved tokens and (for isAnon only) the logged-out flag;
     * username, display name and rid are dropped. With preserveTokenKeys {"k"} and k=v, only k=v
     * is left.
     */
    protected void resetForNewUser(final boolean isAnon) {

        RaveLog.d(TAG, "Resetting cache for user switch");

        // Hang on to this session data
        String sid = getCachedSID();
        boolean oldIsAnon = getCachedIsAnon();
        boolean oldIsPersonalized = getCachedIsPersonalized();
        String oldMergeUID = getCachedMergeUserUUID();

        String[] values = new String[preserveTokenKeys.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = getCachedToken(preserveTokenKeys[i]);
        }

        // Read before clearCache, which wipes the flag.
        boolean isLoggedOut = isLoggedOut();

        // Clear all data cached for a user
        clearCache(false);

        // Now restore session data after cache has been cleared
        cacheSID(sid);

        cacheIsAnon(oldIsAnon);
        cacheIsPersonalized(oldIsPersonalized);
        cacheMergeUserUUID(oldMergeUID);

        if (isAnon) {
            // For a named user the flag stays cleared by clearCache.
            setLoggedOut(isLoggedOut);
        }

        for (int i = 0; i < values.length; i++) {
            // A preserved key with no token is rewritten as a listed key with a null value.
            cacheToken(preserveTokenKeys[i], values[i]);
        }

        // Reset cache policy for new user
        MidaLor.getManager().getCachePolicy().resetForNewUser();
    }

    /**
     * forceChange sends a status equal to the current one again; updateAccount forces LOGGED_IN
     * when the user changed. The cache policy hears login or logout before the listener, and
     * listener exceptions are logged.
     */
    protected void safeLoginStatusChanged(final RaveLoginStatusListener.RaveLoginStatus newState, final boolean forceChange, final RaveException e) {
        if (forceChange || (currentLoginState != newState)) {
            currentLoginState = newState;

            if (newState == RaveLoginStatusListener.RaveLoginStatus.LOGGED_IN) {
                MidaLor.getManager().getCachePolicy().onLogin();
            } else if (newState == RaveLoginStatusListener.RaveLoginStatus.LOGGED_OUT) {
                MidaLor.getManager().getCachePolicy().onLogout();
            }

            if (loginStatusListener != null) {
                try {
                    loginStatusListener.onLoginStatusChanged(newState, e);
                } catch (Throwable t) {
                    RaveLog.e(TAG, "Error calling onLoginStatus for listener " + loginStatusListener.getClass().getName(), t);
                }
            }
        }
    }

    public void setLoggedOut(final boolean isLoggedOut) {
        // Persisted, so it survives restarts until cleared here, by clearSharedPrefs or by a
        // named-user me result.
        getSharedPrefs().edit().putBoolean(SHARED_PREF_KEY_IS_LOGGED_OUT, isLoggedOut).commit();
    }

    /**
     * Sets the login status listener
     */
    public void setLoginStatusListener(final RaveLoginStatusListener onLoginStatusListener) {
        loginStatusListener = onLoginStatusListener;
    }

    /**
     * Specifies a set of token keys that should be preserved between sessions.
     */
    public void setPreserveTokensOnNewSession(final String... tokenKeys) {
        // Stores the array as given; a call with no arguments, as after session creation, empties
        // the list.
        preserveTokenKeys = tokenKeys;
    }

    public void setUpdateListener(final RaveCompletionListener updateListener) {
        this.updateListener = updateListener;
    }

    public void setWasWelcomeBackToastShown(final boolean wasWelcomeBackToastShown) {
        this.wasWelcomeBackToastShown = wasWelcomeBackToastShown;
    }

    /**
     * Builds a fresh session callback bound to completionListener; call it before each
     * createSession or registerNewAnonymousUser so the result reaches that listener.
     */
    protected void setupSessionCallback(final RaveCompletionListener completionListener) {
        RaveLog.d(TAG, "setupSessionCallback");

        MidaLor.getManager().getAuthManager().setSessionCallbackListener(new SessionsOperationCallback() {

            @Override
            public boolean actionFailed(SessionState state, String errorMessage, int errorResponseCode) {
                RaveLog.d(TAG, "SessionCallback.actionFailed " + state);
                // A failed registration for an offline-pending user with a rid looks that user up
                // by uuid, caches its fields and creates a session for it; without a rid nothing
                // follows.
                if (isOfflinePending && (state == SessionState.SIGN_UP)) {
                    isOfflinePending = false;
                    String rid = getCachedRaveID();
                    if (rid != null) {
                        MidaLor.getManager().getUsersManager().setOperationCallback(new IOperationCallback() {
                            @Override
                            public void error(int errorCode, String errorMessage) {
                                isInitializing = false;
                                safeLoginStatusChanged(RaveLoginStatusListener.RaveLoginStatus.ERROR, false, createException(errorCode, errorMessage));
                                safeListenerCallback(completionListener, createException(errorCode, errorMessage));
                            }

                            @Override
                            public void publishResult(int code, Object extraData) {
                                isInitializing = false;

                                // extraData must be a ContainerForUserEntity, or the cast throws.
                                ContainerForUserEntity c = (ContainerForUserEntity) extraData;
                                User user = c.getUser();

                                cacheUserName(user.getUsername());
                                cacheDisplayName(user.getDisplayName());

                                boolean isAnon = "anonymous".equals(user.getState());
                                cacheIsAnon(isAnon);

                                boolean isPersonalized = "personalized".equals(user.getState());
                                cacheIsPersonalized(isPersonalized);

                                MidaLor.getManager().getAuthManager().createSession(null, user.getUsername(),
                                        user.getUuid(), RaveSettings.get(RaveSettings.General.ApplicationID));
                            }
                        });
                        MidaLor.getManager().getUsersManager().getUsersByUuid(rid);
                    }
                } else {
                    isOfflinePending = false;
                    isInitializing = false;
                    // 403: cross-app data is wiped and the user logged out with a full cache
                    // clear.
                    if (errorResponseCode == 403) {
                        RaveLog.e(TAG, "Device ID is unknown, unable to perform cross-app login. Resetting CAL data" + errorMessage);
                        calManager.clearCALData();
                        logOutAndClearCache(completionListener);
                    } else if (errorResponseCode == 401) {
                        RaveLog.v(TAG, "Bad username " + getCachedUserName() + ", ignoring");
                        badUsernames.add(getCachedUserName());
                        cacheUserName(null);
                        onRaveInit(completionListener);
                    } else {
                        RaveLog.e(TAG, "Error - " + errorMessage);
                        safeLoginStatusChanged(RaveLoginStatusListener.RaveLoginStatus.ERROR, false, createException(errorResponseCode, errorMessage));
                        safeListenerCallback(completionListener, createException(errorResponseCode,
                                errorMessage));
                    }
                }
                // Reset on every path, including the lookup started above.
                isOfflinePending = false;
                isInitializing = false;
                return false;
            }

            @Override
            public boolean actionSuccess(final SessionState state, final Object responseData) {

                RaveLog.d(TAG, "SessionCallback.actionSuccess " + state);

                isOfflinePending = false;

                if (state == SessionState.SIGN_UP && responseData instanceof PostRegisterResponseEntity) {
                    User responseUser = ((PostRegisterResponseEntity) responseData).getData();

                    RaveLog.d(TAG, "Created Rave User: " + responseUser.getUsername());

                    final boolean isAnon = "anonymous".equals(responseUser.getState());
                    cacheIsAnon(isAnon);
                    cacheUserName(responseUser.getUsername());
                    cacheDisplayName(responseUser.getDisplayName());

                    if (!isLoggedOut()) {
                        calManager.save(responseUser.getUsername(), responseUser.getUuid(), isAnon);
                    }
                    MidaLor.getManager().getAuthManager().createSession(null, responseUser.getUsername(), responseUser.getUuid(), RaveSettings.get("RaveApplicationID"));
                } else if (state == SessionState.CREATE_SESSION) {
                    RaveLog.d(TAG, "Session created");

                    setPreserveTokensOnNewSession();

                    updateAccount(true, false, null, true, completionListener);
                }

                return false;
            }
        });
    }

    protected void showWelcomeBackMessage(final String displayName) {
        // Shown only to named users; passes false where showWelcomeMessage passes true.
        if (!getCachedIsAnon()) {
            RaveToast.showWelcomeToast(context, false);
        }
    }

    protected void showWelcomeMessage(final String displayName) {
        if (!getCachedIsAnon()) {
            RaveToast.showWelcomeToast(context, true);
        }
    }

    /**
     * Trigger an account update/verification with the backend.
     */
    public void updateAccount(final boolean isLoggedIn, final boolean isReturningUser, final IOperationCallback listener) {
        // Also clears isOfflinePending; no completion listener is attached and the welcome toast
        // is allowed.
        isOfflinePending = false;
        updateAccount(isLoggedIn, isReturningUser, listener, true, null);
    }

    /**
     * Trigger an account update/verification with the backend.
     */
    public void updateAccount(final boolean isLoggedIn, final boolean isReturningUser, final IOperationCallback listener, final boolean alwaysShowWelcomeToast, final RaveCompletionListener completionListener) {

        // Installs the me-callback and then calls getMe, so the callback is in place before the
        // result arrives.
        MidaLor.getManager().getMeManager().setOperationCallback(new IOperationCallback() {
            @Override
            public void publishResult(int code, Object extraData) {
                // A result that is not a User is ignored: no cache update and no listener call.
                if (extraData instanceof User) {
                    final User userEntity = (User) extraData;
                    final String cachedRid = getCachedRaveID();
                    boolean changedUser = false;
                    final boolean oldIsAnon = getCachedIsAnon();

                    final boolean isAnon = "anonymous".equals(userEntity.getState());
                    // An anonymous-to-named change resubmits the old scores before any cache
                    // reset.
                    changedUser = !isAnon && oldIsAnon;

                    if (changedUser) {
                        handleAnonymousToLoggedInUserTransition(userEntity.getUuid(), cachedRid);
                    }

                    // A user switch means a cached rid that differs from the server's; example:
                    // cached R1 and server R2 resets the cache, while a null cached rid resets
                    // nothing.
                    changedUser = (!userEntity.getUuid().equals(cachedRid) && (cachedRid != null)) ? true
                            : false;

                    if (changedUser) {
                        resetForNewUser(false);
                        MidaLor.getManager().getMeManager().getCache().saveUser(UserKind.ACTIVE, userEntity);
                    }

                    cacheIsAnon(isAnon);

                    /*
                     * handle retrieval. could be user data is jus registering, so we need to
                     * capture thid info
                     */
                    final boolean isPersonalized = "personalized".equals(userEntity.getState());
                    cacheIsPersonalized(isPersonalized);
                    cacheUserName(userEntity.getUsername());
                    cacheDisplayName(userEntity.getDisplayName());
                    cacheRaveID(userEntity.getUuid());

                    // A named user is always saved; an anonymous one only when not logged out.
                    if (!isLoggedOut() || !isAnon) {
                        calManager.save(userEntity.getUsername(), userEntity.getUuid(), isAnon);
                    }

                    // First match for a returning user, second for a new one; either sets the flag
                    // so the toast shows once until clearCache.
                    if (!isAnon && isLoggedIn && isReturningUser && !wasWelcomeBackToastShown() && alwaysShowWelcomeToast) {
                        showWelcomeBackMessage(userEntity.getDisplayName());
                        setWasWelcomeBackToastShown(true);
                    } else if (!isAnon && isLoggedIn && !wasWelcomeBackToastShown() && alwaysShowWelcomeToast) {
                        showWelcomeMessage(userEntity.getDisplayName());
                        setWasWelcomeBackToastShown(true);
                    }

                    if (isLoggedIn) {
                        // Forced when anonymous became named or the rid changed, so listeners hear
                        // LOGGED_IN again even if that was already the status.
                        final boolean finalChangedUser = ((oldIsAnon && !isAnon) ||
                                changedUser) ? true : false;
                        safeLoginStatusChanged(RaveLoginStatusListener.RaveLoginStatus.LOGGED_IN, finalChangedUser, null);

                        if (PhoneBookContactsHelper.isPhoneBookConnected(userEntity.getUuid())) {
                            PhoneBookContactsHelper.sendPhoneBookContacts();
                        }
                    }

                    if (!isAnon) {
                        // A named account ends the logged-out state.
                        setLoggedOut(false);
                    }

                    if (listener != null) {
                        listener.publishResult(code, extraData);
                    }

                    safeListenerCallback(completionListener, null);
                    // Runs after the listeners, so isInitializing stays true while they run.
                    onInitialized();
                }
            }

            @Override
            public void error(int code, String errorMessage) {
                // Code 205 keeps completionListener pending and tells neither listener. Other
                // codes pass the error to listener and then straight to completionListener, so
                // updateListener does not hear of it.
                isInitializing = false;

                RaveLog.e(TAG, "Error getting Me - " + errorMessage);

                // Keep the listener pending until a session can be established
                if (code == 205) {
                    isOfflinePending = false;
                    if (completionListener != null) {
                        pendingCompletionListener = completionListener;
                    }
                } else {
                    if (listener != null) {
                        listener.error(code, errorMessage);
                    }

                    if (completionListener != null) {
                        try {
                            completionListener.onComplete(createException(code, errorMessage));
                        } catch (Throwable t) {
                            RaveLog.e(TAG, "Error calling onComplete for listener " + completionListener.getClass().getName(), t);
                        }
                    }
                }
            }
        });

        MidaLor.getManager().getMeManager().getMe();
    }

    public boolean wasWelcomeBackToastShown() {
        return wasWelcomeBackToastShown;
    }
}
