package co.midalor.xmlscene.attr.impl;

import co.midalor.xmlscene.attr.AttributePriority;
import co.midalor.xmlscene.attr.IXMLScenePrioritizedAttribute;

/**
 * "image_selected": the image shown while the view is selected. Applied before the plain image,
 * so its state entry precedes the image's catch-all entry in the state list.
 */
public class PImageSelectedAttribute extends PImageAttribute implements IXMLScenePrioritizedAttribute {

	private static final int[] SELECTED_STATE = new int[] { android.R.attr.state_selected };

	@Override
	protected int[] getState() {
		return SELECTED_STATE;
	}

	@Override
	public AttributePriority getPriority() {
		// High runs before the plain image; with a lower priority its entry could follow the
		// catch-all and never show.
		return AttributePriority.High;
	}
}
