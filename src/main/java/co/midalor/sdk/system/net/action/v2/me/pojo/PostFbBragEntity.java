/*
 * Carries a FacebookEntity and a message for a Facebook brag. Java serialization writes and reads
 * them in a fixed order.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class PostFbBragEntity implements Externalizable {
	private FacebookEntity facebook;
	private String message;

	public PostFbBragEntity() {
	}

	public FacebookEntity getFacebook() {
		return facebook;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Reads the entity first and the message second, matching writeExternal; changing one order
	 * without the other breaks the casts.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {

		facebook = (FacebookEntity) in.readObject();
		message = (String) in.readObject();
	}

	public void setFacebook(FacebookEntity facebook) {
		this.facebook = facebook;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(facebook);
		out.writeObject(message);
	}

}
