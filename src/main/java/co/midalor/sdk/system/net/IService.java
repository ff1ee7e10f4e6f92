package co.midalor.sdk.system.net;

import android.content.Intent;

import co.midalor.sdk.system.net.servers.AbsServer;

/**
 * Executes and schedules network actions identified by an integer action id.
 */
public interface IService {

	/**
	 * Request to Rave service mediator for request execution.
	 * @param actionId		identificator of operation 
	 * @param intent		contain information and data for this request. 
	 * @param delayInMillis time in milliseconds before request will be sent
	 */
	void onStartAction(int actionId, Intent intent, long delayInMillis) throws GGStartActionServiceException;

	/**
	 * Method call when processor service is finished. 
	 */
	void onStop();

	/**
	 * Method Adding individual server implementations according to specific server model type.
	 * @param serverType	server model type
	 * @param rsServer		java class that implements abstract class AbsServer.
	 * @see ServerType
	 * @see AbsServer 
	 */
	boolean registerServerByType(ServerType serverType, AbsServer rsServer);
}
