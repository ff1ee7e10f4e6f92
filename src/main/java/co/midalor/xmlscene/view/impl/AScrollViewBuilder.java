package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.os.Build;
import android.widget.ScrollView;

import co.midalor.xmlscene.ui.view.PScrollViewCompatible;

/**
 * Builds a plain ScrollView ("ScrollView" in a scene); below API 11 the compatible subclass.
 */
public class AScrollViewBuilder extends AbsPConcreteViewBuilder<ScrollView> {

	@Override
	protected ScrollView createNewView(Context context) {
		// The compatible subclass is still a ScrollView, so callers see one type either way.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? new PScrollViewCompatible(context) : new ScrollView(context);
	}

}
