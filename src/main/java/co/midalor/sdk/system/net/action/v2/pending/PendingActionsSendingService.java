package co.midalor.sdk.system.net.action.v2.pending;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.RaveSystemManager;

import java.util.LinkedList;
import java.util.Queue;

/*
*
* Service for sending pending actions.
*
* All tasks are executed sequentially, each task is executed after one is finished.
*
* */
public class PendingActionsSendingService extends Service implements PendingActionSendingStateListener {

    /*
    *
    * Stores tasks to be executed in the order they were added
    *
    * */
    final Queue<AsyncTask<Void, Void, Void>> tasksQueue = new LinkedList<AsyncTask<Void, Void, Void>>();

    /*
    *
    * Stores current task
    *
    * */
    private AsyncTask<Void, Void, Void> currentTask = null;

    // ------------------------------------------------------
    // Service methods
    // ------------------------------------------------------
    @Override
    public IBinder onBind( Intent arg0 ) {
        return null;
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId ) {
        // Sending is queued only once the SDK is initialized and not in offline mode; otherwise
        // the service stops if it has no running or queued task.
        if ( RaveSystemManager.isInitializedInternal() && !MidaLor.isOfflineMode() ) {
            startPendingOperationsSendingTask();
        } else {
            if ( canStopSelf() ) {
                //No tasks available and no current tasks
                stopSelf();
            }
        }

        // The return value comes from the base class, so the restart policy after the process is
        // killed is the platform default.
        return super.onStartCommand( intent, flags, startId );
    }
    // ------------------------------------------------------
    // End of Service methods
    // ------------------------------------------------------

    // ------------------------------------------------------
    // PendingActionSendingStateListener methods
    // ------------------------------------------------------
    @Override
    public void onFinishPendingActionsSendOperation() {
        // Runs when a task's onPostExecute fires, on the main thread, so the next queued task
        // starts only after the previous one has finished.
        startNextTasksExecution();
    }
    // ------------------------------------------------------
    // End of PendingActionSendingStateListener methods
    // ------------------------------------------------------

    /*
    * Whether service can be stopped
    * */
    private boolean canStopSelf() {
        // The service may stop only when no task is running and none is waiting. Stopping with
        // either present would drop queued sends.
        return currentTask == null && tasksQueue.isEmpty();
    }

    /*
    * Starts next task in queue
    * */
    private void startNextTasksExecution() {
        // The poll is guarded by the same lock as add, so a task added concurrently is either
        // taken now or left for the next finish callback.
        synchronized ( tasksQueue ) {
            //Start new task
            currentTask = tasksQueue.poll();
        }
        // After the poll, currentTask is null exactly when the queue was empty, so this check also
        // keeps execute() from running on null.
        if ( canStopSelf() ) {
            stopSelf();
        } else {
            currentTask.execute();
        }
    }

    /*
    * Start pending operations sending task.
    * */
    private void startPendingOperationsSendingTask() {
        // Each start command adds a new task even while one is running. Every task re-reads the
        // unsent rows, so a later task picks up actions stored after an earlier one began.
        synchronized ( tasksQueue ) {
            tasksQueue.add( new PendingActionsSendingTask( this ) );
        }
        //If no tasks run - run our only task
        if ( currentTask == null ) {
            startNextTasksExecution();
        }
    }
}
