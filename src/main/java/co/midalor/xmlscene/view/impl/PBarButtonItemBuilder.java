/*
 * Builds its superclass's button, then gives it wrap-content PCustomLayout layout parameters with
 * an equal margin on all four sides.
 */
package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import co.midalor.xmlscene.constants.XMLSceneGlobalConstants;

/**
 * Builds a navigation bar button ("barbuttonitem"): a button with a small margin on every side.
 */
public class PBarButtonItemBuilder extends PButtonBuilder {

	@Override
	protected TextView createNewView(Context context) {
		TextView button = super.createNewView(context);
		// Converts the dp margin to pixels and truncates it with the cast: for example, 5 dp at
		// density 2.0 gives 10 pixels.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				XMLSceneGlobalConstants.BAR_BUTTON_ITEM_MARGIN, context.getResources().getDisplayMetrics());
		PCustomLayout.LayoutParams params = new PCustomLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(margin, margin, margin, margin);
		button.setLayoutParams(params);
		return button;
	}

}
