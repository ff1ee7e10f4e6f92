/*
 * Every broadcast this receiver gets, whatever its intent holds, starts
 * PendingActionsSendingService, which then decides whether to send pending actions or stop.
 */
package co.midalor.sdk.system.net.action.v2.pending;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PendingActionSendingBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive( Context context, Intent intent ) {
        Intent serviceIntent = new Intent( context, PendingActionsSendingService.class );
        context.startService( serviceIntent );
    }
}
