/*
 * Wraps a list of users for JSON binding and for Java externalization, which writes and reads the
 * whole list as one object.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.dao.User;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

/**
 * Container for holding the list of {@link User}
 * 
 */
public class ContainerForUsersListEntity implements Externalizable {

	private List<User> mUsers;

	/**
	 * @return the users
	 */
	public List<User> getUsers() {
		return mUsers;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		mUsers = (List<User>) in.readObject();
	}

	/**
	 * Stores the caller's list reference as is, so later changes to that list show through
	 * getUsers.
	 */
	public void setUsers(List<User> users) {
		mUsers = users;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(mUsers);
	}
}
