/*
 * Starts a gift-types request for an application uuid and returns an int.
 */
package co.midalor.sdk.system.net.action.v2.applications;

public interface IApplicationApiController {
	int getGiftsType(String uuid);
}
