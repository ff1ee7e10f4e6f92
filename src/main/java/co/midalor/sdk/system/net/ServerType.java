package co.midalor.sdk.system.net;

/**
 * The type of server the request is going to. See
 * {@link RestProcessor#processRequest(Bundle)} for usage.
 */
public enum ServerType {
	/**
	 * Represents the RAVE server host
	 */
	RAVE,
}
