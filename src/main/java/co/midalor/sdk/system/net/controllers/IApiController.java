/*
 * Contract for API controllers: a URL path segment and a shutdown hook.
 */
package co.midalor.sdk.system.net.controllers;

public interface IApiController {
	
	/**
	 * AbsApiController looks for response-processor methods with this name to handle error
	 * results.
	 */
	public static final String ERROR_RESULT = "Error";
	
	public abstract String getApiControllerPathSegment();
	
	public abstract void terminate();
	
}
