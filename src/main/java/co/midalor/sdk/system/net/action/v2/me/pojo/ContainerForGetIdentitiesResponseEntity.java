/*
 * Carries the "merged_identities" string list from a JSON response and externalizes it as a single
 * object.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ContainerForGetIdentitiesResponseEntity implements Externalizable {

	/**
	 * The field is package-private, so code in the same package can set it without going through
	 * the setter.
	 */
	List<String> mergedIdentities;

	@JsonProperty("merged_identities")
	public List<String> getMergedIdentities() {
		return mergedIdentities;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		// Mirrors writeExternal, which writes only this list.
		this.mergedIdentities = (List<String>) input.readObject();
	}

	/**
	 * Jackson binds "merged_identities" through this annotation, not through the method name, so
	 * setToken is the setter for mergedIdentities.
	 */
	@JsonProperty("merged_identities")
	public void setToken(List<String> mergedIdentities) {
		this.mergedIdentities = mergedIdentities;
	}

	@Override
	public void writeExternal(ObjectOutput output) throws IOException {
		output.writeObject(this.mergedIdentities);
	}

}
