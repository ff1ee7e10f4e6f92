/*
 * Holds scheduled tasks in a list guarded by the instance lock and runs those that are due
 * whenever checkTasksAndExecute is called; tasks can be removed by object or by id.
 */
package co.midalor.sdk.system.scheduler;

import co.midalor.util.logger.RaveLog;

import java.util.ArrayList;
import java.util.List;

public class RaveScheduler {

    private List<ScheduledTask> scheduledTasksList = new ArrayList<ScheduledTask>();

    private static final String TAG = RaveScheduler.class.getSimpleName();

    public void addTask(ScheduledTask newTask) {

        synchronized (this) {
            scheduledTasksList.add(newTask);
        }

    }

    /**
     * Due tasks run on the calling thread while the lock is held. Nothing is rescheduled or
     * removed here, so a task runs on every check until its execution time is moved forward or it
     * is removed.
     */
    public void checkTasksAndExecute() {

        // Synchronized because this can be accessed by different threads
        synchronized (this) {
            // Lets go through each task
            for (ScheduledTask curTask : scheduledTasksList) {
                // First lets check if it's time for doing this task
                if (curTask.getExecutionTime() <= System.currentTimeMillis()) {
                    RaveLog.i(TAG, "Executing task " + curTask.getClass().getSimpleName());

                    curTask.doTask();

                }
            }

        }

    }

    public void removeTask(ScheduledTask existingTask) {
        synchronized (this) {
            scheduledTasksList.remove(existingTask);
        }
    }

    public boolean removeTask(int taskId) {

        synchronized (this) {

            for (ScheduledTask curTask : scheduledTasksList) {
                if (curTask.getTaskId() == taskId) {
                    // Returns right after removing the first match, so the loop never continues
                    // over the changed list.
                    return scheduledTasksList.remove(curTask);
                }
            }
            return false;
        }

    }
}
