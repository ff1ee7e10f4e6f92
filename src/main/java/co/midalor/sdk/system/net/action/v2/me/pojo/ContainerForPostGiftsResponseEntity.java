/*
 * Holds a list of users and a total count. Jackson maps the count to the JSON key total_users and
 * leaves out null properties when serializing. Java externalization writes and reads the same two
 * fields in a fixed order: the list first, then the count.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.dao.User;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/*
{
	"total_users": "",
	"users": []
}
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ContainerForPostGiftsResponseEntity implements Externalizable {

	private List<User> mUsers;
	/**
	 * Because this is a primitive int, its getter is never null, so NON_NULL inclusion always
	 * emits total_users; it is 0 until set.
	 */
	private int mTotalCount;

	/**
	 * @return the totalCount
	 */
	@JsonProperty("total_users")
	public int getTotalCount() {
		return mTotalCount;
	}

	/**
	 * @return the users
	 */
	public List<User> getUsers() {
		return mUsers;
	}

	/**
	 * Must read in exactly the order writeExternal writes, object then int; swapping the reads
	 * would cast the int's bytes as a list and fail.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		mUsers = (List<User>) in.readObject();
		mTotalCount = in.readInt();
	}

	/**
	 * @param totalCount the totalCount to set
	 */
	@JsonProperty("total_users")
	public void setTotalCount(int totalCount) {
		mTotalCount = totalCount;
	}

	/**
	 * @param users the users to set
	 */
	public void setUsers(List<User> users) {
		mUsers = users;
	}

	/**
	 * A null user list is written as a null object and reads back as null.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(mUsers);
		out.writeInt(mTotalCount);
	}
}
