/*
 * Listens for connectivity-change broadcasts and passes a connected-or-not flag to the
 * IServiceManager given at construction.
 */
package co.midalor.sdk.system.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.midalor.util.logger.RaveLog;

public class GGNetworkReceiver extends BroadcastReceiver {
	public final static String NETWORK_STATE_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	
	private static final String TAG = GGNetworkReceiver.class.getSimpleName();
	private static final String NO_CONNECTIVITY_INTENT_PARAM = "noConnectivity";
	
	private final IServiceManager mManager;
	
	public GGNetworkReceiver(IServiceManager serviceManager) {
		mManager = serviceManager;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isHasConnection = false;
			
		// Intents with any other action are ignored, and the manager is not called.
		if (NETWORK_STATE_CHANGE_ACTION.equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			
			if (bundle != null) {
				// A missing noConnectivity extra reads as false, which means connected; with no
				// extras at all the flag stays false.
				isHasConnection = !(bundle.getBoolean(NO_CONNECTIVITY_INTENT_PARAM));				
			}
			
			RaveLog.d(TAG, "isHasConnection:" + isHasConnection);
			
			mManager.updateConnectionStatus(isHasConnection);
		}	
	}
}
