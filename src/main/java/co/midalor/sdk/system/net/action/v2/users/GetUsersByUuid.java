/*
 * Defines a GET network action for one user, parsed into GetUserByUuidResponseEntity, whose path
 * ends with a UUID set through setUserUuid. The UUID is also carried through externalization, so a
 * stored action keeps its target.
 */
package co.midalor.sdk.system.net.action.v2.users;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetMeRequestEntity;
import co.midalor.sdk.system.net.action.v2.users.pojo.GetUserByUuidResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class GetUsersByUuid extends AbsNetworkAction<GetMeRequestEntity> {
	
	private static final String	PATH_FORMAT = "%s%s";
	
	private String	mUsersUuid;

	public GetUsersByUuid() {
		this("");
	}

	public GetUsersByUuid(String path) {
		super(	path,
				AbsNetworkAction.ActionMethod.GET,
				GetUserByUuidResponseEntity.class);
	}
	
	@Override
	public String getPath() {
		// Example: a base path of users/ and UUID abc give users/abc; if setUserUuid was never
		// called, format inserts the text null.
		return String.format(PATH_FORMAT, super.getPath(), mUsersUuid); 
	}
	@Override
	public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		// Must read in the order writeExternal wrote: superclass state first, then the UUID.
		mUsersUuid = (String) in.readObject();
	}
	
	@Override
	public void writeExternal(final ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeObject(mUsersUuid);
	}
	
	public void setUserUuid(final String userUuid) {
		this.mUsersUuid = userUuid;
	}

}
