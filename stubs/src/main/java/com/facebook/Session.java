/*
 * Stand-in for the Facebook Android SDK 3.x Session (stubs/): Facebook sign-in cannot be reached from
 * here. A session opens for read with a token made on the device and the permissions asked for; the
 * token is cached through a TokenCachingStrategy (SharedPreferences by default) so a later session
 * is restored from it; closeAndClearTokenInformation clears the cache. State changes reach the
 * callbacks on the main looper.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cache is what links one session to the next. Builder.build loads the token cache and starts
 * the session in CREATED_TOKEN_LOADED when the cache holds a token. openForRead moves the session
 * to OPENED, directly from the cache or through OPENING. requestNewPublishPermissions moves it to
 * OPENED_TOKEN_UPDATED. Each opening passes through open(), which saves the token and permissions
 * to the cache before setState. setState copies the callback list under the lock and posts each
 * call to the main looper, so callbacks run later and outside the lock.
 */
public class Session {
    private static final String SAVED_STATE = "com.facebook.Session.State";
    private static final String SAVED_TOKEN = "com.facebook.Session.Token";
    private static final String SAVED_PERMISSIONS = "com.facebook.Session.Permissions";
    private static final String SAVED_APPLICATION_ID = "com.facebook.Session.ApplicationId";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static Session activeSession;

    private final Context context;
    private final String applicationId;
    private final TokenCachingStrategy tokenCache;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private List<String> permissions = new ArrayList<String>();

    private Session(Context context, String applicationId, TokenCachingStrategy tokenCache) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.applicationId = applicationId;
        this.tokenCache = tokenCache != null ? tokenCache : new SharedPreferencesTokenCachingStrategy(this.context);
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    /** Opens and installs a session when the token cache holds a token; otherwise null. */
    public static Session openActiveSessionFromCache(Context context) {
        Session session = new Builder(context).build();
        if (session.getState() != SessionState.CREATED_TOKEN_LOADED) {
            return null;
        }
        setActiveSession(session);
        session.openForRead(null);
        return session;
    }

    public static Session openActiveSessionWithAccessToken(Context context, AccessToken token, StatusCallback callback) {
        Session session = new Builder(context).build();
        setActiveSession(session);
        if (callback != null) {
            session.addCallback(callback);
        }
        session.open(token.getToken(), token.getPermissions(), SessionState.OPENED);
        return session;
    }

    /** Restores a session saved by {@link #saveSession}; null when the bundle holds none. */
    public static Session restoreSession(Context context, TokenCachingStrategy cachingStrategy, StatusCallback callback,
            Bundle bundle) {
        if (bundle == null || bundle.getString(SAVED_STATE) == null) {
            return null;
        }
        Session session = new Session(context, bundle.getString(SAVED_APPLICATION_ID), cachingStrategy);
        session.state = SessionState.valueOf(bundle.getString(SAVED_STATE));
        session.accessToken = bundle.getString(SAVED_TOKEN);
        List<String> saved = bundle.getStringArrayList(SAVED_PERMISSIONS);
        if (saved != null) {
            session.permissions = new ArrayList<String>(saved);
        }
        if (callback != null) {
            session.addCallback(callback);
        }
        return session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        synchronized (session) {
            bundle.putString(SAVED_STATE, session.state.name());
            bundle.putString(SAVED_TOKEN, session.accessToken);
            bundle.putStringArrayList(SAVED_PERMISSIONS, new ArrayList<String>(session.permissions));
            bundle.putString(SAVED_APPLICATION_ID, session.applicationId);
        }
    }

    public synchronized SessionState getState() {
        return state;
    }

    public synchronized boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public synchronized boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public synchronized String getAccessToken() {
        return accessToken;
    }

    public synchronized List<String> getPermissions() {
        return Collections.unmodifiableList(new ArrayList<String>(permissions));
    }

    public synchronized void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * A session whose token came from the cache opens at once. A new session goes to OPENING and,
     * as the login would come back, to OPENED with a token made on the device.
     */
    public void openForRead(OpenRequest openRequest) {
        final List<String> asked;
        synchronized (this) {
            if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
                throw new UnsupportedOperationException("Session: cannot open a session in state " + state);
            }
            if (openRequest != null) {
                addCallback(openRequest.callback);
            }
            if (state == SessionState.CREATED_TOKEN_LOADED) {
                open(accessToken, permissions, SessionState.OPENED);
                return;
            }
            asked = openRequest != null ? openRequest.permissions : new ArrayList<String>();
        }
        setState(SessionState.OPENING);
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (Session.this) {
                    if (state != SessionState.OPENING) {
                        return;
                    }
                }
                open(newToken(), asked, SessionState.OPENED);
            }
        });
    }

    public void requestNewPublishPermissions(final NewPermissionsRequest newPermissionsRequest) {
        synchronized (this) {
            if (!isOpened()) {
                throw new UnsupportedOperationException("Session: new permissions need an open session");
            }
            addCallback(newPermissionsRequest.callback);
        }
        // No permission dialog is shown: every requested permission is added to the granted list.
        // In the Facebook SDK the user may decline.
        post(new Runnable() {
            @Override
            public void run() {
                List<String> granted;
                synchronized (Session.this) {
                    if (!isOpened()) {
                        return;
                    }
                    granted = new ArrayList<String>(permissions);
                    for (String permission : newPermissionsRequest.permissions) {
                        if (!granted.contains(permission)) {
                            granted.add(permission);
                        }
                    }
                }
                open(newToken(), granted, SessionState.OPENED_TOKEN_UPDATED);
            }
        });
    }

    /** The stand-in starts no login activity, so no result is its own. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void close() {
        SessionState closed;
        synchronized (this) {
            if (isClosed()) {
                return;
            }
            closed = isOpened() ? SessionState.CLOSED : SessionState.CLOSED_LOGIN_FAILED;
        }
        setState(closed);
    }

    public void closeAndClearTokenInformation() {
        synchronized (this) {
            tokenCache.clear();
            accessToken = null;
        }
        close();
    }

    private void open(String token, List<String> granted, SessionState openedState) {
        synchronized (this) {
            accessToken = token;
            permissions = new ArrayList<String>(granted != null ? granted : new ArrayList<String>());
            Bundle cached = new Bundle();
            cached.putString(TokenCachingStrategy.TOKEN_KEY, token);
            cached.putStringArrayList(TokenCachingStrategy.PERMISSIONS_KEY, new ArrayList<String>(permissions));
            tokenCache.save(cached);
        }
        setState(openedState);
    }

    private void setState(final SessionState newState) {
        final List<StatusCallback> toCall;
        synchronized (this) {
            state = newState;
            toCall = new ArrayList<StatusCallback>(callbacks);
        }
        for (final StatusCallback callback : toCall) {
            post(new Runnable() {
                @Override
                public void run() {
                    // This stub always passes a null exception, because none of its state changes
                    // fails.
                    callback.call(Session.this, newState, null);
                }
            });
        }
    }

    Context getContext() {
        return context;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The local profile id, a dot, random hex: the game-server stand-in reads the token's owner from it. */
    private String newToken() {
        return Request.localProfile(context).getId() + "." + new BigInteger(160, RANDOM).toString(16);
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class Builder {
        private final Context context;
        private String applicationId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        /** The session starts CREATED_TOKEN_LOADED when the token cache holds a token, else CREATED. */
        public Session build() {
            // The Facebook SDK reads the application id from the manifest metadata when none was
            // set. In this stub, the id stays as given, possibly null, and the cache is always the
            // SharedPreferences default.
            Session session = new Session(context, applicationId, null);
            Bundle cached = session.tokenCache.load();
            if (TokenCachingStrategy.hasTokenInformation(cached)) {
                session.state = SessionState.CREATED_TOKEN_LOADED;
                session.accessToken = cached.getString(TokenCachingStrategy.TOKEN_KEY);
                List<String> saved = cached.getStringArrayList(TokenCachingStrategy.PERMISSIONS_KEY);
                if (saved != null) {
                    session.permissions = new ArrayList<String>(saved);
                }
            }
            return session;
        }
    }

    /** The activity would host the login dialog; the stand-in shows none. */
    public static final class OpenRequest {
        private List<String> permissions = new ArrayList<String>();
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = new ArrayList<String>(permissions);
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static final class NewPermissionsRequest {
        private final List<String> permissions;
        private StatusCallback callback;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = new ArrayList<String>(permissions);
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }
}
