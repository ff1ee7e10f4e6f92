/*
 * Stand-in for the Chartboost SDK's ChartboostDelegate (stubs/): the ad service's callbacks to the
 * game. Nothing here shows ads; the defaults allow display and ignore the events.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Every should-display hook answers true and every other callback does nothing, so a subclass
 * overrides only the events it handles.
 */
public class ChartboostDelegate {
    public ChartboostDelegate() {
    }

    public boolean shouldDisplayInterstitial(String location) {
        return true;
    }

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
    }

    public boolean shouldDisplayRewardedVideo(String location) {
        return true;
    }

    public void didCacheRewardedVideo(String location) {
    }

    public void didDisplayRewardedVideo(String location) {
    }

    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
    }

    public void didDismissRewardedVideo(String location) {
    }

    public void didCloseRewardedVideo(String location) {
    }

    public void didClickRewardedVideo(String location) {
    }

    public void didCompleteRewardedVideo(String location, int reward) {
    }

    public void willDisplayVideo(String location) {
    }

    public void didFailToRecordClick(String uri, CBError.CBClickError error) {
    }

    public boolean shouldDisplayMoreApps(String location) {
        return true;
    }

    public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
    }
}
