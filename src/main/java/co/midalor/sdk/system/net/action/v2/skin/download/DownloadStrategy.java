/*
 * Base for the skin download strategies, supplying the shared destination folder that subclasses
 * write into. getDestinationUri picks the internal or external cache directory and ensures a
 * gg_skin subfolder exists before returning its file URI.
 */
package co.midalor.sdk.system.net.action.v2.skin.download;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public abstract class DownloadStrategy {

    private static File getCacheDir(Context context, boolean isInternal) {
        File cacheFile;
        if (isInternal) {
            cacheFile = context.getCacheDir();
        } else {
            cacheFile = context.getExternalCacheDir();
        }
        return cacheFile;
    }

    protected static Uri getDestinationUri(Context context, boolean isInternal) {
        Uri fileUri = Uri.fromFile(getCacheDir(context, isInternal));
        Uri.Builder uriBuilder = fileUri.buildUpon();
        uriBuilder.appendPath("gg_skin");

        Uri uri = uriBuilder.build();

        // create folder
        File file = new File(uri.getPath());
        if (!file.exists()) {
            file.mkdirs();
        }

        return uri;
    }

    public abstract void startDownloading();

}
