/*
 * Builds a one-second, non-repeating fade on the ad view set up by the superclass: from
 * transparent to opaque when the mode equals the "on" constant, and the reverse for any other
 * mode. When the fade ends, it clears the view's animation and queues the completion callback.
 */
package com.telvator.bfglib.bfgads;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades the ad in ("on") or out ("off") over one second.
 */
public class animationAlpha extends bfgadsAnimation implements Animation.AnimationListener {

    private AlphaAnimation  mAnim;

    @Override
    public void startAnimation(Object callbackObject, String finishedSelector, String myMode, int origin) {
        super.startAnimation(callbackObject, finishedSelector, myMode, origin);

        if (myMode.compareTo(BFGADS_ANIMATION_MODE_ON) == 0) {
            mAnim = new AlphaAnimation(0.0f, 1.0f);
        } else {
            mAnim = new AlphaAnimation(1.0f, 0.0f);
        }
        mAnim.setDuration(1000);
        mAnim.setAnimationListener(this);
        mAnim.setRepeatCount(0);
        myAdView.startAnimation(mAnim);
    }

    @Override
    public void stopAnimation() {
        if (mAnim != null) {
            mAnim.cancel();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (mAnim != null) {
            mAnim.reset();
        }
        // The callback is queued only while the view is set; with no view nothing is reported.
        if (myAdView != null) {
            myAdView.setAnimation(null);
            queueAnimCallback();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
