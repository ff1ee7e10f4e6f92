/*
 * Serializable wrapper around a single User, used as the payload of a by-UUID lookup response. Its
 * Externalizable methods write and read just that one object, so the write and read order must
 * stay matched.
 */
package co.midalor.sdk.system.net.action.v2.users.pojo;

import co.midalor.sdk.system.dao.User;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ContainerForUserEntity implements Externalizable {

	private User mUser;

	public User getUser() {
		return mUser;
	}

	@Override
	public void readExternal(ObjectInput o) throws IOException,
			ClassNotFoundException {
		mUser = (User) o.readObject();
	}

	public void setUser(User user) {
		this.mUser = user;
	}

	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		o.writeObject(mUser);
	}

}
