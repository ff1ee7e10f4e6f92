package co.midalor.sdk.system.net.action.v2.skin;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import co.midalor.sdk.system.net.action.v2.skin.download.BeforeHoneycombDownloadStrategy;
import co.midalor.sdk.system.net.action.v2.skin.download.HoneycombAndAboveDownloadStartegy;

public class GGSkinDownloader {

    /**
     * MEDIA_CHECKING counts as usable, so a card still being checked does not force the fallback
     * downloader.
     */
    private static String[] goodExternalStorageStates = new String[]{Environment.MEDIA_CHECKING, Environment.MEDIA_MOUNTED};

    private boolean isExternalStorageAvaliable() {
        String externalStorageState = Environment.getExternalStorageState();
        boolean externalStorageEnaled = false;
        for (String avaliableExternalStorageState : goodExternalStorageStates) {
            if (avaliableExternalStorageState.equals(externalStorageState)) {
                externalStorageEnaled = true;
                break;
            }
        }
        return externalStorageEnaled;
    }

    public void downloadSkin(Context context, Uri uri) {
        downloadSkin(context, uri, null);
    }

    /**
     * DownloadManager is used only from Honeycomb, only for https from Ice Cream Sandwich on, and
     * only with usable external storage and its cache directory; otherwise the older strategy runs. The two-argument
     * overload passes a null fileName.
     */
    public void downloadSkin(Context context, Uri uri, String fileName) {
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && (!"https".equals(uri.getScheme()) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && isExternalStorageAvaliable()
                && context.getExternalCacheDir() != null
                ? new HoneycombAndAboveDownloadStartegy(context, uri, fileName)
                : new BeforeHoneycombDownloadStrategy(context, uri)).startDownloading();
    }
}
