package co.midalor.sdk.login.twitter;

/**
 * Twitter refused a step of the sign-in, or could not be reached.
 */
public class TwitterError extends Exception {

	private static final long serialVersionUID = 6022460271938814370L;

	public TwitterError(String message, Throwable cause) {
		// The cause is kept so the log and the caller can see the underlying TwitterException or
		// IllegalStateException.
		super(message, cause);
	}
}
