package co.midalor.sdk.ui.util;

import android.view.View;

/**
 * Gives a view one kind of background (colour, drawable, resource).
 */
public interface ViewBackgroundSetter {
	void setBackground(View view);
}
