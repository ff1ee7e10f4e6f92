package co.midalor.sdk.system.net.action.v2.pending;

/*
*
* Callback for when pending actions sending operation is finished
* */
interface PendingActionSendingStateListener {

    /*
    * Called when pending actions sending operation is finished
    * */
    void onFinishPendingActionsSendOperation();
}
