/*
 * Declares a lookup from a network action to the int id of its scheduled task.
 */
package co.midalor.sdk.system;

import co.midalor.sdk.system.net.action.v2.IAction;

public interface IScheduledTaskManager
{
    int getScheduledActionId(IAction<?> action);

}
