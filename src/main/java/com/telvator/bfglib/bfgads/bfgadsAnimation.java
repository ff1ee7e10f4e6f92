package com.telvator.bfglib.bfgads;

import android.view.View;

import com.telvator.bfglib.bfgManager;

import java.lang.reflect.Method;

/**
 * base class for animations used by the ad system.
 * 
 * Concrete subclasses override a select few methods in order to implement any animation type.
 * 
 * See @animationAlpha,@animationSlide
 * 
 */

public class bfgadsAnimation {

	public static final String BFGADS_ANIMATION_MODE_OFF = "off";
	public static final String BFGADS_ANIMATION_MODE_ON = "on";

	private static final String TAG = "bfgadsAnimation";

	// Get/Set these params
	private Object callbackObject; // Parent object that created us - will make
									// callback on to signal we've stopped
									// animation.
	private bfgad myAd; // Current Ad in use.
	protected bfgadsView myAdView; // Current AdView configured with myAd
	protected String myMode; // Type of animation 'on' or 'off' being run

	// Other internal vars
	private String finishedSelector; // Method to call when animation completes.
	private Method callbackMethod;
	private Runnable callbackRunnable;

	/**
	 * A callback that is missing or throws is swallowed, so the caller is never notified.
	 */
	private void invokeAnimCallback() {
		try {
			if (callbackMethod != null)
				callbackMethod.invoke(callbackObject, this);
		} catch (Exception e) {
			// exception invoking callback method on callback object
		}
	}

	/**
	 * stopAnimation runs before references are cleared so subclasses can still reach their
	 * animation and view.
	 */
	public void destroy() {
		stopAnimation();

		callbackObject = null;
		myAdView = null;
		myAd = null;
	}

	public Object getcallbackObject() {
		return callbackObject;
	}

	public bfgad getmyAd() {
		return myAd;
	}

	public bfgadsView getmyAdView() {
		return myAdView;
	}

	public void initWithAd(final bfgad myAd,
			final bfgAdsController myAdController, final int orientation) {

		// Does nothing; use initWithView.
	}

	public void initWithView(final bfgadsView myAdView, final bfgad myAd) {
		this.myAdView = myAdView;
		this.myAd = myAd;

		// queueAnimCallback posts this runnable, so initWithView must run before any animation
		// ends.
		callbackRunnable = new Runnable() {
			@Override
			public void run() {
				invokeAnimCallback();
			}

		};
	}

	protected void queueAnimCallback() {
		// "off" hides the view before the callback so it does not reappear at its resting position
		// once the animation is cleared.
		if (myMode.compareTo(bfgadsAnimation.BFGADS_ANIMATION_MODE_OFF) == 0) {
			myAdView.setVisibility(View.INVISIBLE);
		}
		bfgManager.post(callbackRunnable);
	}

	public void setcallbackObject(final Object aCallback) {
		callbackObject = aCallback;
	}

	public void setmyAd(final bfgad myAd) {
		this.myAd = myAd;
	}

	public void setmyAdView(final bfgadsView myAdView) {
		this.myAdView = myAdView;
	}

	public void startAnimation(final Object aCallback,
			final String finishedSelector, final String myMode,
			final int origin) {
		callbackObject = aCallback;
		this.finishedSelector = finishedSelector;
		this.myMode = myMode;

		// The callback must be a public method named finishedSelector taking one bfgadsAnimation.
		// A null selector keeps any method found by an earlier call.
		if (this.finishedSelector != null) {
			Class[] argTypes = new Class[] { bfgadsAnimation.class };
			callbackMethod = null;
			try {
				callbackMethod = callbackObject.getClass().getMethod(
						this.finishedSelector, argTypes);
			} catch (Exception e) {
				// exception getting callback method to invoke
			}
		}
	}

	/**
	 * The default does nothing; subclasses that run an animation cancel it here.
	 */
	public void stopAnimation() {
	}
}
