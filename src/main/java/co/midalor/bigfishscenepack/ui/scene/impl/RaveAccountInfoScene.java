/*
 * Shows the current user's account details (email, screen name, birthday, profile picture) and
 * on/off switches for each social login provider and the phone book, and lets the user edit and
 * save them. onSceneViewCreated looks up the views and wires text watchers, and updateLabels fills
 * the fields from the current user and then lays the unsaved edits in pendingFields over them. Any
 * edit puts the scene in pending-save mode. Save validates, pushes the user, may upload a picture,
 * and finishes through finishFlow. Provider switches go through toggleLoginProvider, and their
 * outcomes reach loginListener, which is attached in onStart and detached in onStop. callbackDone
 * records that a result was handed to the sign-up listener, so the wrapped scene listener and
 * onDestroy do not report again.
 */
package co.midalor.bigfishscenepack.ui.scene.impl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.AsyncQueryHandler;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.midalor.bigfishscenepack.BigFishLoginProvider;
import co.midalor.bigfishscenepack.BigFishScenePack;
import co.midalor.bigfishscenepack.BigFishSignUpData;
import co.midalor.bigfishscenepack.BigFishSignUpListener;
import co.midalor.bigfishscenepack.ui.scene.BigFishDialogScene;
import co.midalor.bigfishscenepack.ui.scene.ModalWindowScene;
import co.midalor.sdk.RaveAssetsContext;
import co.midalor.sdk.RaveCallbackResult;
import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveNoNetworkException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.RaveUser;
import co.midalor.sdk.core.RaveUsers;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.sdk.login.LoginProviderCallbackListener;
import co.midalor.sdk.login.LoginProviderProfile;
import co.midalor.sdk.system.RavePermissionManager;
import co.midalor.sdk.ui.RaveProgressDisplay;
import co.midalor.sdk.ui.RaveSceneListener;
import co.midalor.sdk.ui.xmlscene.builder.widget.FacebookConnectWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.GPlusConnectWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.LoggedInProfilePictureWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.PhoneBookConnectWidget;
import co.midalor.sdk.util.PhoneBookContactsHelper;
import co.midalor.util.logger.RaveLog;
import co.midalor.xmlscene.util.XMLSceneUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RaveAccountInfoScene extends ModalWindowScene {

    /**
     * Log tag for every RaveLog call in this scene.
     */
    private static final String TAG = RaveAccountInfoScene.class.getSimpleName();
    public static final String SCENE_NAME = "AccountInfo";
    public static final String FRAGMENT_TAG = RaveAccountInfoScene.class.getName();

    /**
     * Key for the phone book entry in providerConnectComponents and setProviderState. It is not a
     * LoginProvider type, so setProviderState skips the profile picture redraw for it and
     * refreshControls reads its state from PhoneBookContactsHelper instead.
     */
    private static final String PHONEBOOK_PROVIDER_TYPE = "PhoneBook";
    /**
     * Set once a result has gone to signUpListener, by doCallback, by the login sub-scene relay or
     * by the wrapped scene listener. The wrapped listener and onDestroy check it so a second
     * report is not sent. onSceneViewCreated resets it.
     */
    private boolean callbackDone = false;

    /**
     * Read by finishFlow; cancel clears it.
     */
    private boolean showFindFriendsOnClose;
    /**
     * Set just before a reconnect that the disassociate or force-connection dialogs start. The
     * next non-BigFish login result then dismisses the progress display and clears the flag.
     */
    private boolean dismissProgress;

    /**
     * ARGB colour passed to setTextColor in updateLabels on fields that show a stored value.
     */
    private static final int TEXT_ENABLED_COLOR = 0xFF666666;

    /**
     * True while there are unsaved edits: save and cancel are shown instead of close, and
     * onBackPressed discards the edits instead of finishing. onSceneViewCreated reapplies it so a
     * rebuilt view keeps the same mode.
     */
    private boolean pendingSaveMode = false;

    /**
     * Holds the on/off icons and switch buttons of one connect widget, found by fixed XML ids.
     * When the provider is connected, switch-on and icon-on are shown.
     */
    protected static class ConnectWidgetComponents {
        public ImageView iconOn;
        public ImageView iconOff;
        public Button switchOn;
        public Button switchOff;

        /**
         * setConnectWidgetState does nothing unless all four views were found, so a widget missing
         * any id never changes state.
         */
        public boolean isValid() {
            return (iconOn != null && iconOff != null && switchOn != null
                    && switchOff != null);
        }
    }

    private FacebookConnectWidget facebookConnectWidget;
    private LoggedInProfilePictureWidget profilePictureWidget;
    private GPlusConnectWidget gPlusConnectWidget;
    private PhoneBookConnectWidget phoneBookConnectWidget;
    private Button loginButton;
    private TextView logoutButton;
    /**
     * Original logout button text, read once from the layout. updateLabels replaces "{user}" in
     * this copy rather than in the current button text, so the name can be replaced again on later
     * calls.
     */
    private String logoutButtonText;
    private EditText emailEdit;
    private EditText screenNameEdit;
    private EditText birthdayEdit;
    /**
     * Kept so allowPersonalization can restore the layout hint after it replaces the hint with the
     * "Email required to unlock" text.
     */
    private CharSequence birthdayHint;
    private Button saveButton;
    private Button cancelButton;
    private Button closeButton;

    private BigFishSignUpListener signUpListener;

    /**
     * Connect widget views keyed by "Facebook", "Google+" or PHONEBOOK_PROVIDER_TYPE, rebuilt on
     * each onSceneViewCreated. A type with no widget gets null from get, and setConnectWidgetState
     * accepts null.
     */
    private HashMap<String, ConnectWidgetComponents> providerConnectComponents;
    private LoginProviderCallbackListener loginListener;

    /**
     * Unsaved edits keyed "email", "screenName", "birthday" and "profilePicture". updateLabels
     * shows them over the user's stored values, and cancel clears them. Of these, saveProfile
     * reads only "profilePicture", a local file path it uploads after the push; the other fields
     * are read from the EditTexts.
     */
    private HashMap<String, String> pendingFields;
    /**
     * True only inside updateLabels, so its setText calls do not trip the text watchers into
     * pending-save mode or record pending fields. The birthday click handler checks it as well.
     */
    private boolean ignoreTextChanges = false;

    private boolean progressDialogCanceled = false;

    /**
     * Two-digit-year month/day/year pattern used both to show the birthdate and to parse it back
     * in saveProfile, so text it produced parses again. For example, 7 March 2001 shows as
     * "03/07/01".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy", Locale.getDefault());

    /**
     * Tap handlers are registered before any view exists. loginListener is only created here and
     * is attached to the providers in onStart.
     */
    public RaveAccountInfoScene(Activity activity) {
        super(activity);
        addOnTapListeners();
        initProviderLoginListener();
        pendingFields = new HashMap<String, String>();
    }

    /**
     * Binds each tap action name to its listener. Cancel and save come from protected factory
     * methods, so a subclass can supply its own handlers.
     */
    private void addOnTapListeners() {
        addOnTapListener("handleSignOut", getLogoutListener());
        addOnTapListener("handleSignIn", getLoginListener());
        addOnTapListener("toggleFacebook", getFacebookToggleListener());
        addOnTapListener("toggleGPlus", getGplusToggleListener());
        addOnTapListener("togglePhoneBook", getPhoneBookToggleListener());
        addOnTapListener("handleCancel", getCancelListener());
        addOnTapListener("handleSave", getSaveListener());
    }

    /**
     * Gates the fields that need an identified user. It enables save and the birthday field, swaps
     * the birthday hint, and shows or hides the add-picture controls. It is called from the text
     * watchers and from updateLabels, and saveButton must already be looked up.
     */
    private void allowPersonalization(boolean allow) {
        saveButton.setEnabled(allow);

        // Looked up on each call but used only when personalization is being turned off.
        CharSequence emailRequiredText = getLocalizedString("Email required to unlock");
        if (birthdayEdit != null) {
            birthdayEdit.setEnabled(allow);
            if (allow) {
                birthdayEdit.setHint(birthdayHint);
            } else {
                birthdayEdit.setHint(emailRequiredText);
            }
        }

        setAddPictureVisibility(allow ? View.VISIBLE : View.GONE);
    }

    /**
     * Discards all unsaved edits, returns to close-button mode and reloads the fields from the
     * user. The picture is redrawn only if a pending picture was dropped, because updateLabels
     * already resets the text fields.
     */
    private void cancel() {
        switchToPendingSaveMode(false);
        showFindFriendsOnClose = false;
        // Must be read before the clear below, which removes the key.
        boolean shouldAnimate = pendingFields.containsKey("profilePicture");
        pendingFields.clear();
        updateLabels();
        if (shouldAnimate) {
            updateProfilePicture();
        }
    }

    /**
     * Looks up the four switch and icon views inside one widget's built view and stores them under
     * providerId. Ids that are not found leave null fields, which makes isValid false.
     */
    private void findProviderComponentsInWidget(View containerView, String providerId) {
        ConnectWidgetComponents components = new ConnectWidgetComponents();
        components.switchOn = (Button) XMLSceneUtils.findXMLViewById(containerView, "switch-on");
        components.switchOff = (Button) XMLSceneUtils.findXMLViewById(containerView, "switch-off");
        components.iconOn = (ImageView) XMLSceneUtils.findXMLViewById(containerView, "icon-on");
        components.iconOff = (ImageView) XMLSceneUtils.findXMLViewById(containerView, "icon-off");

        providerConnectComponents.put(providerId, components);
    }

    /**
     * Reports a successful, non-sign-out completion through doCallback and then closes the scene.
     */
    private void finishFlow() {
        if (showFindFriendsOnClose) {
            doCallback(false, false);
            finish();
        } else {
            doCallback(false, false);
            finish();
        }
    }

    /**
     * Collects the provider types whose id on the current user is non-null and non-empty.
     * toggleLoginProvider uses it to spot a last remaining connection. For example, a user with
     * only a Facebook id gives ["Facebook"], size 1. The current user must be non-null.
     */
    private List<String> getConnectedTypes() {
        List<String> connectedTypes = new ArrayList<String>();

        RaveUser user = MidaLor.getCurrentUser();
        if (user.getFacebookId() != null && !"".equals(user.getFacebookId())) {
            connectedTypes.add("Facebook");
        }
        if (user.getGooglePlusId() != null && !"".equals(user.getGooglePlusId())) {
            connectedTypes.add("Google+");
        }
        if (user.getTwitterId() != null && !"".equals(user.getTwitterId())) {
            connectedTypes.add("Twitter");
        }
        if (user.getThirdPartyId() != null && !"".equals(user.getThirdPartyId())) {
            connectedTypes.add("BigFish");
        }
        return connectedTypes;
    }

    /**
     * Cached user id, used as the key for the stored phone book connected flag.
     */
    private String getCurrentUserRaveID() {
        return MidaLor.getManager().getLoginManager().getCachedRaveID();
    }

    /**
     * Connecting or disconnecting needs the network, so without it only the no-connection dialog
     * is shown and no switch changes.
     */
    private View.OnClickListener getFacebookToggleListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MidaLor.isNetworkAvailable(getActivity())) {
                    toggleLoginProvider("Facebook");
                } else {
                    showNoConnectionDialog();
                }
            }
        };
    }

    private View.OnClickListener getGplusToggleListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MidaLor.isNetworkAvailable(getActivity())) {
                    toggleLoginProvider("Google+");
                } else {
                    showNoConnectionDialog();
                }
            }
        };
    }

    /**
     * Opens the login sub-scene and relays its result to this scene's sign-up listener.
     * callbackDone is set first so this scene's own completion does not report again. A successful
     * login also closes this scene through finish(false).
     */
    private View.OnClickListener getLoginListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (MidaLor.isNetworkAvailable(getActivity())) {
                    final RaveLoginScene loginScene = new RaveLoginScene(getActivity());
                    loginScene.setListener(new BigFishSignUpListener() {
                        @Override
                        public void onSceneComplete(RaveCallbackResult result,
                                BigFishSignUpData signUpData, RaveException error) {
                            if (signUpListener != null) {
                                callbackDone = true;
                                signUpListener.onSceneComplete(result, signUpData, error);
                            }
                            if (result == RaveCallbackResult.RESULT_SUCCESSFUL) {
                                finish(false);
                            }
                        }
                    });
                    loginScene.show();
                } else {
                    showNoConnectionDialog();
                }
            }
        };
    }

    /**
     * Starts an asynchronous logout only when logged in, but reports sign-out and finishes right
     * away without waiting. A later logout error shows a toast using the tapped view's context.
     */
    private View.OnClickListener getLogoutListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (MidaLor.isLoggedIn()) {
                    MidaLor.logOut(new RaveCompletionListener() {
                        @Override
                        public void onComplete(RaveException error) {
                            if (error != null) {
                                Toast.makeText(
                                        v.getContext(),
                                        getLocalizedString("Error logging out"),
                                        Toast.LENGTH_SHORT
                                        ).show();
                            }
                        }
                    });
                }
                doCallback(false, true);
                finish();
            }
        };
    }

    /**
     * Connecting needs the network; disconnecting is local only. Disconnecting turns off contact
     * auto-update and clears the stored flag.
     */
    private View.OnClickListener getPhoneBookToggleListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean phonebookConnected = PhoneBookContactsHelper.isPhoneBookConnected(getCurrentUserRaveID());
                if (!phonebookConnected) {
                    if (MidaLor.isNetworkAvailable(getActivity())) {
                        sendPhoneBookContacts();
                        // The flag is set before the contacts are read or uploaded. A permission
                        // denial or a failed upload in postPhoneBookContacts sets it back to
                        // false.
                        PhoneBookContactsHelper.setPhoneBookConnected(getCurrentUserRaveID(), true);
                        refreshControls();
                    } else {
                        showNoConnectionDialog();
                    }
                } else {
                    MidaLor.contactsManager.setPhoneBookAutoUpdate(false);
                    PhoneBookContactsHelper.setPhoneBookConnected(getCurrentUserRaveID(), false);
                    refreshControls();
                }
            }
        };
    }

    /**
     * Builds the single provider callback that onStart adds to every login provider and onStop
     * removes.
     */
    private void initProviderLoginListener() {
        loginListener = new LoginProviderCallbackListener() {
            // Dismiss handler for message dialogs shown after a provider result. It re-enables the
            // connect buttons and redraws that provider's switch from its current isReady state.
            class DialogDismissHandler implements BigFishDialogScene.DismissHandler {
                private LoginProvider provider;

                public DialogDismissHandler(LoginProvider provider) {
                    this.provider = provider;
                }

                @Override
                public void onDismiss(boolean cancelled) {
                    setAllConnectButtonsEnabled(true);
                    setProviderState(provider.getType(), provider.isReady());
                }
            }

            // Profile data is not used here.
            @Override
            public void onProfileRetrieved(LoginProviderProfile profile) {
            }

            @Override
            public void onLoginResult(final LoginProvider provider, final LoginProvider.LoginResult loginResult,
                    final LoginProvider.PostLoginResult postLoginResult) {
                RaveLog.i(TAG, "LoginResult " + provider.getDisplayName() + " " + loginResult + " " + postLoginResult);
                final DialogDismissHandler handler = new DialogDismissHandler(provider);
                // A Handler built with no Looper uses the looper of the thread that delivered the
                // result. The Runnable runs later on that thread's queue.
                Handler uiHandler = new Handler();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // special handling for bfid
                        if (provider.getType().equals("BigFish")) {
                            // A BigFish sign-in counts only when it is logged in and either
                            // created a session or joined an existing account. The form is then
                            // saved; any other outcome just dismisses the progress display and
                            // logs.
                            if (loginResult == LoginProvider.LoginResult.LOGGED_IN &&
                                    (postLoginResult == LoginProvider.PostLoginResult.CREATED_NEW_RAVE_SESSION
                                    || postLoginResult == LoginProvider.PostLoginResult.CONNECTED_TO_EXISTING_RAVE_ACCOUNT)) {

                                MidaLor.getProgress().dismiss();

                                // A screen name is derived from the typed email only when the name
                                // field is empty and an email field exists. A null from the helper
                                // leaves the field empty.
                                if (!(screenNameEdit.getText().toString().length() > 0) //screen name empty
                                        && emailEdit != null) {
                                    String screenName = BigFishScenePack.getDisplayNameFromEmail(emailEdit.getText().toString());
                                    if (screenName != null) {
                                        screenNameEdit.setText(screenName);
                                    }
                                }

                                saveProfile();
                            } else {
                                // error
                                MidaLor.getProgress().dismiss();
                                RaveLog.e(TAG, "Error - LoginResult = " + loginResult
                                        + ", PostLoginResult = " + postLoginResult);
                            }
                        } else {
                            // Error or cancel may be fully handled by
                            // handleSocialProviderConfigError, which ends processing. Otherwise
                            // the result still goes through the postLoginResult switch below. A
                            // non-error result first redraws the controls.
                            if (loginResult == LoginProvider.LoginResult.ERROR || loginResult == LoginProvider.LoginResult.CANCELED) {
                                if (handleSocialProviderConfigError(provider, handler)) {
                                    // error handled, so return
                                    return;
                                }
                            } else {
                                refreshControls();
                            }

                            switch (postLoginResult) {
                                case UNABLE_TO_CONNECT_USER_ALREADY_ASSOCIATED:
                                    // With AutoMergeOnConnect on, the current account is merged
                                    // with the provider's account and the completion is ignored.
                                    // Otherwise the "RaveAllowForceDisconnect" setting chooses
                                    // between offering to take the connection over and explaining
                                    // that it cannot be.
                                    if (RaveSettings.getAsBoolean(RaveSettings.General.AutoMergeOnConnect)) {
                                        MidaLor.authenticationManager.mergeAccountWith(provider.getType(), new RaveCompletionListener() {
                                            @Override
                                            public void onComplete(RaveException err) {
                                            }
                                        });
                                    }
                                /* Handle what should happen if two different rave accounts have the same FB id */
                                    else {
                                        if (RaveSettings.getAsBoolean("RaveAllowForceDisconnect")) {
                                            forceUserConnection(provider);
                                        } else {
                                            showForceDisconnectIsNotAllowedDialog(provider);
                                        }
                                    }
                                    break;
                                // The provider account differs from the one already linked to this
                                // account, so the user is asked whether to switch.
                                case UNABLE_TO_CONNECT_RAVE_ALREADY_ASSOCIATED:
                                    disassociateRaveConnection(provider);
                                    break;
                                // Only the "Facebook" and "Google+" types show a confirmation. Its
                                // DialogDismissHandler re-enables the buttons when it closes.
                                case CONNECTED_TO_EXISTING_RAVE_ACCOUNT:
                                    refreshControls();
                                    if (provider.getType().equalsIgnoreCase("Facebook")) {
                                        showFacebookConnectedMessage(handler);
                                    } else if (provider.getType().equalsIgnoreCase("Google+")) {
                                        showGplusConnectedMessage(handler);
                                    }
                                    break;
                                case UNABLE_TO_CONNECT_TO_EXISTING_RAVE_ACCOUNT:
                                    showErrorAlertDialog(handler, "Error connecting to " + provider.getType() + ", try again later");
                                    break;
                                // No dialog follows in this case, so the buttons are re-enabled
                                // here.
                                default:
                                    setAllConnectButtonsEnabled(true);
                            }
                            // The flag is cleared after use so a later, unrelated result does not
                            // dismiss a progress display it did not start.
                            if (dismissProgress) {
                                MidaLor.getProgress().dismiss();
                                dismissProgress = false;
                            }
                        }
                    }
                });
            }
        };
    }

    private boolean isBFIDConnected(RaveUser user) {
        return (user.getThirdPartyId() != null && !user.getThirdPartyId().equals(""));
    }

    /**
     * Runs after a successful updateCurrent: it reloads the fields and dismisses the "Getting user
     * info" progress.
     */
    private void onNewCurrentUser() {
        updateLabels();
        MidaLor.getProgress().dismiss();
    }

    /**
     * Uploads the given contact emails behind a progress display whose cancel does nothing. On
     * error it clears the connected flag, redraws and shows an error. On success it shows the
     * added message, turns on auto-update and keeps the flag set.
     */
    private void postPhoneBookContacts(final ArrayList<String> emails) {
        MidaLor.getProgress().show("Updating contacts", new RaveProgressDisplay.CancelHandler() {
            @Override
            public void onCancel() {
            }
        });
        MidaLor.contactsManager.addPhoneBookContactsByEmail(emails,
                new RaveCompletionListener() {
                    @Override
                    public void onComplete(RaveException error) {
                        MidaLor.getProgress().dismiss();
                        if (error != null) {
                            PhoneBookContactsHelper.setPhoneBookConnected(getCurrentUserRaveID(), false);
                            refreshControls();
                            showErrorAlertDialog("Error updating contacts, try again later");
                        } else {
                            showContactsAddedMessage(null);
                            MidaLor.contactsManager.setPhoneBookAutoUpdate(true);
                            PhoneBookContactsHelper.setPhoneBookConnected(getCurrentUserRaveID(), true);
                        }
                    }
                });
    }

    /**
     * Reads phone book contacts off the main thread through AsyncQueryHandler. onQueryComplete
     * runs on the thread that created the handler. An empty email list uploads nothing but still
     * shows the contacts-added message, and the connected flag stays as the toggle set it.
     */
    private void queryPhonebookContacts() {
        final AsyncQueryHandler queryHandler = new AsyncQueryHandler(getActivity()
                .getContentResolver()) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                super.onQueryComplete(token, cookie, cursor);

                ArrayList<String> emails = PhoneBookContactsHelper.parseContactsCursor(cursor);

                if (emails.size() > 0) {
                    postPhoneBookContacts(emails);
                } else {
                    showContactsAddedMessage(null);
                }
            }
        };
        PhoneBookContactsHelper.queryPhoneBookContacts(queryHandler);
    }

    /**
     * Order matters: updateLabels sets the login buttons from the screen name, then each
     * setProviderState resets them from the real login state. The provider state therefore wins.
     */
    private void refreshControls() {
        updateLabels();
        for (LoginProvider provider : MidaLor.getManager().getLoginProviders()) {
            setProviderState(provider.getType(), provider.isReady());
        }
        setProviderState(PHONEBOOK_PROVIDER_TYPE,
                PhoneBookContactsHelper.isPhoneBookConnected(getCurrentUserRaveID()));
        updateProfilePicture();

    }

    @Override
    protected String getXmlResourceFileName() {
        return "AccountInfoScene.xml";
    }

    /**
     * Called after a failed push or an unparsable birthdate, before the fields are reloaded.
     */
    private void revertUser() {
        RaveUsers.updateCurrent(null);
    }

    /**
     * Validates before saving. It needs the network, and a guest with every field empty just
     * closes without sending any result. The trimmed screen name is checked for length.
     */
    private void save() {
        // validate
        if (MidaLor.isNetworkAvailable(getActivity())) {
            RaveUser user = MidaLor.usersManager.getCurrent();
            String screenName = screenNameEdit.getText().toString().trim();
            String email = null;
            if (emailEdit != null) {
                email = emailEdit.getText().toString();
            }
            String birthdate = null;
            if (birthdayEdit != null) {
                birthdate = birthdayEdit.getText().toString();
            }
            boolean isGuestUser = user.isGuest();
            // if we are a guest user and have nothing set, just finish.
            if (isGuestUser && screenName.isEmpty() && (email == null || email.isEmpty()) && birthdate != null
                    && birthdate.isEmpty()) {
                finish();
                return;
            }
            // && binds tighter than ||, so this rejects a name that is non-empty and shorter than
            // 4, or longer than 16. For example, "" passes, "abc" fails, "abcd" passes and a
            // 17-character name fails.
            if (screenName != null && screenName.length() > 0 && screenName.length() < 4 || screenName.length() > 16) {
                showErrorAlertDialog(getLocalizedString("RSScreenNameLengthErrorStr"));
                return;
            }
            saveProfile();
        } else {
            showNoConnectionDialog();
        }
    }

    /**
     * Copies the fields onto the current user object and pushes it. The screen name is set only if
     * non-empty. The email is set only if the user has none yet. The display name comes from the
     * email if still empty. The birthdate is parsed, or cleared when the field is blank.
     */
    private void saveProfile() {
        final RaveUser currentUser = MidaLor.usersManager.getCurrent();
        String userName = screenNameEdit.getText().toString();
        String email = null;
        if (emailEdit != null) {
            email = emailEdit.getText().toString();
        }
        String birthdate = null;
        if (birthdayEdit != null) {
            birthdate = birthdayEdit.getText().toString();
        }
        if (!userName.equals("")) {
            currentUser.setDisplayName(userName);
        }

        // An email is written only once. After that, updateLabels disables the email field.
        if (currentUser.getEmail() == null || currentUser.getEmail().isEmpty()) {
            if (email != null && !email.isEmpty()) {
                currentUser.setEmail(email);
                if (currentUser.getDisplayName() == null || "".equals(currentUser.getDisplayName())) {
                    String screenName = BigFishScenePack.getDisplayNameFromEmail(email);
                    if (screenName != null) {
                        currentUser.setDisplayName(screenName);
                    }
                }
            }
        }

        if (birthdate != null && !birthdate.isEmpty()) {
            try {
                // The birthday field is filled only by the date picker or updateLabels, both using
                // dateFormat, so parsing normally succeeds. Text such as "abc" would throw
                // instead.
                Date date = (Date) dateFormat.parseObject(birthdate);
                currentUser.setBirthdate(date);
            } catch (ParseException e) {
                showErrorAlertDialog("Please input birthdate in MM/DD/YY format");
                // On a parse failure nothing is pushed. The user is reverted and onResume reloads
                // the controls.
                revertUser();
                onResume();
                return;
            }
        } else {
            // A blank field clears any stored birthdate.
            currentUser.setBirthdate(null);
        }

        // Save and cancel stay disabled during the push so a second save cannot start. Both
        // completion paths re-enable them.
        switchToUpdatePending(true);
        MidaLor.getProgress().show("Saving Profile", null);
        MidaLor.usersManager.pushCurrent(new RaveCompletionListener() {
            @Override
            public void onComplete(RaveException error) {
                MidaLor.getProgress().dismiss();
                switchToUpdatePending(false);
                // Every error path ends in revertUser. A no-network error gets its own dialog.
                // Code 440 whose messages mention "email" shows the localized not-unique text, and
                // any other error shows its own message.
                if (error != null) {
                    if (error instanceof RaveNoNetworkException) {
                        showNoConnectionDialog();
                    } else if (error.getErrorCode() == 440) {
                        //Email address conflict
                        boolean conflictDisplayed = false;
                        String[] errorMessage = error.getMessages();

                        // The first message containing "email" decides; other messages are not
                        // shown.
                        for (String errorStr : errorMessage) {
                            if (errorStr.contains("email")) {
                                showErrorAlertDialog(getLocalizedString("RSEmailNotUnique"));
                                conflictDisplayed = true;
                                break;
                            }
                        }

                        if (!conflictDisplayed) {
                            showErrorAlertDialog(error.getLocalizedMessage());
                        }
                    } else {
                        showErrorAlertDialog(error.getLocalizedMessage());
                    }
                    revertUser();
                } else {
                    // A picked picture is uploaded only after the profile push succeeds. Then
                    // updateCurrent runs, and the picture is redrawn before finishing.
                    if (pendingFields.containsKey("profilePicture")) {
                        MidaLor.getProgress().show(
                                "Uploading Profile Picture",
                                null
                                );
                        profilePictureWidget.uploadPhoto(pendingFields.get("profilePicture"), new RaveCompletionListener() {
                            @Override
                            public void onComplete(RaveException error) {
                                // An upload or refresh failure leaves the scene open, although the
                                // profile fields were already pushed.
                                if (error != null) {
                                    MidaLor.getProgress().dismiss();
                                    if (error instanceof RaveNoNetworkException) {
                                        showNoConnectionDialog();
                                    } else {
                                        showErrorAlertDialog(error.getLocalizedMessage());
                                    }
                                } else {
                                    MidaLor.getProgress().setMessage("Updating Profile");
                                    MidaLor.usersManager.updateCurrent(new RaveCompletionListener() {
                                        @Override
                                        public void onComplete(RaveException error) {
                                            MidaLor.getProgress().dismiss();
                                            if (error == null) {
                                                updateProfilePicture();
                                                finishFlow();
                                            } else {
                                                if (error instanceof RaveNoNetworkException) {
                                                    showNoConnectionDialog();
                                                } else {
                                                    showErrorAlertDialog(error.getLocalizedMessage());
                                                }
                                            }

                                        }
                                    });
                                }
                            }
                        });

                    } else {
                        finishFlow();
                    }
                }

            }
        });
    }

    /**
     * READ_CONTACTS is checked against the mediator's context and requested through the current
     * activity. Only the first grant result is read, since one permission is requested. A denial
     * clears the connected flag and auto-update and redraws the switch.
     */
    private void sendPhoneBookContacts() {
        if (!RavePermissionManager.checkPermission(MidaLor.getManager().getMediator().getContext(), Manifest.permission.READ_CONTACTS)) {
            RavePermissionManager.requestPermission(MidaLor.getManager().getCurrentActivity(), Manifest.permission.READ_CONTACTS,
                    new RavePermissionManager.PermissionRequestCallback() {
                        @Override
                        public void onRequestCompleted(String[] permissions, int[] grantResults) {
                            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                queryPhonebookContacts();
                            } else {
                                PhoneBookContactsHelper.setPhoneBookConnected(getCurrentUserRaveID(), false);
                                MidaLor.contactsManager.setPhoneBookAutoUpdate(false);
                                refreshControls();
                            }
                        }
                    });
        } else {
            queryPhonebookContacts();
        }
    }

    /**
     * Shows or hides both the add-picture image and button inside the picture widget. Either one
     * missing from the layout is skipped, as is the whole step when there is no widget.
     */
    private void setAddPictureVisibility(int visibility) {
        if (profilePictureWidget != null) {
            ImageView addPictureImage = (ImageView) XMLSceneUtils.findXMLViewById(
                    profilePictureWidget.getBuildingResultResult().view, "add-picture-image");
            if (addPictureImage != null) {
                addPictureImage.setVisibility(visibility);
            }
            Button addPictureButton = (Button) XMLSceneUtils.findXMLViewById(
                    profilePictureWidget.getBuildingResultResult().view, "add-picture-button");
            if (addPictureButton != null) {
                addPictureButton.setVisibility(visibility);
            }
        }
    }

    /**
     * Disables every switch and the login and logout buttons while a provider operation runs. They
     * are re-enabled from completion callbacks and dialog handlers.
     */
    private void setAllConnectButtonsEnabled(boolean enabled) {
        RaveLog.i(TAG, "setAllConnectButtonsEnabled " + enabled);
        for (ConnectWidgetComponents components : providerConnectComponents.values()) {
            setButtonEnabled(components.switchOn, enabled);
            setButtonEnabled(components.switchOff, enabled);
        }
        setButtonEnabled(loginButton, enabled);
        setButtonEnabled(logoutButton, enabled);
    }

    private void setButtonEnabled(TextView button, boolean enabled) {
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    /**
     * Shows switch-on when enabled and switch-off otherwise. Icons change only when
     * ignoreProviderReadyFlag is true, as in setProviderState. toggleLoginProvider passes false so
     * the switch flips right away and the icons wait for the real result.
     */
    private void setConnectWidgetState(ConnectWidgetComponents components,
            boolean enabled, boolean ignoreProviderReadyFlag) {
        if (components != null && components.isValid()) {
            components.switchOn.setVisibility(enabled ? View.VISIBLE : View.GONE);
            components.switchOff.setVisibility(!enabled ? View.VISIBLE : View.GONE);

            if (ignoreProviderReadyFlag && components.iconOn != null) {
                components.iconOn.setVisibility(enabled ? View.VISIBLE : View.GONE);
                components.iconOff.setVisibility(enabled ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Exactly one of the login and logout buttons is visible at a time.
     */
    private void setLoggedInState(boolean loggedIn) {
        RaveLog.i(TAG, "setLoggedInState - "
                + (loggedIn ? "LOGGED IN" : "NOT LOGGED IN"));

        loginButton.setVisibility(!loggedIn ? View.VISIBLE : View.GONE);
        logoutButton.setVisibility(!loggedIn ? View.GONE : View.VISIBLE);
    }

    /**
     * Every call recomputes the login buttons from the live state, counting only registered users
     * who are not guests. "BigFish" has no widget entry, so only its buttons and picture are
     * refreshed.
     */
    private void setProviderState(String providerId, boolean enabled) {
        RaveLog.i(TAG, "setProviderState - " + providerId + " "
                + (enabled ? "- READY" : "- NOT READY"));

        setLoggedInState(MidaLor.isLoggedIn() && !MidaLor.isLoggedInAsGuest());

        if (!providerId.equals("BigFish")) {
            setConnectWidgetState(providerConnectComponents.get(providerId), enabled, true);
        }
        if (!providerId.equals(PHONEBOOK_PROVIDER_TYPE)) {
            updateProfilePicture();
        }
    }

    /**
     * The message text is the widget's configured string, passed through localization. Callers
     * pass null as the dismiss handler.
     */
    private void showContactsAddedMessage(BigFishDialogScene.DismissHandler handler) {
        showMessageAlertDialog(handler,
                getLocalizedString(phoneBookConnectWidget.getContactsAddedMessage()));
    }

    /**
     * Used with the DialogDismissHandler from loginListener, so closing the message re-enables the
     * buttons.
     */
    private void showFacebookConnectedMessage(BigFishDialogScene.DismissHandler dismissHandler) {
        showMessageAlertDialog(dismissHandler,
                getLocalizedString(facebookConnectWidget.getConnectedMessage()));
    }

    private void showGplusConnectedMessage(BigFishDialogScene.DismissHandler dismissHandler) {
        showMessageAlertDialog(dismissHandler,
                getLocalizedString(gPlusConnectWidget.getConnectedMessage()));
    }

    /**
     * Pending-save mode shows save and cancel and hides close; leaving it does the reverse. It
     * also sets the flag onBackPressed checks.
     */
    private void switchToPendingSaveMode(boolean on) {
        pendingSaveMode = on;
        if (on) {
            saveButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only enables or disables save and cancel; their visibility is left to
     * switchToPendingSaveMode.
     */
    private void switchToUpdatePending(boolean pending) {
        saveButton.setEnabled(!pending);
        cancelButton.setEnabled(!pending);
    }

    /**
     * A ready provider is treated as connected. If it is the only connection, disconnecting it
     * would leave no login, so an email is required and the user is logged out entirely. For
     * example, ["Facebook", "Google+"] with "Facebook" toggled takes the plain disconnect path. A
     * provider that is not ready is logged in or connected, and its result arrives through
     * loginListener.
     */
    private void toggleLoginProvider(final String providerId) {
        // Buttons are disabled first. Each branch below re-enables them through an error dialog
        // path, a completion, or loginListener handling.
        setAllConnectButtonsEnabled(false);
        final LoginProvider provider = MidaLor.getManager().getLoginProvider(providerId);
        if (provider != null) {
            if (provider.isReady()) {
                List<String> connections = getConnectedTypes();
                // if we're logged in using this provider, and have no other connections
                if (connections.size() == 1 && connections.contains(providerId)) {
                    // Only a null email blocks the disconnect. With an email the user is logged
                    // out and a sign-out completion is reported.
                    if (MidaLor.getCurrentUser().getEmail() == null) {
                        showErrorAlertDialog(getLocalizedString("RSDisconnectNoEmail"));
                        setAllConnectButtonsEnabled(true);
                    } else {
                        MidaLor.logOut();
                        doCallback(false, true);
                        finish();
                    }
                } else {
                    provider.disconnectFromExistingRaveAccount(new RaveCompletionListener() {
                        @Override
                        public void onComplete(RaveException e) {
                            if (e != null) {
                                if (e instanceof RaveNoNetworkException) {
                                    showNoConnectionDialog();
                                }
                            } else {
                                refreshControls();
                            }
                            setAllConnectButtonsEnabled(true);
                        }
                    });
                    // The switch shows off at once; the completion redraws it from the real state.
                    setConnectWidgetState(providerConnectComponents.get(providerId), false, false);
                }
            } else {
                // a guest logs in with the provider, a registered user connects it to the current account
                if (MidaLor.getCurrentUser().isGuest()) {
                    provider.login();
                } else {
                    provider.connectToExistingRaveAccount(false);
                }
                // The switch shows on at once, before the provider reports.
                setConnectWidgetState(providerConnectComponents.get(providerId), true, false);
            }
        } else {
            showErrorAlertDialog("No plugin found for " + providerId);
        }
    }

    private void updateProfilePicture() {
        if (!isFinished() && profilePictureWidget != null) {
            ImageView primaryProfilePicturePreview = (ImageView) XMLSceneUtils.findXMLViewById(
                    profilePictureWidget.getBuildingResultResult().view,
                    "primary-profile-picture-view");

            String imagePathWithPrefix = null;
            if (pendingFields.containsKey("profilePicture")) {
                imagePathWithPrefix = "file://" + pendingFields.get("profilePicture");
            }

            if (imagePathWithPrefix == null && MidaLor.getCurrentUser() != null) {
                imagePathWithPrefix = MidaLor.getCurrentUser().getPictureURL();
            }

            if (imagePathWithPrefix == null || imagePathWithPrefix.isEmpty()) {
                Bitmap profileImage = RaveAssetsContext
                        .getInstance()
                        .getImage(getContext(), "Images/profile_icon.png");

                primaryProfilePicturePreview.setImageBitmap(profileImage);

                RaveUser user = MidaLor.getCurrentUser();
                // only non-guest users with a valid email may add a picture
                boolean emailExists = (user != null
                        && !user.isGuest()
                        && BigFishLoginProvider.isValidEmail(user.getEmail()));
                setAddPictureVisibility(emailExists ? View.VISIBLE : View.GONE);
            } else {
                ImageLoader.getInstance().displayImage(imagePathWithPrefix, primaryProfilePicturePreview);
                setAddPictureVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Runs on the UI thread. When logged in, a progress display is shown only for a non-guest (or
     * missing user) with network, but updateCurrent is called either way. refreshControls first
     * draws from cached data, and onNewCurrentUser redraws once the fetch succeeds.
     */
    private void updateUserInfo() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MidaLor.isLoggedIn()) {
                    if (!isFinished()) {
                        if ((MidaLor.getCurrentUser() == null || !MidaLor
                                .getCurrentUser().isGuest())
                                && MidaLor.isNetworkAvailable(getActivity())) {
                            MidaLor.getProgress().show("Getting user info",
                                    new RaveProgressDisplay.CancelHandler() {
                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                        }
                    }
                    MidaLor.usersManager.updateCurrent(new RaveCompletionListener() {
                        @Override
                        public void onComplete(RaveException error) {
                            if (error != null) {
                                RaveLog.e(TAG, "Error - " + error.getMessage(), error);
                                MidaLor.getProgress().dismiss();
                            } else {
                                onNewCurrentUser();
                            }
                        }
                    });
                    if (MidaLor.isNetworkAvailable(getActivity())) {
                        refreshControls();
                    }
                } else {
                    updateLabels();
                }
            }
        });
    }

    /**
     * Asks whether to replace the provider account linked to this account. Yes disconnects the old
     * one and then reconnects, setting dismissProgress so loginListener closes the progress
     * display. No logs the provider out. A disconnect error dismisses the progress itself.
     */
    protected void disassociateRaveConnection(final LoginProvider provider) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(getLocalizedString("You previously logged in with a different")
                + " " + provider.getDisplayName() + " "
                + getLocalizedString("account") + ".  "
                + getLocalizedString("Do you want to connect this account instead?"));
        alert.setPositiveButton(getLocalizedString("Yes"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        MidaLor.getProgress().show("Connecting your account",
                                new RaveProgressDisplay.CancelHandler() {
                                    @Override
                                    public void onCancel() {
                                        RaveLog.i(TAG, "Unhandled cancel");
                                    }
                                });
                        provider.disconnectFromExistingRaveAccount(new RaveCompletionListener() {
                            @Override
                            public void onComplete(RaveException e) {
                                if (e != null) {
                                    RaveLog.e(TAG, "Error - "
                                            + e.getMessage(), e);
                                    MidaLor.getProgress().dismiss();
                                } else {
                                    dismissProgress = true;
                                    provider.connectToExistingRaveAccount(false);
                                }
                                setAllConnectButtonsEnabled(true);
                            }
                        });
                    }
                });
        alert.setNegativeButton(getLocalizedString("No"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        provider.logOut();
                        setAllConnectButtonsEnabled(true);
                    }
                });
        alert.create().show();
    }

    /**
     * callbackDone is set before calling so the wrapped listener from setListener skips its own
     * report. An exception from the listener is logged and does not stop callbackSceneComplete.
     */
    protected void doCallback(final boolean cancelled, final boolean signOut) {
        callbackDone = true;
        if (signUpListener != null) {

            try {
                signUpListener.onSceneComplete(cancelled ? RaveCallbackResult.RESULT_CANCELED
                        : RaveCallbackResult.RESULT_SUCCESSFUL, null,
                        null);
            } catch (Throwable e) {
                RaveLog.e(TAG, "There was an error in the callback", e);

            }
        }
        callbackSceneComplete(cancelled);

    }

    /**
     * Offers to move a provider account linked to another account onto this one. Yes reconnects
     * with the force flag true and re-enables the buttons at once. No logs the provider out.
     */
    protected void forceUserConnection(final LoginProvider provider) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(getLocalizedString("Your")
                + " "
                + provider.getDisplayName()
                + " "
                + getLocalizedString("account is already connected to a different Rave account")
                + ". "
                + getLocalizedString("Would you like to connect it here instead?"));
        alert.setPositiveButton(getLocalizedString("Yes"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dismissProgress = true;
                        provider.connectToExistingRaveAccount(true);
                        setAllConnectButtonsEnabled(true);
                    }
                });
        alert.setNegativeButton(getLocalizedString("No"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        provider.logOut();
                        setAllConnectButtonsEnabled(true);
                    }
                });
        alert.create().show();
    }

    @Override
    protected String getCSSResourceFileName() {
        return "AccountScene.css";
    }

    /**
     * Protected so a subclass can replace what the "handleCancel" tap does.
     */
    protected View.OnClickListener getCancelListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        };
    }

    /**
     * Protected so a subclass can replace what the "handleSave" tap does.
     */
    protected View.OnClickListener getSaveListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picture widget gets the result first, then the base scene.
        if (profilePictureWidget != null) {
            profilePictureWidget.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With unsaved edits, back discards them and keeps the scene open; otherwise it closes.
        if (pendingSaveMode) {
            cancel();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the scene goes away before any result was delivered, completion is still reported
        // once here.
        if (!callbackDone) {
            callbackSceneComplete(false);
        }
    }

    @Override
    public void onPause() {
        RaveLog.i(TAG, "onPause");
        super.onPause();
        // The cast requires whatever is registered as "BigFish" to be a BigFishLoginProvider. A
        // missing provider is skipped.
        BigFishLoginProvider sloginProvider = (BigFishLoginProvider) MidaLor.getManager()
                .getLoginProvider("BigFish");
        if (sloginProvider != null) {
            sloginProvider.setAuthenticator(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Draws the controls from cached state first; updateUserInfo then fetches and redraws.
        refreshControls();

        updateUserInfo();
    }

    @Override
    public void onSceneViewCreated(ViewGroup container) {
        // A rebuilt view starts with no result delivered.
        callbackDone = false;
        // The email and birthday fields are optional and null-checked throughout. The screen name
        // field and the logout button are used without checks, so the layout must provide them.
        emailEdit = (EditText) findViewByXMLId("email-label");
        if (emailEdit != null) {
            emailEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        screenNameEdit = (EditText) findViewByXMLId("display-name-label");
        // The flag is ORed in so the layout's existing input type is kept while suggestions are
        // turned off.
        screenNameEdit.setInputType(screenNameEdit.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        screenNameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        birthdayEdit = (EditText) findViewByXMLId("birthday-label");
        if (birthdayEdit != null) {
            birthdayHint = birthdayEdit.getHint();
        }

        saveButton = (Button) findViewByXMLId("save-button");
        cancelButton = (Button) findViewByXMLId("cancel-button");
        closeButton = (Button) findViewByXMLId("close-button");
        generateDefaultImageStates(saveButton);
        generateDefaultImageStates(cancelButton);

        profilePictureWidget = (LoggedInProfilePictureWidget) findWidgetById(
                "profile-picture-widget", LoggedInProfilePictureWidget.class
                );
        if (profilePictureWidget != null) {
            if (profilePictureWidget != null) {
                profilePictureWidget.setSceneContext(this);
                profilePictureWidget.setListener(new LoggedInProfilePictureWidget.ProfilePictureListener() {
                    @Override
                    public void onError(RaveException e) {
                        if (e instanceof RaveNoNetworkException) {
                            showNoConnectionDialog();
                        } else if (e != null) {
                            showErrorAlertDialog(e.getMessages());
                        }
                    }

                    @Override
                    public void profilePictureSelected(String path) {
                        // The picked path is only stored here; it is uploaded in saveProfile after
                        // a successful push.
                        pendingFields.put("profilePicture", path);
                        switchToPendingSaveMode(true);
                        updateProfilePicture();
                    }
                });
            }
        }

        facebookConnectWidget = (FacebookConnectWidget) findWidgetById("facebook-connect-widget", FacebookConnectWidget.class);
        gPlusConnectWidget = (GPlusConnectWidget) findWidgetById("gplus-connect-widget", GPlusConnectWidget.class);
        phoneBookConnectWidget = (PhoneBookConnectWidget) findWidgetById("phone-book-connect-widget", PhoneBookConnectWidget.class);

        // Rebuilt here so it only holds views from the current layout.
        providerConnectComponents = new HashMap<String, ConnectWidgetComponents>();

        if (facebookConnectWidget != null) {
            findProviderComponentsInWidget(facebookConnectWidget.getBuildingResultResult().view, "Facebook");
        }
        if (gPlusConnectWidget != null) {
            findProviderComponentsInWidget(gPlusConnectWidget.getBuildingResultResult().view, "Google+");
        }
        if (phoneBookConnectWidget != null) {
            findProviderComponentsInWidget(phoneBookConnectWidget.getBuildingResultResult().view, PHONEBOOK_PROVIDER_TYPE);
        }
        loginButton = (Button) findViewByXMLId("signin-button");
        logoutButton = (TextView) findViewByXMLId("signout-button");
        logoutButtonText = logoutButton.getText().toString();

        if (emailEdit != null) {
            emailEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!ignoreTextChanges) {
                        // The focus check means only typing by the user counts, not text set by
                        // other code.
                        if (emailEdit.hasFocus()) {
                            // A valid email unlocks the personalization fields.
                            boolean allow = BigFishLoginProvider.isValidEmail(s.toString());
                            allowPersonalization(allow);
                            switchToPendingSaveMode(true);
                            pendingFields.put("email", s.toString());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        if (screenNameEdit != null) {
            screenNameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!ignoreTextChanges) {
                        if (screenNameEdit.hasFocus()) {
                            String name = s.toString();

                            // Allows 4 to 16 characters, the same range save accepts. For example,
                            // "abc" gives false and "abcd" gives true.
                            boolean allow = name.length() > 3 && name.length() < 17;
                            allowPersonalization(allow);

                            switchToPendingSaveMode(true);
                            pendingFields.put("screenName", name);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        if (birthdayEdit != null) {
            birthdayEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The birthday can be changed only through this date picker.
                    if (!ignoreTextChanges) {
                        switchToPendingSaveMode(true);
                        DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                                // The picker's month is zero-based, and GregorianCalendar takes it
                                // the same way, so it passes straight through.
                                GregorianCalendar calendar = new GregorianCalendar(year, month, dayOfMonth);
                                birthdayEdit.setText(dateFormat.format(calendar.getTime()));
                                pendingFields.put("birthday", birthdayEdit.getText().toString());
                            }
                        };
                        // The picker opens on today's month and day, ten years back.
                        Calendar calendar = Calendar.getInstance();
                        DatePickerDialog dateDialog = new DatePickerDialog(
                                getActivity(),
                                callBack,
                                calendar.get(Calendar.YEAR) - 10,
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH)
                                );
                        dateDialog.show();
                    }
                }
            });
            // Not focusable, so no keyboard opens and tapping goes to the picker.
            birthdayEdit.setFocusable(false);
        }

        // Reapplies the stored mode to the newly found buttons.
        switchToPendingSaveMode(pendingSaveMode);
        updateLabels();
        updateProfilePicture();

        // Labels are drawn from cache now and again once the fetch returns, whether or not it
        // failed.
        MidaLor.usersManager.updateCurrent(new RaveCompletionListener() {
            @Override
            public void onComplete(RaveException error) {
                updateLabels();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop so the listener is attached only while the scene is started.
        for (LoginProvider provider : MidaLor.getManager().getLoginProviders()) {
            provider.addListener(loginListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (LoginProvider provider : MidaLor.getManager().getLoginProviders()) {
            provider.removeListener(loginListener);
        }
    }

    /**
     * Wraps the sign-up listener as a scene listener. It fires only if nothing was reported yet,
     * mapping canceled, or a result without an error, to RESULT_CANCELED and anything else to
     * RESULT_ERROR with the error.
     */
    public void setListener(BigFishSignUpListener signUpListener) {
        this.signUpListener = signUpListener;
        setListener(new RaveSceneListener() {
            @Override
            public void onSceneComplete(boolean canceled, RaveException error) {
                if (!callbackDone && RaveAccountInfoScene.this.signUpListener != null) {
                    try {
                        RaveAccountInfoScene.this.signUpListener
                                .onSceneComplete(
                                        (canceled || error == null) ? RaveCallbackResult.RESULT_CANCELED
                                                : RaveCallbackResult.RESULT_ERROR, null,
                                        error);
                    } catch (Throwable e1) {
                        RaveLog.e(TAG, "There was an error in the callback", e1);
                    }
                    callbackDone = true;
                }
            }
        });
    }

    /**
     * Kept as an alias for setListener.
     */
    @Deprecated
    public void setSignUpListener(BigFishSignUpListener signUpListener) {
        setListener(signUpListener);
    }

    protected void showForceDisconnectIsNotAllowedDialog(final LoginProvider provider) {
        // Starts with a generic "Error" text; the three known types get their own asset string.
        // Dismissing logs the provider out and re-enables the buttons.
        CharSequence message = getLocalizedString("Error");
        String providerName = provider.getType();
        if (providerName.equals("Facebook")) {
            message = RaveAssetsContext.getInstance().getString(getActivity(),
                    "FBAccountAlreadyConnectedToAnotherRaveAccount");
        } else if (providerName.equals("Google+")) {
            message = RaveAssetsContext.getInstance().getString(getActivity(),
                    "GPAccountAlreadyConnectedToAnotherRaveAccount");
        } else if (providerName.equalsIgnoreCase("BigFish")) {
            message = RaveAssetsContext.getInstance().getString(getActivity(),
                    "BFAccountAlreadyConnectedToAnotherRaveAccount");
        }
        showErrorAlertDialog(new BigFishDialogScene.DismissHandler() {
            @Override
            public void onDismiss(boolean cancelled) {
                provider.logOut();
                setAllConnectButtonsEnabled(true);
            }
        }, message);
    }

    public void updateLabels() {
        // Set for the whole body so the setText calls below are not taken as user edits.
        ignoreTextChanges = true;
        String email = null;
        String screenName = null;
        String thirdPartyId = null;
        Date birthdate = null;

        RaveUser user = MidaLor.getCurrentUser();
        if (user != null) {
            if (emailEdit != null) {
                // Email can be typed only while the user has none stored.
                if (user.getEmail() == null || "".equals(user.getEmail())) {
                    emailEdit.setEnabled(true);
                } else {
                    emailEdit.setEnabled(false);
                }
            }
            // Guests get empty fields: their stored values are not shown.
            if (!user.isGuest()) {
                email = user.getEmail();
                screenName = user.getDisplayName();
                thirdPartyId = user.getThirdPartyId();
                birthdate = user.getBirthdate();
            }
        } else {
            if (emailEdit != null) {
                emailEdit.setEnabled(false);
            }
        }

        if (emailEdit != null) {
            if (email != null && !email.isEmpty()) {
                emailEdit.setText(email);
                emailEdit.setTextColor(TEXT_ENABLED_COLOR);
            } else {
                emailEdit.setText("");
            }
        }
        if (screenName != null && !screenName.isEmpty()) {
            screenNameEdit.setText(screenName);
            screenNameEdit.setTextColor(TEXT_ENABLED_COLOR);
        } else {
            screenNameEdit.setText("");
        }
        if (birthdate != null && birthdayEdit != null) {
            birthdayEdit.setText(dateFormat.format(birthdate));
            birthdayEdit.setTextColor(TEXT_ENABLED_COLOR);
        } else if (birthdayEdit != null) {
            birthdayEdit.setText("");
        }

        // Pending edits override the stored values so a redraw does not lose unsaved typing.
        if (pendingFields.get("email") != null && emailEdit != null) {
            email = pendingFields.get("email");
            emailEdit.setText(email);
        }
        if (pendingFields.get("screenName") != null) {
            screenName = pendingFields.get("screenName");
            screenNameEdit.setText(screenName);
        }
        if (pendingFields.get("birthday") != null && birthdayEdit != null) {
            String birthDate = pendingFields.get("birthday");
            birthdayEdit.setText(birthDate);
        }

        // A guest has no screen name unless one is pending, so the login button shows for them.
        // setProviderState may later change this from the real login state.
        setLoggedInState(screenName != null);

        int nameLength = 0;
        if (screenName != null) {
            logoutButton.setText(logoutButtonText.replace("{user}", screenName));
            nameLength = screenName.length();
        }

        // Either a valid email or a screen name of 4 to 16 characters unlocks personalization. For
        // example, a name "Sam" with no valid email gives false.
        boolean allow = BigFishLoginProvider.isValidEmail(email) || (nameLength > 3 && nameLength < 17);
        allowPersonalization(allow);

        ignoreTextChanges = false;

    }
}
