/*
 * Builds a GetGiftTypes action for an application uuid and passes it to the base controller's
 * initAction, returning the int that call yields. The "applications" segment given to the base
 * class is this controller's path segment.
 */
package co.midalor.sdk.system.net.action.v2.applications;

import android.os.Handler;

import co.midalor.sdk.system.net.action.IActionController;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.controllers.AbsApiController;

public class ApplicationApiController extends AbsApiController<IApplicationApiResponseProcessor> implements IApplicationApiController {
	private static final String PATH_SEGMENT = "applications";

	public ApplicationApiController(final Handler handler, final IActionController actionController) {
		super(handler, actionController, PATH_SEGMENT);
	}

	@Override public int getGiftsType(String uuid) {
		GetGiftTypes action = new GetGiftTypes();
		action.setAppUuid(uuid);
		return initAction(action);
	}

	/**
	 * Returns -1 whatever action is passed.
	 */
	@Override public int getScheduledActionId(IAction<?> action) {
		return -1;
	}
}
