/*
 * Sends account requests for forgot password, sign in, sign up and username to the account server
 * on an AsyncTask, and hands each parsed response to its listener on the thread whose Looper the
 * singleton's Handler bound to. Each public call builds a path, percent-encoding user values with
 * enc, and calls SusiServer get or post synchronously inside runTask. sendResponse then posts the
 * result, which is null when the request or parsing fails. getInstance must first be called on a
 * thread that has a Looper, since the Handler is created then.
 */
package co.midalor.bigfishscenepack.susi;

import android.os.AsyncTask;
import android.os.Handler;

import co.midalor.bigfishscenepack.susi.listener.ForgotPasswordListener;
import co.midalor.bigfishscenepack.susi.listener.ResponseListener;
import co.midalor.bigfishscenepack.susi.listener.SignInListener;
import co.midalor.bigfishscenepack.susi.listener.SignUpListener;
import co.midalor.bigfishscenepack.susi.listener.UsernameListener;
import co.midalor.bigfishscenepack.susi.model.ForgotPasswordResponse;
import co.midalor.bigfishscenepack.susi.model.SignInResponse;
import co.midalor.bigfishscenepack.susi.model.SignUpResponse;
import co.midalor.bigfishscenepack.susi.model.UsernameResponse;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.RaveLocale;
import co.midalor.util.logger.RaveLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class SusiAPI {
    private static final String TAG = "SusiAPI";

    private static SusiAPI instance;

    private String token;

    private Handler handler;

    private SusiAPI() {
        handler = new Handler();
    }

    /**
     * Percent-encodes a value as UTF-8, so "a b@c" becomes "a+b%40c"; if that encoding failed, the
     * raw value is returned unchanged.
     */
    private String enc(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RaveLog.e(TAG, "Unsupported Encoding", e);
        }
        return url;
    }

    /**
     * The null check is not synchronized, and the thread of the first call decides which Looper
     * the Handler uses.
     */
    public static SusiAPI getInstance() {
        if (instance == null) {
            instance = new SusiAPI();
        }
        return instance;
    }

    /**
     * This method packs the data for the sign up method into a JSON object
     * @return the request object, or null if it could not be built
     */
    private JSONObject packSignUpData(String email, String password) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);

            // Joins language, an underscore and the upper-cased region, so "en" and "us" give
            // "en_US".
            RaveLocale ravelocale = MidaLor.getLocale();
            jsonObject.put("locale",ravelocale.getLanguage() + "_" + ravelocale.getRegion().toUpperCase());

            jsonObject.put("newsletter", RaveSettings.get("BigFishSettings.General.NewsletterName"));
            jsonObject.put("pass",password);
        } catch (Throwable e) {
            jsonObject = null;
            RaveLog.e(TAG, "Error creating request JSON", e);
        }
        return jsonObject;
    }

    /**
     * Does nothing when listener is null; otherwise delivers the response, possibly null, on the
     * Handler's thread rather than the background thread.
     */
    private <T> void sendResponse(final T response, final ResponseListener<T> listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(response);
                }
            });
        }
    }

    public void forgotPassword(final String email, final ForgotPasswordListener listener) {
        runTask(new Runnable() {
            @Override
            public void run() {
                ForgotPasswordResponse response = SusiServer.getInstance().get("/sallig/forgotpass/post" +
                        "?action=forgot_pass" +
                        "&email_forgot=" + enc(email),
                        ForgotPasswordResponse.class);
                sendResponse(response, listener);
            }
        });
    }

    /**
     * Runs the task off the calling thread; results reach callers only through listeners.
     */
    public void runTask(final Runnable task) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                task.run();
                return null;
            }
        }.execute();
    }

    public void setToken(String usertoken) {
        this.token = usertoken;
    }

    public void signIn(final String email, final String password, final SignInListener listener) {
        runTask(new Runnable() {
            @Override
            public void run() {
                SignInResponse response = SusiServer.getInstance().get("/sallig/signin/post" +
                        "?action=login" +
                        "&email_login=" + enc(email) +
                        "&pass=" + enc(password) +
                        "&persistent=yes",
                        SignInResponse.class);
                sendResponse(response, listener);
            }
        });
    }

    public void signUp(final String email, final String password, final SignUpListener listener) {

        runTask(new Runnable() {
            @Override
            public void run() {
                // If packSignUpData returns null, post sends the request with no body.
                SignUpResponse response = SusiServer.getInstance().post("/api/rave/signup",packSignUpData(email,password),SignUpResponse.class);
                sendResponse(response, listener);
            }
        });
    }

    public void signUp(final String email, final String password, final boolean optIn, final SignUpListener listener) {

        runTask(new Runnable() {
            @Override
            public void run() {

                String optinVal;
                if(true == optIn) {
                    optinVal= "yes";
                }
                else{
                    optinVal= "no";
                }

                JSONObject postObject=packSignUpData(email,password);
                try {
                    // If packSignUpData returned null, put throws, the catch leaves postObject
                    // null, and the request is still sent without a body.
                    postObject.put("optIn",optinVal);
                } catch (Throwable e) {
                    postObject = null;
                    RaveLog.e(TAG, "Error creating request JSON", e);
                }


                SignUpResponse response = SusiServer.getInstance().post("/api/rave/signup",postObject,SignUpResponse.class);
                sendResponse(response, listener);
            }
        });

    }

    public void userName(final String username, final UsernameListener listener) {
        runTask(new Runnable() {
            @Override
            public void run() {
                // The fixed action=upgrade and step=2 parameters come before the encoded username;
                // SusiServer then appends "&responseformat=json" because the path already holds a
                // "?".
                UsernameResponse response = SusiServer.getInstance().get("/sallig/username/post" +
                        "?action=upgrade" +
                        "&step=2" +
                        "&username=" + enc(username),
                        UsernameResponse.class);
                sendResponse(response, listener);
            }
        });
    }
}
