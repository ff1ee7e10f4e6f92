/*
 * Pairs a User with a GplusEntity and externalizes them as two objects, the GplusEntity first and
 * then the user.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.dao.User;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ContainerForMeGplusEntity implements Externalizable {

	private User mUser;
	private GplusEntity mGplus;

	public ContainerForMeGplusEntity() {
		
	}

	public GplusEntity getGplus() {

		return mGplus;
	}

	public User getUser() {

		return mUser;
	}

	@Override
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {

		// Must mirror the order in writeExternal. Reading the user first would cast a GplusEntity
		// to User and throw ClassCastException for non-null values.
		this.mGplus = (GplusEntity) input.readObject();
		this.mUser = (User) input.readObject();

	}

	public void setGplus(final GplusEntity gplus) {

		mGplus = gplus;

	}

	public void setUser(final User user) {

		mUser = user;
	}

	@Override
	public void writeExternal(ObjectOutput output) throws IOException {

		output.writeObject(this.mGplus);
		output.writeObject(this.mUser);

	}

}
