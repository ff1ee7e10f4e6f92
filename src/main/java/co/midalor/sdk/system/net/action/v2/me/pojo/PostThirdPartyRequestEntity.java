/*
 * Carries a third-party account request as a source name, a force flag and a map of extra
 * properties. The main constructor stores the third-party object in the map under the source name.
 * Jackson's any-getter and any-setter flatten the map into top-level JSON properties and collect
 * unknown ones back into it. Java serialization writes and reads source, force and the map in a
 * fixed order.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;

public class PostThirdPartyRequestEntity implements Externalizable {
	/**
	 * Set here so that the no-arg constructor, used by Jackson, leaves a usable map for set().
	 * readExternal replaces this map with the deserialized one.
	 */
	private Map<String, Object> other = new HashMap<String, Object>();
	private String source;
	private boolean force;

	public PostThirdPartyRequestEntity() {
	}

	/**
	 * The source is used both as a field and as the map key. For example, ("twitter", entity,
	 * true) gives source "twitter", a map of {"twitter": entity} and force true. The JSON output
	 * then holds "source", "force" and a top-level "twitter" object.
	 */
	public PostThirdPartyRequestEntity(String source, Object thirdPartyEntity,
			boolean force) {
		super();
		this.source = source;
		this.other.put(source, thirdPartyEntity);
		this.force = force;
	}

	/**
	 * Each map entry is written as a property at the same level as "source" and "force", not
	 * nested under a map name.
	 */
	@JsonAnyGetter
	public Map<String, Object> any() {
		return other;
	}

	public boolean getForce() {
		return force;
	}

	public String getSource() {
		return source;
	}

	/**
	 * Kept out of Jackson's bean properties; this is a plain map lookup that returns null for an
	 * absent key.
	 */
	@JsonIgnore
	public Object getThirdPartyEntity(String key) {
		return other.get(key);
	}

	/**
	 * Reads source, then force, then the map, in the same order as writeExternal. The map cast is
	 * unchecked.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {

		source = (String) in.readObject();
		force = in.readBoolean();
		other = (Map<String, Object>) in.readObject();
	}

	/**
	 * Jackson calls this for each JSON property with no matching setter. A third-party object
	 * therefore arrives as an untyped value, such as a map, and a repeated key replaces the
	 * earlier value.
	 */
	@JsonAnySetter
	public void set(String key, Object value) {
		other.put(key, value);
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Ignored by Jackson; puts a value into the same map as set(), replacing any earlier value
	 * under that key.
	 */
	@JsonIgnore
	public void setThirdPartyEntity(String key, Object value) {
		other.put(key, value);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(source);
		out.writeBoolean(force);
		out.writeObject(other);
	}

}
