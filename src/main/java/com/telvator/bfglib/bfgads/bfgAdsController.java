/*
 * Runs a one-second, timer-driven state machine that shows ads from an ad package, one at a time,
 * in a full-screen RelativeLayout on the host activity, with optional on and off animations.
 * initWithActivity must run first to set up the package, the container and the runnable the timer
 * posts; start then schedules the timer and subscribes to pause and resume notifications. Each
 * tick posts timerCheckNextState through bfgManager, which advances myState by at most one step:
 * wait out timeBetweenAds, build and attach a view, animate it on, hold it for displayLength,
 * animate it off. Animations report back by method name through startAnimationCallback and
 * stopAnimationCallback, while skip, stop and pause tear the cycle down.
 */
package com.telvator.bfglib.bfgads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.telvator.bfglib.NSNotification;
import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgManager;
import com.telvator.bfglib.bfgSettings;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class bfgAdsController {
    /**
     * timerCheckNextState handles STARTED, WAITING, WAITINGFORANIMATION, WAITINGFORTIMEOUT and
     * STARTDISPLAY; a myState value outside these makes a tick do nothing.
     */
    public static final int BFGADS_CONTROLLER_STATE_UNINITIALIZED = 0;
    public static final int BFGADS_CONTROLLER_STATE_STARTED = 1;
    public static final int BFGADS_CONTROLLER_STATE_WAITING = 2;
    public static final int BFGADS_CONTROLLER_STATE_DISPLAYING = 3;
    public static final int BFGADS_CONTROLLER_STATE_WAITINGFORANIMATION = 4;
    public static final int BFGADS_CONTROLLER_STATE_WAITINGFORTIMEOUT = 5;
    public static final int BFGADS_CONTROLLER_STATE_STARTANIMATION = 6;
    public static final int BFGADS_CONTROLLER_STATE_STARTDISPLAY = 7;
    public static final int BFGADS_CONTROLLER_STATE_WAITINGFORANIMATION_OFF = 9;
    public static final int BFGADS_CONTROLLER_STATE_START_APPLE_AD = 10;

    /**
     * Used as origin values: BFGADS_STATE_ANIMATING places the ad at the top of the container and
     * makes slide animations exit upward; any other value places it at the bottom.
     */
    public static final int BFGADS_STATE_NONE = 0;
    public static final int BFGADS_STATE_ANIMATING = 1;
    public static final int BFGADS_STATE_ACTIVE = 2;
    
    private static final String TAG = "bfgAdsController";

    /**
     * Ticks come every second after a five-second first delay, so each wait measured against
     * timeBetweenAds or displayLength (seconds, multiplied by 1000 to get milliseconds) ends on
     * the first tick at or past the limit.
     */
    private static final int kTimerPeriodLength = 1000;
    private static final int kTimerInitialDelay = 5000;

    
    private RelativeLayout  adContainer;            // RelativeLayout to enable Animations
    private Activity  adParent;     // Parent for all ad views.
    private bfgad     currentAd;    // Current ad being displayed.
    private bfgadPackage  adPackage;       // Current ad package we're using.
    private bfgadsAnimation  currentAdAnimation;   // Animation currently running.
    private bfgadsView  currentAdView;    // Current ad view being displayed.
    private Vector<String> allowedTypes;
    
    private int orientation;            // Current orientation of the device.
    private int origin;
    /**
     * -1 means not paused. Each matching pause raises it and each matching resume lowers it; the
     * timer is killed on the first pause and rebuilt only when a resume finds the counter at 0.
     */
    private int pauseResumeCounter;
    private int myState;
    private Timer fireTimer;
    private TimerTask timerTask;
    /**
     * Wall-clock millisecond mark that WAITING and WAITINGFORTIMEOUT measure from; it is reset on
     * each state change and backdated when the next wait should pass at once.
     */
    private long stateStartTime;
    /**
     * Checked in STARTDISPLAY: when false, no ad is built and the between-ads wait simply
     * restarts.
     */
    private boolean adsVisible = false;
    private Runnable checkRunnable;

    // Methods

    public void destroy() {
        // Stopping first removes the timer, the observers, the animation and the current ad view
        // before the container is detached.
        stop();
        
        if (allowedTypes != null) {
            allowedTypes = null;
        }
        
        if (adParent != null) {                     
            if (adContainer.getParent() != null) {
                ((ViewGroup) adContainer.getParent()).removeView(adContainer);
            }
            adParent = null;
        }
    }
    
    private void killTimer() {
        // cancel stops future ticks and purge drops the cancelled task. Runnables already posted
        // still run, but timerCheckNextState ignores them once fireTimer is null.
        if (fireTimer != null) {
            fireTimer.cancel();
            fireTimer.purge();
            fireTimer = null;
            timerTask = null;
        }
    }

    public String getAnimationName(String mode) {
        // With no ad or no animation map the fade named alpha is used; otherwise the map's value
        // for the mode is returned, and a null there makes the state machine move on without
        // animating.
        if ((currentAd == null) || (currentAd.getanimations() == null)) {
            return "alpha";
        }
        
        return (String) currentAd.getanimations().get(mode);
    }
    
    public bfgadPackage getadPackage() {
        return adPackage;
    }
    
    public Activity getadParent() {
        return adParent;
    }
    
    public Vector<String> getallowedTypes() {
        return allowedTypes;
    }
    
    public bfgadsAnimation getcurrentAdAnimation() {
        return currentAdAnimation;
    }
    
    public Timer getfireTimer() {
        return fireTimer;
    }
    
    public int getorientation() {
        return orientation;
    }
    
    public int getorigin() {
        return origin;
    }

    // End getters

    public void hideAds() {
        // skip removes the current ad and restarts the cycle; with adsVisible false, each later
        // STARTDISPLAY only restarts the wait, so no new ad appears until showAds.
        skip();
        adsVisible = false;
    }

    public void initWithActivity(Activity myActivity, int viewOrientation, int viewOrigin) {
        bfgSettings.loadDefaultFile("bfg_default_settings");
        // With ads_deactivated true nothing is set up, leaving the parent, package, container and
        // runnable null.
        if (bfgSettings.getBoolean("ads_deactivated", false) == false) {
            adParent = myActivity;
            adContainer = new RelativeLayout(adParent);
            origin = viewOrigin;           // The origin of the view.
            orientation = viewOrientation; // The current orientation of the device.
            allowedTypes = (Vector<String>) bfgSettings.get("allowed_ad_types");
            pauseResumeCounter = -1;

            adPackage = new bfgadPackage();

            // The timer thread never calls timerCheckNextState itself; each tick hands this
            // runnable to bfgManager.post, so every state change goes through that path.
            checkRunnable = new Runnable() {

                @Override
                public void run() {
                    timerCheckNextState();
                }
            };
            adsVisible = true;
        }
    }

    public bfgadsAnimation loadAnimationByName(String aName) {
        bfgadsAnimation result = null;

        // Both call sites check for null first, so the name is never null here; unknown names get
        // animationNone. The animation is bound to the current view and ad, so currentAdView must
        // be set before this call.
        if (aName.compareTo("slide") == 0) {
            result = new animationSlide();
        } else if (aName.compareTo("alpha") == 0) {
            result = new animationAlpha();
        } else {
            result = new animationNone();
        }
        result.initWithView(currentAdView, currentAd);
        
        return result;
    }

    public void pause(Class<?> activityClass) {
        boolean isFromSameClass = false;
        Activity parentViewController = bfgManager.getParentViewController();
        // Only pauses for the activity class the manager currently treats as parent count; pauses
        // for any other class are ignored.
        if (parentViewController != null && parentViewController.getClass() == activityClass) {
            isFromSameClass = true;
        }
        if (isFromSameClass == true) {
            // Nested pauses only raise the counter; e.g. two pauses take it from -1 to 1 and kill
            // the timer only on the first.
            if (pauseResumeCounter == -1) {
                killTimer();
            }
            
            pauseResumeCounter++;
        }
    }

    public void resignNotification(NSNotification nsNot) {
        // Passes the parent's own class, so the class check in pause succeeds whenever a parent
        // activity exists.
        pause(bfgManager.getParentViewController().getClass());
    }

    public void resume(Class<?> activityClass) {
        boolean isFromSameClass = false;
        Activity parentViewController = bfgManager.getParentViewController();
        if (parentViewController != null && parentViewController.getClass() == activityClass) {
            isFromSameClass = true;
        }
        if (isFromSameClass == true) {
            // Only the resume that balances the outermost pause rebuilds the timer; e.g. from 1 a
            // resume drops to 0 without restarting, and the next resume restarts it and drops to
            // -1. skip then clears any ad left from before the pause and restarts at STARTED, with
            // the first tick five seconds later.
            if (pauseResumeCounter == 0) {
                if (fireTimer == null) {
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            bfgManager.post(checkRunnable);
                        }
                    };
                    fireTimer = new Timer("bfgAdsControllerTimer");
                    fireTimer.schedule(timerTask, kTimerInitialDelay, kTimerPeriodLength);
                }
                skip();
            }
            // At -1 a resume changes nothing, so an unmatched resume cannot push the counter below
            // the unpaused value.
            if (pauseResumeCounter > -1) {
                pauseResumeCounter--;
            }
        }
    }

    public void resumeNotification(NSNotification nsNot) {
        resume(bfgManager.getParentViewController().getClass());
    }

    public void setadPackage(bfgadPackage aPackage) {
        adPackage = aPackage;
    }
    
    public void setallowedTypes(Vector<String> allowedTypes) {
        this.allowedTypes = allowedTypes;
    }
    
    public void setcurrentAdAnimation(bfgadsAnimation currentAdAnimation) {
        this.currentAdAnimation = currentAdAnimation;
    }
    
    public void setfireTimer(Timer fireTimer) {
        this.fireTimer = fireTimer;
    }
    
    public void setorientation(int orientation) {
        this.orientation = orientation;
    }
    
    public void setorigin(int viewOrigin) {
        origin = viewOrigin;
    }

    public void showAds() {
        adsVisible = true;
    }
    
    
    public void skip() {
        // If we are running a timer, skip this moment in time and
        // go back to state 1.
        if (fireTimer != null) {
            // Destroying the animation cancels it and clears its references, so a later end event
            // cannot call back into this controller and change myState.
            if (currentAdAnimation != null) {
                currentAdAnimation.destroy();
                currentAdAnimation = null;
            }
            if (currentAdView != null) {
                ((ViewManager) currentAdView.getParent()).removeView(currentAdView);
                currentAdView = null;
                currentAd = null;
            }
            stateStartTime = System.currentTimeMillis();
            myState = bfgAdsController.BFGADS_CONTROLLER_STATE_STARTED;
        }
    }


    public void start() {
        // While the timer runs, start does nothing, so the observers are registered once per
        // start; stop removes them all again.
        if (fireTimer == null) {
            myState = bfgAdsController.BFGADS_CONTROLLER_STATE_STARTED;

            timerTask = new TimerTask() {
                @Override
                public void run() {
                    bfgManager.post(checkRunnable);
                }
            };
            fireTimer = new Timer("bfgAdsControllerTimer");
            fireTimer.schedule(timerTask, kTimerInitialDelay, kTimerPeriodLength);
            
            // The observers are given method names, so resignNotification and resumeNotification
            // must keep these names.
            NSNotificationCenter.defaultCenter().addObserver(this, "resignNotification", "bfg_app_pause", null);
            NSNotificationCenter.defaultCenter().addObserver(this, "resumeNotification", "bfg_app_resume", null);
            NSNotificationCenter.defaultCenter().addObserver(this, "resumeNotification", "BFGPROMODASHBOARD_NOTIFICATION_APPLICATION_RESUMED", null);
        }
    }

    public void startAnimationCallback(bfgadsAnimation anim) {
        // Called by name when the on animation ends; the ad's displayLength hold starts now, e.g.
        // with 10 seconds the off step begins on the first tick at least 10000 ms later.
        currentAdAnimation = null;
        stateStartTime = System.currentTimeMillis();
        myState = bfgAdsController.BFGADS_CONTROLLER_STATE_WAITING;
    }

    public void stop() {
        // Unlike skip, stop leaves myState unchanged; a later start resets it to STARTED.
        NSNotificationCenter.defaultCenter().removeObserver(this);
        killTimer();        
        if (currentAdAnimation != null) {
            currentAdAnimation.destroy();
            currentAdAnimation = null;
        }
        if (currentAdView != null) {
            ((ViewManager) currentAdView.getParent()).removeView(currentAdView);
            currentAdView = null;
            currentAd = null;
        }
    }

    public void stopAnimationCallback(bfgadsAnimation anim) {
        // Called by name when the off animation ends: removes the ad and starts the timeBetweenAds
        // wait before the next one.
        currentAdAnimation = null;
        if (currentAdView != null) {
            ((ViewManager) currentAdView.getParent()).removeView(currentAdView);
            currentAdView = null;
            currentAd = null;
        }
        stateStartTime = System.currentTimeMillis();
        myState = bfgAdsController.BFGADS_CONTROLLER_STATE_WAITINGFORTIMEOUT;
    }

    // Timer event


    private void timerCheckNextState() {
        String animName = null;

        // Ticks posted before killTimer can still arrive; this check turns them into no-ops.
        if (fireTimer != null) {
            long delta = 0;
            long deltaCMP = 0;
            switch (myState) {
                // E.g. timeBetweenAds 30: on the first tick, 5 s after start, stateStartTime is
                // set 30000 ms in the past, so the next tick already sees delta >= 30000 and moves
                // to STARTDISPLAY; the ad is built one tick later, about 7 s after start.
                case bfgAdsController.BFGADS_CONTROLLER_STATE_STARTED:
                    // Backdate the start so the next tick shows an ad right away.
                    stateStartTime = System.currentTimeMillis() - (adPackage.gettimeBetweenAds() * 1000);
                    myState = bfgAdsController.BFGADS_CONTROLLER_STATE_WAITINGFORTIMEOUT;
                    break;
                case bfgAdsController.BFGADS_CONTROLLER_STATE_WAITING:
                    delta = System.currentTimeMillis() - stateStartTime;
                    deltaCMP = adPackage.getdisplayLength() * 1000;
                    if (delta >= deltaCMP) {
                        animName = getAnimationName(bfgadsAnimation.BFGADS_ANIMATION_MODE_OFF);
                        if (animName == null) {
                            // No animation, just cycle forward.
                            if (currentAdView != null) {
                                ((ViewManager) currentAdView.getParent()).removeView(currentAdView);
                                currentAdView = null;
                                currentAd = null;
                            }
                            stateStartTime = System.currentTimeMillis();
                            myState = bfgAdsController.BFGADS_CONTROLLER_STATE_WAITINGFORTIMEOUT;
                            break;
                        }
                        currentAdAnimation = loadAnimationByName(animName);
                        // The state is set before the animation starts, so ticks that arrive while
                        // it runs do nothing until its callback moves the state on.
                        myState = bfgAdsController.BFGADS_CONTROLLER_STATE_WAITINGFORANIMATION;
                        currentAdAnimation.startAnimation(this, "stopAnimationCallback",
                                bfgadsAnimation.BFGADS_ANIMATION_MODE_OFF, origin);
                    }
                    break;
                case bfgAdsController.BFGADS_CONTROLLER_STATE_WAITINGFORANIMATION:
                    break;
                case bfgAdsController.BFGADS_CONTROLLER_STATE_WAITINGFORTIMEOUT:
                    delta = System.currentTimeMillis() - stateStartTime;
                    deltaCMP = adPackage.gettimeBetweenAds() * 1000;
                    if (delta >= deltaCMP) {
                        myState = bfgAdsController.BFGADS_CONTROLLER_STATE_STARTDISPLAY;
                    }
                    break;
                case bfgAdsController.BFGADS_CONTROLLER_STATE_STARTDISPLAY:
                    // Adjust ad size based on orientation, pick ad, load ad
                    // up.
                    if (!adsVisible) {
                        stateStartTime = System.currentTimeMillis();
                        myState = bfgAdsController.BFGADS_CONTROLLER_STATE_WAITINGFORTIMEOUT;
                        break;
                    }
                    // If chooseAd returns null, createFromAd also returns null, and the choice is
                    // retried below.
                    currentAd = adPackage.chooseAd();
                    bfgadsView tmpView = bfgadsView.createFromAd(currentAd, this, orientation);
                    // Try again on the next timer tick.
                    if ((tmpView == null) || !tmpView.isLoaded()) {
                        // Backdating by the full wait lets the next tick pass WAITINGFORTIMEOUT at
                        // once, so a failed choice is retried about two ticks later instead of
                        // after timeBetweenAds.
                        stateStartTime = System.currentTimeMillis() - (adPackage.gettimeBetweenAds() * 1000);
                        myState = bfgAdsController.BFGADS_CONTROLLER_STATE_WAITINGFORTIMEOUT;
                    } else {
                        currentAdView = tmpView;
                        if (!adsVisible) {
                            currentAdView.setVisibility(View.INVISIBLE);
                        }
                        
                        // The full-screen container is attached to the activity once, when the
                        // first ad is shown, and stays there until destroy removes it.
                        if (adContainer.getParent() == null) {
                            LayoutParams params = new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            adParent.addContentView(adContainer, params);
                        }

                        LayoutParams params = new LayoutParams(
                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        if (origin == bfgAdsController.BFGADS_STATE_ANIMATING) {
                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        } else {
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        }

                        tmpView.setLayoutParams(params);

                        adContainer.addView(tmpView);

                        animName = null;
                        if (adsVisible) {
                            animName = getAnimationName(bfgadsAnimation.BFGADS_ANIMATION_MODE_ON);
                        }
                        if (animName == null) {
                            // No animation, go to waiting.
                            stateStartTime = System.currentTimeMillis();
                            myState = bfgAdsController.BFGADS_CONTROLLER_STATE_WAITING;
                            break;
                        }
                        currentAdAnimation = loadAnimationByName(animName);
                        myState = bfgAdsController.BFGADS_CONTROLLER_STATE_WAITINGFORANIMATION;
                        currentAdAnimation.startAnimation(this, "startAnimationCallback",
                                bfgadsAnimation.BFGADS_ANIMATION_MODE_ON, origin);
                    }
                    break;
            }
        }
    }
}
