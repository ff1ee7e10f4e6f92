/*
 * Wraps a single user so it can be bound from JSON and also passed through Java externalization as
 * one object.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.dao.User;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/*
{
	"user": {}
}
 */
public class ContainerForPutMeUserResponseEntity implements Externalizable {

	private User mUser;

	/**
	 * @return the user
	 */
	public User getUser() {
		return mUser;
	}

	/**
	 * Reads back the single object writeExternal wrote; a null user round-trips as null.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		mUser = (User) in.readObject();
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(User user) {
		mUser = user;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(mUser);
	}
}
