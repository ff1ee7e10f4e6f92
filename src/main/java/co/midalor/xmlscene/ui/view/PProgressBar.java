package co.midalor.xmlscene.ui.view;

import android.content.Context;

import android.widget.ProgressBar;

import co.midalor.xmlscene.constants.XMLSceneGlobalConstants;

/**
 * Indeterminate progress bar that keeps the duration, in milliseconds, of one cycle of its frame
 * animation.
 */
public class PProgressBar extends ProgressBar {

	/**
	 * Only stored here; setting it does not change the view's drawable.
	 */
	private float animationDuration = XMLSceneGlobalConstants.PEGASUS_SPINNER_VIEW_DEFAULT_ANIMATION_DURATION;

	public PProgressBar(Context context) {
		super(context);
		setIndeterminate(true);
	}

	public float getAnimationDuration() {
		return animationDuration;
	}

	public void setAnimationDuration(float animationDuration) {
		this.animationDuration = animationDuration;
	}
}
