/*
 * A DELETE on the sessions path with no request entity; the response is read as a plain
 * BaseResponseEntity.
 */
package co.midalor.sdk.system.net.action.v2.auth;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

public class DeleteSessions extends AbsNetworkAction<Object> {
	private static final String PATH = "sessions";

	public DeleteSessions() {
		this(PATH);
	}

	public DeleteSessions(String pathPrefix) {
		super(pathPrefix, AbsNetworkAction.ActionMethod.DELETE, BaseResponseEntity.class);
	}

}
