package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Container for the facebook contact response
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ContainerForGetFacebookContactsResponseEntity implements Externalizable {

	/**
	 * The count of the list
	 */
	private int count;

	/**
	 * The list of facebook contact objects
	 */
	private List<FacebookContact> users;

	/**
	 * @return the count
	 */
	public int getCount() {
		// Count is not part of the externalized form, so after deserialization it is 0.
		return count;
	}

	/**
	 * @return the users
	 */
	public List<FacebookContact> getUsers() {
		return users;
	}
	
	@SuppressWarnings("unchecked")
	@Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		// Only users is restored; count keeps its default value.
		this.users = (List<FacebookContact>) input.readObject();
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @param users
	 *            the users to set
	 */
	public void setUsers(List<FacebookContact> users) {
		this.users = users;
	}
	
	@Override
    public void writeExternal(ObjectOutput output) throws IOException {
		// Writes users only, matching readExternal.
		output.writeObject(this.users);
	}

}
