package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.dao.User;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/*
{
	"user": {},
	"twitter": {}
}
 */
public class ContainerForPostTwitterResponseEntity implements Externalizable {

	private User mUser;
	private TwitterEntity twitter;

	/**
	 * @return the twitter
	 */
	public TwitterEntity getTwitter() {
		return twitter;
	}

	/**
	 * @return the user
	 */
	public User getUser() {
		return mUser;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Reads in the order writeExternal writes, user first and then twitter.
		mUser = (User) in.readObject();
		twitter = (TwitterEntity) in.readObject();
	}

	/**
	 * @param twitter the twitter to set
	 */
	public void setTwitter(TwitterEntity twitter) {
		this.twitter = twitter;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(User user) {
		mUser = user;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Null fields are written as null and come back as null.
		out.writeObject(mUser);
		out.writeObject(twitter);
	}

}
