package co.midalor.sdk.system.net.action.v2.me.pojo;

/**
 * Facebook Contact object.
 */
public class FacebookContact extends Contact {

	/**
	 * Adds a source field to the fields it inherits from Contact.
	 */
	public String source;
}
