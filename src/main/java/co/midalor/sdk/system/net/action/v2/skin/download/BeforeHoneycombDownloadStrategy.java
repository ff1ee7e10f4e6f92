/*
 * Downloads a file on a plain worker thread into a gg_skin folder under the app's internal cache,
 * then announces completion by broadcast. The constructor resolves the destination and wires a
 * FileDownloadingRunnable to the private listener. startDownloading runs it on a new thread. On
 * success, the listener sends an intent that carries the saved file's absolute path.
 */
package co.midalor.sdk.system.net.action.v2.skin.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

public class BeforeHoneycombDownloadStrategy extends DownloadStrategy {

    private class MyOnFileDownloadedListener implements FileDownloadingRunnable.OnFileDownloadedListener {
        private Context context;

        public MyOnFileDownloadedListener(Context context) {
            super();
            this.context = context;
        }

        @Override
        public void onFileDownloaded(String path) {
            // Looper.prepare throws if the thread already has a Looper, but this always runs on
            // the fresh thread that startDownloading creates.
            Looper.prepare();
            Intent intent = new Intent();
            intent.setAction("co.midalor.sdk.net.action.DOWNLOAD_COMPLETE");
            Bundle bundle = new Bundle();
            bundle.putString("gg_skin_file_path_bundle_key", path);
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        }
    }

    private FileDownloadingRunnable runnable;

    public BeforeHoneycombDownloadStrategy(Context context, Uri uri) {
        super();
        String destPath = DownloadStrategy.getDestinationUri(context, true).getPath();
        runnable = new FileDownloadingRunnable(uri, destPath);
        runnable.setOnFileDownloadedListener(new MyOnFileDownloadedListener(context));
    }

    @Override
    public void startDownloading() {
        new Thread(runnable).start();
    }

}
