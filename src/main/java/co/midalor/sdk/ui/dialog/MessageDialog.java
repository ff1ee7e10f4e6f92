/*
 * Shows a one-button message with an optional title and calls a dismiss listener when OK is
 * pressed. Title and message live in fields set by the constructors and are written to the saved
 * instance state. onCreateDialog reads them back from that state when the fragment is being
 * restored.
 */
package co.midalor.sdk.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class MessageDialog extends DialogFragment {

    public interface OnMessageDialogDissmissListener {
        void onDissmiss();
    }

    private final static String KEY_ERROR_MESSAGE_DIALOG = "KEY_ERROR_MESSAGE_DIALOG";
    private final static String KEY_ERROR_TITLE_DIALOG = "KEY_ERROR_TITLE_DIALOG";

    private OnMessageDialogDissmissListener mDismissListener;
    
    private String mMessage;
    private String mTitle;
    
    /**
     * The framework recreates the fragment through this no-argument constructor, which leaves the
     * title and message null until saved state restores them.
     */
    public MessageDialog() {
    }

    /**
     * Resolves the string resource ids with the given context, then delegates to the string
     * constructor.
     */
    public MessageDialog(Context context, int titleRes, int messageRes) {
        this(context.getString(titleRes), context.getString(messageRes));
    }

    public MessageDialog(String title, String message) {
        mMessage = message;
        mTitle = title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needed because the fields are not in the arguments. Without this, a recreated dialog
        // would show no text.
        if (savedInstanceState != null) {
            mMessage = savedInstanceState.getString(KEY_ERROR_MESSAGE_DIALOG);
            mTitle = savedInstanceState.getString(KEY_ERROR_TITLE_DIALOG);
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(mMessage).setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Runs only on the OK press. Cancelling with the back key does not call
                        // the listener.
                        if (mDismissListener != null) {
                            mDismissListener.onDissmiss();
                        }
                    }
                }).setTitle(mTitle).create();
        
        dialog.setCanceledOnTouchOutside(false);
        
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_ERROR_MESSAGE_DIALOG, mMessage);
        outState.putString(KEY_ERROR_TITLE_DIALOG, mTitle);
    }
    
    /**
     * The listener is not saved with the instance state, so it is null after recreation until it
     * is set again.
     */
    public void setDismissListener(OnMessageDialogDissmissListener dismissListener) {
        mDismissListener = dismissListener;
    }
}
