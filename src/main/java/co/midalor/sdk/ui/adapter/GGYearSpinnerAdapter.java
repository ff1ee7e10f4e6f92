/*
 * Turns a spinner position into a year by subtraction from a year fixed when the adapter is made,
 * so no list of years is kept.
 */
package co.midalor.sdk.ui.adapter;

import java.util.Calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * The years from the current one down to a first year, newest first: position p is the current
 * year minus p.
 */
public class GGYearSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

	private final int currentYear;
	private final int minYear;

	public GGYearSpinnerAdapter(int minYear) {
		// Read once: an adapter kept past the turn of the year still starts at the old year.
		this.currentYear = Calendar.getInstance().get(Calendar.YEAR);
		this.minYear = minYear;
	}

	@Override
	public int getCount() {
		// With current year Y and minYear Y-2 there are 3 items (Y, Y-1, Y-2); a minYear above Y
		// gives 0, not a negative count.
		return Math.max(0, currentYear - minYear + 1);
	}

	@Override
	public Object getItem(int position) {
		return Integer.valueOf(currentYear - position);
	}

	@Override
	public long getItemId(int position) {
		// The year itself serves as the id, so ids are unique and stable per position.
		return currentYear - position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a TextView; anything else is replaced by a new
		// one.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		view.setText(String.valueOf(currentYear - position));
		return view;
	}
}
