package co.midalor.sdk.core;

import android.content.Context;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveNoNetworkException;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.IOperationManager;
import co.midalor.sdk.system.net.RaveServerGateway;
import co.midalor.util.logger.RaveLog;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * A class that implements functionality that is common to all Rave managers. You should not use this class constructor
 * directly; instead, this class is used as a base class or superclass for all Rave managers.
 * 
 */
public abstract class RaveCoreManager
{

	/**
	 * The two maps must stay exact inverses. Adding a source means adding it in both directions.
	 */
	private static HashMap<String, String> clientToServerSources;

	private static HashMap<String, String> serverToClientSources;

	/**
	 * Filled once at class load and only read after that, so the static lookups below take no
	 * lock.
	 */
	static
	{
		clientToServerSources = new HashMap<String, String>();
		clientToServerSources.put( "Facebook", "facebook" );
		clientToServerSources.put( "Google+", "gplus" );
		serverToClientSources = new HashMap<String, String>();
		serverToClientSources.put( "facebook", "Facebook" );
		serverToClientSources.put( "gplus", "Google+" );
	}

	/**
	 * This method creates the exception for the given server gateway error
	 * 
	 * @param errorCode
	 *            The gateway error code; 3 means there is no network connection
	 * @param errorMessage
	 *            The gateway error message
	 * @return A RaveNoNetworkException for error code 3, otherwise the exception for the given error code
	 */
	public static RaveException createException( int errorCode, String errorMessage )
	{
		// Gateway error code 3 means there is no network connection and maps to the dedicated
		// RaveNoNetworkException. Every other code goes through RaveException.exception.
		return errorCode == 3 ? new RaveNoNetworkException( errorMessage )
				: RaveException.exception( errorCode, errorMessage );
	}

	/**
	 * A method used to translate a given server source into a client source. The string returned by this method is the
	 * inverse representation of the server source string parameter.
	 * 
	 * @param serverSource
	 *            The server source to be translated to a client source
	 * @return The client source representation of the given server source string parameter
	 */
	protected static String fromServerSource( String serverSource )
	{
		// Returns null for any server source not in the map, for example one other than "facebook"
		// or "gplus".
		return serverToClientSources.get( serverSource );
	}

	/**
	 * Get the server gateway from {@link MidaLor} used by the class that extends this {@link RaveCoreManager}.
	 * 
	 * @return the {@link RaveServerGateway} used by the class that extends this {@link RaveCoreManager}
	 */
	protected static RaveServerGateway getServerGateway()
	{
		return MidaLor.getManager()
				.getServerGateway();
	}

	/**
	 * A method used to translate a given client source into a server source. The string returned by this method is the
	 * inverse representation of the client source string parameter.
	 * 
	 * @param sourceString
	 *            The client source to be translated to a server source
	 * @return The server source representation of the given client source string parameter
	 */
	protected static String toServerSource( String sourceString )
	{
		// Returns null for any client source other than "Facebook" or "Google+".
		return clientToServerSources.get( sourceString );
	}

	/**
	 * Hook for subclasses; does nothing here.
	 */
	protected void assertMe()
	{
	}

	/**
	 * Hook for subclasses; does nothing here.
	 */
	protected void assertMeFullUser()
	{
	}

	/**
	 * A method used by the implementation to safely make a call to the given listener, catching any exceptions thrown by
	 * the listener when its <tt>onComplete</tt> method is called.
	 * 
	 * @param tag
	 *            A tag to be used to mark any content logged by this method
	 * @param listener
	 *            The listener to be called
	 * @param exception
	 *            The exception to be passed to the listener
	 */
	protected void callSafely( String tag, RaveCompletionListener listener, RaveException exception )
	{
		try
		{
			if( listener != null )
			{
				listener.onComplete( exception );
			}
		}
		catch( Throwable e )
		{
			// Only listener.onComplete can throw inside the try, so listener is non-null here. The
			// same holds for the other callSafely overloads.
			RaveLog.e( tag, "Error calling onComplete for listener " + listener.getClass().getName(), e );
		}
	}

	/**
	 * A method used by the implementation to safely make a call to the given listener, catching any exceptions thrown by
	 * the listener when its <tt>onComplete</tt> method is called.
	 * 
	 * @param tag
	 *            A tag to be used to mark any content logged by this method
	 * @param listener
	 *            The listener to be called
	 * @param sharedRequests
	 *            The list of shared requests to be passed to the listener
	 * @param exception
	 *            The exception to be passed to the listener
	 */
	protected void callSafely( String tag, List<RaveSharingManager.RaveShareRequest> sharedRequests,
			RaveSharingManager.RaveShareRequestsListener listener, RaveException exception )
	{
		try
		{
			if( listener != null )
			{
				listener.onComplete( sharedRequests, exception );
			}
		}
		catch( Throwable e )
		{
			RaveLog.e( tag, "Error calling onComplete for listener " + listener.getClass().getName(), e );
		}
	}

	/**
	 * A method used by the implementation to safely make a call to the given listener, catching any exceptions thrown by
	 * the listener when its <tt>onComplete</tt> method is called.
	 * 
	 * @param tag
	 *            A tag to be used to mark any content logged by this method
	 * @param listener
	 *            The listener to be called
	 * @param users
	 *            The Rave users to be passed to the listener
	 * @param exception
	 *            The exception to be passed to the listener
	 */
	protected void callSafely( String tag, RaveUsersManager.RaveUsersListener listener, List<RaveUser> users,
			RaveException exception )
	{
		try
		{
			if( listener != null )
			{
				listener.onComplete( users, exception );
			}
		}
		catch( Throwable e )
		{
			RaveLog.e( tag, "Error calling onComplete for listener " + listener.getClass().getName(), e );
		}
	}

	/**
	 * A method used by the implementation to create a simple callback notification object that makes the indicated calls
	 * back to the bound listener.
	 * 
	 * @param tag
	 *            A tag to be used to mark any content logged by this method calling back to the listener
	 * @param listener
	 *            The listener to be called back once an operation completes or errors
	 * @return The completion callback notification object that is to be used to notify a successful or errored
	 *         completion
	 */
	protected IOperationManager.IOperationCallback createCompletionCallback( final String tag,
			final RaveCompletionListener listener )
	{
		// Adapts the single-callback operation interface to a RaveCompletionListener, which gets a
		// null exception on success.
		return new IOperationManager.IOperationCallback()
		{
			@Override
			public void error( int errorType, String errorMessage )
			{
				// The error type becomes the exception through createException, so code 3 arrives
				// as a no-network exception.
				callSafely( tag, listener, createException( errorType, errorMessage ) );
			}

			@Override
			public void publishResult( int resultCode, Object result )
			{
				// resultCode and result are ignored. Any published result counts as success.
				callSafely( tag, listener, null );
			}
		};
	}

	/**
	 * The Android Context tied to this Rave manager
	 */
	private Context context;

	/**
	 * Create an instance of the Rave Core Manager
	 * 
	 * @param context
	 *            The Android context tied to Rave API's
	 */
	public RaveCoreManager( Context context )
	{
		this.context = context;
	}

	/**
	 * A method to return the Android Context tied to this manager
	 * 
	 * @return The Android Context tied to this manager
	 */
	protected Context getContext()
	{
		return context;
	}

	/**
	 * This method sends a simple JSON request to the Rave Gateway.  This makes it easy to send requests that only return whether or not
	 * they were successful.
	 * 
	 * @param method
	 *            The HTTP method of the request
	 * @param path
	 *            The path of the endpoint to call
	 * @param requestBody
	 *            The JSON request to send to the endpoint
	 * @param tag
	 *            The tag to use for logging messages on errors
	 * @param listener
	 *            The listener to receive the results of the request
	 */
	protected void sendSimpleJSONRequest( int method, String path, JSONObject requestBody, final String tag,
			final RaveCompletionListener listener )
	{
		// The response body is discarded, and the listener only learns whether the request failed.
		JsonObjectRequest request = getServerGateway()
				.createJSONRequest( method, path, requestBody, new RaveServerGateway.RaveServerJSONResponseHandler()
				{
					@Override
					public void onResponse( JSONObject response, RaveException error )
					{
						callSafely( tag, listener, error );
					}
				} );

		// Nothing is sent until the request is queued on the gateway.
		getServerGateway().queueRequest( request );
	}
}
