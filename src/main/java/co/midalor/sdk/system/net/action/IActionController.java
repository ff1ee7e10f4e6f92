/*
 * Declares an action id getter, a send method taking an id, Intent and timeout, and a receiver
 * accessor.
 */
package co.midalor.sdk.system.net.action;

import android.content.Intent;

import co.midalor.sdk.system.net.controllers.AbsApiController;

public interface IActionController {
	public int getActionId();
	public void sendAction(int actionId, Intent action, long timeout);
	public AbsApiController.Receiver getReceiver();
}
