package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.widget.ImageView;

/**
 * Builds an ImageView ("imageview"); the picture comes from the image attributes.
 */
public class PImageViewBuilder extends AbsPConcreteViewBuilder<ImageView> {

	/**
	 * A bare ImageView; the picture is set by the image attributes, not here.
	 */
	@Override
	protected ImageView createNewView(Context context) {
		return new ImageView(context);
	}

}
