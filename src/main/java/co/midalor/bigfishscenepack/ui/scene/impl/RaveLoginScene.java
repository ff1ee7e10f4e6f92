/*
 * A modal login scene signs a user in with an email address and password through the "BigFish"
 * login provider, and also offers sign-up and a password reset. Tap listeners check the fields,
 * then start a provider login. The authenticator installed in onResume checks that the account
 * exists and signs in through SusiAPI, passing the result back to the provider. Provider results
 * come back through loginProviderCallbackListener, which dismisses progress, shows dialogs or
 * finishes the scene. The static email and pw fields carry field text across pause and view
 * re-creation. callbackDone keeps the outer listener from hearing both a success and a cancel.
 */
package co.midalor.bigfishscenepack.ui.scene.impl;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.InputType;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import co.midalor.bigfishscenepack.BigFishLoginProvider;
import co.midalor.bigfishscenepack.BigFishSignUpData;
import co.midalor.bigfishscenepack.BigFishSignUpListener;
import co.midalor.bigfishscenepack.susi.SusiAPI;
import co.midalor.bigfishscenepack.susi.listener.ForgotPasswordListener;
import co.midalor.bigfishscenepack.susi.listener.SignInListener;
import co.midalor.bigfishscenepack.susi.model.ForgotPasswordResponse;
import co.midalor.bigfishscenepack.susi.model.SignInResponse;
import co.midalor.bigfishscenepack.ui.scene.BigFishDialogScene;
import co.midalor.bigfishscenepack.ui.scene.ModalWindowScene;
import co.midalor.sdk.RaveCallbackResult;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveNoNetworkException;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.RaveUsersManager;
import co.midalor.sdk.login.FacebookPluginFeatures;
import co.midalor.sdk.login.GplusPluginFeatures;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.sdk.login.LoginProviderCallbackListener;
import co.midalor.sdk.login.LoginProviderProfile;
import co.midalor.sdk.ui.RaveProgressDisplay;
import co.midalor.sdk.ui.RaveSceneListener;
import co.midalor.util.logger.RaveLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The scene is built from LoginScene.xml and LoginScene.css. Views are looked up by XML id in
 * onSceneViewCreated, so every view field stays null until that runs.
 */
public class RaveLoginScene extends ModalWindowScene {

    private static final String TAG = RaveLoginScene.class.getSimpleName();

    public static final String SCENE_NAME = "Login";

    /**
     * Set in onSceneViewCreated. It is visible only when this scene is not the root scene.
     */
    protected View backButtonView;

    private ImageView emailBackground;
    private EditText emailField;
    private View emailWarning;
    private ImageView passwordBackground;
    private EditText passwordField;
    private View passwordWarning;
    /**
     * The email field's text color as first laid out. highlightErrors restores it when a field has
     * no error.
     */
    private int fieldColor;
    private TextView emailLabel;
    private TextView passwordLabel;
    /**
     * The two error flags are fields, not locals, so onSceneViewCreated can re-apply the
     * highlighting to views that were built again.
     */
    private boolean emailError;

    @SuppressWarnings("FieldCanBeLocal")
    private boolean passwordError;

    @SuppressWarnings("FieldCanBeLocal")
    private boolean callbackDone;

    /**
     * Static, so the value is shared by every instance and outlives this one. The authenticator
     * reads it as the address to check, and the sign-up scene and the forgot-password request are
     * seeded from it.
     */
    private static String email;
    private static String pw;
    /**
     * Guards doPostLogin so a scene shown once completes once. onStart clears it.
     */
    private boolean postLoginDone = false;
    /**
     * Set after a successful password-reset request. It makes a rebuilt view hide the
     * forgot-password label again.
     */
    private boolean forgotPwUsed;

    /**
     * The outer listener. It hears success from callbackSuccess, results forwarded from the
     * sign-up scene, or cancel/error from the scene listener set up in setListener.
     */
    private BigFishSignUpListener signUpListener;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the scene. Posted
     * runnables therefore run there, whatever thread delivers a provider callback.
     */
    final Handler mHandler = new Handler();

    /**
     * Completes a successful login on the handler thread. It dismisses progress, reports success
     * and finishes the scene. It then reloads the static email from the provider's last used
     * address, so the next login scene starts with it.
     */
    private void doPostLogin(final String providerType) {
        if (!postLoginDone) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    MidaLor.getProgress().dismiss();
                    callbackSuccess(providerType, false);
                    finish();
                    email = BigFishLoginProvider.getLastUsedEmailAddress();
                }
            });
        }

        // This is set outside the posted runnable, so a second call made before the first runnable
        // runs is ignored too.
        postLoginDone = true;
    }

    /**
     * Added to every login provider in onResume and removed in onPause, so results only reach this
     * scene while it is resumed.
     */
    private LoginProviderCallbackListener loginProviderCallbackListener = new LoginProviderCallbackListener() {

        @Override
        public void onLoginResult(final LoginProvider provider, LoginProvider.LoginResult result, final LoginProvider.PostLoginResult postLoginResult) {
            RaveLog.d(TAG, "Login Result = " + result + " Post Result = " + postLoginResult);

            switch (result) {
            case LOGGED_IN:
                // A login counts as complete unless the post-login step could not create a new
                // session. In that case the no-connection dialog is shown instead. Unlike the
                // other branches, this one runs on the calling thread, not through mHandler.
                if (postLoginResult != LoginProvider.PostLoginResult.UNABLE_TO_CREATE_NEW_RAVE_SESSION) {
                    doPostLogin(provider.getType());
                } else {
                    MidaLor.getProgress().dismiss();
                    showNoConnectionDialog();
                }
                break;
            case NO_NETWORK:
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        MidaLor.getProgress().dismiss();
                        showNoConnectionDialog();
                    }
                });
                break;
            case LOGIN_FAILED:
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        MidaLor.getProgress().dismiss();
                        RaveLog.i(TAG, "Login Failed");
                    }
                });
                break;
            case ERROR:
                MidaLor.getProgress().dismiss();

                // For Google+ the provider is cast to GplusPluginFeatures to ask why it failed. An
                // unregistered key and Play services trouble each get their own message.
                if (provider.getType().equals("Google+")) {
                    final GplusPluginFeatures features = (GplusPluginFeatures) provider;
                    if (features.hasUnregisteredKeyHashError()) {
                        showErrorAlertDialog(
                                "This app is signed with a key that is not registered to a Google+ Application. Please follow instructions for registering the SHA1 for Google+ and try again.");
                    } else if (features.hasPlayServicesError()) {
                        showErrorAlertDialog("Google Play services are unavailable or out of date. Please install or update and try again.");
                        // This break leaves the whole switch. After a Play services error, the
                        // Facebook and account-association checks below do not run.
                        break;
                    }
                }

                if (provider.getType().equals("Facebook")) {
                    final FacebookPluginFeatures features = (FacebookPluginFeatures) provider;
                    if (features.hasUnregisteredKeyHashError()) {
                        showErrorAlertDialog(
                                "This app is signed with a key that is not registered to a Facebook Application. Please follow instructions for registering a key hash for Facebook and try again.");
                    }
                }

                // The account is already tied to another Rave account. Once the user dismisses the
                // dialog, the BigFish provider is logged out and the scene completes as a success
                // for the provider that reported the result.
                if (postLoginResult == LoginProvider.PostLoginResult.UNABLE_TO_CONNECT_USER_ALREADY_ASSOCIATED
                        || postLoginResult == LoginProvider.PostLoginResult.UNABLE_TO_CONNECT_RAVE_ALREADY_ASSOCIATED) {
                    showErrorAlertDialog(new BigFishDialogScene.DismissHandler() {

                        @Override
                        public void onDismiss(boolean isCancel) {
                            MidaLor.getManager().getLoginProvider("BigFish").logOut();
                            doPostLogin(provider.getType());
                        }
                    }, getLocalizedString("BFAccountAlreadyConnectedToAnotherRaveAccount"));
                }

                break;
            // CANCELED has no break and carries on into default, so both cases end with the
            // progress dismissed.
            case CANCELED:
                MidaLor.getProgress().dismiss();
            default:
                MidaLor.getProgress().dismiss();
                break;
            }
        }

        @Override
        public void onProfileRetrieved(LoginProviderProfile profile) {

        }
    };

    /**
     * The tap listeners are set in the constructor, before any view exists. They read the fields
     * only when tapped.
     */
    public RaveLoginScene(Activity activity) {
        super(activity);
        addOnTapListeners();
    }

    /**
     * The given address goes into the shared static email, so it wins over the last used and
     * device addresses when the view is built.
     */
    public RaveLoginScene(Activity activity, String inputEmail) {
        super(activity);
        addOnTapListeners();
        email = inputEmail;
    }

    @Override
    protected String getCSSResourceFileName() {
        return "LoginScene.css";
    }

    @Override
    protected String getXmlResourceFileName() {
        return "LoginScene.xml";
    }

    protected String getSceneName() {
        return SCENE_NAME;
    }

    private String getDefaultEmailAddress() {
        String foundAddress = null;
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;

        AccountManager accountManager = AccountManager.get(getActivity());
        Account[] accounts = accountManager.getAccounts();

        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                foundAddress = account.name;
                break;
            }
        }

        return foundAddress;
    }

    /**
     * Applies emailError and passwordError to the views. A field in error gets red text and its
     * warning view, and its label and background are hidden. A field without error gets the
     * reverse. Every view field must have been found in onSceneViewCreated, or this fails.
     */
    private void highlightErrors() {
        emailField.setTextColor(emailError ? Color.RED : fieldColor);
        emailLabel.setVisibility(emailError ? View.INVISIBLE : View.VISIBLE);
        emailBackground.setVisibility(emailError ? View.INVISIBLE : View.VISIBLE);
        emailWarning.setVisibility(emailError ? View.VISIBLE : View.INVISIBLE);

        passwordField.setTextColor(passwordError ? Color.RED : fieldColor);
        passwordLabel.setVisibility(passwordError ? View.INVISIBLE : View.VISIBLE);
        passwordBackground.setVisibility(passwordError ? View.INVISIBLE : View.VISIBLE);
        passwordWarning.setVisibility(passwordError ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sends a reset request for the given address. A progress display stays up until the response
     * arrives, and its cancel handler only logs.
     */
    private void sendForgotPasswordRequest(final String inputEmail) {
        // Show the progress indicator.
        MidaLor.getProgress().show("Sending email...", new RaveProgressDisplay.CancelHandler() {

            @Override
            public void onCancel() {
                // Not implemented
                RaveLog.e(TAG, "Unimplemented cancel handler");
            }
        });

        SusiAPI.getInstance().forgotPassword(inputEmail, new ForgotPasswordListener() {

            @Override
            public void onResponse(ForgotPasswordResponse response) {
                // Dismiss the progress indicator.
                MidaLor.getProgress().dismiss();

                // A null response is taken as no connection. A non-null response that is not
                // successful is shown as an error.
                if ((response != null) && response.success) {
                    forgotPwUsed = true;
                    showForgotPwText();
                    showMessageAlertDialog(getLocalizedString("RSForgotPasswordHelp2"));
                } else if (response == null) {
                    showNoConnectionDialog();
                } else {
                    // The server's message key is localized and added after "Error: ". When no
                    // forgotPassword detail came back, only the prefix is shown.
                    showErrorAlertDialog(getLocalizedString("Error") + ": "
                            + (response.forgotPassword == null ? "" : getLocalizedString(response.forgotPassword.msg)));
                }
            }
        });
    }

    /**
     * Clears the password field and hides the forgot-password label if the layout has one.
     */
    private void showForgotPwText() {
        passwordField.setText("");
        View xmlView = findViewByXMLId("forgot-password-label");

        if (xmlView != null) {
            xmlView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the email sign-up scene on top of this one, seeded with the shared email.
     */
    private void showSignUp() {
        RaveSignUpEmailScene rSignUpEmailScene = new RaveSignUpEmailScene(getActivity(), email);
        rSignUpEmailScene.setListener(new BigFishSignUpListener() {

            @Override
            public void onSceneComplete(RaveCallbackResult result, BigFishSignUpData signUpData, RaveException exception) {
                // callbackDone is set before forwarding, so when this scene later completes, its
                // own listener does not also report a cancel.
                if (signUpListener != null) {
                    callbackDone = true;
                    signUpListener.onSceneComplete(result, signUpData, exception);
                }

                // Only a successful sign-up closes this scene. After a cancel or error the user is
                // back at the login form.
                if (result == RaveCallbackResult.RESULT_SUCCESSFUL) {
                    finish(false);
                }
            }
        });

        rSignUpEmailScene.show();
    }

    /**
     * Wires the three buttons by XML id: email login, sign-up and forgot password.
     */
    protected void addOnTapListeners() {
        addOnTapListener("loginWithEmail", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MidaLor.isNetworkAvailable(getActivity())) {
                    // The text is stored in the static email because the authenticator reads the
                    // address from there, not from the field.
                    email = emailField.getText().toString();
                    List<CharSequence> errors = new ArrayList<>();

                    emailError = false;
                    if (email.isEmpty()) {
                        emailError = true;
                        errors.add(getLocalizedString("RSNoEmailErrorStr"));
                    } else if (!BigFishLoginProvider.isValidEmail(email)) {
                        emailError = true;
                        errors.add(getLocalizedString("RSEmailAddressErrorStr"));
                    }

                    passwordError = false;
                    // This local pw hides the static pw field, which is left untouched here.
                    String pw = passwordField.getText().toString();
                    int pwLength = pw.length();
                    if (pwLength == 0) {
                        passwordError = true;
                        errors.add(getLocalizedString("RSNoPasswordErrorStr"));
                    } else if ((pwLength < 5) || (pwLength > 12)) {
                        passwordError = true;
                        errors.add(getLocalizedString("RSPasswordErrorStr"));
                    }

                    highlightErrors();
                    // All messages collected are shown together in one dialog. Login starts only
                    // when neither field has an error.
                    if (errors.size() > 0) {
                        CharSequence[] messages = new CharSequence[errors.size()];
                        errors.toArray(messages);
                        showErrorAlertDialog(messages);
                    } else {
                        loginWithBigFish();
                    }
                } else {
                    showNoConnectionDialog();
                }
            }
        });

        addOnTapListener("signUp", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSignUp();
            }
        });

        // A reset request needs a valid address in the field and then an OK on the confirmation
        // dialog.
        addOnTapListener("handleForgot", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                email = emailField.getText().toString();

                if (!BigFishLoginProvider.isValidEmail(email)) {
                    if (email.isEmpty()) {
                        showErrorAlertDialog(getLocalizedString("RSNoEmailErrorStr"));
                    } else {
                        showErrorAlertDialog(getLocalizedString("RSEmailAddressErrorStr"));
                    }
                } else {
                    // The dismiss handler reads the static email when the dialog closes. That is
                    // the address checked above unless something else changed the field in
                    // between.
                    showOkCancelDialog(new BigFishDialogScene.DismissHandler() {

                        @Override
                        public void onDismiss(boolean isCancel) {
                            if (!isCancel) {
                                sendForgotPasswordRequest(email);
                            }
                        }
                    }, "OK", "Cancel", getLocalizedString("RSConfirmResetPassword"));
                }
            }
        });
    }

    /**
     * callbackDone is set first so the scene listener from setListener stays silent. An exception
     * from the outer listener is logged, not thrown, so callbackSceneComplete still runs.
     * trackEvent is not used.
     */
    protected void callbackSuccess(String providerType, boolean trackEvent) {
        callbackDone = true;
        if (signUpListener != null) {
            try {
                signUpListener.onSceneComplete(RaveCallbackResult.RESULT_SUCCESSFUL, null, null);
            } catch (Throwable e) {
                RaveLog.e(TAG, "An error occurred inside the onSceneComplete() callback of " + signUpListener.getClass().getName()
                        + " listening to " + getSceneName(), e);
            }
        }
        // Completes the scene as not cancelled.
        callbackSceneComplete(false);
    }

    /**
     * Clearing the cached token makes the provider go through the authenticator from onResume,
     * which signs in with the typed email and password. The cast assumes a registered "BigFish"
     * provider.
     */
    protected void loginWithBigFish() {
        // clear the cached token so we re-auth with email/password if re-loggin in
        BigFishLoginProvider bigFishLoginProvider = (BigFishLoginProvider) MidaLor.getManager().getLoginProvider(
                "BigFish");
        bigFishLoginProvider.cacheToken(null);

        MidaLor.getManager().loginWith("BigFish");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Undoes what onResume installed, so a paused scene neither authenticates nor gets login
     * results. It then saves both fields' text into the statics for the next view build.
     */
    @Override
    public void onPause() {
        super.onPause();

        BigFishLoginProvider bigFishLoginProvider = (BigFishLoginProvider) MidaLor.getManager().getLoginProvider(
                "BigFish");

        if (bigFishLoginProvider != null) {
            bigFishLoginProvider.setAuthenticator(null);
        }

        // Must match the addListener loop in onResume, or a paused scene would keep getting
        // provider results.
        for (LoginProvider provider : MidaLor.getManager().getLoginProviders()) {
            provider.removeListener(loginProviderCallbackListener);
        }

        // The null checks cover a pause that comes before onSceneViewCreated has found the fields.
        if (emailField != null) {
            email = emailField.getText().toString();
        }

        if (passwordField != null) {
            pw = passwordField.getText().toString();
        }
    }

    /**
     * Registers loginProviderCallbackListener on every login provider and installs the BigFish
     * authenticator. onPause undoes both.
     */
    @Override
    public void onResume() {
        super.onResume();
        RaveLog.i(TAG, "onResume");
        for (LoginProvider provider : MidaLor.getManager().getLoginProviders()) {
            provider.addListener(loginProviderCallbackListener);
        }

        /*
         * Set up a BigFish authenticator. When a user attempts to log in, we
         * first check that the account exists. If it does not, we prompt the
         * user to sign up; otherwise we sign in with the entered email and password.
         */

        final BigFishLoginProvider bigFishLoginProvider = (BigFishLoginProvider) MidaLor.getManager().getLoginProvider(
                "BigFish");

        if (bigFishLoginProvider != null) {
            // The provider calls authenticate during a BigFish login. The result is returned
            // through resultHandler, either onAuthenticated with the token and user details or
            // onFailed with a message.
            bigFishLoginProvider.setAuthenticator(new BigFishLoginProvider.Authenticator() {

                @Override
                public void authenticate(final BigFishLoginProvider.Authenticator.ResultHandler resultHandler) {

                    Activity currentActivity = MidaLor.getManager().getCurrentActivity();
                    // The network is checked against the manager's current activity, not this
                    // scene's. With no network this method does nothing.
                    if (MidaLor.isNetworkAvailable(currentActivity)) {
                        // The account check uses the static email that the login tap stored. The
                        // password is read from the field only once the check completes.
                        MidaLor.usersManager.checkThirdPartyAccountExists(email, new RaveUsersManager.RaveAccountExistsListener() {

                            @Override
                            public void onComplete(final boolean rAccountExists, boolean thirdPartyAccountExists, RaveException error) {
                                final String password = passwordField.getText().toString();

                                // When the check succeeded, either account missing counts as no
                                // account: the progress is dismissed and the user is sent to
                                // sign-up. resultHandler is never told.
                                if (error == null && (!rAccountExists || !thirdPartyAccountExists)) {
                                    MidaLor.getProgress().dismiss();
                                    showErrorAlertDialog(new BigFishDialogScene.DismissHandler() {

                                        @Override
                                        public void onDismiss(boolean isCancel) {
                                            showSignUp();
                                        }
                                    }, getLocalizedString("RSPleaseCreatePrompt"));

                                    return;
                                }

                                // After the early return, rAccountExists is false here only when
                                // the check failed, which the else branch below handles.
                                if (rAccountExists) {
                                    SusiAPI.getInstance().signIn(email, password, new SignInListener() {

                                        @Override
                                        public void onResponse(SignInResponse response) {
                                            // A null sign-in response shows the no-connection
                                            // message; the provider hears of the failure, which
                                            // dismisses its progress.
                                            if (response == null) {
                                                resultHandler.onFailed(getLocalizedString("RSNoInternetConnectionErrorStr").toString());
                                                showErrorAlertDialog(getLocalizedString("RSNoInternetConnectionErrorStr"));
                                            } else if (response.success) {
                                                resultHandler.onAuthenticated(response.usertoken, response.useremail, response.username);
                                            } else {
                                                resultHandler.onFailed(response.getValidationText());
                                                List<String> errors = new ArrayList<>();

                                                // Note that in this case, the fields apply to email and password,
                                                // not first name, last name, and so on.
                                                if (response.email_login != null && !response.email_login.msg.isEmpty()) {
                                                    errors.add(response.email_login.msg);
                                                }

                                                if (response.pass != null && !response.pass.msg.isEmpty()) {
                                                    errors.add(response.pass.msg);
                                                }

                                                // The fields above may both be missing, which gives
                                                // an empty message array.
                                                showErrorAlertDialog(errors.toArray(new String[errors.size()]));
                                            }
                                        }
                                    });
                                } else {
                                    // This branch runs only when the check returned an error. Only
                                    // a RaveNoNetworkException gets a dialog; any other error just
                                    // dismisses the progress.
                                    MidaLor.getProgress().dismiss();
                                    if (error instanceof RaveNoNetworkException) {
                                        showNoConnectionDialog();
                                    }
                                }

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Runs each time the view is built. It finds the views, restores text and error state, and
     * sets up keyboard navigation between the fields.
     */
    @Override
    public void onSceneViewCreated(ViewGroup view) {
        View backButton = backButtonView = findViewByXMLId("back-button");
        View sceneIcon = findViewByXMLId("scene-icon");

        emailWarning = findViewByXMLId("login-email-warning");
        passwordWarning = findViewByXMLId("login-password-warning");

        // A root scene has nothing to go back to, so it shows the scene icon in place of the back
        // button.
        boolean rootScene = isRootScene();

        if (backButton != null) {
            backButton.setVisibility(rootScene ? View.INVISIBLE : View.VISIBLE);
        }

        if (sceneIcon != null) {
            sceneIcon.setVisibility(rootScene ? View.VISIBLE : View.INVISIBLE);
        }

        emailLabel = (TextView) findViewByXMLId("login-email-label");
        passwordLabel = (TextView) findViewByXMLId("login-password-label");

        emailBackground = (ImageView) findViewByXMLId("login-email-bg");
        passwordBackground = (ImageView) findViewByXMLId("login-password-bg");

        final Button signupButton = (Button) findViewByXMLId("signup-button");

        emailField = (EditText) findViewByXMLId("login-email-field");
        if (emailField == null) {
            RaveLog.e(TAG, "No email field with XML ID login-email found");
        } else {
            fieldColor = emailField.getCurrentTextColor();

            // Use the email we previously entered
            if (email != null) {
                // The order of preference is the shared static email, then the provider's last
                // used address, then the first device account that looks like an email. The field
                // may be set to null when none of them exists.
                emailField.setText(email);
            } else {
                String address = BigFishLoginProvider.getLastUsedEmailAddress();
                if (address == null) {
                    address = getDefaultEmailAddress();
                }
                emailField.setText(address);
            }

            emailField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

            emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
                    // Tab or the keyboard's Next action moves focus to the password field.
                    // Returning false leaves the default handling in place.
                    if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_TAB)) || (actionId == EditorInfo.IME_ACTION_NEXT)) {
                        passwordField.requestFocus();
                    }

                    return false;
                }
            });

            emailField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }

        passwordField = (EditText) findViewByXMLId("login-password-field");
        if (passwordField == null) {
            RaveLog.e(TAG, "No passwword field with XML ID login-password-field found");
        } else {
            if (pw != null) {
                passwordField.setText(pw);
            }

            // Keep the field's font; changing the input type resets the typeface.
            Typeface dynamicFont = passwordField.getTypeface();
            passwordField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordField.setTypeface(dynamicFont);

            passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView exampleView, final int actionId, final KeyEvent event) {
                    // Enter or Done performs a click on the view with XML id signup-button.
                    // Previous moves focus back to the email field.
                    if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        signupButton.performClick();
                    } else if (actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                        emailField.requestFocus();
                    }
                    return false;
                }
            });

            passwordField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }

        // The help text starts hidden. After a successful reset, showForgotPwText hides the
        // forgot-password label as well.
        View xmlView = findViewByXMLId("help-text");
        if (xmlView != null) {
            xmlView.setVisibility(View.INVISIBLE);
        }

        if (forgotPwUsed) {
            showForgotPwText();
        }

        // Errors found before the view was rebuilt are shown again, using the fieldColor just
        // captured.
        if (emailError || passwordError) {
            highlightErrors();
        }

        // A new view means no result has been delivered for it yet, so the scene listener may
        // report a cancel again.
        callbackDone = false;
    }

    /**
     * Re-arms doPostLogin for this showing of the scene.
     */
    @Override
    public void onStart() {
        super.onStart();
        postLoginDone = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stores the outer listener and registers a scene listener that turns a plain scene completion
     * into a callback. No exception gives RESULT_CANCELED and an exception gives RESULT_ERROR. The
     * callback is skipped once a success or sign-up result has been delivered.
     */
    public void setListener(final BigFishSignUpListener inputListener) {
        signUpListener = inputListener;

        setListener(new RaveSceneListener() {

            @Override
            public void onSceneComplete(boolean cancelled, RaveException exception) {
                if (!callbackDone) {
                    if (signUpListener != null) {
                        try {
                            // For example, closing with the back button passes no exception and
                            // gives RESULT_CANCELED with null sign-up data.
                            signUpListener.onSceneComplete(
                                    (exception == null ? RaveCallbackResult.RESULT_CANCELED : RaveCallbackResult.RESULT_ERROR), null, exception);
                        } catch (Throwable e) {
                            RaveLog.e(TAG, "An error occurred inside the onSceneComplete() callback of " + inputListener.getClass().getName()
                                    + " listening to " + getSceneName(), e);
                        }
                    }
                }
            }
        });
    }

    /**
     * @deprecated Use {@link #setListener(BigFishSignUpListener)} instead.
     */
    @Deprecated
    public void setSignUpListener(BigFishSignUpListener inputListener) {
        // Delegates to setListener, so both methods register the same scene listener.
        setListener(inputListener);
    }
}
