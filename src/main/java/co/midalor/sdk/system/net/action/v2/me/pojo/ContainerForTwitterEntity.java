/*
 * Wraps a single TwitterEntity for JSON binding and for Java externalization, which writes and
 * reads it as one object.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/*
{
	"twitter": {}
}
 */
public class ContainerForTwitterEntity implements Externalizable {

	private TwitterEntity mTwitter;

	/**
	 * @return the twitter
	 */
	public TwitterEntity getTwitter() {
		return mTwitter;
	}

	/**
	 * Expects exactly the one object that writeExternal writes; a null value round-trips as null.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		mTwitter = (TwitterEntity) in.readObject();
	}

	/**
	 * @param twitter the mTwitter to set
	 */
	public void setTwitter(TwitterEntity twitter) {
		mTwitter = twitter;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(mTwitter);
	}
}
