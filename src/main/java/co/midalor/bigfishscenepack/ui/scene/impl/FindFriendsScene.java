/*
 * Offers the user up to three ways to find friends: connecting Facebook, connecting Google+, and
 * uploading phone-book contact emails. Each tap runs a network check, then either toggles a login
 * provider or starts the permission, contacts query and upload chain. Login results come back
 * through a single listener, registered on every provider from onStart until onStop. After each
 * change, updateUI packs still-unconnected widgets into the first free slots, hides the connected
 * ones, and finishes the scene once nothing is left. The dismissProgress flag ties a reconnect
 * started from a dialog to the next login result, which closes the progress display.
 */
package co.midalor.bigfishscenepack.ui.scene.impl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import co.midalor.bigfishscenepack.ui.scene.BigFishDialogScene.DismissHandler;
import co.midalor.bigfishscenepack.ui.scene.ModalWindowScene;
import co.midalor.sdk.RaveAssetsContext;
import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.RaveSettings.General;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.sdk.login.LoginProvider.LoginResult;
import co.midalor.sdk.login.LoginProviderCallbackListener;
import co.midalor.sdk.login.LoginProviderProfile;
import co.midalor.sdk.system.RavePermissionManager;
import co.midalor.sdk.system.RavePermissionManager.PermissionRequestCallback;
import co.midalor.sdk.ui.RaveProgressDisplay;
import co.midalor.sdk.ui.RaveProgressDisplay.CancelHandler;
import co.midalor.sdk.ui.xmlscene.builder.widget.FacebookConnectWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.GPlusConnectWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.PhoneBookConnectWidget;
import co.midalor.sdk.util.PhoneBookContactsHelper;
import co.midalor.util.logger.RaveLog;

import java.util.ArrayList;
import java.util.Iterator;

public class FindFriendsScene extends ModalWindowScene {
    private static final String TAG = FindFriendsScene.class.getSimpleName();
    public static final String SCENE_NAME = "FindFriends";
    public static final String FRAGMENT_TAG = FindFriendsScene.class.getName();

    /**
     * Container ids in the XML layout, filled in order by updateUI; with three widgets at most the
     * first three are used.
     */
    private String[] slots = new String[] { "slot1", "slot2", "slot3", "slot4" };
    private LoginProviderCallbackListener loginListener;
    /**
     * Set just before a reconnect so that the following onLoginResult closes the shared progress
     * display and then clears the flag.
     */
    private boolean dismissProgress;
    private PhoneBookConnectWidget phoneBookWidget;
    private FacebookConnectWidget facebookConnectWidget;
    private GPlusConnectWidget gPlusConnectWidget;

    public FindFriendsScene(Activity activity) {
        super(activity);

        // The listener must exist before onStart, which registers it on every login provider.
        addOnTapListeners();
        initProviderLoginListener();
    }

    private void addOnTapListeners() {
        addOnTapListener("toggleFacebook", getFacebookToggleListener());
        addOnTapListener("toggleGPlus", getGplusToggleListener());
        addOnTapListener("toggleConnect", getPhoneBookToggleListener());
    }

    /**
     * Every phone-book connected flag in this class is read and written under this cached ID, so
     * each user has a separate state.
     */
    private String getCurrentUserRaveID() {
        String raveId = MidaLor.getManager().getLoginManager().getCachedRaveID();
        return raveId;
    }

    /**
     * The Facebook and Google+ toggles work the same way: taps made while online go to
     * toggleLoginProvider, and taps made offline only show the no-connection dialog.
     */
    private OnClickListener getFacebookToggleListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MidaLor.isNetworkAvailable(getActivity())) {
                    toggleLoginProvider("Facebook");
                } else {
                    showNoConnectionDialog();
                }
            }
        };
    }

    private OnClickListener getGplusToggleListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MidaLor.isNetworkAvailable(getActivity())) {
                    toggleLoginProvider("Google+");
                } else {
                    showNoConnectionDialog();
                }
            }
        };
    }

    private OnClickListener getPhoneBookToggleListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                // When not connected, the flag is set to true and the widget hidden right away,
                // before the upload finishes; the permission and upload callbacks set it back to
                // false and call updateUI on denial or failure.
                if (!PhoneBookContactsHelper.isPhoneBookConnected(getCurrentUserRaveID())) {
                    if (MidaLor.isNetworkAvailable(getActivity())) {
                        sendPhoneBookContacts();
                        PhoneBookContactsHelper.setPhoneBookConnected(getCurrentUserRaveID(), true);
                        updateUI();
                    } else {
                        showNoConnectionDialog();
                    }
                } else {
                    // When already connected, this turns off automatic contact updates and clears
                    // the flag; updateUI is not called on this branch.
                    MidaLor.contactsManager.setPhoneBookAutoUpdate(false);
                    PhoneBookContactsHelper.setPhoneBookConnected(getCurrentUserRaveID(), false);
                }
            }
        };
    }

    /**
     * Removal needs a parent, so a view that was already removed is left as it is and repeated
     * calls do nothing. moveToSlot can attach a removed view again later.
     */
    private void hideView(View widgetView) {
        ViewGroup parent = (ViewGroup) widgetView.getParent();
        if (parent != null) {
            widgetView.setVisibility(View.GONE);
            parent.removeView(widgetView);
            parent.requestLayout();
        }
    }

    private void initProviderLoginListener() {
        loginListener = new LoginProviderCallbackListener() {
            @Override
            public void onProfileRetrieved(LoginProviderProfile userProfile) {}

            @Override
            public void onLoginResult(LoginProvider provider, LoginResult loginResult, LoginProvider.PostLoginResult postLoginResult) {
                // A new handler is made for each result; dismissing any dialog it is passed to
                // calls setAllConnectButtonsEnabled(true).
                DialogDismissHandler dialogDismissHandler = new DialogDismissHandler(provider);
                // handleSocialProviderConfigError may fully handle an error or cancel and end
                // processing, which also skips the dismissProgress step below. Otherwise the
                // result still reaches the switch. Only a successful result refreshes the layout.
                if (loginResult == LoginResult.ERROR || loginResult == LoginResult.CANCELED) {
                    if (handleSocialProviderConfigError(provider, dialogDismissHandler)) {
                        return;
                    }
                } else {
                    updateUI();
                }

                // The post-login outcome picks the follow-up: a success message, an offer to
                // replace the existing link, an account merge or forced reconnect, or an error
                // dialog.
                switch (postLoginResult) {
                    case CONNECTED_TO_EXISTING_RAVE_ACCOUNT:
                        if (provider.getType().equalsIgnoreCase("Facebook")) {
                            showFacebookConnectedMessage(dialogDismissHandler);
                        } else if (provider.getType().equalsIgnoreCase("Google+")) {
                            showGplusConnectedMessage(dialogDismissHandler);
                        }
                        break;

                    case UNABLE_TO_CONNECT_RAVE_ALREADY_ASSOCIATED:
                        disassociateRaveConnection(provider);
                        break;

                    case UNABLE_TO_CONNECT_USER_ALREADY_ASSOCIATED:
                        // With AutoMergeOnConnect on, the accounts are merged with no prompt.
                        // Otherwise RaveAllowForceDisconnect decides between offering a forced
                        // reconnect and telling the user that this is not allowed.
                        if (RaveSettings.getAsBoolean(General.AutoMergeOnConnect)) {
                            MidaLor.authenticationManager.mergeAccountWith(provider.getType(), new RaveCompletionListener() {
                                @Override
                                public void onComplete(RaveException re) {}
                            });
                        } else if (RaveSettings.getAsBoolean("RaveAllowForceDisconnect")) {
                            forceUserConnection(provider);
                        } else {
                            showForceDisconnectIsNotAllowedDialog(provider);
                        }
                        break;
                    case UNABLE_TO_CONNECT_TO_EXISTING_RAVE_ACCOUNT:
                        showErrorAlertDialog(dialogDismissHandler, "Error connecting to " + provider.getType() + ", try again later");
                        break;

                    default:
                        setAllConnectButtonsEnabled(true);
                        break;
                }

                // This runs for every result, including those from reconnects started in
                // disassociateRaveConnection or forceUserConnection.
                if (dismissProgress) {
                    MidaLor.getProgress().dismiss();
                    dismissProgress = false;
                }
            }
        };
    }

    private void moveToSlot(int slotId, View widget) {
        // slotId indexes slots, so it must be 0 to 3. The widget is detached from its current
        // parent first, because Android lets a view have only one parent. The slot is then cleared
        // so that it holds a single widget. If the slot id is not found, the widget ends up
        // detached and is not shown.
        ViewGroup slotView = (ViewGroup) findViewByXMLId(slots[slotId]);
        ViewGroup parent = (ViewGroup) widget.getParent();
        if (parent != null) {
            parent.removeView(widget);
        }
        if (slotView != null) {
            slotView.removeAllViews();
            slotView.addView(widget);
        }
    }

    private void postPhoneBookContacts(ArrayList<String> contacts) {
        // The progress display has a no-op cancel handler, so it stays up until the upload
        // callback dismisses it.
        MidaLor.getProgress().show("Updating contacts", new CancelHandler() {
            @Override
            public void onCancel() {
            }
        });
        MidaLor.contactsManager.addPhoneBookContactsByEmail(contacts, new RaveCompletionListener() {
            @Override
            public void onComplete(RaveException re) {
                MidaLor.getProgress().dismiss();

                // On failure, the flag set early by the tap listener is reverted and updateUI
                // brings the phone-book widget back. On success, auto-update is turned on and the
                // flag is confirmed.
                if (re != null) {
                    PhoneBookContactsHelper.setPhoneBookConnected(getCurrentUserRaveID(), false);
                    updateUI();
                    showErrorAlertDialog("Error updating contacts, try again later");
                } else {
                    showContactsAddedMessage(null);
                    MidaLor.contactsManager.setPhoneBookAutoUpdate(true);
                    PhoneBookContactsHelper.setPhoneBookConnected(getCurrentUserRaveID(), true);
                }
            }
        });
    }

    private void queryPhonebookContacts() {
        // AsyncQueryHandler runs the query off the calling thread and delivers onQueryComplete on
        // the thread that created the handler.
        PhoneBookContactsHelper.queryPhoneBookContacts(new AsyncQueryHandler(getActivity().getContentResolver()) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                super.onQueryComplete(token, cookie, cursor);
                ArrayList<String> contacts = PhoneBookContactsHelper.parseContactsCursor(cursor);
                // An empty contact list skips the upload but still shows the contacts-added
                // message, and the connected flag stays set.
                if (contacts.size() > 0) {
                    postPhoneBookContacts(contacts);
                } else {
                    showContactsAddedMessage(null);
                }
            }
        });
    }

    private void sendPhoneBookContacts() {
        // Without READ_CONTACTS, the query waits for the permission result; if the permission is
        // already granted, it runs straight away.
        if (!RavePermissionManager.checkPermission(MidaLor.getManager().getMediator().getContext(), Manifest.permission.READ_CONTACTS)) {
            RavePermissionManager.requestPermission(MidaLor.getManager().getCurrentActivity(), Manifest.permission.READ_CONTACTS, new PermissionRequestCallback() {
                @Override
                public void onRequestCompleted(String[] permissions, int[] grantResults) {
                    // grantResults can be empty when the request is interrupted, so only a
                    // non-empty first result of PERMISSION_GRANTED counts. Anything else reverts
                    // the flag, refreshes the layout and turns auto-update off.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        queryPhonebookContacts();
                    } else {
                        PhoneBookContactsHelper.setPhoneBookConnected(getCurrentUserRaveID(), false);
                        updateUI();
                        MidaLor.contactsManager.setPhoneBookAutoUpdate(false);
                    }
                }
            });
        } else {
            queryPhonebookContacts();
        }
    }

    private void setAllConnectButtonsEnabled(boolean enabled) {
        RaveLog.i(TAG, "setAllConnectButtonsEnabled " + enabled);
    }

    /**
     * Returns true when at least one of Facebook, Google+ or the phone book is still unconnected
     * for the cached Rave ID. These are the same per-widget conditions that make updateUI keep a
     * widget in a slot.
     */
    public static boolean shouldShow() {
        String raveId = MidaLor.getManager().getLoginManager().getCachedRaveID();
        return !MidaLor.isProviderReady("Facebook") || !MidaLor.isProviderReady("Google+") || !PhoneBookContactsHelper.isPhoneBookConnected(raveId);
    }

    /**
     * These read their message keys from the widgets found in onSceneViewCreated, so they rely on
     * that lookup having found the widget.
     */
    private void showContactsAddedMessage(DismissHandler dismissHandler) {
        showMessageAlertDialog(dismissHandler, getLocalizedString(phoneBookWidget.getContactsAddedMessage()));
    }

    private void showFacebookConnectedMessage(DismissHandler dismissHandler) {
        showMessageAlertDialog(dismissHandler, getLocalizedString(facebookConnectWidget.getConnectedMessage()));
    }

    private void showGplusConnectedMessage(DismissHandler dismissHandler) {
        showMessageAlertDialog(dismissHandler, getLocalizedString(gPlusConnectWidget.getConnectedMessage()));
    }

    /**
     * A ready provider is disconnected. A provider that is not ready starts a connect whose
     * outcome arrives in the listener's onLoginResult, not here. A provider id with no registered
     * plugin gets an error dialog.
     */
    private void toggleLoginProvider(String providerId) {
        setAllConnectButtonsEnabled(false);

        LoginProvider provider = MidaLor.getManager().getLoginProvider(providerId);
        if (provider != null) {
            if (provider.isReady()) {
                provider.disconnectFromExistingRaveAccount(new RaveCompletionListener() {
                    @Override
                    public void onComplete(RaveException re) {
                        setAllConnectButtonsEnabled(true);
                    }
                });
            } else {
                provider.connectToExistingRaveAccount(false);
            }
        } else {
            showErrorAlertDialog("No plugin found for " + providerId);
        }
    }

    private void updateUI() {
        // i counts the widgets placed so far and is the next slot index. Example: Facebook ready,
        // Google+ not ready, phone book not connected. Facebook is hidden, Google+ goes to slot1
        // (i=0) and the phone book to slot2 (i=1), leaving i at 2. A null widget takes no slot. If
        // no widget is placed, the scene finishes.
        int i = 0;
        if (facebookConnectWidget != null) {
            if (!MidaLor.isProviderReady("Facebook")) {
                moveToSlot(i++, facebookConnectWidget.getBuildingResultResult().view);
            } else {
                hideView(facebookConnectWidget.getBuildingResultResult().view);
            }
        }
        if (gPlusConnectWidget != null) {
            if (!MidaLor.isProviderReady("Google+")) {
                moveToSlot(i++, gPlusConnectWidget.getBuildingResultResult().view);
            } else {
                hideView(gPlusConnectWidget.getBuildingResultResult().view);
            }
        }
        if (phoneBookWidget != null) {
            if (!PhoneBookContactsHelper.isPhoneBookConnected(getCurrentUserRaveID())) {
                moveToSlot(i++, phoneBookWidget.getBuildingResultResult().view);
            } else {
                hideView(phoneBookWidget.getBuildingResultResult().view);
            }
        }
        if (i == 0) {
            finish();
        }
    }

    /**
     * Asks whether to replace the account this Rave account already links for the provider. Yes
     * disconnects the current link and then reconnects with the new account; No logs the provider
     * out.
     */
    protected void disassociateRaveConnection(final LoginProvider provider) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(getLocalizedString("You previously logged in with a different") + " " + provider.getDisplayName() + " "
                + getLocalizedString("account") + ".  " + getLocalizedString("Do you want to connect this account instead?"));
        alertDialog.setPositiveButton(getLocalizedString("Yes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MidaLor.getProgress().show("Connecting your account", new RaveProgressDisplay.CancelHandler() {
                    @Override
                    public void onCancel() {
                        RaveLog.i(TAG, "Unhandled cancel");
                    }
                });
                // It reconnects only after a successful disconnect, and sets dismissProgress first
                // so that the resulting onLoginResult closes the progress shown above. On error,
                // the progress is closed here instead.
                provider.disconnectFromExistingRaveAccount(new RaveCompletionListener() {
                    @Override
                    public void onComplete(RaveException re) {
                        if (re != null) {
                            RaveLog.e(TAG, "Error - " + re.getMessage(), re);
                            MidaLor.getProgress().dismiss();
                        } else {
                            dismissProgress = true;
                            provider.connectToExistingRaveAccount(false);
                        }
                        setAllConnectButtonsEnabled(true);
                    }
                });
            }
        }).setNegativeButton(getLocalizedString("No"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                provider.logOut();
                setAllConnectButtonsEnabled(true);
            }
        });
        final AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Offers to move the provider account over to this Rave account. Yes calls
     * connectToExistingRaveAccount with true, the only call in this class that passes true, and
     * the next login result dismisses the progress display through dismissProgress. No logs the
     * provider out.
     */
    protected void forceUserConnection(final LoginProvider provider) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(getLocalizedString("Your") + " " + provider.getDisplayName() + " "
                + getLocalizedString("account is already connected to a different Rave account") + ". "
                + getLocalizedString("Would you like to connect it here instead?"));
        alertDialog.setPositiveButton(getLocalizedString("Yes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissProgress = true;
                provider.connectToExistingRaveAccount(true);
                setAllConnectButtonsEnabled(true);
            }
        });
        alertDialog.setNegativeButton(getLocalizedString("No"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                provider.logOut();
                setAllConnectButtonsEnabled(true);
            }
        });
        final AlertDialog alert = alertDialog.create();
        alert.show();
    }

    @Override
    protected String getCSSResourceFileName() {
        return "FindFriendsScene.css";
    }

    @Override
    protected String getXmlResourceFileName() {
        return "FindFriendsScene.xml";
    }

    @Override
    public void onSceneViewCreated(ViewGroup view) {
        // A widget that is absent from the layout leaves its field null; updateUI checks each
        // field before use.
        facebookConnectWidget = (FacebookConnectWidget) findWidgetById("facebook-connect-widget", FacebookConnectWidget.class);
        gPlusConnectWidget = (GPlusConnectWidget) findWidgetById("gplus-connect-widget", GPlusConnectWidget.class);
        phoneBookWidget = (PhoneBookConnectWidget) findWidgetById("phone-book-connect-widget", PhoneBookConnectWidget.class);

        updateUI();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Adds the same listener to every provider, not only the three this scene shows; onStop
        // removes it from the same set, so results that arrive while the scene is stopped are not
        // handled here.
        Iterator<LoginProvider> providerIterator = MidaLor.getManager().getLoginProviders().iterator();
        while (providerIterator.hasNext()) {
            LoginProvider loginProvider = providerIterator.next();
            loginProvider.addListener(loginListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Iterator<LoginProvider> providerIterator = MidaLor.getManager().getLoginProviders().iterator();
        while (providerIterator.hasNext()) {
            LoginProvider loginProvider = providerIterator.next();
            loginProvider.removeListener(loginListener);
        }
    }

    /**
     * Picks a provider-specific message. Facebook and Google+ must match exactly, BigFish matches
     * ignoring case, and any other type falls back to the localized Error. Dismissing the dialog
     * logs the provider out.
     */
    protected void showForceDisconnectIsNotAllowedDialog(final LoginProvider provider) {
        CharSequence message = getLocalizedString("Error");
        String provType = provider.getType();
        if (provType.equals("Facebook")) {
            message = RaveAssetsContext.getInstance().getString(getActivity(), "FBAccountAlreadyConnectedToAnotherRaveAccount");
        } else if (provType.equals("Google+")) {
            message = RaveAssetsContext.getInstance().getString(getActivity(), "GPAccountAlreadyConnectedToAnotherRaveAccount");
        } else if (provType.equalsIgnoreCase("BigFish")) {
            message = RaveAssetsContext.getInstance().getString(getActivity(), "BFAccountAlreadyConnectedToAnotherRaveAccount");
        }

        DismissHandler dismissHandler = new DismissHandler() {
            @Override
            public void onDismiss(boolean cancelled) {
                provider.logOut();
                setAllConnectButtonsEnabled(true);
            }
        };
        showErrorAlertDialog(dismissHandler, message);
    }

    /**
     * Dismiss handler for the login-result dialogs; dismissing calls
     * setAllConnectButtonsEnabled(true).
     */
    class DialogDismissHandler implements DismissHandler {
        private LoginProvider provider;

        public DialogDismissHandler(LoginProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onDismiss(boolean cancelled) {
            setAllConnectButtonsEnabled(true);
        }
    }
}
