/*
 * Hands the download to the system DownloadManager, configured from the skin_preferences settings.
 * createDownloadRequest reads the roaming and network-type choices from preferences and hides the
 * item from the Downloads app while showing a progress notification. It also targets the gg_skin
 * folder in the external cache. startDownloading then enqueues the request.
 */
package co.midalor.sdk.system.net.action.v2.skin.download;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public class HoneycombAndAboveDownloadStartegy extends DownloadStrategy {

    private Context context;

    private Uri uri;

    private String title;

    public HoneycombAndAboveDownloadStartegy(Context context, Uri uri, String title) {
        super();
        this.context = context;
        this.uri = uri;
        this.title = title;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private int getAllowedNetworkTypes(SharedPreferences settings) {
        // The bits match DownloadManager.Request.NETWORK_WIFI (0x2) and NETWORK_MOBILE (0x1). With
        // the defaults, Wi-Fi on and mobile off, the mask is 0x2, so only Wi-Fi is allowed;
        // enabling both gives 0x3.
        int mask = 0;
        if (settings.getBoolean("download_skin_over_wifi_preferences_key", true)) {
            mask |= 0x2;
        }
        if (settings.getBoolean("download_skin_over_mobile_preferences_key", false)) {
            mask |= 0x1;
        }
        return mask;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private DownloadManager.Request createDownloadRequest(Context context, Uri uri, String title) {

        DownloadManager.Request request = new DownloadManager.Request(uri);

        SharedPreferences settings = context.getSharedPreferences("skin_preferences", Context.MODE_PRIVATE);
        request.setAllowedOverRoaming(settings.getBoolean("download_skin_over_roaming_preferences_key", false));

        request.setVisibleInDownloadsUi(false);

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        request.setAllowedNetworkTypes(getAllowedNetworkTypes(settings));

        // store in external cache
        request.setDestinationUri(Uri.withAppendedPath(DownloadStrategy.getDestinationUri(context, false), uri.getLastPathSegment()));

        request.setMimeType("gg/skin/mime/type");

        // Falls back to the file name from the URI when title is null or empty, for example
        // blue.zip for .../skins/blue.zip.
        if (!TextUtils.isEmpty(title)) {
            request.setTitle(title);
        } else {
            request.setTitle(uri.getLastPathSegment());
        }

        return request;
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void startDownloading() {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = createDownloadRequest(context, uri, title);
        // The id returned by enqueue is not kept, so this class has no handle to query or cancel
        // the download later.
        manager.enqueue(request);
    }

}
