/*
 * Reacts to skin download completion broadcasts and works out a local skin archive path from them.
 * The broadcast is either the SDK's own action, which carries a file path extra, or the system
 * DownloadManager completion. A system download is accepted only when DownloadManager reports a
 * non-null URI and the expected skin MIME type. Once a non-empty path names an existing file, it
 * is passed in an extras bundle to GGSkinUnzippingService, which does the extraction.
 */
package co.midalor.sdk.system.net.action.v2.skin;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import co.midalor.util.logger.RaveLog;

import java.io.File;

public class GGSkinDownloadResultBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = GGSkinDownloadResultBroadcastReceiver.class.getSimpleName();

    private void startFileUnpackingService(Context context, String skinFileAbsolutePath) {
        RaveLog.i(TAG, "Skin file:" + skinFileAbsolutePath);
        Intent intent = new Intent(context, GGSkinUnzippingService.class);
        Bundle extras = new Bundle();
        // The key must match the one GGSkinUnzippingService.onStartCommand reads, or the service
        // stops without unzipping anything.
        extras.putString("gg_skin_file_path_bundle_key", skinFileAbsolutePath);
        intent.putExtras(extras);
        context.startService(intent);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public long getDownloadedFileId(Intent intent) {
        // Returns -1 when the broadcast carries no download id.
        return intent.getLongExtra("extra_download_id", -1L);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Uri getDownloadedFilePath(Context context, Intent intent) {
        Uri downloadedFilePath = null;
        // Only the system completion action carries a DownloadManager id; any other action yields
        // null.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            long downloadedFileId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadManager download = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadedFilePath = download.getUriForDownloadedFile(downloadedFileId);
        }
        return downloadedFilePath;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public String getFileMimeType(Context context, long id) {
        String mimeType = null;
        // Below Honeycomb no DownloadManager query is made and null is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            DownloadManager download = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            mimeType = download.getMimeTypeForDownloadedFile(id);
        }
        return mimeType;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String skinFileAbsolutePath = null;
        String action = intent.getAction();
        RaveLog.i(TAG, "onReceive action:" + action);
        // The SDK's own completion action supplies the absolute path directly, with no MIME type
        // check.
        if (action.equals("co.midalor.sdk.net.action.DOWNLOAD_COMPLETE")) {
            Bundle extras = intent.getExtras();
            skinFileAbsolutePath = extras.getString("gg_skin_file_path_bundle_key");

        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Reached only on Honeycomb and above, where DownloadManager exists. The download is
            // accepted only when its reported MIME type equals the skin type and a URI is found,
            // so downloads of any other type leave the path null.
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                String mimeType = getFileMimeType(context, getDownloadedFileId(intent));
                RaveLog.i(TAG, "mimeType:" + mimeType);
                Uri downloadedFilePath = getDownloadedFilePath(context, intent);
                RaveLog.i(TAG, "DownloadedFilePath:" + downloadedFilePath);
                if (downloadedFilePath != null && "gg/skin/mime/type".equals(mimeType)) {
                    // The URI's path component is used directly as a filesystem path.
                    skinFileAbsolutePath = downloadedFilePath.getPath();
                    RaveLog.i(TAG, "filePath:" + skinFileAbsolutePath);
                }
            }
        }
        RaveLog.i(TAG, "onReceive filename:" + skinFileAbsolutePath);
        // Every rejected or unrecognized broadcast ends here.
        if (TextUtils.isEmpty(skinFileAbsolutePath))
            return;

        File skinFile = new File(skinFileAbsolutePath);
        if (skinFile == null)
            return;
        RaveLog.i(TAG, "onReceive file:" + skinFile);
        // A path that no longer points at a file is dropped instead of being passed to the
        // service.
        if (!skinFile.exists()) {
            return;
        }
        RaveLog.i(TAG, "onReceive file:" + skinFile + " exists:" + skinFile);
        startFileUnpackingService(context, skinFileAbsolutePath);
    }
}
