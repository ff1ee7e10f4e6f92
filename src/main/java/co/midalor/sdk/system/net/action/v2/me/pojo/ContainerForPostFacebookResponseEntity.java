package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.dao.User;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/*
{
	"user": {},
	"facebook": {}
}
 */
public class ContainerForPostFacebookResponseEntity implements Externalizable {

	private User mUser;
	private FacebookEntity facebook;

	/**
	 * @return the facebook
	 */
	public FacebookEntity getFacebook() {
		return facebook;
	}

	/**
	 * @return the user
	 */
	public User getUser() {
		return mUser;
	}

	/**
	 * Externalizable needs a public no-argument constructor, which the implicit default
	 * constructor supplies here.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Fields are read back in the same order writeExternal writes them, user first and then
		// facebook; changing either method alone breaks reading of any stream already written.
		mUser = (User) in.readObject();
		facebook = (FacebookEntity) in.readObject();
	}

	/**
	 * @param facebook the facebook to set
	 */
	public void setFacebook(FacebookEntity facebook) {
		this.facebook = facebook;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(User user) {
		mUser = user;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Either object may be null; writeObject records a null, and readExternal restores it as
		// null.
		out.writeObject(mUser);
		out.writeObject(facebook);
	}
}
