/*
 * Slides an ad view vertically over one second as the on or off animation for the ad controller,
 * then reports completion through the base class callback. startAnimation first lets the base
 * class record the callback, selector and mode, then builds a TranslateAnimation from the mode and
 * origin and registers itself as its listener. onAnimationEnd resets the animation, detaches it
 * from the view and queues the callback; stopAnimation cancels a started animation.
 */
package com.telvator.bfglib.bfgads;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class animationSlide extends bfgadsAnimation implements Animation.AnimationListener {

    private TranslateAnimation  mAnim;

    // Methods from bfgadsAnimation

    @Override
    public void startAnimation(Object callbackObject, String finishedSelector, String myMode, int origin) {
        super.startAnimation(callbackObject, finishedSelector, myMode, origin);

        float fromY = 0.0f;
        float toY = 0.0f;

        // Showing: both origins start offset downward by the drawable's minimum height and settle
        // at 0. Hiding: the controller pins the view to the top when origin is
        // BFGADS_STATE_ANIMATING, so it moves up by its height plus 2 pixels to leave the screen;
        // otherwise it moves down by the same amount, e.g. a 50 px view ends at -52 or +52.
        if (myMode.compareTo(BFGADS_ANIMATION_MODE_ON) == 0) {
            if (origin == bfgAdsController.BFGADS_STATE_ANIMATING) {
                fromY = (float)myAdView.getDrawable().getMinimumHeight();
                toY = 0.0f;
            } else {
                fromY = myAdView.getDrawable().getMinimumHeight();
                toY = 0.0f;
            }
        } else {
            if (origin == bfgAdsController.BFGADS_STATE_ANIMATING) {
                fromY = 0.0f;
                toY = -((float) myAdView.getHeight()) - 2.0f;
            } else {
                fromY = 0.0f;
                toY = ((float) myAdView.getHeight()) + 2.0f;
            }
        }

        mAnim = new TranslateAnimation(0.0f, 0.0f, fromY, toY);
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

    // Animation.AnimationListener overrides

    /*
     * (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (mAnim != null) {
            mAnim.reset();
        }
        if (myAdView != null) {
            myAdView.setAnimation(null);
            queueAnimCallback();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /*
     * (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }
}
