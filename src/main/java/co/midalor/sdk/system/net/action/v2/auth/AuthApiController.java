/*
 * Turns auth calls into actions under the "auth" path segment. Each method creates a fresh action,
 * attaches the caller's builder through initEntity, optionally sets an enter type, and returns the
 * int from initAction.
 */
package co.midalor.sdk.system.net.action.v2.auth;

import android.os.Handler;

import co.midalor.sdk.system.net.action.IActionController;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.enums.EnterType;
import co.midalor.sdk.system.net.controllers.AbsApiController;
import co.midalor.util.logger.RaveLog;

public class AuthApiController extends AbsApiController<IAuthApiResponseProcessor> implements IAuthApiController {
	private static final String TAG = AuthApiController.class.getSimpleName();
	private static final String PATH_SEGMENT = "auth";

	/**
	 * Protected, so instances come from this package or subclasses; the given action controller is
	 * logged at debug level.
	 */
	protected AuthApiController(Handler handler, IActionController actionController) {
		super(handler, actionController, PATH_SEGMENT);
		RaveLog.d(TAG, "ActionController :" + actionController);
	}

	@Override public int deleteSessions() {
		return initAction(new DeleteSessions());
	}

	/**
	 * Returns -1 whatever action is passed.
	 */
	@Override public int getScheduledActionId(IAction<?> action) {
		return -1;
	}

	@Override public int postDevice(PostDevice.PostDeviceEntityBuilder requestEntityBuilder) {
		PostDevice action = new PostDevice();
		action.initEntity(requestEntityBuilder);
		return initAction(action);
	}

	/**
	 * When enterType is null the action keeps an empty enter type, so its path gets no suffix.
	 * Otherwise the lowercased enum name is appended, for example "/facebook".
	 */
	@Override public int postRegister(EnterType enterType, PostRegister.PostRegisterEntityBuilder requestEntityBuilder) {

		PostRegister action = new PostRegister();
		action.initEntity(requestEntityBuilder);
		if (enterType != null) {
			action.setEnterType(enterType);
		}

		return initAction(action);
	}

	/**
	 * Same flow as postRegister, with PostSessions and its builder.
	 */
	@Override public int postSessions(EnterType enterType, PostSessions.PostSessionsEntityBuilder requestEntityBuilder) {
		PostSessions action = new PostSessions();
		action.initEntity(requestEntityBuilder);
		if (enterType != null) {
			action.setEnterType(enterType);
		}

		return initAction(action);
	}

}
