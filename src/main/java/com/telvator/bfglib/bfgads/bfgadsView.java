/*
 * Builds the clickable image view for one ad and handles taps on it. createFromAd filters by type,
 * making a bfgadsViewBFG only for ads of type bfg that the allowed_ad_types setting lists, and
 * binds it through initWithAd. initWithAd stores the ad and controller, resolves the orientation
 * and logs the ad as shown. onClick logs the tap and then either posts an in-app action
 * notification or opens the ad's store URL through bfgManager.
 */
package com.telvator.bfglib.bfgads;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.telvator.bfglib.NSNotification;
import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgManager;
import com.telvator.bfglib.bfgSettings;
import com.telvator.bfglib.bfgreporting.bfgReporting;
import com.telvator.bfglib.bfgutils.bfgUtils;

import java.net.URI;
import java.util.Vector;

/**
 * A view overlay that is drawn from data from a {@link bfgad}, and
 * is managed by a {@link bfgAdsController}.
 * 
 * Views are normally obtained through <code>createFromAd</code>, which returns
 * a view of the subclass matching the ad type, or null if the type is not supported.
 * 
 * @see bfgAdsController
 * 
 */
public class bfgadsView extends ImageButton implements View.OnClickListener {
    private static final String TAG = "bfgadsView";
    
	private bfgad	myAd = null;
	private bfgAdsController	myAdController = null;
	private int	myAdOrientation = 0;




	public bfgadsView(Context context) {
		super(context);
	}

    // Methods

	@SuppressWarnings("unused")
    private void adjustAdForView() {

        return;
	}

	
    public static bfgadsView createFromAd(bfgad myAd, bfgAdsController myAdController, int myAdOrientation) {
        
        bfgadsView result = null;
        if (myAd != null) {
            // A missing setting becomes an empty list, so no type matches and every ad yields
            // null; the controller then retries on a later tick.
            Vector<String> allowedTypes = (Vector<String>) bfgSettings.get("allowed_ad_types", null);
            if(allowedTypes == null)
            {
                allowedTypes = new Vector<String>();
            }else if(allowedTypes.size() == 0)
            {
            }
            
            // Both checks must hold: e.g. type bfg with allowed list [bfg] gives a view, while
            // type bfg with an empty list, or any other type, gives null.
            if (myAd.getadtype().compareTo("bfg") == 0 && stringInVector(allowedTypes, myAd.getadtype())) {
                // The view is created in the controller's parent activity, so the controller must
                // already have one from initWithActivity.
                result = new bfgadsViewBFG(myAdController.getadParent());
                result.initWithAd(myAd, myAdController, myAdOrientation);
            }
        }
    
        return result;
    }
    
    private static boolean stringInVector(Vector<String> someVector, String someString) {
        boolean result = false;
        
        // Linear exact-match search; a null list or a null string counts as not found.
        if (someVector != null && someString != null) {
            int i;
            for (i = 0; i < someVector.size(); i++) {
                if (someVector.get(i).compareTo(someString) == 0) {
                    result = true;
                    break;
                }
            }
        }
        
        return result;
    }

    public final bfgad getmyAd() {
        return myAd;
    }

    public final bfgAdsController getmyAdController() {
        return myAdController;
    }

    public final int getmyAdOrientation() {
        return myAdOrientation;
    }


	public void initWithAd(bfgad myAd, bfgAdsController myAdController, int orientation) {
	    // Binds this view to an ad controller and an ad.
	    // An orientation of 0 means the current device orientation is used.
	        
	    this.myAdController = myAdController;
	    
	    if (orientation == 0) {
	        myAdOrientation = bfgUtils.getDeviceOrientation();
	    } else {
	            myAdOrientation = orientation;
	    }
	
	    this.myAd = myAd;
	    
	    // Reporting happens when the view is built, so every view createFromAd returns is counted
	    // as shown; the id list keeps each bundle identifier once, while the count grows on every
	    // call.
	    bfgReporting.sharedInstance().logDataAppendUnique(bfgReporting.BFG_LOG_DATA_ADS_SHOWN_IDS, myAd.getbundleIdentifier());
	    bfgReporting.sharedInstance().logDataIncrement(bfgReporting.BFG_LOG_DATA_ADS_SHOWN_COUNT);
	
	}
	
	/**
	 * The controller attaches a view only when this returns true; here it always does.
	 */
	public boolean isLoaded() {
        return true;
	}

    @Override
    public void onClick(View v) {
        // Ads without a store URL ignore taps entirely and log nothing.
        if (myAd.getappstoreUrl() != null) {
            bfgReporting.sharedInstance().logEvent("adBanner_tapped");
            bfgReporting.sharedInstance().logDataAppend(bfgReporting.BFG_LOG_DATA_AD_TAPPED_ID, myAd.getbundleIdentifier());
            bfgManager.sharedInstance().setSessionEndEvent("ad");
            
            URI ansiUrl = null;
            try {
                ansiUrl = new URI(myAd.getappstoreUrl());
            } catch (Exception e) {
                // Malformed URL: fall back to navigateToURL below.
            }
            // E.g. action:openOffer has scheme action and posts BFGADS_NOTIFICATION_TAPACTION
            // carrying openOffer; an unparsable string, or any other scheme such as https, goes to
            // navigateToURL unchanged.
            if (ansiUrl != null && "action".equals(ansiUrl.getScheme())) {
                NSNotification notification = NSNotification.notificationWithName("BFGADS_NOTIFICATION_TAPACTION", ansiUrl.getSchemeSpecificPart());
                NSNotificationCenter.defaultCenter().postNotification(notification, 0);
            } else {
                bfgManager.sharedInstance().navigateToURL(myAd.getappstoreUrl());
            }
        }
    }

    public final void setmyAd(bfgad myAd) {
        this.myAd = myAd;
    }

    public final void setmyAdController(bfgAdsController myAdController) {
        this.myAdController = myAdController;
    }

    public final void setmyAdOrientation(int myAdOrientation) {
        this.myAdOrientation = myAdOrientation;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        adjustAdForView();
    }
}
