package co.midalor.sdk.system.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.dao.PendingAction;
import co.midalor.sdk.system.dao.PendingActionDao;
import co.midalor.sdk.system.net.action.v2.IPendingAction;
import co.midalor.sdk.system.net.servers.AbsServer;
import co.midalor.sdk.util.BundleUtils;
import co.midalor.util.logger.RaveLog;

/**
 * This class provide method for executing network request.
 * Each request represented by special system name and Intent,
 * this Intent contain all needed data for this request.
 * The result of the request is sent back through the ResultReceiver
 * contained in the Intent.
 *
 */
class GGService implements IService {
	/**
	 * Runs requests on one background HandlerThread, or on the caller's thread in test mode.
	 */
	private static final String TAG = GGService.class.getSimpleName();
	
	private RestProcessor mRestProcessor;
	private Context ctx;

	private volatile Looper mServiceLooper;
	private volatile Handler mServiceHandler;
	
	public GGService(Context ctx, boolean useUILoop) {
		this.ctx = ctx;
		
		this.mRestProcessor = new RestProcessor();
		
		if (useUILoop) { // This is used for test mode -- it forces all operations to occur on the UI thread.
			RaveLog.d(TAG, "Rave Service using UI Thread (test mode)");

			// instead of actually creating a handler, just set a null Handler, which indicates we're using the UI thread.
			mServiceHandler = null;
		} else {
			HandlerThread thread = new HandlerThread("GGService[" + ctx.getPackageName() + "]");

			// As a daemon, the worker thread does not keep the process alive on its own.
			thread.setDaemon(true);
			thread.start();

			mServiceLooper = thread.getLooper();
			if (mServiceLooper == null)
				RaveLog.e(TAG, "ServiceLooper thread is null! (network requests won't work.)");

			// If the looper is null, this constructor throws, so the service is never built
			// without a working looper.
			mServiceHandler = new ServiceHandler(mServiceLooper);
		}
	}
		
	private void onHandleIntent(int what, Intent intent) {	
		// The receiver is read before processing because the offline branch removes it from the
		// bundle.
		ResultReceiver resultReceiver = intent.getParcelableExtra("RECEIVER_PARAM");
		Bundle bundle = intent.getExtras();
		
		if(MidaLor.isOfflineMode()) { // In offline mode the request is not sent; the extras are returned without the receiver.
			bundle.remove("RECEIVER_PARAM");
		}
		else 
			bundle = mRestProcessor.processRequest(bundle);
		
		RaveLog.d(TAG, "Thread id:" + Thread.currentThread().getId());
		
		// Requests without a receiver are still processed, but their result is discarded.
		if (resultReceiver != null)
			resultReceiver.send(what, bundle);
	}

	/**
	 * Only bundles whose action is an IPendingAction instance will be saved for syncing later.
	 * @param bundle the action bundle to store
	 */
	private static void storePendingAction(Bundle bundle) {
		// Any other action type, or a null bundle, is silently ignored.
		if(bundle != null && bundle.getSerializable("ACTION_PARAM") instanceof IPendingAction) {
			// Serialize
			PendingActionDao dao = MidaLor.getManager().getMediator().getDaoSession().getPendingActionDao();
			PendingAction a = new PendingAction();
			a.setSent(false);
			String serializedBundle = BundleUtils.serializeBundle(bundle);
			a.setAction(serializedBundle);
			dao.insert(a);
		}
	}
	
	public boolean isScheduled(int actionId) {
		// Always false in UI-thread mode, because nothing is ever queued there.
		return (mServiceHandler != null) ? mServiceHandler.hasMessages(actionId) : false;
	}
		
	@Override
	public void onStartAction(int what, Intent intent, long delayInMillis) throws GGStartActionServiceException {
		// Rejects a null intent or one without an action; the receiver extra is not checked here.
		if ((intent == null) || !intent.hasExtra("ACTION_PARAM")) {
			String intentDetails = "";
			if(intent != null) {
				Bundle b = intent.getExtras();
				if(b != null) intentDetails = b.toString();
			}
			RaveLog.d(TAG, "onStartAction:"+intentDetails);
			throw new GGStartActionServiceException();
		} else {
			if (mServiceHandler != null) { // This is null if this is intended to be run on the UI thread.
				Message msg = mServiceHandler.obtainMessage();
				
				msg.obj = intent;
				msg.what = what;
				
				// The message what is the action id, which lets isScheduled and
				// removeScheduledAction find or cancel it.
				mServiceHandler.sendMessageDelayed(msg, delayInMillis);
			} else {
				if(delayInMillis == 0) { // Only execute immediate requests, as scheduling is disabled under UI Thread test mode.
					onHandleIntent(what, intent);
				} else RaveLog.d(TAG, "Not executing delayed action [" + intent + "]");
			}
		}
	}

	@Override
	public void onStop() {
		// Stops the worker thread; queued messages that have not run yet are dropped.
		if(mServiceLooper != null)
			mServiceLooper.quit();
	}
		
	@Override
	public boolean registerServerByType(ServerType serverType, AbsServer rsServer) {
		boolean isSuccessful = false;
		
		if (mRestProcessor != null) {
			mRestProcessor.addServerType(serverType, rsServer);
			isSuccessful = true;
		}
		
		return isSuccessful;
	}
		
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) { 
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			onHandleIntent(msg.what, (Intent) msg.obj);
		}
	}

	public void removeScheduledAction(int actionId) {
		if(mServiceHandler != null) 
			mServiceHandler.removeMessages(actionId);
	}
}
