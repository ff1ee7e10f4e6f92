/*
 * Holds a user, a source string and a map of any extra JSON properties. Jackson sends unknown keys
 * to set and writes the map back through any, and setThirdPartyEntity and getThirdPartyEntity
 * reach the same map by key. Only source and user are externalized.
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

public class ContainerForMeThirdPartyEntity implements Externalizable {

	private User mUser;
	private String source;
	/**
	 * The map is not externalized, so a restored instance gets the empty map that this initializer
	 * creates when the no-arg constructor runs.
	 */
	private Map<String, Object> other = new HashMap<String, Object>();

	public ContainerForMeThirdPartyEntity() {
		
	}
	
    @JsonAnyGetter
    public Map<String, Object> any() {
        return other;
    }

	public String getSource() {

		return source;
	}

	/**
	 * JsonIgnore keeps this key lookup out of Jackson's property mapping. It returns null for an
	 * absent key.
	 */
	@JsonIgnore
	public Object getThirdPartyEntity(final String key) {

		// gets a 3rd party entity from the map based upon the given key
		return other.get(key);
	}

	public User getUser() {

		return mUser;
	}

	@Override
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {

		this.source = (String) input.readObject();
		this.mUser = (User) input.readObject();
		
	}

	@JsonAnySetter
	public void set(String name, Object value) {
		other.put(name, value);
	}

	public void setSource(final String source) {

		this.source = source;

	}

	@JsonIgnore
	public void setThirdPartyEntity(final String thirdPartyName, final Object object) {

		// Set the object on the properties map based upon the given key
		other.put(thirdPartyName, object);

	}

	public void setUser(final User user) {

		mUser = user;
	}

	@Override
	public void writeExternal(ObjectOutput output) throws IOException {
		
		output.writeObject(this.source);
		output.writeObject(this.mUser);
		
	}

}
