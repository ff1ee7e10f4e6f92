package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.os.Build;
import android.widget.FrameLayout;

import co.midalor.xmlscene.ui.view.PFrameLayoutCompatible;

/**
 * Builds a plain FrameLayout ("FrameLayout" in a scene); below API 11 the compatible subclass.
 */
public class AFrameLayoutBuilder extends AbsPConcreteViewBuilder<FrameLayout> {

	@Override
	protected FrameLayout createNewView(Context context) {
		// The compatible subclass is still a FrameLayout, so callers see one type either way.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? new PFrameLayoutCompatible(context) : new FrameLayout(context);
	}

}
