/*
 * Extracts one or more zip archives into a target directory on a background thread, then reports
 * the archives that failed to a listener on the main thread. Each archive's entries are streamed
 * one at a time. Every entry path is resolved under the target directory and rejected if it leads
 * outside it; directory entries are created and file entries overwritten. A failed archive is kept
 * and returned, while a fully extracted one is deleted unless setRemoveAfterUnzip(false) was
 * called beforehand.
 */
package co.midalor.sdk.system.net.action.v2.skin;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import co.midalor.util.logger.RaveLog;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzippingAsyncTask extends AsyncTask<File, Void, File[]> {
    private static final boolean DEBUG_LOG = false;
    /**
     * Used both as the read buffer size and as the output buffer size.
     */
    private static final int bufSize = 1024;
    private static final String TAG = "UnzippingAsyncTask";
    private File targetDirectory;
    private OnUnzipFinishListener onUnzipFinishListener;
    private boolean removeAfterUnzip = true;
    private Context context;

    public UnzippingAsyncTask(Context context, File targetDirectory) {
        super();
        this.targetDirectory = targetDirectory;
        this.context = context;
    }

    private void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                RaveLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    private void copyStream(ZipInputStream zipInputStream, BufferedOutputStream bufferedOutputStream) throws IOException {
        byte[] buffer = new byte[bufSize];
        int readBytes = 0;
        // read returns -1 at the end of the current entry, not of the whole archive, so only this
        // entry's bytes are copied.
        while (-1 != (readBytes = zipInputStream.read(buffer))) {
            bufferedOutputStream.write(buffer, 0, readBytes);
        }
    }

    private void createNewDir(String dirName) {
        File ut3SkinPath = new File(createNewFileName(dirName));
        if (!ut3SkinPath.isDirectory() && !ut3SkinPath.mkdirs()) {
            RaveLog.e(TAG, "Failed to create directory " + ut3SkinPath.getAbsolutePath());
        }
    }

    /**
     * appendPath encodes the entry name as one segment, but getPath returns the decoded path, so
     * slashes in the name still separate directories; for example, target /data/skin and entry
     * img/a.png give /data/skin/img/a.png.
     */
    private String createNewFileName(String fileName) {
        Uri workingDirUri = Uri.parse(targetDirectory.getAbsolutePath());
        Uri resultFileUri = workingDirUri.buildUpon().appendPath(fileName).build();
        return resultFileUri.getPath();
    }

    private void ensureInsideTargetDirectory(String fileName) throws IOException {
        String targetPath = targetDirectory.getCanonicalPath();
        String entryPath = new File(fileName).getCanonicalPath();
        // Canonical paths resolve .. segments and symlinks. The appended separator keeps
        // /data/skin2/a from passing as inside /data/skin, while ../x resolves to /data/x and is
        // rejected.
        if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator)) {
            throw new IOException("Zip entry is outside of target directory: " + fileName);
        }
    }

    private void processZipEntity(final ZipInputStream zipInputStream, ZipEntry ze) throws FileNotFoundException, IOException {
        // The check runs before anything is written, so a rejected entry aborts the whole archive
        // through the IOException; entries already extracted stay on disk.
        ensureInsideTargetDirectory(createNewFileName(ze.getName()));
        if (ze.isDirectory()) {
            createNewDir(ze.getName());
        } else {
            String newFileName = createNewFileName(ze.getName());
            removeFileIfExists(newFileName);
            File parentDir = new File(newFileName).getParentFile();
            // Archives may list files without separate directory entries, so the parent is created
            // here.
            if (parentDir != null && !parentDir.isDirectory()) {
                parentDir.mkdirs();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(newFileName);
            BufferedOutputStream bufferedOutputStream = null;
            try {
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream, bufSize);
                copyStream(zipInputStream, bufferedOutputStream);
                zipInputStream.closeEntry();
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
            } catch (IOException e) {
                // The output is closed and the exception rethrown so that unzipFile reports the
                // archive as failed.
                closeStream(bufferedOutputStream);
                throw e;
            }
        }
    }

    private void removeFileIfExists(String newFileName) {
        File checkFile = new File(newFileName);
        if (checkFile.exists()) {
            checkFile.delete();
        }
    }

    private void tryDeleteFile(File file) {
        if (file != null && removeAfterUnzip) {
            file.delete();
        }
    }

    /**
     * Returns false on any I/O failure, including a missing file or a rejected entry; the stream
     * is closed either way.
     */
    private boolean unzipFile(final File file) {
        boolean result = true;
        ZipInputStream unzipStream = null;
        try {
            final FileInputStream fileInputStream = new FileInputStream(file);
            unzipStream = new ZipInputStream(fileInputStream);
            ZipEntry zipEntity;
            while ((zipEntity = unzipStream.getNextEntry()) != null) {
                processZipEntity(unzipStream, zipEntity);
            }
        } catch (FileNotFoundException e) {
            RaveLog.e(TAG, e.getMessage(), e);
            result = false;
        } catch (IOException e) {
            RaveLog.e(TAG, e.getMessage(), e);
            result = false;
        } finally {
            closeStream(unzipStream);
        }
        return result;
    }

    @Override
    protected File[] doInBackground(File... params) {
        ArrayList<File> result = new ArrayList<File>();
        for (File file : params) {
            // Only archives that extracted without error are deleted; the rest make up the
            // returned array, which is empty when all succeed.
            if (unzipFile(file)) {
                tryDeleteFile(file);
            } else {
                result.add(file);
            }
        }
        return result.toArray(new File[result.size()]);
    }

    @Override
    protected void onPostExecute(File[] result) {
        super.onPostExecute(result);
        // Runs on the main thread; without a listener the result is discarded.
        if (onUnzipFinishListener != null) {
            onUnzipFinishListener.onUnzipFinish(result);
        }
    }

    public void setOnUnzipFinishListener(OnUnzipFinishListener onUnzipFinishListener) {
        this.onUnzipFinishListener = onUnzipFinishListener;
    }

    public void setRemoveAfterUnzip(boolean removeAfterUnzip) {
        this.removeAfterUnzip = removeAfterUnzip;
    }

    public interface OnUnzipFinishListener {
        void onUnzipFinish(File[] notUnziped);
    }
}
