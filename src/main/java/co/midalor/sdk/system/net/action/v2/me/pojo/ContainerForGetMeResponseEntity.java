/*
 * Wraps one User for a response. Jackson fills it through setUser and skips null on output, and
 * externalization writes and reads only that user.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.dao.User;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ContainerForGetMeResponseEntity implements Externalizable {

	private User mUser;
	
	public User getUser() {
		return mUser;
	}
	@Override
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {

		// Must stay in step with writeExternal, which writes this single object.
		this.mUser = (User) input.readObject();
		
	}
	
	public void setUser(User user) {
		mUser = user;
	}

	@Override
	public void writeExternal(ObjectOutput output) throws IOException {
		
		output.writeObject(mUser);
		
	}

}
