package com.telvator.bfglib.bfgads;

/**
 * No animation: the ad appears or goes at once, and the callback follows.
 */
public class animationNone extends bfgadsAnimation {

    @Override
    public void startAnimation(Object callbackObject, String finishedSelector, String myMode, int origin) {
        super.startAnimation(callbackObject, finishedSelector, myMode, origin);
        // There is nothing to wait for, so the finish callback is queued at once.
        queueAnimCallback();
    }
}
