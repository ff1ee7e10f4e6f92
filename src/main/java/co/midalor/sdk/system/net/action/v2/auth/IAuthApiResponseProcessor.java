/*
 * Receives parsed auth responses. Each callback name matches the action class that produced it,
 * and DeleteSessions gets the plain base entity.
 */
package co.midalor.sdk.system.net.action.v2.auth;

import co.midalor.sdk.system.net.action.v2.auth.pojo.PostDeviceResponseEntity;
import co.midalor.sdk.system.net.action.v2.auth.pojo.PostRegisterResponseEntity;
import co.midalor.sdk.system.net.action.v2.auth.pojo.PostSessionsResponseEntity;
import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;
import co.midalor.sdk.system.net.action.v2.pojo.IBaseResponseProcessor;

public interface IAuthApiResponseProcessor extends IBaseResponseProcessor {

	void PostDevice(PostDeviceResponseEntity responseEntity);

	void DeleteSessions(BaseResponseEntity responseEntity);

	void PostSessions(PostSessionsResponseEntity responseEntity);

	void PostRegister(PostRegisterResponseEntity responseEntity);

}
