/*
 * Defines a GET network action whose responses are parsed into CheckUserResponseEntity. The
 * no-argument constructor uses an empty path, so the request is shaped by the headers the caller
 * adds.
 */
package co.midalor.sdk.system.net.action.v2.users;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.users.pojo.CheckUserRequestEntity;
import co.midalor.sdk.system.net.action.v2.users.pojo.CheckUserResponseEntity;

public class CheckUser extends AbsNetworkAction<CheckUserRequestEntity> {
	
	private static final String PATH = "";

	public CheckUser() {
		this(PATH);
	}

	public CheckUser(String path) {
		super(path, AbsNetworkAction.ActionMethod.GET, CheckUserResponseEntity.class);

	}

	

}
