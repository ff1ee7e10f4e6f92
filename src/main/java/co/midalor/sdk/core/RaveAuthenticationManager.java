/*
 * Carries out registration, sign-in, third-party connect and disconnect, and account merge for the
 * SDK user. Most operations first install a callback on the shared auth or Me manager and then
 * start the request, so results come back through that callback. Session results are turned into
 * RaveCompletionListener calls. Third-party results are unpacked from either of two container
 * types into a connected flag and the user's ids. A merge posts the provider's auth data to the
 * server, then discards the current session and logs in again with the same provider.
 */
package co.midalor.sdk.core;

import android.content.Context;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.sdk.system.IOperationManager;
import co.midalor.sdk.system.RaveSessionManager;
import co.midalor.sdk.system.dao.User;
import co.midalor.sdk.system.net.RaveServerGateway;
import co.midalor.sdk.system.net.action.v2.auth.AuthApiController;
import co.midalor.sdk.system.net.action.v2.me.pojo.ContainerForMeThirdPartyEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.ContainerForPostThirdPartyResponseEntity;
import co.midalor.util.logger.RaveLog;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RaveAuthenticationManager extends RaveCoreManager {

    private static final String TAG = "RaveAuthenticationManager";

    public RaveAuthenticationManager(Context context) {
        super(context);
    }

    public interface RaveThirdPartyListener {
        /**
         * On failure, connected is false, both ids are null and the exception is set.
         */
        void onComplete(boolean connected, String userUID, String thirdPartyUID, RaveException raveException);
    }

    public void registerWithThirdPartyCredentials(String source, Object credentials, final RaveCompletionListener completionListener) {
        // The session callback must be set before the call, since the auth manager reports through
        // it.
        MidaLor.getManager().getAuthManager().setSessionCallbackListener(createSessionsCallback(completionListener));
        MidaLor.getManager().getAuthManager().registerNewUserUsingThirdPartyService(source, credentials);
    }

    public void signInWithThirdPartyCredentials(String source, Object credentials, final RaveCompletionListener completionListener) {
        MidaLor.getManager().getAuthManager().setSessionCallbackListener(createSessionsCallback(completionListener));
        // Sign-in also sends the application id read from the "RaveApplicationID" setting.
        MidaLor.getManager().getAuthManager().createSessionForThirdPartyService(source, credentials, RaveSettings.get("RaveApplicationID"));
    }

    public void connectWithThirdPartyCredentials(final String thirdParty, Object credentials, boolean force, final RaveThirdPartyListener completionListener) {
        // The third-party name is captured by the callback so it can pick that party's entry out
        // of the response.
        MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(thirdParty, completionListener));
        MidaLor.getManager().getMeManager().connectThirdParty(thirdParty, credentials, force);
    }

    public void fetchThirdPartyInfo(final String thirdParty, final RaveThirdPartyListener completionListener) {
        MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(thirdParty, completionListener));
        // Fetches the current state only; no credentials are sent.
        MidaLor.getManager().getMeManager().getMeThirdParty(thirdParty, null);
    }

    public void disconnectThirdParty(String thirdParty, final RaveCompletionListener completionListener) {
        // Uses the inherited callback overload for plain completion listeners, with TAG in place
        // of a third-party id.
        MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, completionListener));
        MidaLor.getManager().getMeManager().disconnectThirdParty(thirdParty);
    }

    public void mergeAccountWith(final String providerName, final RaveCompletionListener completionListener) {
        try {
            final LoginProvider provider = getLoginProvider(providerName);
            // An unregistered provider completes with an exception and sends no request.
            if (provider == null) {
                if (completionListener != null) {
                    completionListener.onComplete(new RaveException("Login provider [" + providerName + "] not registered"));
                }
                return;
            }

            // Merging needs both an auth key and an auth dictionary from the provider.
            if ((provider.getRaveAuthKey() == null) || (provider.getRaveAuthDictionary() == null)) {
                if (completionListener != null) {
                    completionListener.onComplete(new RaveException("Login provider [" + providerName + "] does not support merge"));
                }
                return;
            }

            JSONObject requestBody = new JSONObject();

            Map<String, ?> authDic = provider.getRaveAuthDictionary();
            // For example, key "p" with {token: "t", extra: {a: 1}} produces {"p": {"token": "t",
            // "extra": {"a": 1}}}.
            addDeepJSON(requestBody, provider.getRaveAuthKey(), authDic);
            if (requestBody != null) {
                // The response is handled asynchronously, and the listener is reached on every
                // branch of the handler.
                JsonObjectRequest request = getServerGateway().createJSONPOSTRequest("/me/merge", requestBody, new RaveServerGateway.RaveServerJSONResponseHandler() {
                    @Override
                    public void onResponse(JSONObject response, RaveException error) {
                        if (error != null) {
                            callSafely(TAG, completionListener, error);
                        } else {
                            try {
                                // A response without a "user" object, or without a "uuid" in it,
                                // throws JSONException and is reported to the listener.
                                JSONObject userToBeMerged = response.getJSONObject("user");

                                RaveLog.d(TAG, "Successfully merged into user " + userToBeMerged.getString("uuid"));

                                // SignIn again for the updated user to be merged.
                                MidaLor.getManager().getMediator().getApiController(AuthApiController.class).setSID(null);

                                // Both the session id and the login cache are cleared before
                                // loginWith, so the new login does not reuse the pre-merge
                                // session.
                                MidaLor.getManager().getLoginManager().clearCache(true);

                                MidaLor.loginWith(providerName, new MidaLor.RaveLoginListener() {
                                    @Override
                                    public void onComplete(boolean succeeded, RaveException error) {
                                        // The result of the re-login becomes the result of the
                                        // merge.
                                        callSafely(TAG, completionListener, error);
                                    }
                                });
                            } catch (JSONException e) {
                                callSafely(TAG, completionListener, new RaveException(e));
                            }
                        }
                    }
                });

                // Returns right after queueing; completion arrives later through the handler
                // above.
                getServerGateway().queueRequest(request);
            } else {
                callSafely(TAG, completionListener, new RaveException("Unsupported plugin [" + providerName + "]"));
            }

        } catch (JSONException ex) {
            // Catches JSONException thrown while building the request body.
            callSafely(TAG, completionListener, new RaveException(ex));
        }
    }

    /**
     * Nested maps are written as nested JSON objects under their own key, at any depth. Other
     * values are put as they are. The whole result is placed in dest under containerKey.
     */
    private void addDeepJSON(JSONObject dest, final String containerKey, Map<String, ?> source) throws JSONException {
        JSONObject jObj = new JSONObject();
        final Set<String> keys = source.keySet();
        for (String key : keys) {
            Object obj = source.get(key);
            if (obj instanceof Map) {
                // The cast assumes nested maps also have String keys.
                addDeepJSON(jObj, key, (Map<String, ?>) obj);
            } else {
                jObj.put(key, obj);
            }
        }

        dest.put(containerKey, jObj);
    }

    private RaveSessionManager.SessionsOperationCallback createSessionsCallback(final RaveCompletionListener completionListener) {
        // Both paths return false and send exactly one onComplete call. A listener exception is
        // logged instead of thrown.
        return new RaveSessionManager.SessionsOperationCallback() {
            @Override
            public boolean actionFailed(RaveSessionManager.SessionState sessionState, String errorDesc, int errorCode) {
                try {
                    completionListener.onComplete(RaveException.exception(errorCode, errorDesc));
                } catch (Throwable tx) {
                    RaveLog.e(TAG, "Error calling onComplete for listener " + (completionListener == null ? null : completionListener.getClass().getName()), tx);
                }
                return false;
            }

            @Override
            public boolean actionSuccess(RaveSessionManager.SessionState sessionState, Object result) {
                try {
                    completionListener.onComplete(null);
                } catch (Throwable tx) {
                    RaveLog.e(TAG, "Error calling onComplete for listener " + (completionListener == null ? null : completionListener.getClass().getName()), tx);
                }
                return false;
            }
        };
    }

    /**
     * Handles results from both fetch and connect. Any other result type sets nothing, so the
     * listener is not called.
     */
    private IOperationManager.IOperationCallback createCompletionCallback(final String thirdPartyId, final RaveThirdPartyListener completionListener) {
        return new IOperationManager.IOperationCallback() {
            @Override
            public void publishResult(int code, Object result) {
                Object data = null;
                User currentUser = null;
                boolean done = false;
                if (result instanceof ContainerForMeThirdPartyEntity) {
                    ContainerForMeThirdPartyEntity container = (ContainerForMeThirdPartyEntity) result;
                    data = container.getThirdPartyEntity(thirdPartyId);
                    currentUser = container.getUser();
                    done = true;
                }

                if (result instanceof ContainerForPostThirdPartyResponseEntity) {
                    ContainerForPostThirdPartyResponseEntity container = (ContainerForPostThirdPartyResponseEntity) result;
                    data = container.getThirdPartyEntity(thirdPartyId);
                    currentUser = container.getUser();
                    done = true;
                }

                if (completionListener != null && done) {
                    try {
                        // Stays false unless the entry is a map holding a non-null "connected"
                        // value.
                        Boolean connected = false;
                        if (data instanceof Map<?, ?>) {
                            @SuppressWarnings("unchecked")
                            Map<String, Object> mapData = (Map<String, Object>) data;

                            Boolean value = (Boolean) mapData.get("connected");
                            if (value != null) {
                                connected = value;
                            }
                        }

                        // The ids are taken from the user in the response, not from the
                        // third-party entry.
                        completionListener.onComplete(connected, currentUser.getUuid(), currentUser.getThirdPartyId(), null);
                    } catch (Throwable tx) {
                        RaveLog.e(TAG, "Error calling onComplete for listener " + completionListener.getClass().getName(), tx);
                    }
                }
            }

            @Override
            public void error(int code, String errorDesc) {
                // Without a listener the error is ignored.
                if (completionListener == null) {
                    return;
                }

                try {
                    completionListener.onComplete(false, null, null, RaveCoreManager.createException(code, errorDesc));
                } catch (Throwable tx) {
                    RaveLog.e(TAG, "Error calling onComplete for listener " + completionListener.getClass().getName(), tx);
                }
            }
        };
    }

    public LoginProvider getLoginProvider(String providerName) {
        return MidaLor.getManager().getLoginProvider(providerName);
    }

    public Collection<LoginProvider> getLoginProviders() {
        return MidaLor.getManager().getLoginProviders();
    }

    public String getToken(String providerName) {
        LoginProvider p = getLoginProvider(providerName);
        // Returns null when no provider is registered under that name; the same applies to the
        // typed overload below.
        return p == null ? null : p.getToken();
    }

    public String getToken(String providerName, LoginProvider.TokenType type) {
        LoginProvider p = getLoginProvider(providerName);
        return p == null ? null : p.getToken(type);
    }
}
