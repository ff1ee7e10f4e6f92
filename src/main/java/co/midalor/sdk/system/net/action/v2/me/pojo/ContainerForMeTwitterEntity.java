/*
 * Pairs a User with a TwitterEntity and externalizes both as two objects, the Twitter entity first
 * and the user second.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.dao.User;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ContainerForMeTwitterEntity implements Externalizable {

	private User mUser;
	private TwitterEntity mTwitter;

	public ContainerForMeTwitterEntity() {
		
	}

	public TwitterEntity getTwitter() {

		return mTwitter;
	}

	public User getUser() {

		return mUser;
	}

	@Override
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {

		// The order mirrors writeExternal. A mismatch casts the wrong object and throws
		// ClassCastException when the values are non-null.
		this.mTwitter = (TwitterEntity) input.readObject();
		this.mUser = (User) input.readObject();

	}

	public void setTwitter(final TwitterEntity twitter) {

		mTwitter = twitter;

	}

	public void setUser(final User user) {

		mUser = user;
	}

	@Override
	public void writeExternal(ObjectOutput output) throws IOException {

		output.writeObject(this.mTwitter);
		output.writeObject(this.mUser);

	}

}
