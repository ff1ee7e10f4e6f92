/*
 * Sends each stored pending action that is not yet flagged as sent, then reports back to the
 * service that owns the task. On a background thread, doInBackground reads the unsent rows from
 * the session's PendingActionDao. It rebuilds each action's Intent extras from its serialized
 * bundle, passes the Intent to ManagersController.sendAction, and marks the row as sent. When the
 * loop ends, the table is wiped only if no unsent rows remain. onPostExecute then calls
 * onFinishPendingActionsSendOperation, so the service can start the next queued task.
 */
package co.midalor.sdk.system.net.action.v2.pending;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.RaveSessionMediator;
import co.midalor.sdk.system.dao.PendingAction;
import co.midalor.sdk.system.dao.PendingActionDao;
import co.midalor.sdk.system.net.controllers.ManagersController;
import co.midalor.sdk.util.BundleUtils;

import java.util.List;

/*
*
* Special task for sending pending actions
*
* */
class PendingActionsSendingTask extends AsyncTask<Void, Void, Void> {

    /**
     * Passed as the timeout argument of every sendAction call this task makes.
     */
    private static final int DEFAULT_ACTION_TIMEOUT = 0;
    /*
    *
    * Stores Service where the Task belongs to
    *
    * */
    private final Service service;

    /*
    * Constructor.
    * */
    public PendingActionsSendingTask(Service service) {
        super();
        this.service = service;
    }

    /*
    * Returns list of not sent pending actions from DAO
    * */
    private static List<PendingAction> getPendingActionsListList( final PendingActionDao dao ) {
        return dao.queryBuilder().where( PendingActionDao.Properties.Sent.eq( false ) ).list();
    }

    /*
    * Removes all pending actions from DAO if there's no one with "not sent" flag
    *
    *
    * */
    private static void removeAllPendingActionsIfEverythingSent( final PendingActionDao dao ) {
        // Locking the DAO keeps other code that locks the same DAO instance from running between
        // the empty check and deleteAll.
        synchronized ( dao ) {
            List<PendingAction> objectList = getPendingActionsListList( dao );
            if ( objectList.isEmpty() ) {
                dao.deleteAll();
            }
        }
    }

    @Override
    protected Void doInBackground( Void... params ) {
        //Get dao instance with the pending actions
        RaveSessionMediator session = MidaLor.getManager().getMediator();
        PendingActionDao daoActions = session.getDaoSession().getPendingActionDao();

        List<PendingAction> actionList = getPendingActionsListList( daoActions );

        ManagersController managersController = session.getManagerController();

        for ( PendingAction object : actionList ) {
            Intent data = new Intent();
            data.putExtras( BundleUtils.deserializeBundle( object.getAction() ) );
            managersController.sendAction( Activity.RESULT_OK, data, DEFAULT_ACTION_TIMEOUT );

            // Each row is flagged and saved right after its own send, so a later query for Sent =
            // false skips it.
            object.setSent( true );
            //Update information in the dao
            daoActions.update( object );
        }

        removeAllPendingActionsIfEverythingSent( daoActions );

        return null;
    }

    @Override
    protected void onPostExecute( Void postResult ) {
        // This check lets the task run under a Service that does not implement the listener, but
        // then no next task is started.
        if ( service instanceof PendingActionSendingStateListener ) {
            ( (PendingActionSendingStateListener) service ).onFinishPendingActionsSendOperation();
        }
    }
}
