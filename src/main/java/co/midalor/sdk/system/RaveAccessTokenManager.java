/*
 * Supplies an access token to callers through a listener, keeping the token and its expiry time in
 * a private SharedPreferences file. fetchAccessToken uses the cached values to decide whether to
 * request a new token, return the cached one as it is, or have the server validate it first.
 * fetchNewAccessToken and validateAccessToken each queue one GET request on the SDK's server
 * gateway and answer from the response handler. Every listener call goes through a callSafely
 * overload, so a listener's exception is logged instead of escaping into the handler. clearCache
 * wipes both stored values, so the next fetch always requests a new token.
 */
package co.midalor.sdk.system;

import android.content.Context;
import android.content.SharedPreferences;

import co.midalor.sdk.RaveException;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.AccessTokenListener;
import co.midalor.sdk.system.net.RaveServerGateway;
import co.midalor.util.logger.RaveLog;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RaveAccessTokenManager {

    private static final String TAG = "RaveAccessTokenManager";

    /**
     * Serves as the SharedPreferences file name and as the prefix of the two keys stored in it.
     */
    private static final String SHARED_PREFS_KEY = "RaveAccessTokenManager";
    private static final String SHARED_PREFS_KEY_ACCESS_TOKEN = SHARED_PREFS_KEY + ".AccessToken";
    private static final String SHARED_PREFS_KEY_ACCESS_TOKEN_EXPIRE = SHARED_PREFS_KEY
            + ".AccessTokenExpire";

    /**
     * 86,400,000 ms; fetchAccessToken replaces any token with less than this left before expiry.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    /**
     * 604,800,000 ms, added to the current time whenever a newly fetched token is stored.
     */
    private static final long ACCESS_TOKEN_VALIDITY_PERIOD = 7 * DAY_MS; // 7 days

    /**
     * A null listener is ignored, and any Throwable from onComplete is caught and logged with the
     * listener's class name.
     */
    private static void callSafely(String tag, AccessTokenListener listener, String accessToken,
                                   RaveException exception) {
        if (listener != null) {
            try {
                listener.onComplete(accessToken, exception);
            } catch (Throwable th) {
                RaveLog.e(tag, "Error calling onComplete for listener " +
                        listener.getClass().getName(), th);
            }
        }
    }

    private static void callSafely(String tag, RaveAccessTokenValidationListener listener,
                                   boolean isValid, Date expire, RaveException exception) {
        if (listener != null) {
            try {
                listener.onComplete(isValid, expire, exception);
            } catch (Throwable th) {
                RaveLog.e(tag, "Error calling onComplete for listener " +
                        listener.getClass().getName(), th);
            }
        }
    }

    public static void clearCache(Context appContext) {
        SharedPreferences sp = appContext.getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE);

        // commit writes synchronously, so the cleared state is stored before this returns.
        sp.edit().clear().commit();
    }

    /**
     * Return an access token instance if we have a valid cached value or it's retrieve from network
     *
     * @param listener   call back listener for async result onComplete
     * @see co.midalor.sdk.RaveException
     */
    public static void fetchAccessToken(final Context appContext,
                                        final AccessTokenListener listener) {
        final SharedPreferences sp = appContext.getSharedPreferences(SHARED_PREFS_KEY,
                Context.MODE_PRIVATE);

        // A missing expiry reads as 0, which makes expireAt - now negative, so a new token is
        // fetched even if a token string is stored.
        long expireAt = sp.getLong(SHARED_PREFS_KEY_ACCESS_TOKEN_EXPIRE, 0);
        final String accessToken = sp.getString(SHARED_PREFS_KEY_ACCESS_TOKEN, null);

        // Example: a token stored at time T expires at T + 604,800,000; it is reused for about six
        // days, and once less than 86,400,000 ms remain it is replaced instead of validated.
        long now = System.currentTimeMillis();

        // tokens expiring within a day are replaced instead of validated
        if ((accessToken == null) || (expireAt - now < DAY_MS)) {
            RaveLog.d(TAG, "Getting new token");
            fetchNewAccessToken(appContext, listener);
        } else {
            // Offline mode returns the cached token with no server check, but only once the branch
            // above has found more than a day of stored validity left.
            if (MidaLor.isOfflineMode()) {
                RaveLog.d(TAG, "Returning existing token");
                callSafely(TAG, listener, accessToken, null);
            } else {
                /* we need to validate with server */
                validateAccessToken(accessToken, new RaveAccessTokenValidationListener() {
                    @Override
                    public void onComplete(boolean isValid, Date expire, RaveException ex) {
                        // A network or parse error also arrives here as isValid false, so it leads
                        // to fetching a new token rather than passing the error on.
                        if (isValid) {
                            // The server's expiry replaces the stored one, and the next
                            // fetchAccessToken measures its one-day threshold against it.
                            sp.edit()
                                    .putLong(SHARED_PREFS_KEY_ACCESS_TOKEN_EXPIRE, expire.getTime())
                                    .commit();

                            // access token is valid. change the validity period and
                            // issue the onComplete callback
                            callSafely(TAG, listener, accessToken, null);
                        } else {
                            // new Access Token needed
                            fetchNewAccessToken(appContext, listener);
                        }
                    }
                });
            }
        }
    }

    private static void fetchNewAccessToken(final Context appContext,
                                            final AccessTokenListener listener) {
        // Requests a new token from /me/token; an error from the gateway goes to the listener
        // unchanged, with a null token and nothing cached.
        JsonObjectRequest request = getServerGateway().createJSONGETRequest("/me/token", null,
                new RaveServerGateway.RaveServerJSONResponseHandler() {
                    @Override
                    public void onResponse(JSONObject payload, RaveException ex) {
                        if (ex != null) {
                            callSafely(TAG, listener, null, ex);
                        } else {
                            try {
                                // A payload without a token string throws JSONException, which
                                // reaches the listener wrapped in a RaveException, and nothing is
                                // stored.
                                String token = payload.getString("token");

                                // The token and a seven-day expiry are written in one commit
                                // before the listener runs, so a fetch started from the callback
                                // finds the new token.
                                appContext.getSharedPreferences(SHARED_PREFS_KEY,
                                        Context.MODE_PRIVATE)
                                        .edit()
                                        .putLong(SHARED_PREFS_KEY_ACCESS_TOKEN_EXPIRE,
                                                System.currentTimeMillis()
                                                        + ACCESS_TOKEN_VALIDITY_PERIOD)
                                        .putString(SHARED_PREFS_KEY_ACCESS_TOKEN, token)
                                        .commit();

                                // ex is null on this branch, so the listener receives the token
                                // with no error.
                                callSafely(TAG, listener, token, ex);
                            } catch (JSONException jex) {
                                callSafely(TAG, listener, null, new RaveException(jex));
                            }
                        }
                    }
                });

        // The listener is called later from the response handler, not from this method.
        getServerGateway().queueRequest(request);
    }

    /**
     * Looks up the gateway through the SDK manager on every call instead of keeping a reference.
     */
    public static RaveServerGateway getServerGateway() {
        return MidaLor.getManager().getServerGateway();
    }

    private static void validateAccessToken(String token, final RaveAccessTokenValidationListener
            listener) {
        // The token is placed directly into the request path with String.format.
        JsonObjectRequest request = getServerGateway().createJSONGETRequest(
                String.format("/me/token/%s", token),
                null, new RaveServerGateway.RaveServerJSONResponseHandler() {

                    @Override
                    public void onResponse(JSONObject payload, RaveException ex) {
                        if (ex != null) {
                            callSafely(TAG, listener, false, null, ex);
                        } else {
                            try {
                                // is_valid must be a boolean and expires a string; if either is
                                // missing, the listener gets false, a null date and a
                                // RaveException.
                                boolean isValid = payload.getBoolean("is_valid");
                                Date expire = RaveServerGateway.fromServerDate(payload.getString("expires"));

                                callSafely(TAG, listener, isValid, expire, ex);
                            } catch (JSONException jex) {
                                callSafely(TAG, listener, false, null, new RaveException(jex));
                            }
                        }
                    }
                });
        getServerGateway().queueRequest(request);
    }

    /**
     * Receives the validity flag, the server's expiry and any error; on an error the flag is false
     * and the date is null.
     */
    public interface RaveAccessTokenValidationListener {
        void onComplete(boolean isValid, Date expire, RaveException ex);
    }
}
