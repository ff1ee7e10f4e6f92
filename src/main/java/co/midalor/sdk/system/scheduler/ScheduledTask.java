package co.midalor.sdk.system.scheduler;

/**
 * A job that RaveScheduler runs once its execution time has passed, identified by an integer id.
 */
public abstract class ScheduledTask {

    public abstract void doTask();

    // How often I do this task, in milliseconds
    private long executionInterval;

    // When I need to do it (basically it's the time at which I was executed last time + execution
    // interval
    private long executionTime;

    public long getExecutionInterval() {
        return executionInterval;
    }

    public long getExecutionTime() {
        return executionTime;
    }

    private int taskId;

    public int getTaskId() {
        return taskId;
    }

    public void setExecutionTime(long executionTime) {
        // Set the next execution time
        this.executionTime = executionTime;
    }

    /**
     * The first run is due one interval after construction, not immediately.
     */
    public ScheduledTask(int taskId, long executionInterval) {

        this.executionTime = System.currentTimeMillis() + executionInterval;
        this.executionInterval = executionInterval;
        this.taskId = taskId;

    }

}
