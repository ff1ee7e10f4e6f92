/*
 * Externalizable wrapper around a single FacebookEntity, with a getter and setter for callers and
 * one object written and read for Java serialization.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ContainerForFacebookEntity implements Externalizable {

	private FacebookEntity mFacebook;

	public ContainerForFacebookEntity() {

		super();

	}

	public FacebookEntity getFacebook() {

		return mFacebook;
	}

	@Override
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		
		// Reads the one object that writeExternal writes, and a null field comes back as null.
		this.mFacebook = (FacebookEntity) input.readObject();
		
	}

	public void setFacebook(final FacebookEntity facebook) {

		this.mFacebook = facebook;

	}

	@Override
	public void writeExternal(ObjectOutput output) throws IOException {
		
		output.writeObject(this.mFacebook);
		
	}

}
