/*
 * Serializable wrapper around a list of users, used as the payload of the check-user and by-field
 * responses. Serialization writes the whole list as one object.
 */
package co.midalor.sdk.system.net.action.v2.users.pojo;

import co.midalor.sdk.system.dao.User;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

public class ContainerForUsersListEntity implements Externalizable {
	
	private List<User> mUsers;
	
	@Override
	public void readExternal(ObjectInput o) throws IOException,
			ClassNotFoundException {	
		// The cast is unchecked: elements are not verified to be User until they are read, so a
		// wrong element type surfaces later as a ClassCastException.
		mUsers = (List<User>) o.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		o.writeObject(mUsers);		
	}

	public List<User> getUsers() {
		return mUsers;
	}

	public void setUsers(List<User> users) {
		this.mUsers = users;
	}
	
}
