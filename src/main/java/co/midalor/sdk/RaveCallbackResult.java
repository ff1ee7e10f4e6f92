package co.midalor.sdk;

/**
 * How a scene flow ended, as reported to its listener.
 */
public enum RaveCallbackResult {
	RESULT_SUCCESSFUL, RESULT_CANCELED, RESULT_ERROR
}
