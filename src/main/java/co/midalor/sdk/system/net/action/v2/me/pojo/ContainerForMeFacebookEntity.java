/*
 * Pairs a User with a FacebookEntity and externalizes them as two objects, the Facebook entity
 * first and the user second.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.dao.User;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ContainerForMeFacebookEntity implements Externalizable {

	
	private User mUser;
	private FacebookEntity mFacebook;
	
	public ContainerForMeFacebookEntity() {
		
	}

	public FacebookEntity getFacebook() {
		
		return mFacebook;
	}

	public User getUser() {
		
		return mUser;
	}
	
	@Override
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		
		// The read order must match writeExternal, Facebook entity then user. Swapping either side
		// makes the casts throw ClassCastException on non-null values.
		this.mFacebook = (FacebookEntity) input.readObject();
		this.mUser = (User) input.readObject();

	}

	public void setFacebook(final FacebookEntity facebook) {
		
		mFacebook = facebook;
		
	}
	
	public void setUser(final User user) {
		
		mUser = user;
	}
	
	@Override
	public void writeExternal(ObjectOutput output) throws IOException {
		
		output.writeObject(this.mFacebook);
		output.writeObject(this.mUser);
		
	}

}
