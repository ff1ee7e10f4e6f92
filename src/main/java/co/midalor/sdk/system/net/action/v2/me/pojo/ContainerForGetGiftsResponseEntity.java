/*
 * Externalizable holder whose only state is a list of gifts, written and read as one object.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.dao.Gift;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Container for gifts
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ContainerForGetGiftsResponseEntity implements Externalizable {

	/**
	 * List of gifts
	 */
	private List<Gift> mGifts;

	public List<Gift> getGifts() {
		return mGifts;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {

		// Reads exactly the one object that writeExternal writes. The cast is unchecked, so
		// element types are not checked until the list is used.
		this.mGifts = (List<Gift>) input.readObject();

	}

	public void setGifts(List<Gift> gifts) {
		this.mGifts = gifts;
	}

	@Override
	public void writeExternal(ObjectOutput output) throws IOException {

		output.writeObject(this.mGifts);
	}
}
