package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.net.action.v2.EmptyRequestEntity;

/**
 * A GET sends no body: this only names the action's request type.
 */
public class GetMeRequestEntity extends EmptyRequestEntity {
	/**
	 * Changing this value makes instances serialised before the change fail to deserialise.
	 */
	private static final long serialVersionUID = 1L;
}
