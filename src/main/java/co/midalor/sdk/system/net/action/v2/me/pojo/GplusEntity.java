/*
 * Holds a key, a secret, a token and a connected flag for the gplus account link. Jackson binds
 * these through the getters and setters and omits null strings when writing. Java serialization
 * goes through writeExternal and readExternal, which must list the four fields in the same order.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

@JsonSerialize(include = Inclusion.NON_NULL)
public class GplusEntity implements Externalizable {
	@SuppressWarnings("unused")
	private static final String TAG = GplusEntity.class.getSimpleName();
	private String mKey;
	private String mSecret;
	private String mToken;
	private boolean mConnected;
	
	public GplusEntity() {
		
	}

	public String getKey() {
		return mKey;
	}

	public String getSecret() {
		return mSecret;
	}

	public String getToken() {
		return mToken;
	}
	
	/**
	 * Pins the JSON name to "connected" for the boolean getter; the setter below carries the same
	 * name, so reading and writing use one key.
	 */
	@JsonProperty("connected")
	public boolean isConnected() {
		return mConnected;
	}

	/**
	 * Reads in the order writeExternal writes: token, key, secret, then the boolean. The three
	 * strings share a type, so swapping two of them would not throw; the values would just land in
	 * the wrong fields.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {

		mToken = (String) in.readObject();
		mKey = (String) in.readObject();
		mSecret = (String) in.readObject();
		mConnected = in.readBoolean();
	}

	public void setKey(String key) {
		this.mKey = key;
	}

	public void setSecret(String secret) {
		this.mSecret = secret;
	}

	public void setToken(String token) {
		this.mToken = token;
	}
	
	@JsonProperty("connected")
	public void setConnected(boolean connected) {
		this.mConnected = connected;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(mToken);
		out.writeObject(mKey);
		out.writeObject(mSecret);
		out.writeBoolean(mConnected);
	}

}
