package co.midalor.sdk.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import co.midalor.sdk.RaveAssetsContext;
import co.midalor.sdk.MidaLor;
import co.midalor.util.logger.RaveLog;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.util.List;

/**
 * Helps with submitting friend requests.
 */
public class FacebookRequestHelper {
    /**
     * Logging tag
     */
    private static final String TAG = FacebookRequestHelper.class.getSimpleName();

    /**
     * Shows a Facebook friend request dialog, logging in to Facebook first if needed
     */
    public static void showFriendRequestDialog(final Context context, final String inviteMessage) {
        showFriendRequestDialog(context, null, inviteMessage);
    }

    /**
     * Shows a Facebook friend request dialog, logging in to Facebook first if needed
     */
    public static void showFriendRequestDialog(final Context context, final List<String> fbUids, final String inviteMessage) {
        showFriendRequestDialog(context, fbUids, inviteMessage, null);
    }

    /**
     * Shows a Facebook friend request dialog, logging in to Facebook first if needed
     */
    public static void showFriendRequestDialog(final Context context, final List<String> fbUids, final String inviteMessage, final WebDialog.OnCompleteListener listener) {
        final Session fbSession = Session.getActiveSession();
        // App requests need an opened Facebook session. Without one, the code logs in first and
        // shows the dialog only after the login succeeds.
        if ((fbSession == null) || !fbSession.isOpened()) {
            //we need to do any app requests via a Facebook authenticated session, so we first call over to authenticate
            final LoginProvider fb = MidaLor.getManager().getLoginProvider("Facebook");
            // This listener removes itself after the first login result, so a later login does not
            // reopen the dialog. When the result is anything other than LOGGED_IN, the dialog is
            // simply never shown.
            fb.addListener(new LoginProviderCallbackListener() {
                @Override
                public void onLoginResult(final LoginProvider loginProvider, final LoginProvider.LoginResult loginResult, LoginProvider.PostLoginResult postLoginResult) {
                    fb.removeListener(this);
                    MidaLor.getProgress().dismiss();
                    //after we authenticate, resume our request
                    if (loginResult == LoginProvider.LoginResult.LOGGED_IN) {
                        FacebookRequestHelper.showFriendRequestDialogAfterAuth(context, fbUids, inviteMessage, listener);
                    }
                }

                @Override
                public void onProfileRetrieved(final LoginProviderProfile identity) {
                }
            });
            fb.login();
        } else {
            //we have a Facebook authenticated session; send our request
            FacebookRequestHelper.showFriendRequestDialogAfterAuth(context, fbUids, inviteMessage, listener);
        }

    }

    /**
     * If we have a valid Facebook session, prompt using that session
     */
    protected static void showFriendRequestDialogAfterAuth(final Context context, final List<String> fbUids, final String inviteMessage, final WebDialog.OnCompleteListener listener) {
        Bundle params = new Bundle();
        // The invite message is resolved as an asset key through RaveAssetsContext, not used as
        // literal text.
        params.putString("message", RaveAssetsContext.getInstance().getString(context, inviteMessage).toString());
        // Recipients and frictionless mode are set only when specific ids are given. With a null
        // or empty list, the dialog lets the user pick friends.
        if (fbUids != null && !fbUids.isEmpty()) {
            final String friendUIDsString = TextUtils.join(",", fbUids);
            Log.v(TAG, "friends uids list " + friendUIDsString);
            params.putString("to", friendUIDsString);
            params.putString("frictionless", "1");
        }

        WebDialog.OnCompleteListener defaultListener = new WebDialog.OnCompleteListener() {
            @Override
            public void onComplete(Bundle values, FacebookException e) {
                RaveLog.i(TAG, "FB Invite Complete!");
                if (e != null) {
                    // User clicked Cancel or there was an error.
                    String message = e.getLocalizedMessage();
                    if (message != null) RaveLog.e(TAG, message);
                }
            }
        };

        WebDialog.RequestsDialogBuilder builder = new WebDialog.RequestsDialogBuilder(context, Session.getActiveSession(), params)
                .setOnCompleteListener((listener == null) ? defaultListener : listener);
        WebDialog webDialog = builder.build();
        webDialog.show();
    }
}
