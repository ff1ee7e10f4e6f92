package co.midalor.sdk.system.net;

import co.midalor.sdk.system.net.servers.AbsServer;

/**
 * Entry point for registering servers, tuning dispatch, and receiving connectivity changes.
 */
public interface IServiceManager {

	/**
	 * Adding individual server implementations according to specific server model type.
	 * @param serverType	server model type
	 * @param server		java class that implements abstract class AbsServer.
	 * @see ServerType
	 * @see AbsServer 
	 */
	boolean registerServerByType(ServerType serverType, AbsServer server);

	/**
	 * Set dispatch period for the pending actions.
	 * @param dispatchPeriodInMillis
	 */
	void setDispatchPeriod(long dispatchPeriodInMillis);

	/**
	 * Method for handling information about changes in network connection status.
	 * @param isConnected
	 */
	void updateConnectionStatus(boolean isConnected);

}
