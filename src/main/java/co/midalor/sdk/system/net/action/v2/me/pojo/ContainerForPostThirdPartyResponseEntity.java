/*
 * Holds a user plus an open map of any other JSON properties. Jackson sends every key that does
 * not match the user property into the map through the any-setter, and writes the map entries back
 * out as top-level keys through the any-getter. Externalization writes and reads only the user;
 * after readExternal the map is the empty one created by the field initializer.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.dao.User;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;

public class ContainerForPostThirdPartyResponseEntity implements Externalizable {

	private User mUser;
	/**
	 * Created eagerly so both setters can put entries without a null check; a repeated key
	 * replaces the earlier value.
	 */
	private Map<String, Object> other = new HashMap<String, Object>();

	/**
	 * @return the other
	 */
	@JsonAnyGetter
	public Map<String, Object> any() {
		return other;
	}

	/**
	 * JsonIgnore keeps Jackson from treating this keyed lookup as a property; it returns null for
	 * a key that was never set.
	 */
	@JsonIgnore
	public Object getThirdPartyEntity(String key) {
		return other.get(key);
	}

	/**
	 * @return the user
	 */
	public User getUser() {
		return mUser;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		mUser = (User) in.readObject();
	}

	/**
	 * Jackson calls this once for each unmatched JSON key, so a body such as {"user":{},"x":{}}
	 * leaves one entry under x.
	 */
	@JsonAnySetter
	public void set(String name, Object value) {
		other.put(name, value);
	}

	/**
	 * @param thridPartyEntity the third party entity to set
	 */
	@JsonIgnore
	public void setThirdPartyEntity(String key, Object thridPartyEntity) {
		other.put(key, thridPartyEntity);
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(User user) {
		mUser = user;
	}

	/**
	 * The map is not part of the externalized form, only the user object.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(mUser);
	}
}
