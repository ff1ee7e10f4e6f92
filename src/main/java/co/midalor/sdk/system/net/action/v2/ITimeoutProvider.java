/*
 * Exposes a single int timeout value to its users.
 */
package co.midalor.sdk.system.net.action.v2;

public interface ITimeoutProvider {

	int getTimeout();

}
