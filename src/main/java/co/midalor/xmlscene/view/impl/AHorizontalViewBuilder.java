/*
 * Builds a horizontally scrolling container, using the PHorizontslScrollViewCompatible subclass on
 * Android versions before Honeycomb and the stock HorizontalScrollView otherwise.
 */
package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.os.Build;
import android.widget.HorizontalScrollView;

import co.midalor.xmlscene.ui.view.PHorizontslScrollViewCompatible;

public class AHorizontalViewBuilder extends AbsPConcreteViewBuilder<HorizontalScrollView> {

	@Override
	protected HorizontalScrollView createNewView(Context context) {
		HorizontalScrollView res;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			res = new PHorizontslScrollViewCompatible(context);
		} else {
			res = new HorizontalScrollView(context);
		}
		// Stretches content narrower than the viewport to fill its width.
		res.setFillViewport(true);
		return res;
	}

}
