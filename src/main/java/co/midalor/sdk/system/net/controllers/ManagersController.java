/*
 * Registry and action dispatcher for API controllers. addToRegistry builds each controller by
 * reflection, passing a shared Handler and this object. In its role as IActionController, this
 * object hands out unique action ids and receives the controllers' results. Controllers call
 * sendAction, which passes the intent to the GGServiceManager singleton that the constructor
 * initializes with the context.
 */
package co.midalor.sdk.system.net.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import co.midalor.sdk.system.net.GGServiceManager;
import co.midalor.sdk.system.net.GGStartActionServiceException;
import co.midalor.sdk.system.net.action.IActionController;
import co.midalor.util.logger.RaveLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ManagersController implements IActionController, AbsApiController.Receiver {

	 private static final String TAG = ManagersController.class.getSimpleName();
	 
	 private GGServiceManager mServiceManager;
	 
	 private Map<Class<? extends IApiController>, IApiController> mManagersMap;
	 
	 /**
	  * Starts at zero and is bumped before each use, so the first id is 1 and ids stay clear of
	  * the negative sentinels -1 and -2.
	  */
	 private AtomicInteger mActionCounter;
	 
	 private Context context;
	 
	 
	 /**
	  * The no-argument Handler binds to the Looper of the thread that builds this object. Every
	  * registered controller receives it, so results arrive on that thread.
	  */
	 private Handler mResponseHandler = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
			}
	 	};
	public ManagersController(Context context)
	{	
		mActionCounter = new AtomicInteger();
		this.context = context;
		mManagersMap = new HashMap<Class<? extends IApiController>, IApiController>();
		
		mServiceManager = GGServiceManager.getInstance();
    	mServiceManager.initialize(this.context);    
    	
	}
	
	/**
	 * A class registered twice throws. The class must declare a (Handler, IActionController)
	 * constructor, and errors from reflection or from the constructor reach the caller.
	 */
	public void addToRegistry(Class<? extends AbsApiController<?>> classType) throws NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException, Exception
	{
		if(classType != null)
		{
			if(mManagersMap.containsKey(classType))
				throw new Exception("Controller already registred");
			
			Constructor<?> constructor = classType.getDeclaredConstructor(Handler.class, IActionController.class);
			// Needed because controller constructors are protected.
			constructor.setAccessible(true);
			Object controller = null;
			
			if(constructor != null)
			{
				controller = constructor.newInstance(mResponseHandler, this);
			}
			mManagersMap.put(classType, (IApiController)controller);
		}
	}
	
	@Override
	public int getActionId() {
		return mActionCounter.incrementAndGet();
	}

	@SuppressWarnings("unchecked")
	public <T> T getController(Class<T> classType)
	{
		// The lookup needs the exact class that was registered. An unknown class returns null, and
		// a mismatched T fails with a ClassCastException at the caller's assignment.
		T value = (T) mManagersMap.get(classType); 
		return value;		
	}
	
	
	@Override
	public AbsApiController.Receiver getReceiver() {
		return this;
	}

	/**
	 * Left empty. Controllers run their response processors before they forward results here.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		
	}
	
	@Override
	public void sendAction(int actionId, Intent service, long timeout) {
		if(mServiceManager != null) {
				try {
					// A start failure is only logged. The caller still receives the action id.
					mServiceManager.startAction(actionId, service, timeout);  
		    	} catch (GGStartActionServiceException e) {
		    		RaveLog.e(TAG, null, e);
		    	} 
			} else {
				RaveLog.e(TAG, "Service manager is null - Cannot start actions");
			}
	}
	
	public GGServiceManager getServiceManager() {
		return mServiceManager;
	}

}
