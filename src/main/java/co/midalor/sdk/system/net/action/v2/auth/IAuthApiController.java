/*
 * Declares the auth calls, each returning an int. Three of them take a prefilled entity builder,
 * and two also take an optional enter type.
 */
package co.midalor.sdk.system.net.action.v2.auth;

import co.midalor.sdk.system.net.action.v2.enums.EnterType;

public interface IAuthApiController {

	int postDevice(PostDevice.PostDeviceEntityBuilder requestEntityBuilder);

	int postRegister(EnterType type, PostRegister.PostRegisterEntityBuilder requestEntityBuilder);

	int postSessions(EnterType type, PostSessions.PostSessionsEntityBuilder requestEntityBuilder);

	int deleteSessions();

}
