/*
 * Reports whether a mobile or Wi-Fi network is connected or still connecting, using the
 * connectivity service of the best available context.
 */
package co.midalor.sdk.system.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import co.midalor.sdk.MidaLor;

public class NetworkUtils {
	public static boolean isNetworkConnected() {
		return isNetworkConnected(null);
	}

	public static boolean isNetworkConnected(Context aContext) {
		boolean isHasConnection = true;
		Context ctx = aContext;
		
		// The context is chosen in order: the argument, then the current activity, then the
		// mediator's context.
		if (ctx == null) {
			ctx = MidaLor.getManager().getCurrentActivity();
		}
		
		if (ctx == null) {
			ctx = MidaLor.getManager().getMediator().getContext();
		}
		
		// If no ConnectivityManager is returned, the result is false.
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (cm != null) {
			NetworkInfo ni1 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo ni2 = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
			
			// A connecting network counts as connected; if neither network type is reported, the
			// result is false.
			isHasConnection = ((ni1 != null) && (ni1.isConnectedOrConnecting())) 
								|| ((ni2 != null) && (ni2.isConnectedOrConnecting()));
		} else
			isHasConnection = false;
		
		return isHasConnection;
	}
}
