package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * NON_NULL drops null fields when serializing, but the primitive booleans are still always
 * written.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class FacebookEntity implements Externalizable {

	@SuppressWarnings("unused")
	private static final String TAG = FacebookEntity.class.getSimpleName();

	private boolean mConnected;
	private String mFbUserId;
	private String mGAVersion;
	private boolean mInvalid;
	/**
	 * The serialized forms carry no ga_version, so after readExternal mGAVersion is null and the
	 * getter reports "2.0".
	 */
	private Date mReceivedAt;
	private Date mRefreshedAt;
	private String mToken;

	/**
	 * @return the facebook user id
	 */
	@JsonProperty("fb_userid")
	public String getFbUserId() {
		return mFbUserId;
	}

	/**
	 * @return the ga version
	 */
	@JsonProperty("ga_version")
	public String getGAVersion() {
		// When the version is unset, "2.0" is returned instead of null; the stored field stays
		// null.
		return mGAVersion == null ? "2.0" : mGAVersion;
	}

	/**
	 * @return the received at {@link Date}
	 */
	public Date getReceivedAt() {
		return mReceivedAt;
	}

	/**
	 * @return the refreshed at {@link Date}
	 */
	@JsonProperty("refreshed_at")
	public Date getRefreshedAt() {
		return mRefreshedAt;
	}

	/**
	 * The token is excluded from neither the JSON form nor the Externalizable form.
	 */
	public String getToken() {
		return mToken;
	}

	/**
	 * @return <code>true</code> if connected to facebook and <code>false</code> otherwise.
	 */
	@JsonProperty("connected")
	public boolean isConnected() {
		return mConnected;
	}

	/**
	 * @return <code>true</code> if token is invalid and <code>false</code> otherwise.
	 */
	@JsonProperty("invalid")
	public boolean isInvalid() {
		return mInvalid;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The order has to match writeExternal exactly: user id, invalid, received, refreshed,
		// token, connected. Moving the two booleans relative to the objects makes the stream
		// unreadable.
		mFbUserId = (String) in.readObject();
		mInvalid = in.readBoolean();
		mReceivedAt = (Date) in.readObject();
		mRefreshedAt = (Date) in.readObject();
		mToken = (String) in.readObject();
		mConnected = in.readBoolean();
	}

	/**
	 * @param connected true if connected to facebook, false otherwise.
	 */
	@JsonProperty("connected")
	public void setConnected(boolean connected) {
		mConnected = connected;
	}

	/**
	 * @param fbUserId the facebook id to set
	 */
	@JsonProperty("fb_userid")
	public void setFbUserId(String fbUserId) {
		mFbUserId = fbUserId;
	}

	/**
	 * @param gaVersion the ga version to set
	 */
	@JsonProperty("ga_version")
	public void setGAVersion(String gaVersion) {
		mGAVersion = gaVersion;
	}

	/**
	 * @param invalid the invalidFlag to set
	 */
	@JsonProperty("invalid")
	public void setInvalid(boolean invalid) {
		mInvalid = invalid;
	}

	/**
	 * @param receivedAt the received at {@link Date} to set
	 */
	@JsonProperty("received_at")
	public void setReceivedAt(Date receivedAt) {
		mReceivedAt = receivedAt;
	}

	/**
	 * @param refreshedAt the refreshed at {@link Date} to set
	 */
	@JsonProperty("refreshed_at")
	public void setRefreshedAt(Date refreshedAt) {
		mRefreshedAt = refreshedAt;
	}

	/**
	 * 
	 * @param token sets the facebook token.
	 */
	public void setToken(String token) {
		mToken = token;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Booleans are written as primitives and dates as objects; a null date comes back as null.
		out.writeObject(mFbUserId);
		out.writeBoolean(mInvalid);
		out.writeObject(mReceivedAt);
		out.writeObject(mRefreshedAt);
		out.writeObject(mToken);
		out.writeBoolean(mConnected);
	}

}
