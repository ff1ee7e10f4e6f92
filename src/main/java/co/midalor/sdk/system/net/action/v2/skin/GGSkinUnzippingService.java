/*
 * Runs as a started service that receives a skin archive path, wipes the default skin directory
 * and extracts the archive there with an UnzippingAsyncTask. Each start request is stopped with
 * its own startId. That happens at once when the path is missing or the file is gone, and
 * otherwise when the task reports completion. At that point cached skin resources are reset so the
 * new files are picked up.
 */
package co.midalor.sdk.system.net.action.v2.skin;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import co.midalor.sdk.Constants;
import co.midalor.sdk.RaveAssetsContext;

import java.io.File;

public class GGSkinUnzippingService extends Service {

    /**
     * Children are deleted before their directory, since a directory must be empty to be removed;
     * null arrays, as listFiles returns for a non-directory, are skipped.
     */
    private static void deleteFiles(File[] filesForDeletion) {
        if (filesForDeletion != null) {
            for (File downloadedFileForDel : filesForDeletion) {
                if (downloadedFileForDel.isDirectory()) {
                    GGSkinUnzippingService.deleteFiles(downloadedFileForDel.listFiles());
                }
                downloadedFileForDel.delete();
            }
        }
    }

    private File getDefaultTargetDirectory() {
        File targetDirFile = new File(Constants.getSkinDefaultDirectoryPath(this));
        targetDirFile.mkdirs();
        targetDirFile.mkdir();
        return targetDirFile;
    }

    private void unzipFile(File skinFile, int startId) {
        File targetDir = getDefaultTargetDirectory();
        // The previous skin is removed before extraction starts, so it is gone even if the new
        // archive then fails to unzip.
        File[] downloadedFilesForDel = targetDir.listFiles();
        deleteFiles(downloadedFilesForDel);
        UnzippingAsyncTask unzippingTask = new UnzippingAsyncTask(this, targetDir);
        unzippingTask.setOnUnzipFinishListener(new MyOnUnzipListener(this, startId));
        unzippingTask.execute(skinFile);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        String fileLocation = extras != null ? extras.getString("gg_skin_file_path_bundle_key") : null;
        if (!TextUtils.isEmpty(fileLocation)) {
            File downloadedFile = new File(fileLocation);
            if (downloadedFile.exists()) {
                unzipFile(downloadedFile, startId);
            } else {
                // stopSelf(startId) stops the service only if no later start request has arrived,
                // so overlapping requests keep it alive.
                stopSelf(startId);
            }
        } else {
            stopSelf(startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private class MyOnUnzipListener implements UnzippingAsyncTask.OnUnzipFinishListener {

        private GGSkinUnzippingService service;
        private int startId;

        public MyOnUnzipListener(GGSkinUnzippingService service, int startId) {
            this.service = service;
            this.startId = startId;
        }

        @Override
        public void onUnzipFinish(File[] notUnzippedFiles) {
            if (service != null) {
                service.stopSelf(startId);
            }
            RaveAssetsContext.getInstance().resetCachedResources();
        }
    }

}
