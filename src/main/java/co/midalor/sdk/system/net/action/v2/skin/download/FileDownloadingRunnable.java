/*
 * Fetches one HTTP resource with a GET request, streams its body into a file, and reports the
 * file's path to an optional listener. The constructor fixes the target directory and takes the
 * file name from the URI's last path segment. run creates the directory, calls copyFileFromUri,
 * and fires the listener only when that returns true. Failures are logged and become a false
 * result rather than being thrown.
 */
package co.midalor.sdk.system.net.action.v2.skin.download;

import android.net.Uri;

import co.midalor.util.logger.RaveLog;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloadingRunnable implements Runnable {

    public static interface OnFileDownloadedListener {
        public void onFileDownloaded(String filePath);
    }

    private static final String TAG = FileDownloadingRunnable.class.getSimpleName();

    private File dir;

    private File file;

    private Uri uri;

    private OnFileDownloadedListener onFileDownloadedListener;

    public FileDownloadingRunnable(Uri uri, String destPath) {
        super();
        this.uri = uri;
        dir  = new File(destPath);
        file = new File(destPath, uri.getLastPathSegment());
    }

    /**
     * Skips null so the finally block can close streams that were never opened, and logs close
     * failures instead of rethrowing them.
     */
    private void closeStream(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                RaveLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Returns true only for a 2xx status whose whole body was copied without an IOException; the
     * early return for a bad status still passes through finally.
     */
    private boolean copyFileFromUri() {
        boolean result = true;
        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(uri.toString());
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            if (status < 200 || status >= 300) {
                RaveLog.e(TAG, "unexpected status: " + status);
                return false;
            }
            HttpEntity entity = response.getEntity();
            Header header = entity.getContentType();
            // getContentType can be null when the response has no Content-Type header, and the
            // log line is then skipped.
            if (null != header) {
                RaveLog.e(this.getClass().getSimpleName(), "content type: " + header.getName() + " : " + header.getValue());
            }
            inputStream = entity.getContent();
            // Writes are gathered in a 2 KB buffer while copyStream reads 1 KB chunks, so not
            // every read hits the disk.
            outputStream = new BufferedOutputStream(new FileOutputStream(file), 2 * 1024); // 2 KB
            copyStream(inputStream, outputStream);
        } catch (ClientProtocolException e) {
            RaveLog.e(TAG, e.getMessage(), e);
            result = false;
        } catch (MalformedURLException e) {
            RaveLog.e(TAG, e.getMessage(), e);
            result = false;
        } catch (IOException e) {
            RaveLog.e(TAG, e.getMessage(), e);
            result = false;
        } finally {
            closeStream(outputStream);
            closeStream(inputStream);
        }
        return result;
    }

    /**
     * Loops until read returns -1 and writes only the len bytes actually filled each time, so a
     * short final chunk is not padded.
     */
    private void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024]; // 1 KB
        int len;
        while (-1 != (len = is.read(buffer))) {
            os.write(buffer, 0, len);
        }
        os.flush();
    }

    @Override
    public void run() {
        dir.mkdirs();
        dir.mkdir();
        // The download always runs; the callback is skipped on failure or when no listener was
        // set, and it runs on the thread executing this method.
        if (copyFileFromUri() && null != onFileDownloadedListener) {
            onFileDownloadedListener.onFileDownloaded(file.getAbsolutePath());
        }
    }

    public void setOnFileDownloadedListener(OnFileDownloadedListener onFileDownloadedListener) {
        this.onFileDownloadedListener = onFileDownloadedListener;
    }

}
