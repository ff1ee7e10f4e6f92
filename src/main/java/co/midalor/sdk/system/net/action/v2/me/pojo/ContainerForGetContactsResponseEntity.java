/*
 * Response holder for a contact list, a total count and a Lists value. Jackson maps it to JSON,
 * and it is externalized as users, count and lists, in that order.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.Lists;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ContainerForGetContactsResponseEntity implements Externalizable {

	private Lists mLists;
	private List<Contact> mUsers;
	/**
	 * Backs both the "count" and "total_users" JSON properties, and whichever Jackson sets last
	 * wins. For {"count":5,"total_users":12} the field ends as 12.
	 */
	private int mTotalCount;

	public ContainerForGetContactsResponseEntity() {
	}

	@JsonProperty("count")
	public int getCount() {
		return mTotalCount;
	}

	public Lists getLists() {
		return mLists;
	}

	@JsonProperty("total_users")
	public int getTotalCount() {
		return mTotalCount;
	}

	public List<Contact> getUsers() {
		return mUsers;
	}
	
	@Override
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		this.mUsers = (List<Contact>) input.readObject();
		// The count is written with writeInt, so it must be read with readInt between the two
		// objects, as writeExternal orders them.
		this.mTotalCount = input.readInt();
		this.mLists = (Lists) input.readObject();
	}

	@JsonProperty("count")
	public void setCount(int count) {
		this.mTotalCount = count;

	}

	public void setLists(Lists lists) {
		mLists = lists;
	}

	@JsonProperty("total_users")
	public void setTotalCount(int totalCount) {

		this.mTotalCount = totalCount;

	}
	
	public void setUsers(List<Contact> users) {
		this.mUsers = users;
	}
	
	@Override
	public void writeExternal(ObjectOutput output) throws IOException {
		output.writeObject(this.mUsers);
		output.writeInt(this.mTotalCount);
		output.writeObject(this.mLists);
	}
}
