/*
 * Sets how long a progress bar's indeterminate animation runs, from a value given in seconds. Only
 * the building-result apply does any work. It passes the duration to the project's progress bar
 * subclass, then rebuilds a frame animation so that its frames share the total evenly.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.widget.ProgressBar;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.ui.view.PProgressBar;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PAnimationDurationAttribute implements IXMLSceneAttribute {

	public static final int DEFAULT_ANIMATION_DURATION = 0;
	protected float animationDuration = DEFAULT_ANIMATION_DURATION;

	@Override
	public void apply(Context context, XMLSceneViewBuilder viewBuilder) {
		// do nothing in this case
	}

	private void apply(ProgressBar progressBar) {
		if (progressBar instanceof PProgressBar) {
			((PProgressBar) progressBar).setAnimationDuration(animationDuration);
		}

		// Frames are copied into a new looping AnimationDrawable with equal timing; e.g. 1500 ms
		// over 3 frames gives 500 ms each, and the int conversion drops any fraction.
		if (progressBar.getIndeterminateDrawable() instanceof AnimationDrawable) {
			AnimationDrawable originalAnimation = (AnimationDrawable) progressBar.getIndeterminateDrawable();
			AnimationDrawable animation = new AnimationDrawable();
			animation.setOneShot(false);

			int numberOfFrames = originalAnimation.getNumberOfFrames();
			int durationForEachFrame = Float.valueOf(animationDuration / numberOfFrames).intValue();

			for (int i = 0; i < numberOfFrames; i++) {
				animation.addFrame(originalAnimation.getFrame(i), durationForEachFrame);
			}

			progressBar.setIndeterminateDrawable(animation);
		}
	}

	@Override
	public void apply(BuildingResult buildingResult) {
		if (buildingResult == null || !(buildingResult.view instanceof ProgressBar)) {
			return;
		}

		apply((ProgressBar) buildingResult.view);
	}

	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder concreteViewBuilder, IXMLSceneConcreteViewBuilder parentViewBuilder) {
		// do nothing in this case
	}

	@Override
	public void setupValue(String value) {
		// Seconds become milliseconds, e.g. "1.5" gives 1500; empty or unparsable text resets the
		// duration to 0, which gives every frame 0 ms.
		if (TextUtils.isEmpty(value)) {
			animationDuration = DEFAULT_ANIMATION_DURATION;
		} else {
			try {
				animationDuration = Float.valueOf(value) * 1000.0f;
			} catch (NumberFormatException e) {
				animationDuration = DEFAULT_ANIMATION_DURATION;
			}
		}
	}
}
