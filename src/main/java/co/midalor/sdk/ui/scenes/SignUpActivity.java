/*
 * Shows a name-entry sign-up screen for an e-mail address handed over by LoginActivity, registers
 * a user with that name, then starts a session for the same name. The continue tap handler stores
 * the name in userName and calls registerNewUser. actionSuccess is reached because onStart makes
 * this screen the session listener. After registration it calls createSession(userName); on
 * CREATE_SESSION it updates the account instead. Every failure shows one fixed toast about
 * username rules.
 */
package co.midalor.sdk.ui.scenes;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import co.midalor.sdk.RaveActivity;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.IOperationManager;
import co.midalor.sdk.system.RaveSessionManager;
import co.midalor.sdk.ui.RaveProgressDisplay;
import co.midalor.util.logger.RaveLog;

import java.sql.Date;
import java.util.Calendar;

@Deprecated
public class SignUpActivity extends RaveActivity implements IOperationManager.IOperationCallback,
        RaveSessionManager.SessionsOperationCallback {

    private static final String TAG = "SignUpActivity";
    /**
     * Key of the address inside the configuration bundle; LoginActivity.beginSignUp writes it.
     */
    public static final String INTENT_KEY_EMAIL_ADDRESS = "co.midalor.signupactivity.EmailAddress";

    /**
     * Set on each continue tap and read by actionSuccess to create the session for the name just
     * registered.
     */
    private String userName;

    private void addOnTapListeners(final String emailAddress, final Date birthDate) {

        addOnTapListener("showDatePicker", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Not Implemented yet

            }
        });

        addOnTapListener("continueSignUp", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText editText = (EditText) findViewByXMLId("custom-name-textfield");
                // A missing name field only logs; no registration starts.
                if (editText == null) {
                    RaveLog.e(TAG, "Unable to find edittext by XML ID custom-name-textfield");
                } else {
                    MidaLor.getProgress().show(getLocalizedString("Signing up"),
                            new RaveProgressDisplay.CancelHandler() {
                        @Override
                        public void onCancel() {
                            // Not Implemented yet
                        }
                    });
                    // The typed name goes in as both of the first two arguments. Length and
                    // uniqueness are not checked here; a rejection arrives through actionFailed.
                    userName = editText.getText().toString();
                    MidaLor.getManager().getAuthManager()
                            .registerNewUser(userName, userName, emailAddress, birthDate);

                }
            }
        });
    }

    /**
     * Returns null when the intent has no configuration bundle or the bundle lacks the address
     * key.
     */
    private String getEmailAddress() {
        Bundle bundle = getIntent().getBundleExtra("co.midalor.sdk.RaveSceneConfiguration.Extra");

        if (bundle == null) {
            return null;
        } else {
            return bundle.getString(INTENT_KEY_EMAIL_ADDRESS);
        }
    }

    @Override
    public boolean actionFailed(RaveSessionManager.SessionState state, String message, int errorCode) {
        // The toast ignores message and errorCode, so a registration failure and a session failure
        // show the same text.
        runOnUiThread(new Runnable() {
            public void run() {
                MidaLor.getProgress().dismiss();
                Toast.makeText(SignUpActivity.this,
                        getLocalizedString("Error Registering - Username must be between 4 and 64 chars long and not already taken"),
                        Toast.LENGTH_LONG).show();
            }
        });
        return false;
    }

    @Override
    public boolean actionSuccess(final RaveSessionManager.SessionState state, final Object result) {
        runOnUiThread(new Runnable() {
            public void run() {
                MidaLor.getProgress().dismiss();
                // After registration, start a session for the new user
                if (state != RaveSessionManager.SessionState.CREATE_SESSION) {
                    Toast.makeText(SignUpActivity.this, getLocalizedString("Registered!"), Toast.LENGTH_LONG).show();
                    MidaLor.getProgress().show(getLocalizedString("Creating session"),
                            new RaveProgressDisplay.CancelHandler() {
                        @Override
                        public void onCancel() {
                            // Not Implemented yet
                        }
                    });
                    // createSession reports to the listener set in onStart, so its success comes
                    // back here with CREATE_SESSION.
                    MidaLor.getManager().getAuthManager().createSession(userName);
                } else {
                    // The session is the new player's: the SDK's account follows it, as after any sign-in
                    MidaLor.getManager().getLoginManager().updateAccount(true, false, null);
                }
                // finish runs on both paths, so the screen closes once registration succeeds
                // rather than waiting for the session.
                finish();
            }
        });
        return false;
    }

    @Override
    public void error(int code, String message) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String emailAddress = getEmailAddress();
        ViewGroup rootView = createDefaultRootView();
        // Default birth date
        Calendar cal = Calendar.getInstance();
        // Calendar.set changes only the date fields, so the time of day from getInstance stays in
        // the resulting millisecond value.
        cal.set(1970, 1, 1);
        addOnTapListeners(emailAddress, new Date(cal.getTimeInMillis()));

        loadSceneXML("SignUpEmailScene.xml", rootView);
        applyCSS("SignUpEmailScene.css", rootView);
        // The shared scene file's e-mail and password rows and its sign-in link are the newer sign-up scene's; this
        // screen asks for a name
        findViewByXMLId("signup-fields").setVisibility(View.GONE);
        findViewByXMLId("signin-appearance").setVisibility(View.GONE);
        findViewByXMLId("signup-name-appearance").setVisibility(View.VISIBLE);

        // Email address passed in from the previous screen
        if (emailAddress == null) {
            // The screen still loads without an address, and registration later receives null as
            // the address.
            RaveLog.e(TAG, "No email address found!");
        } else {
            TextView emailHolder = (TextView) findViewByXMLId("user-email-label");
            if (emailHolder == null) {
                RaveLog.e(TAG, "Unable to find text view user-email-label");
            } else {
                emailHolder.setText(emailAddress);
            }
        }

        setContentView(rootView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on each start so that registration and session results reach actionSuccess
        // and actionFailed.
        MidaLor.getManager().getAuthManager().setSessionCallbackListener(this);
    }

    @Override
    public void publishResult(int id, Object object) {
        // Not needed here
    }
}
