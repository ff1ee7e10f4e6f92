/*
 * Runs a login screen built from a scene file: it prefills an e-mail field, asks the users manager
 * whether a user with that address exists, and then either starts a session for that user or opens
 * the sign-up screen with the address. Two tap handlers start the lookup and set the
 * searchingForLogins and justCheckingForExistance flags. publishResult reads those flags when the
 * lookup answers, then clears them. A created session leads to an account update and a "Logged
 * In!" toast, shown once per start of the screen.
 */
package co.midalor.sdk.ui.scenes;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import co.midalor.sdk.RaveActivity;
import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.IOperationManager;
import co.midalor.sdk.system.RaveSessionManager;
import co.midalor.sdk.system.dao.User;
import co.midalor.sdk.ui.RaveProgressDisplay;
import co.midalor.util.logger.RaveLog;

import java.util.List;
import java.util.regex.Pattern;

@Deprecated
public class LoginActivity extends RaveActivity implements IOperationManager.IOperationCallback,
        RaveSessionManager.SessionsOperationCallback {

    private static final String TAG = "LoginActivity";

    /**
     * Set just before a user lookup starts. publishResult and error act only while it is true and
     * clear it, so answers arriving with no lookup pending are ignored.
     */
    private boolean searchingForLogins = false;
    /**
     * True only for the sign-up button's lookup: a found user then gets an "already registered"
     * toast instead of a session.
     */
    private boolean justCheckingForExistance = false;
    /**
     * Limits doPostLogin's toast to once between onStart calls, even if a session success is
     * reported more than once.
     */
    private boolean postLoginDone = false;

    private void addOnTapListeners() {
        addOnTapListener("loginWithEmail", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RaveLog.i(TAG, "Logging in with email");
                EditText editText = (EditText) findViewByXMLId("login-email-field");
                // A missing field only logs; no lookup starts.
                if (editText == null) {
                    RaveLog.e(TAG, "No email field with XML ID login-email-field found");
                } else {
                    String email = editText.getText().toString();
                    // Saved before the lookup, so the next onCreate prefills this address even if
                    // the lookup then fails.
                    setLastUsedEmailAddress(email);
                    MidaLor.getProgress().show(getLocalizedString("Checking user"),
                            new RaveProgressDisplay.CancelHandler() {
                        @Override
                        public void onCancel() {
                            // Not Implemented yet
                        }
                    });
                    // The callback is registered and the flag set before checkUser, so the answer
                    // reaches publishResult with searchingForLogins already true.
                    MidaLor.getManager().getUsersManager().setOperationCallback(LoginActivity.this);
                    searchingForLogins = true;
                    MidaLor.getManager().getUsersManager().checkUser(email);
                }
            }
        });

        addOnTapListener("signUp", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks the device account's address, not the typed one. justCheckingForExistance
                // makes a found user produce only a toast, while no user leads to sign-up.
                searchingForLogins = true;
                justCheckingForExistance = true;
                MidaLor.getProgress().show(getLocalizedString("Checking user"),
                        new RaveProgressDisplay.CancelHandler() {
                    @Override
                    public void onCancel() {
                        // Not Implemented yet
                    }
                });
                MidaLor.getManager().getUsersManager().setOperationCallback(LoginActivity.this);
                MidaLor.getManager().getUsersManager().checkUser(getDefaultEmailAddress());
            }
        });
    }

    /**
     * Hands the address to SignUpActivity inside a bundle stored under the scene configuration
     * extra; SignUpActivity.getEmailAddress reads it back with the same two keys. A null address
     * is passed on as is.
     */
    private void beginSignUp(String emailAddress) {
        Bundle signUpConfig = new Bundle();
        signUpConfig.putString(SignUpActivity.INTENT_KEY_EMAIL_ADDRESS, emailAddress);
        startActivity(new Intent(this, SignUpActivity.class).putExtra("co.midalor.sdk.RaveSceneConfiguration.Extra", signUpConfig));
    }

    /**
     * Runs on the UI thread after the account update for a new session; a duration of 0 is
     * Toast.LENGTH_SHORT.
     */
    private void doPostLogin() {
        if (!postLoginDone) {
            Toast.makeText(this, getLocalizedString("Logged In!"), 0).show();
        }
        postLoginDone = true;

    }

    /**
     * Returns the name of the first device account that matches Android's e-mail pattern, in the
     * order AccountManager lists them. Returns null when no account matches or there are no
     * accounts.
     */
    private String getDefaultEmailAddress() {
        String res = null;

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                res = account.name;
                break;
            }
        }

        return res;
    }

    /**
     * Reads the address stored by setLastUsedEmailAddress from the default shared preferences;
     * null until one has been saved.
     */
    private String getLastUsedEmailAddress() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString("LastUsedEmail", null);
    }

    private void setLastUsedEmailAddress(String email) {
        // commit writes synchronously, so the address is stored before the tap handler goes on to
        // start the lookup.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("LastUsedEmail", email).commit();
    }

    @Override
    public boolean actionFailed(RaveSessionManager.SessionState state, String message, int errorCode) {
        RaveLog.d(TAG, "actionFailed state:" + state + " message:" + message);
        MidaLor.getProgress().dismiss();
        if (state == RaveSessionManager.SessionState.CREATE_SESSION) {
            runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        }

        return false;
    }

    @Override
    public boolean actionSuccess(RaveSessionManager.SessionState state, Object result) {
        RaveLog.d(TAG, "actionSuccess state:" + state + " result:" + result);
        MidaLor.getProgress().dismiss();
        // Only session creation leads on to the account update; other states just dismiss the
        // progress.
        if (state == RaveSessionManager.SessionState.CREATE_SESSION) {
            // The session is now the new player's: the SDK's account follows it, as after any sign-in
            MidaLor.getManager().getLoginManager().updateAccount(true, false, null, true, new RaveCompletionListener() {
                public void onComplete(RaveException exception) {
                    // The toast is posted to the UI thread and shown whether the update passed or
                    // failed, since exception is not checked.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            doPostLogin();
                        }
                    });
                }
            });
        }
        return false;

    }

    @Override
    public void error(int code, final String message) {
        // Runs on the UI thread like publishResult, so the two never change the flags at once. An
        // error with no lookup pending only dismisses the progress.
        runOnUiThread(new Runnable() {
            public void run() {
                MidaLor.getProgress().dismiss();
                if (searchingForLogins) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(LoginActivity.this, getLocalizedString("Error") + " - " + message, 0)
                                    .show();
                        }
                    });
                    searchingForLogins = false;
                    justCheckingForExistance = false;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup rootView = createDefaultRootView();
        addOnTapListeners();
        loadSceneXML("LoginScene.xml", rootView);
        applyCSS("LoginScene.css", rootView);
        // The shared scene file's forgot-password link is the newer login scene's, which handles it
        findViewByXMLId("forgot-password-label").setVisibility(View.GONE);

        setContentView(rootView);

        // Views are looked up by XML ID only after loadSceneXML has filled rootView.
        EditText editText = (EditText) findViewByXMLId("login-email-field");
        if (editText != null) {
            // Prefill order: the last address typed here, otherwise the first device account
            // address.
            String prefillEmail = getLastUsedEmailAddress();

            if (prefillEmail == null) {
                prefillEmail = getDefaultEmailAddress();
            }

            editText.setText(prefillEmail);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset so each return to the screen can show the logged-in toast again.
        postLoginDone = false;
    }

    @Override
    public void publishResult(int operation, final Object resultObj) {
        runOnUiThread(new Runnable() {
            public void run() {
                MidaLor.getProgress().dismiss();
                // Ignores results unless a lookup is pending. A result that is not a List still
                // clears both flags and has no other effect.
                if (searchingForLogins) {
                    if (resultObj instanceof List<?>) {
                        boolean exists = false;
                        // Only the first list element is used, cast to User. For example, a list
                        // of two users for the typed address logs in as the first one's username.
                        if (((List<?>) resultObj).size() > 0) {
                            Object res = ((List<?>) resultObj).get(0);
                            exists = true;
                            final String username = ((User) res).getUsername();

                            if (justCheckingForExistance) {
                                Toast.makeText(
                                        LoginActivity.this,
                                        getLocalizedString("You are already registered") + ": "
                                                + getDefaultEmailAddress() + "!", Toast.LENGTH_SHORT).show();
                            } else {
                                RaveLog.i(TAG, "Logging in as " + username);
                                // do login
                                MidaLor.getProgress().show(getLocalizedString("Creating session"),
                                        new RaveProgressDisplay.CancelHandler() {
                                            @Override
                                            public void onCancel() {
                                                // Not Implemented yet
                                            }
                                        });
                                // This screen becomes the session listener, so actionSuccess sees
                                // CREATE_SESSION and runs the account update.
                                MidaLor.getManager().getAuthManager().setSessionCallbackListener(LoginActivity.this);
                                MidaLor.getManager().getAuthManager().createSession(username);
                            }
                        }
                        // An empty list means no user has the address. Sign-up then opens with the
                        // typed address, or with the device account address if the field is
                        // missing; this holds for the sign-up button path too.
                        if (!exists) {
                            EditText editText = (EditText) findViewByXMLId("login-email-field");
                            if (editText != null) {
                                beginSignUp(editText.getText().toString());
                            } else {
                                beginSignUp(getDefaultEmailAddress());
                            }
                        }
                    }
                    // Cleared after handling, so a late or repeated answer is ignored.
                    searchingForLogins = false;
                    justCheckingForExistance = false;
                }
            }
        });

    }
}
