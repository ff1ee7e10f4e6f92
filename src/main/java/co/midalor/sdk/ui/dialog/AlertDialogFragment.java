/*
 * Shows a single alert with a title and message, and reports cancellation to the hosting activity
 * when that activity implements Listener. Title and message travel in the fragment arguments, so a
 * recreated fragment rebuilds the same dialog in onCreateDialog.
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

public class AlertDialogFragment extends DialogFragment {
	
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_TITLE = "title";
	
	public static interface Listener {
		
		public void onDialogCancel(AlertDialogFragment dialog);
		
	}

	/**
	 * Values go into arguments rather than fields because the framework restores arguments when it
	 * recreates the fragment.
	 */
	public static AlertDialogFragment newAlertDialog(String title, String message) {
		final AlertDialogFragment fragment = new AlertDialogFragment();
		
		final Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_MESSAGE, message);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	private Listener listener;

	@Override
	public AlertDialog getDialog() {
		return (AlertDialog) super.getDialog();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the activity does not implement Listener, cancellations are not reported to anyone.
		if (activity instanceof Listener) {
			listener = (Listener) activity;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (listener != null) {
			listener.onDialogCancel(this);
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final FragmentActivity activity = getActivity();
		
		final AlertDialog.Builder builder;
		// The two-argument Builder constructor with a theme exists only from Honeycomb on, so
		// older devices get the default theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(activity);
		}
		
		final Bundle args = getArguments();
		builder.setTitle(args.getString(ARG_TITLE));
		builder.setMessage(args.getString(ARG_MESSAGE));
		
		final AlertDialog dialog = builder.create();
		// Outside touches do not dismiss the dialog. The back key still cancels it and reaches
		// onCancel.
		dialog.setCanceledOnTouchOutside(false);
		
		return dialog;
	}

}
