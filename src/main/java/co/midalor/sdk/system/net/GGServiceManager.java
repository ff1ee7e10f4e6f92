/*
 * Holds one process-wide instance from getInstance, which wraps a GGService. initialize must run
 * before startAction, isActionScheduled or removeScheduledAction, because the service is created
 * there. The last two use the service without a null check. setUseUILoop only takes effect if it
 * is called before initialize. Connectivity reports go through updateServiceMode, which schedules
 * or cancels a delayed dispatch message on the handler field.
 */
package co.midalor.sdk.system.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import co.midalor.sdk.system.net.servers.AbsServer;
import co.midalor.util.logger.RaveLog;

public class GGServiceManager implements IServiceManager {
	private static final String TAG = GGServiceManager.class.getSimpleName();
	
	private static GGServiceManager instance;
	
	/**
	 * Read only inside initialize, where it picks between the UI thread and a background thread
	 * for the service.
	 */
	private static boolean useUILoop = false;

	private static final int DEF_MESSAGE_WHAT = 1;
	
	private GGService mService;
	
	private Context ctx;
	
	private Handler handler;
	
	private boolean isEmpty = false;
	private boolean isHasConnection = true;
	
	/**
	 * Default delay of 10000 ms before a dispatch message fires.
	 */
	private long dispatchPeriodInMillis = 10000;
	
	private GGServiceManager() { }
	
	public static GGServiceManager getInstance() {
		synchronized (GGServiceManager.class) {
			if (instance == null) {
				synchronized (GGServiceManager.class) {
					instance = new GGServiceManager();
				}
			}
		}
		
		return instance;
	}

	@SuppressWarnings("unused")
	public static void setUseUILoop(boolean useUILoop) {
		GGServiceManager.useUILoop = useUILoop;
	}
	
	/**
	 * Acts only when the queue flag or the connection flag changes. Example: with the queue
	 * non-empty and the connection lost, the pending dispatch message is removed. When the
	 * connection returns, a new message is posted after dispatchPeriodInMillis. If the period is 0
	 * or less, or the handler is null, only the flags are updated.
	 */
	private synchronized void updateServiceMode(boolean isQueueEmpty, boolean isNetworkAvailable) {
		if ((isEmpty != isQueueEmpty) || (isHasConnection != isNetworkAvailable)) {
			if (dispatchPeriodInMillis > 0 && handler != null) {
				if (isQueueEmpty || !isNetworkAvailable) {
					handler.removeMessages(DEF_MESSAGE_WHAT);
				}
				
				if (!isQueueEmpty && isNetworkAvailable) {
					handler.sendMessageDelayed(handler.obtainMessage(DEF_MESSAGE_WHAT), dispatchPeriodInMillis);				
				}
			}
			
			isEmpty = isQueueEmpty;
			isHasConnection = isNetworkAvailable;
		}			
	}
	
	public synchronized void initialize(Context ctx) {
		// Later calls are ignored once a context is stored, even if they pass a different context.
		if (this.ctx == null) {
			this.ctx = ctx;
			this.mService = new GGService(ctx, useUILoop);
		}
	}
	
	public boolean isActionScheduled(int actionId) {
		return mService.isScheduled(actionId);
	}
	
	@Override
	public boolean registerServerByType(ServerType type, AbsServer server) {
		// Reports true whenever the service exists and does not use the service's own result.
		boolean isSuccessful = true;
		
		if (mService != null)
			mService.registerServerByType(type, server);
		else {
			RaveLog.e(TAG, "Service is null, cannot register server type ["+ type+"]");
			isSuccessful = false;
		}
		return isSuccessful;
	}

	public void removeScheduledAction(int actionId) {
		mService.removeScheduledAction(actionId);
	}
	
	@Override
	public void setDispatchPeriod(long dispatchPeriodInMillis) {
		this.dispatchPeriodInMillis = dispatchPeriodInMillis;
	}
	
	public void startAction(int actionId, Intent intent, long delayInMillis) throws GGStartActionServiceException {
		if(mService != null)
			mService.onStartAction(actionId, intent, delayInMillis);
		else {
			RaveLog.e(TAG, "Service is null, cannot start action");
		}
	}
	
	@Override
	public void updateConnectionStatus(boolean isConnected) {
		// Keeps the current queue-empty flag and changes only the connectivity input.
		updateServiceMode(isEmpty, isConnected);
	}
}
