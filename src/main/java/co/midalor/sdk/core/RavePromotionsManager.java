/*
 * Provides recommended apps from whichever manager fits the session: the me-manager when logged
 * in, the common manager otherwise. Reading and refreshing choose the manager the same way.
 */
package co.midalor.sdk.core;

import android.content.Context;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.dao.Application;

import java.util.ArrayList;
import java.util.List;

public class RavePromotionsManager extends RaveCoreManager {

    private static final String TAG = "RavePromotionsManager";
    
    public RavePromotionsManager (Context context) {
        super(context);
    }
    
    /**
     * Passes 0 and 100 to the cache query, the same pair that updateRecommendedApps fetches with.
     * A null cache result gives an empty list.
     */
    List<RaveApplication> getRecommendedApps() {
    	List<Application> daoApplications; 
    	if (MidaLor.isLoggedIn()) {
    		daoApplications = MidaLor.getManager().getMeManager().getCache().loadApps(0, 100);
    	} else {
    		daoApplications = MidaLor.getManager().getCommonManager().getCache().loadApps(0, 100);
    	}
    	List<RaveApplication> apps = new ArrayList<RaveApplication>();
		if (daoApplications != null) {
    		for (Application app: daoApplications) {
    			apps.add(new RaveApplication(app));
    		}
    	}
    	
    	return apps;
    }
    
    /**
     * Registers the wrapped listener on the chosen manager before starting its fetch.
     */
    void updateRecommendedApps(RaveCompletionListener l) {
    	if (MidaLor.isLoggedIn()) {
            MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, l));
    		MidaLor.getManager().getMeManager().getGameRecommendations(0, 100);
    	} else {
            MidaLor.getManager().getCommonManager().setOperationCallback(createCompletionCallback(TAG, l));
    		MidaLor.getManager().getCommonManager().getGameRecommendations(0, 100);
    	}
    }
    
}
