/*
 * Asks the user for one line of text in an alert that holds an EditText. Title, message, hint and
 * input type travel in the arguments, and onCreateDialog builds the field and dialog from them.
 * Pressing OK passes non-empty text to the callback set by setCallback. The dialog cannot be
 * cancelled, so only its two buttons close it.
 */
package co.midalor.sdk.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.EditText;

public class GGDialogWithEnterField extends DialogFragment {
	
	public static final String TAG = GGDialogWithEnterField.class.getSimpleName();

	private static final String TITLE_PARAM = "TITLE_PARAM";
	private static final String MESSAGE_PARAM = "MESSAGE_PARAM";
	private static final String HINT_PARAM = "HINT_PARAM";
	private static final String INPUT_TYPE_PARAM = "INPUT_TYPE_PARAM";
	
	public static interface InputDialogCallback {
		public void setNewValue(String value);
	}
	
	private InputDialogCallback mCallback;
	private EditText mEditText;
	/**
	 * Only the positive button acts. It reads mEditText, which onCreateDialog creates, and drops
	 * empty input without a callback. Cancel only closes the dialog.
	 */
	private DialogInterface.OnClickListener mOnClikListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch(which) {
			   case DialogInterface.BUTTON_POSITIVE:
				   if (mCallback != null) {
					   String item = mEditText.getText().toString();
					    
					    if (!TextUtils.isEmpty(item)) {
					    	mCallback.setNewValue(item);
					    }
				   }
				   break;
			   default:
				   break;
			   }
		}
	}; 

	/**
	 * Resolves the string resource ids with the given context, then delegates to the string
	 * overload.
	 */
	public static GGDialogWithEnterField getInstance(Context context, int title, int message, int hint, int inputType) {
		return getInstance(context.getString(title), context.getString(message), context.getString(hint), inputType);
	}
	
	public static GGDialogWithEnterField getInstance(String title, String message, String hint, int inputType) {
		GGDialogWithEnterField inst = new GGDialogWithEnterField();
		
		// A newly constructed fragment has no arguments, so a new Bundle is created here.
		Bundle args = inst.getArguments();
		
		if (args == null) args = new Bundle();
	
		args.putString(TITLE_PARAM, title);
		args.putString(MESSAGE_PARAM, message);
		args.putString(HINT_PARAM, hint);
		args.putInt(INPUT_TYPE_PARAM, inputType);
		
		inst.setArguments(args);
		return inst;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		
		mEditText = new EditText(getActivity());
		// The input type is stored as a plain int and passed through to the EditText as given.
		mEditText.setInputType(args.getInt(INPUT_TYPE_PARAM));
		mEditText.setHint(args.getString(HINT_PARAM));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		// Not cancelable, so the back key does not dismiss the dialog.
		builder.setCancelable(false)
		.setTitle(args.getString(TITLE_PARAM))
		.setMessage(args.getString(MESSAGE_PARAM))
		.setNegativeButton(android.R.string.cancel, mOnClikListener)
		.setPositiveButton(android.R.string.ok, mOnClikListener)
		.setView(mEditText);
		
		return builder.show();
	}
	

	/**
	 * The callback is not kept in arguments, so it must be set again after the fragment is
	 * recreated.
	 */
	public void setCallback(InputDialogCallback callback) {
		mCallback = callback;
	}
}
