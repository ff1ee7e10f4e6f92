/*
 * Checked exception raised for a null action intent or one without ACTION_PARAM; it carries a
 * fixed message.
 */
package co.midalor.sdk.system.net;

public class GGStartActionServiceException extends Exception {

	private static final long serialVersionUID = 7308020502979191129L;
	
	public GGStartActionServiceException() {
		super("The Action intent is null, or is not includes required fields (RECEIVER_PARAM, ACTION_PARAM)");
	}
}
