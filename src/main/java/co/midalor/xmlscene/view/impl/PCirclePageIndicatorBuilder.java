/*
 * Builds a plain CirclePageIndicator; all further setup comes from the base builder's build steps
 * and attributes.
 */
package co.midalor.xmlscene.view.impl;

import android.content.Context;

import com.viewpagerindicator.CirclePageIndicator;

public class PCirclePageIndicatorBuilder extends AbsPConcreteViewBuilder<CirclePageIndicator> {

	@Override
	protected CirclePageIndicator createNewView(Context context) {
		return new CirclePageIndicator(context);
	}

}
