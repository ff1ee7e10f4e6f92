package co.midalor.sdk.login.twitter;

/**
 * The Twitter sign-in page could not be loaded.
 */
public class DialogError extends Exception {

	private static final long serialVersionUID = -3405527310684735472L;

	public DialogError(String description, int errorCode, String failingUrl) {
		// The WebView error code and failing URL go into the message, since this class has no
		// fields for them.
		super(description + " (error " + errorCode + " loading " + failingUrl + ")");
	}
}
