/*
 * POSTs a registration to "register", optionally suffixed with a lowercased enter type, and parses
 * a PostRegisterResponseEntity. The enter type is written and read in externalization after the
 * parent state. The nested builder always creates the app, device and user parts. It adds a
 * social-network part only for the enter type given to its two-argument constructor, and the
 * matching token or key setters depend on that part.
 */
package co.midalor.sdk.system.net.action.v2.auth;

import android.text.TextUtils;

import co.midalor.sdk.system.dao.Device;
import co.midalor.sdk.system.dao.User;
import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.auth.pojo.PostRegisterRequestEntity;
import co.midalor.sdk.system.net.action.v2.auth.pojo.PostRegisterResponseEntity;
import co.midalor.sdk.system.net.action.v2.enums.EnterType;
import co.midalor.sdk.system.net.action.v2.me.pojo.FacebookEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GplusEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.TwitterEntity;
import co.midalor.sdk.system.net.action.v2.pojo.App;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

public class PostRegister extends AbsNetworkAction<PostRegisterRequestEntity> {
	private static final String PATH = "register";

	/**
	 * An empty value means no path suffix; setEnterType replaces it with the lowercased enum name.
	 */
	private String mEnterType = "";

	public PostRegister() {
		this(PATH);
	}

	public PostRegister(String pathPrefix) {
		super(pathPrefix, AbsNetworkAction.ActionMethod.POST, PostRegisterResponseEntity.class);
	}

	/**
	 * With base path "register", an enter type of TWITTER gives "register/twitter", and an empty
	 * enter type leaves "register" unchanged.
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
	 * Takes the enum name in lower case, so GPLUS becomes "gplus"; the controller only calls this
	 * with a non-null type.
	 */
	public void setEnterType(EnterType type) {
		this.mEnterType = type.name().toLowerCase();
	}

	@Override public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeObject(mEnterType);
	}

	public static class PostRegisterEntityBuilder extends IAction.RequestEntityBuilder<PostRegisterRequestEntity> {
		/**
		 * Creates the app, device and user parts, so their setters work on any builder, and stores
		 * the given uuid on the user.
		 */
		public PostRegisterEntityBuilder(String userUuid) {
			pEntity.setApp(new App());
			pEntity.setDevice(new Device());
			pEntity.setUser(new User());
			pEntity.getUser().setUuid(userUuid);
		}

		/**
		 * Attaches only the social part that matches enterType: FACEBOOK, GPLUS or TWITTER. A null
		 * or other type adds none.
		 */
		public PostRegisterEntityBuilder(String userUuid, EnterType enterType) {
			this(userUuid);
			if (enterType != null) {
				switch (enterType) {
					case FACEBOOK: {
						pEntity.setFacebook(new FacebookEntity());
						break;
					}
					case GPLUS: {
						pEntity.setGplus(new GplusEntity());
						break;
					}
					case TWITTER: {
						pEntity.setTwitter(new TwitterEntity());
						break;
					}
				}
			}
		}

		@Override public PostRegisterRequestEntity initRequestEntityBuilder() {
			return new PostRegisterRequestEntity();
		}

		public PostRegisterEntityBuilder setAppUuid(String appUuid) {
			pEntity.getApp().setUUID(appUuid);
			return this;
		}

		public PostRegisterEntityBuilder setBirthdate(Date birthdate) {
			pEntity.getUser().setBirthdate(birthdate);
			return this;
		}

		public PostRegisterEntityBuilder setDeviceIdentifier(String identifier) {
			pEntity.getDevice().setIdentifier(identifier);
			return this;
		}

		public PostRegisterEntityBuilder setDeviceName(String deviceName) {
			pEntity.getDevice().setName(deviceName);
			return this;
		}

		public PostRegisterEntityBuilder setEmail(String email) {
			pEntity.getUser().setEmail(email);
			return this;
		}

		/**
		 * The builder itself attaches a FacebookEntity only when it is constructed with
		 * EnterType.FACEBOOK.
		 */
		public PostRegisterEntityBuilder setFacebookToken(String token) {
			pEntity.getFacebook().setToken(token);
			return this;
		}

		/**
		 * The builder itself attaches a GplusEntity only when it is constructed with
		 * EnterType.GPLUS.
		 */
		public PostRegisterEntityBuilder setGplusToken(String token) {
			pEntity.getGplus().setToken(token);
			return this;
		}

		public PostRegisterEntityBuilder setName(String name) {
			pEntity.getUser().setName(name);
			return this;
		}

		public PostRegisterEntityBuilder setSource(String source) {
			pEntity.setSource(source);
			return this;
		}

		/**
		 * Forwards the key and value unchanged to the request entity.
		 */
		public PostRegisterEntityBuilder setThirdPartyEntity(String key, Object value) {
			pEntity.setThirdPartyEntity(key, value);
			return this;
		}

		/**
		 * The builder itself attaches a TwitterEntity only when it is constructed with
		 * EnterType.TWITTER; setTwitterSecret has the same dependency.
		 */
		public PostRegisterEntityBuilder setTwitterKey(String key) {
			pEntity.getTwitter().setKey(key);
			return this;
		}

		public PostRegisterEntityBuilder setTwitterSecret(String secret) {
			pEntity.getTwitter().setSecret(secret);
			return this;
		}

		public PostRegisterEntityBuilder setUserDislayName(String dislayName) {
			pEntity.getUser().setDisplayName(dislayName);
			return this;
		}

		public PostRegisterEntityBuilder setUsername(String username) {
			pEntity.getUser().setUsername(username);
			return this;
		}
	}
}
