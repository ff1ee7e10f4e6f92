/*
 * Shows a two-button alert and forwards button presses to the hosting activity when it implements
 * Listener. Title, message and both button labels travel in the fragment arguments, and
 * onCreateDialog rebuilds the dialog from them. A single click listener serves both buttons.
 * show(FragmentManager) adds the dialog under a fixed tag and does nothing if a fragment with that
 * tag is already present.
 */
package co.midalor.sdk.ui.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class AlertTwoButtonDialogFragment extends DialogFragment {

	private static final String ARG_MESSAGE = "message";
	private static final String ARG_TITLE = "title";
	/**
	 * The left label is given to the negative button and the right label to the positive one.
	 */
	private static final String ARG_LEFT_BTN = "leftBtn";
	private static final String ARG_RIGHT_BTN = "rightBtn";

	private final static String TAG = AlertTwoButtonDialogFragment.class.getSimpleName();
	
	public static interface Listener {
		public void onPositiveButtonClick();
		public void onNegativeButtonClick();
	}

	public static AlertTwoButtonDialogFragment newAlertDialog(String title, String message, String leftButtonText, String rightButtonText) {
		final AlertTwoButtonDialogFragment fragment = new AlertTwoButtonDialogFragment();
		
		final Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_MESSAGE, message);
		args.putString(ARG_LEFT_BTN, leftButtonText);
		args.putString(ARG_RIGHT_BTN, rightButtonText);
		fragment.setArguments(args);
		
		return fragment;
	}

	private Listener listener;

	/**
	 * Dispatches on which button was pressed. Any other value is ignored, and nothing is called
	 * when no Listener is attached.
	 */
	private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (listener != null) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					listener.onPositiveButtonClick();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					listener.onNegativeButtonClick();
					break;
				}
			}
		}
	};
	
	@Override
	public AlertDialog getDialog() {
		return (AlertDialog) super.getDialog();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The listener is only taken from the activity, so a host that does not implement Listener
		// gets no button callbacks.
		if (activity instanceof Listener) {
			listener = (Listener) activity;
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final FragmentActivity activity = getActivity();

		final AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(activity);
		}

		final Bundle args = getArguments();
		builder.setTitle(args.getString(ARG_TITLE))
		.setMessage(args.getString(ARG_MESSAGE))
		.setNegativeButton(args.getString(ARG_LEFT_BTN), mOnClickListener)
		.setPositiveButton(args.getString(ARG_RIGHT_BTN), mOnClickListener);

		final AlertDialog dialog = builder.create();
		// Outside touches do not dismiss the dialog, so a button or the back key must close it.
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}
	
	public void show(FragmentManager manager) {
		// The tag is the class's simple name, so any fragment already added under that tag blocks
		// a second dialog from being shown.
		if (manager.findFragmentByTag(TAG) == null) super.show(manager, TAG);
	}

}
