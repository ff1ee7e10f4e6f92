package co.midalor.sdk.system.net.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.SparseArray;

import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.system.IOperationManager;
import co.midalor.sdk.system.IScheduledTaskManager;
import co.midalor.sdk.system.net.GGServiceManager;
import co.midalor.sdk.system.net.action.IActionController;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.ITimeoutProvider;
import co.midalor.sdk.system.net.action.v2.pojo.IBaseResponseProcessor;
import co.midalor.util.logger.RaveLog;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * Base functionality for all API controllers
 * 
 */
public abstract class AbsApiController<O extends IBaseResponseProcessor> extends ResultReceiver implements IOperationManager, IScheduledTaskManager, IApiController {

	private static final String TAG = AbsApiController.class.getSimpleName();
	/**
	 * Shared by every controller subclass and bumped without synchronization, so callback ids are
	 * unique only while initAction runs on one thread.
	 */
	private static int callbackId = 0;
	
	
	/**
	 * Maps callback ids to the operation callback that was current when each action was started;
	 * entries are removed only after a matched method runs with a callback.
	 */
	private SparseArray<IOperationCallback> mActionCallbackMap = new SparseArray<IOperationCallback>(); 
	
	protected IOperationCallback mOperationCallback;
	protected IOperationCallback mCompletionCallback;
	protected Object mCompletionLock = new Object();
	
    public final static int DEFAULT_ACTION_ID = -1;
    public final static int ACTION_ALREADY_QUEUED = -2;
    
    private IActionController mActionController;
    private Receiver mReceiver;
	
    /**
     * Static, so one session id and key are shared by all controllers; setting them on one changes
     * every later action.
     */
    private static String mSID;
    private static byte[] mSecretKey;

	private O mResponseProcessor;
    
    private final String PATH_SEGMENT;
    
    /**
     * Constructor. Stores the action controller and its receiver.
     * Also sets the API path that will be used by all actions
     * 
     * @param handler
     * @param actionController
     * @param apiPath
     */
    protected AbsApiController(Handler handler, IActionController actionController, String apiPath) {
        super(handler);
        mActionController = actionController;
        mReceiver = actionController.getReceiver();
      	PATH_SEGMENT = apiPath;
    }
    
    /**
     * Gets the <b>next</b> action id (must only be called when actually using it, otherwise it will increment the action ids for no reason)
     * 
     * @return
     */
    protected int getActionId() {
    	// Falls back to DEFAULT_ACTION_ID only when no action controller was given; each call
    	// consumes a new id.
    	return (mActionController != null) ? mActionController.getActionId() : DEFAULT_ACTION_ID;
    }

    /* (non-Javadoc)
	 * @see co.midalor.sdk.system.net.controllers.IApiController#getApiControllerPathSegment()
	 */
	@Override
	public String getApiControllerPathSegment() {
		return PATH_SEGMENT;
	}
    
    public String getSID() {
    	return mSID;
    }
    
    public byte[] getSecretKey() {
    	return mSecretKey;
    }
    
    /**
     * Initializes the action, sends it to the action controller and returns its ID.
     * 
     * @param action the action to be initialized
     * 
     * @return the id for this action, or ACTION_ALREADY_QUEUED
     */
    protected int initAction(IAction<?> action) {
    	return initAction(action, 0, false);
    }
    
    /**
     * Initializes the action, sends it to the action controller and returns its ID.
     * 
     * @param action the action to be initialized
     * @param timeout if greater than zero, the action is scheduled
     * 
     * @return the id for this action, or ACTION_ALREADY_QUEUED
     */
    protected int initAction(IAction<?> action, long timeout) {
    	return initAction(action, timeout, false);
    }
    
    /**
     * Initializes the action, sends it to the action controller and returns its ID.
     * 
     * @param action the action to be initialized
     * @param timeout if greater than zero, the action is scheduled
     * @param omitApiPath if this is true, the API path will not be added to the intent extras
     * 
     * @return the id for this action, or ACTION_ALREADY_QUEUED
     */
    protected int initAction(IAction<?> action, long timeout, boolean omitApiPath) {
		if(mOperationCallback != null) {
			// Snapshot the callback now, because mOperationCallback may be replaced before the
			// result comes back.
			mActionCallbackMap.put(++callbackId, mOperationCallback);
			action.setCallbackHash(callbackId);
		}
		
		int actionId;
		
		// Scheduled actions get their id from getScheduledActionId, so a repeat of the same action
		// can be detected as already queued.
		if(timeout > 0) {
			actionId = getScheduledActionId(action);
		} else {
			actionId = mActionController.getActionId();
		}
						
		// Nothing is sent for an already queued id, and the callback stored above stays in the
		// map.
		if(GGServiceManager.getInstance().isActionScheduled(actionId)) {
			RaveLog.d(TAG, "Action is already queued, returning");
			return ACTION_ALREADY_QUEUED;
		} else {
			Intent service = new Intent();
			service.putExtra("ACTION_PARAM", action);
			// This receiver travels with the intent so the service can post the result back to
			// onReceiveResult.
			service.putExtra("RECEIVER_PARAM", this);
			if(!omitApiPath) {
				service.putExtra("API_PATH_PARAM", getApiControllerPathSegment());
			}
			service.putExtra("SECRET_KEY_PARAM", mSecretKey);
			service.putExtra("SID_PARAM", mSID);
			setActionTimeout(action, service);
			// A timeout of zero or less sends the action at once; a positive value schedules it.
			mActionController.sendAction(actionId, service, timeout);
		}
		return actionId;
    }
    
    /**
     * Initializes the action, sends it to the action controller and returns its ID.
     * 
     * @param action the action to be initialized
     * @param omitApiPath if this is true, the API path will not be added to the intent extras
     * 
     * @return the id for this action, or ACTION_ALREADY_QUEUED
     */
    protected int initAction(IAction<?> action, boolean omitApiPath) {
    	return initAction(action, 0, omitApiPath);
    }

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		
		IAction<?> action = (IAction<?>)resultData.getSerializable("ACTION_PARAM");
		
  	  if(mResponseProcessor != null && action != null) {
  		  Serializable responseData = resultData.getSerializable("RESULT_PARAM");
  		  
  		  if(responseData != null) {
  			try {
  				String name = action.getClass().getSimpleName();
  				
  				RaveLog.d(TAG, "actionName:" + name);
  				
  				Method method = null;
  				// The error path is chosen by the response's exact class, so a subclass of the
  				// error class is handled as a success.
  				boolean isErrorResult = responseData.getClass().equals(action.getErrorClass());
  				boolean hasBundleParam = false;
  				
  				if(isErrorResult) {
  					resultData.putSerializable("RESULT_STATUS_PARAM", IAction.ActionStatus.FAIL);

  	  				// Picks a public method named by ERROR_RESULT whose first parameter accepts
  	  				// the error class; if several match, the last one found wins.
  	  				for(Method responseProcessorMethod : mResponseProcessor.getClass().getMethods()) {
  	  					if(ERROR_RESULT.equals(responseProcessorMethod.getName())) {
  	  						if((responseProcessorMethod.getParameterTypes()[0].isAssignableFrom(action.getErrorClass()))) {
  	  							method = responseProcessorMethod;
  	  						} 
  	  					}
  	  				}
  				} else {
  					resultData.putSerializable("RESULT_STATUS_PARAM", IAction.ActionStatus.SUCCESS);
  					try {
  						// Success handler is a public method named after the action's simple class
  						// name; a variant with an extra Bundle parameter is tried next, and if
  						// neither exists the exception is logged below.
  						method = mResponseProcessor.getClass().getMethod(name, action.getReturnClass());
  					} catch(NoSuchMethodException e) {
  						method = mResponseProcessor.getClass().getMethod(name, action.getReturnClass(), Bundle.class);
  						hasBundleParam = true;
  					}
  				}
  				
  				int callbackHash = action.getCallbackHash();
  				IOperationCallback callback = mActionCallbackMap.get(callbackHash);

  				if(method != null) {
  					// If there is callback, we're going to invoke the processing method inside the lock.
  					if(callback != null) {
  						// The lock keeps mCompletionCallback tied to this result while the handler
  						// runs, so publish calls made by the handler reach the right callback.
  						synchronized(mCompletionLock) {
  							mCompletionCallback = callback;
  							try {
  								invokeHandler(method, hasBundleParam, responseData, resultData);
  							} finally {
  								// Clean-up, also when the handler throws
  								mCompletionCallback = null;
  								mActionCallbackMap.remove(callbackHash);
  							}
  						}
  					} else {
  						RaveLog.d(TAG, "Invoking method " + method.getName() + " with response processor " + mResponseProcessor.getClass().getName());
  						// Without a stored callback the handler is invoked directly, with the
  						// Bundle when it takes one.
  						invokeHandler(method, hasBundleParam, responseData, resultData);
  					}
  				}
  			} catch (Exception e) {
  				RaveLog.e(TAG, "There was an error processing action " + action.getClass().getSimpleName(), e);
  			}
  		  }
  	  }
  	  
  	  // The receiver is told in every case, even when processing failed or was skipped.
  	  if(mReceiver != null) {
  		  mReceiver.onReceiveResult(resultCode, resultData);
  	  } 	  
	}
	

	/**
	 *  Only has an effect inside the implementor's callback methods (i.e. within the
	 *  response or error callbacks), where the completion callback is set under the lock.
	 */
	@Override
	public void publishError(int code, String description) {
		
		if(mCompletionCallback != null) {
    		
    		try {
        		mCompletionCallback.error(code, description);
    		} catch(Throwable e) {
    			RaveLog.e(TAG, "An error occured inside the error() callback of " + mCompletionCallback.getClass().getName(), e);
    		}
    		
    		// mCompletionCallback is cleaned up by onReceiveResult
    	}
		
	}
	
	/**
	 *  Publishes to the completion callback when called inside the implementor's callback methods,
	 *  otherwise to the operation callback.
	 */
	@Override
	public void publishOperationResult(int resultId, Object result) {
		// Inside a handler invoked under the lock the result goes to that action's callback;
		// otherwise it goes to the current operation callback.
		if(mCompletionCallback != null) { 
    		try {
    			mCompletionCallback.publishResult(resultId, result);
    		} catch(Throwable e) {
    			RaveLog.e(TAG, "An error occured inside the publishResult() callback of " + mCompletionCallback.getClass().getName(), e);
    		}
    		
    		// mCompletionCallback is cleaned up by onReceiveResult
		} else if(mOperationCallback != null) {
    		try {
    			mOperationCallback.publishResult(resultId, result);
    		} catch(Throwable e) {
    			RaveLog.e(TAG, "An error occured inside the publishResult() callback of " + mOperationCallback.getClass().getName(), e);
    		} 
		} 
   }

	public void setOperationCallback(IOperationCallback callback) {
		mOperationCallback = callback;
	}
	
    public void setResultProcessor(O responseProcessor) {
    	mResponseProcessor = responseProcessor;
    }
    
    @Override
    public void terminate() {
    }
    
    public void setSID(String sid) {
    	mSID = sid;
    }
    
    public void setSecretKey(byte[] secretKey) {
    	mSecretKey = secretKey;
    }
    
    /**
     * An action's own timeout takes precedence over the RaveNetworkTimeout setting; with neither,
     * no TIMEOUT extra is set.
     */
    /**
     * Calls a response handler with the result, and with the result Bundle when it takes one.
     */
    private void invokeHandler(Method method, boolean hasBundleParam, Serializable responseData, Bundle resultData)
            throws Exception {
        if (hasBundleParam) {
            method.invoke(mResponseProcessor, responseData, resultData);
        } else {
            method.invoke(mResponseProcessor, responseData);
        }
    }

    private static void setActionTimeout(IAction<?> action, Intent service) {
    	Integer timeout;
    	
    	if(action instanceof ITimeoutProvider) {
    		timeout = ((ITimeoutProvider)action).getTimeout();
    	} else {
    		timeout = RaveSettings.getAsInteger("RaveNetworkTimeout"); 
    	}
    	
    	if(timeout != null) {
    		service.putExtra("TIMEOUT", timeout);
    	}
    }

    public interface Receiver {
    	void onReceiveResult(int resultCode, Bundle resultData);
    }
}
