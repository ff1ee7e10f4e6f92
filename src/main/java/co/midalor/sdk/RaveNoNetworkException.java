package co.midalor.sdk;

/**
 * The error of an operation that could not reach the server because the device has no network
 * connection; its error code is {@link RaveException#ERROR_CODE_NO_NETWORK}.
 */
public class RaveNoNetworkException extends RaveException {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds.
	 */
	private static final long serialVersionUID = 2938561730475623091L;

	public RaveNoNetworkException(String message) {
		// The message is wrapped in the one-element array the parent constructor takes.
		super(ERROR_CODE_NO_NETWORK, new String[] { message });
	}
}
