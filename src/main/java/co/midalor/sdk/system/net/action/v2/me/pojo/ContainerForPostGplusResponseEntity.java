package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.dao.User;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/*
{
	"user": {},
	"gplus": {}
}
 */
public class ContainerForPostGplusResponseEntity implements Externalizable {

	private User mUser;
	private GplusEntity gplus;

	/**
	 * @return the gplus
	 */
	public GplusEntity getGplus() {
		return gplus;
	}

	/**
	 * @return the user
	 */
	public User getUser() {
		return mUser;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The read order must match writeExternal, user first and then gplus.
		mUser = (User) in.readObject();
		gplus = (GplusEntity) in.readObject();
	}

	/**
	 * @param gplus the gplus to set
	 */
	public void setGplus(GplusEntity gplus) {
		this.gplus = gplus;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(User user) {
		mUser = user;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Either field may be null; it is written as null and comes back as null.
		out.writeObject(mUser);
		out.writeObject(gplus);
	}

}
