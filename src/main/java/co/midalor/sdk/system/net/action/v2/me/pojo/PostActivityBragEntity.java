/*
 * Carries a brag request made of a recipient list and a message type. Jackson binds it through the
 * getters and setters, mapping the type to "msg_type". Java serialization writes and reads the two
 * fields in a fixed order.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class PostActivityBragEntity implements Externalizable {
	private List<String> mRecipients;
	private String msgType;

	public PostActivityBragEntity() {
	}

	/**
	 * Maps the property to the JSON key "msg_type" instead of the default "msgType"; the setter
	 * uses the same name.
	 */
	@JsonProperty("msg_type")
	public String getMsgType() {
		return msgType;
	}

	public List<String> getRecipients() {
		return mRecipients;
	}

	/**
	 * Must read recipients first and the type second, mirroring writeExternal. The recipient list
	 * cast is unchecked.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {

		mRecipients = (List<String>) in.readObject();
		msgType = (String) in.readObject();
	}

	@JsonProperty("msg_type")
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setRecipients(List<String> recipients) {
		this.mRecipients = recipients;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(mRecipients);
		out.writeObject(msgType);
	}

}
