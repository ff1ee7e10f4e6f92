/*
 * Shows an indeterminate progress spinner as a DialogFragment, with its title and message carried
 * in the fragment's argument Bundle. Each factory fills either the resource-id keys or the string
 * keys. onCreateDialog reads them back when the dialog is built, taking the id whenever its key is
 * present. The dialog itself is marked non-cancelable and ignores touches outside it.
 */
package co.midalor.sdk.ui.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

public class ProgressBarFragmentDialog extends DialogFragment {

    /**
     * The id keys and string keys are separate, so a Bundle from either factory holds only one
     * kind. The init methods test for the id key and otherwise fall back to the string key.
     */
    private static final String KEY_TITLE_ID = "KEY_TITLE_ID";

    private static final String KEY_MESSAGE_ID = "KEY_MESSAGE_ID";

    private static final String KEY_TITLE_STRING = "KEY_TITLE_STRING";

    private static final String KEY_MESSAGE_STRING = "KEY_MESSAGE_STRING";

    /**
     * Values go into arguments rather than fields because the framework recreates fragments with
     * the no-argument constructor and restores only their arguments.
     */
    public static ProgressBarFragmentDialog getInstance(final int titleId,
            final int messageId) {
        final Bundle args = new Bundle();
        args.putInt(KEY_TITLE_ID, titleId);
        args.putInt(KEY_MESSAGE_ID, messageId);

        final ProgressBarFragmentDialog result = new ProgressBarFragmentDialog();
        result.setArguments(args);

        return result;
    }

    public static ProgressBarFragmentDialog getInstance(final String title,
            final String message) {
        final Bundle args = new Bundle();
        args.putString(KEY_TITLE_STRING, title);
        args.putString(KEY_MESSAGE_STRING, message);

        final ProgressBarFragmentDialog result = new ProgressBarFragmentDialog();
        result.setArguments(args);

        return result;
    }

    private void initMessageText(final Bundle args, final ProgressDialog dialog) {
        if (args.containsKey(KEY_MESSAGE_ID)) {
            // getText resolves the id through the dialog's context and keeps any styling in the
            // resource; when neither key is present, getString yields null.
            dialog.setMessage(dialog.getContext().getText(args.getInt(KEY_MESSAGE_ID)));
        } else {
            dialog.setMessage(args.getString(KEY_MESSAGE_STRING));
        }
    }

    private void initTitleText(final Bundle args, final Dialog dialog) {
        if (args.containsKey(KEY_TITLE_ID)) {
            dialog.setTitle(args.getInt(KEY_TITLE_ID));
        } else {
            dialog.setTitle(args.getString(KEY_TITLE_STRING));
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final FragmentActivity activity = getActivity();
        final ProgressDialog dialog;

        // The Holo dark theme constant exists only from API 11, so older devices get the default
        // theme; @TargetApi keeps lint quiet about this guarded use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog = new ProgressDialog(activity,
                    ProgressDialog.THEME_HOLO_DARK);
        } else {
            dialog = new ProgressDialog(activity);
        }

        // args are null when the fragment was created without a factory, which leaves the dialog
        // with no title or message.
        if (args != null) {
            initTitleText(args, dialog);
            initMessageText(args, dialog);
        }

        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        return dialog;
    }
}
