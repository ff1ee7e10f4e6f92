/*
 * Creates the spinner element's view as a PProgressBar, returned under the plain ProgressBar type
 * the builder base is parameterised with.
 */
package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.widget.ProgressBar;

import co.midalor.xmlscene.ui.view.PProgressBar;

/**
 * Builds a spinning indeterminate progress bar ("spinner-view").
 */
public class PSpinnerViewBuilder extends AbsPConcreteViewBuilder<ProgressBar> {

	@Override
	protected ProgressBar createNewView(Context context) {
		return new PProgressBar(context);
	}

}
