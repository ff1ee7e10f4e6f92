/*
 * POSTs a session request to "sessions", optionally suffixed with a lowercased enter type, and
 * parses a PostSessionsResponseEntity. The enter type is kept through externalization after the
 * parent state. Unlike the register builder, this builder creates every sub-entity up front,
 * device, user, app and all three social parts, so any setter can be used whatever the enter type.
 */
package co.midalor.sdk.system.net.action.v2.auth;

import android.text.TextUtils;

import co.midalor.sdk.system.dao.Device;
import co.midalor.sdk.system.dao.User;
import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.auth.pojo.PostSessionsRequestEntity;
import co.midalor.sdk.system.net.action.v2.auth.pojo.PostSessionsResponseEntity;
import co.midalor.sdk.system.net.action.v2.enums.EnterType;
import co.midalor.sdk.system.net.action.v2.me.pojo.FacebookEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GplusEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.TwitterEntity;
import co.midalor.sdk.system.net.action.v2.pojo.App;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class PostSessions extends AbsNetworkAction<PostSessionsRequestEntity> {
	private static final String PATH = "sessions";

	/**
	 * An empty value means the path gets no suffix.
	 */
	private String mEnterType = new String();

	public PostSessions() {
		this(PATH);
	}

	public PostSessions(String pathPrefix) {
		super(pathPrefix, AbsNetworkAction.ActionMethod.POST, PostSessionsResponseEntity.class);
	}

	/**
	 * With base path "sessions", an enter type of FACEBOOK gives "sessions/facebook".
	 */
	@Override public String getPath() {
		StringBuilder sb = new StringBuilder(super.getPath());
		if (!TextUtils.isEmpty(mEnterType)) {
			sb.append('/');
			sb.append(mEnterType);
		}
		return sb.toString();
	}

	/**
	 * Must mirror writeExternal: parent fields first, then the enter type string.
	 */
	@Override public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		mEnterType = (String) in.readObject();
	}

	/**
	 * Takes the enum name in lower case; the controller only calls this with a non-null type.
	 */
	public void setEnterType(EnterType type) {
		this.mEnterType = type.name().toLowerCase();
	}

	@Override public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeObject(mEnterType);
	}

	public static class PostSessionsEntityBuilder extends IAction.RequestEntityBuilder<PostSessionsRequestEntity> {
		/**
		 * Creating all six parts here lets every setter below dereference its getter without a
		 * null check.
		 */
		public PostSessionsEntityBuilder() {
			pEntity.setDevice(new Device());
			pEntity.setUser(new User());
			pEntity.setApp(new App());
			pEntity.setFacebook(new FacebookEntity());
			pEntity.setTwitter(new TwitterEntity());
			pEntity.setGplus(new GplusEntity());
		}

		@Override public PostSessionsRequestEntity initRequestEntityBuilder() {
			return new PostSessionsRequestEntity();
		}

		/**
		 * Sets the same app uuid field as setAppUuid; the last call of either one wins.
		 */
		public PostSessionsEntityBuilder setAppUUID(String appUUID) {
			pEntity.getApp().setUUID(appUUID);
			return this;
		}

		public PostSessionsEntityBuilder setAppUuid(String appUuid) {
			pEntity.getApp().setUUID(appUuid);
			return this;
		}

		// The value is ignored.
		public PostSessionsEntityBuilder setClientNonce(String value) {
			return this;
		}

		public PostSessionsEntityBuilder setDeviceIdentifier(String identifier) {
			pEntity.getDevice().setIdentifier(identifier);
			return this;
		}

		public PostSessionsEntityBuilder setFacebookToken(String token) {
			pEntity.getFacebook().setToken(token);
			return this;
		}

		public PostSessionsEntityBuilder setGplusToken(String token) {
			pEntity.getGplus().setToken(token);
			return this;
		}

		/**
		 * A null uuid clears the merge user. Any other value replaces it with a new User that
		 * carries only that uuid.
		 */
		public PostSessionsEntityBuilder setMergeUserUUID(String mergeUserUUID) {
			if (mergeUserUUID == null) {
				pEntity.setMergeUser(null);
			} else {
				User mergeUser = new User();
				mergeUser.setUuid(mergeUserUUID);
				pEntity.setMergeUser(mergeUser);
			}
			return this;
		}

		public PostSessionsEntityBuilder setSource(String source) {
			pEntity.setSource(source);
			return this;
		}

		public PostSessionsEntityBuilder setThirdPartyEntity(String key, Object value) {
			pEntity.setThirdPartyEntity(key, value);
			return this;
		}

		public PostSessionsEntityBuilder setTwitterKey(String key) {
			pEntity.getTwitter().setKey(key);
			return this;
		}

		public PostSessionsEntityBuilder setTwitterSecret(String secret) {
			pEntity.getTwitter().setSecret(secret);
			return this;
		}

		/**
		 * Sets the uuid on the user created in the constructor, and leaves the separate merge user
		 * untouched.
		 */
		public PostSessionsEntityBuilder setUserUUID(String userUUID) {
			pEntity.getUser().setUuid(userUUID);
			return this;
		}

		public PostSessionsEntityBuilder setUsername(String username) {
			pEntity.getUser().setUsername(username);
			return this;
		}
	}
}
