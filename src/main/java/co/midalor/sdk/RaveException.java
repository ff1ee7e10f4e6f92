/*
 * RaveException is a checked exception carrying an integer error code and an array of messages,
 * with -1 meaning no code. The two-argument constructor builds its message text through
 * createErrorString. The static exception factories wrap a single message in a one-element array
 * before delegating.
 */
package co.midalor.sdk;

public class RaveException extends Exception {
	
	private static final long serialVersionUID = -7590690704264576376L;
    public final static int ERROR_CODE_NO_NETWORK = 3;
	
	private int errorCode;
	private String[] messages;

	public RaveException(int errorCode, String[] messages) {
		super(createErrorString(errorCode, messages));
		this.errorCode = errorCode;
		this.messages = messages;
	}

	/**
	 * Wraps another exception as the cause, keeping its message as the only entry and using code
	 * -1.
	 */
	public RaveException(Exception accountException) {
		super(accountException);

		this.messages = new String[1];
		this.messages[0] = accountException.getMessage();
		this.errorCode = -1;
	}

	/**
	 * This path leaves messages null, so getMessages returns null for exceptions made this way.
	 */
	public RaveException(String errorMessage) {
		super(errorMessage);
		errorCode = -1;
	}
	
	/**
	 * For example, (5, {"timeout"}) gives "Rave Error Code 5 : timeout" and (5, null) gives "Rave
	 * Error Code 5, No error messages". With code -1, two messages give "2 error messages", and
	 * null messages give a null string.
	 */
	public static String createErrorString(int errorCode, String[] messages) {
		String errorString;
		if (errorCode == -1) {
			if (messages != null) {
				if (messages.length == 1) {
					errorString = messages[0];
				} else {
					errorString = messages.length + " error messages";
				}
			} else {
				errorString = null;
			}
		} else if (messages != null && messages.length == 1) {
			errorString = "Rave Error Code " + errorCode + " : " + messages[0];
		} else {
			String countString;
			if (messages == null) {
				countString = "No error messages";
			} else {
				countString = messages.length + " error messages";
			}

			errorString = "Rave Error Code " + errorCode + ", "
					+ countString;
		}

		return errorString;
	}

	public static RaveException exception(int errorCode, String errorMessage) {
		return new RaveException(errorCode, new String[] { errorMessage });
	}

	public static RaveException exception(int errorCode, String[] errorMessages) {
		return new RaveException(errorCode, errorMessages);
	}

	public static RaveException exception(String errorMessage) {
		return new RaveException(-1, new String[] { errorMessage });
	}

	public static RaveException exception(String[] errorMessages) {
		return new RaveException(-1, errorMessages);
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Returns the stored array itself, so changes by the caller are seen by this exception.
	 */
	public String[] getMessages() {
		return messages;
	}
}
