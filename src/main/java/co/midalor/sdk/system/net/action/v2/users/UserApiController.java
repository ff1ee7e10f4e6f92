/*
 * Builds user-related network actions and submits them through the inherited initAction, returning
 * the id it assigns. checkUser and getUsersByField send their argument as a single header keyed by
 * a SearchBy name. getUsersByUuid puts the UUID into the request path instead.
 */
package co.midalor.sdk.system.net.action.v2.users;

import android.os.Handler;

import co.midalor.sdk.system.net.action.IActionController;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.enums.SearchBy;
import co.midalor.sdk.system.net.controllers.AbsApiController;

import java.util.HashMap;
import java.util.Map;

public class UserApiController extends AbsApiController<IUserApiResponseProcessor> implements IUserApiController {

	private static final String PATH_SEGMENT = "users";

	public UserApiController(final Handler handler, final IActionController actionController) {
		super(handler, actionController, PATH_SEGMENT);
	}

	@Override
	public int checkUser(final String login) {
		final CheckUser action = new CheckUser();

		final Map<String, String> headers = new HashMap<String, String>();
		// The login is always sent under the EMAIL key, whatever form it takes.
		headers.put(SearchBy.EMAIL.toString(), login);
		action.prepareAction(headers);
		return initAction(action);
	}

	@Override
	public int getScheduledActionId(final IAction<?> action) {
		// Always -1, so this controller reports no scheduled action id for any action.
		return -1;
	}

	@Override
	public int getUsersByField(final SearchBy by, final String argument) {
		final GetUsersByField action = new GetUsersByField();

		final Map<String, String> headers = new HashMap<String, String>();
		headers.put(by.toString(), argument);
		action.prepareAction(headers);
		return initAction(action);
	}

	@Override
	public int getUsersByUuid(final String uuid) {
		final GetUsersByUuid action = new GetUsersByUuid();
		action.setUserUuid(uuid);
		return initAction(action);
	}

}
