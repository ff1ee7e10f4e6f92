/*
 * Defines a GET network action whose responses are parsed into GetUsersByFieldResponseEntity; the
 * default constructor passes an empty path, so the search criterion travels in the headers set by
 * the caller.
 */
package co.midalor.sdk.system.net.action.v2.users;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetMeRequestEntity;
import co.midalor.sdk.system.net.action.v2.users.pojo.GetUsersByFieldResponseEntity;

public class GetUsersByField extends AbsNetworkAction<GetMeRequestEntity> {
	
	private String	mUsersUuid;

	public GetUsersByField() {
		this("");
	}

	public GetUsersByField(String path) {
		super(	path,
				AbsNetworkAction.ActionMethod.GET,
				GetUsersByFieldResponseEntity.class);
	}

}
