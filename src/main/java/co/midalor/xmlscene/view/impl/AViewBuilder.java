package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.view.View;

/**
 * Builds a plain View ("View" in a scene).
 */
public class AViewBuilder extends AbsPConcreteViewBuilder<View> {

	@Override
	protected View createNewView(Context context) {
		// A bare View that shows only what its attributes set.
		return new View(context);
	}

}
