/*
 * Lets the user pick a date starting from a given Time and hands the chosen date to a callback.
 * The start instant travels in the arguments as milliseconds. onDateSet writes the pick into the
 * same Time the dialog was built from before calling the callback.
 */
package co.midalor.sdk.ui.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.Time;
import android.widget.DatePicker;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	private static final String YEAR_PARAM = "YEAR_PARAM";
	private Time mTime;
	
	public interface DatePickerDialogCallback {
		public void setDate(Time date);
	}
	
	private DatePickerDialogCallback mCallback;
	
	public static DatePickerFragment getInstance(Time time) {
		Bundle args = new Bundle();
		// Despite the key's name, the whole instant in milliseconds is stored, not just the year.
		args.putLong(YEAR_PARAM, time.toMillis(false));
		
		DatePickerFragment inst = new DatePickerFragment();
		inst.setArguments(args);
		
		return inst;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		
		mTime = new Time();
		mTime.set(args.getLong(YEAR_PARAM));
		
		final DatePickerDialog datePicker = new DatePickerDialog(this.getActivity(), 
				this, mTime.year, mTime.month, mTime.monthDay);
		
		return datePicker;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// The month is zero-based, as DatePicker supplies it and Time stores it. The callback
		// receives this fragment's own Time instance.
		mTime.set(day, month, year);
		
		if (mCallback != null) mCallback.setDate(mTime);
	}

	/**
	 * The callback is a plain field, so it is null after the fragment is recreated until it is set
	 * again.
	 */
	public void setCallback(DatePickerDialogCallback callback) {
		mCallback = callback;
	}
	
}
