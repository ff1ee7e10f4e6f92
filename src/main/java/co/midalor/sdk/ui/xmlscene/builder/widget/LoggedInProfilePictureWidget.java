/*
 * Lets the user pick a picture from the device's image gallery as a new profile picture and
 * uploads a chosen file. A tap on "changePicture" opens the gallery picker through the scene
 * context, using GET_PROFILE_PICTURE as the request code. The host must pass the activity result
 * to onActivityResult. That method loads the picked image with Universal Image Loader, saves it as
 * a temporary JPEG and gives its path to the ProfilePictureListener. uploadPhoto posts a file path
 * through the me-manager and reports the outcome to a RaveCompletionListener. setSceneContext and
 * setListener must be called before a tap or a result arrives.
 */
package co.midalor.sdk.ui.xmlscene.builder.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveNoNetworkException;
import co.midalor.sdk.RaveSceneContext;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.IOperationManager;
import co.midalor.util.logger.RaveLog;
import co.midalor.xmlscene.view.impl.AbsPWidgetBuilder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LoggedInProfilePictureWidget extends AbsPWidgetBuilder {

    /**
     * Callback set through setListener. It receives the path of the temporary JPEG after a
     * successful pick, or a no-network error when the tap happens while offline.
     */
    public static interface ProfilePictureListener {
        /**
         * Notifies of an error trying to select a profile picture from the phone
         * 
         * @param raveException
         *            Exception representing the error
         */
        public abstract void onError(RaveException raveException);

        /**
         * Notifies the listener of a new profile picture being selected from the user's phone.
         * 
         * @param filePath
         *            File system path of the file to use as the new profile picture
         */
        public abstract void profilePictureSelected(String filePath);
    }

    /* ========================================================================================================
     * Statics
     * ========================================================================================================
     */

    public static final int GET_PROFILE_PICTURE = 33645;
    /** The XML tag that will be used by Pegasus to associate this builder with a block of XML */
    public static final String PEGASUS_XML_TAG = "logged-in-profile-picture-widget";
    private static final String TAG = LoggedInProfilePictureWidget.class.getSimpleName();

    /**
     * Receives picked-file paths and errors. It is called in the tap handler and in the image-load
     * callback, so it must be set before either one runs.
     */
    private ProfilePictureListener listener;

    /**
     * Provides the Android context for the network check and starts the picker. While it is null,
     * taps on "changePicture" do nothing at all.
     */
    private RaveSceneContext sceneContext;

    /* ========================================================================================================
     * Constructor(s)
     * ========================================================================================================
     */

    public LoggedInProfilePictureWidget() {

        // The handler is registered when the builder is constructed, before any scene context
        // exists. For that reason it reads sceneContext each time a tap happens.
        addOnTapListener("changePicture", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The network is checked before the picker opens, so an offline user gets an error
                // right away instead of a gallery.
                if (sceneContext != null && MidaLor.isNetworkAvailable(sceneContext.getContext())) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The result comes back through the host activity, which must forward it to
                    // onActivityResult. There the request code separates this pick from unrelated
                    // results.
                    sceneContext.startActivityForResult(intent, GET_PROFILE_PICTURE);
                } else {
                    // Without a scene context neither branch acts. Only the offline case reports
                    // an error.
                    if (sceneContext != null) {
                        listener.onError(new RaveNoNetworkException("RSNoInternetConnectionErrorStr"));
                    }
                }
            }
        });

    }

    /* ========================================================================================================
     * Public Methods
     * ========================================================================================================
     */

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored. A cancelled pick (a result other than
        // RESULT_OK) or null data also ends here without any callback.
        if (requestCode == GET_PROFILE_PICTURE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // getDataString returns the picked image's content URI as a string. The loader
                // decodes it asynchronously and reports back through the anonymous listener.
                ImageLoader.getInstance().loadImage(data.getDataString(), new ImageLoadingListener() {

                    // A cancelled load produces no callback to the ProfilePictureListener.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage == null) {
                            RaveLog.w(TAG, "Bitmap is null");
                        } else {
                            try {
                                // With no directory given, createTempFile uses the default
                                // temporary-file directory. The file name is "IMG_" plus a
                                // generated part, ending in ".jpg".
                                File file = File.createTempFile(
                                        "IMG_",
                                        ".jpg");

                                // Going through a file URI and back with getPath gives the file's
                                // path. That path is what the listener receives.
                                Uri uri = Uri.fromFile(file);

                                FileOutputStream fileStream = new FileOutputStream(uri.getPath());
                                BufferedOutputStream bos = new BufferedOutputStream(fileStream);

                                // The image is re-encoded as JPEG at quality 90 on a 0-100 scale,
                                // whatever format the picked source was.
                                loadedImage.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                                // Closing the buffered stream flushes it and closes the
                                // FileOutputStream underneath. This makes the file complete before
                                // the listener is given its path.
                                bos.close();

                                listener.profilePictureSelected(uri.getPath());
                            } catch (IOException e) {
                                // I/O failures are only logged, and the listener gets no callback.
                                RaveLog.e(TAG, e.getMessage(), e);
                            }
                        }

                    }

                    // A failed load produces no callback to the ProfilePictureListener.
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }
                });

            }
        }
    }

    public void setListener(ProfilePictureListener listener) {
        this.listener = listener;
    }

    public void setSceneContext(RaveSceneContext sceneContext) {
        this.sceneContext = sceneContext;
    }

    /**
     * A null or empty path skips the post, and the completion listener is not called. The
     * operation callback is set before postProfileImage so that the result of this post reaches
     * it.
     */
    public void uploadPhoto(String filePath, final RaveCompletionListener completionListener) {
        RaveLog.i(TAG, "Uploading photo at path " + filePath);

        if (filePath != null && !filePath.isEmpty()) {

            MidaLor.getManager().getMeManager().setOperationCallback(new IOperationManager.IOperationCallback() {
                @Override
                public void error(int errorCode, String errorMessage) {
                    RaveLog.e(TAG, "Error posting profile photo " + errorMessage);

                    if (completionListener != null) {
                        // The exception is built from the manager's error code and message, so the
                        // listener gets the details of the failure. With a null listener the
                        // outcome is only logged.
                        RaveException raveException = RaveException.exception(errorCode, errorMessage);
                        completionListener.onComplete(raveException);
                    }
                }

                @Override
                public void publishResult(int resultType, Object result) {
                    RaveLog.i(TAG, "photo successfully posted");

                    if (completionListener != null) {
                        // A null exception signals success. The result type and result object are
                        // ignored.
                        completionListener.onComplete(null);
                    }
                }
            });

            MidaLor.getManager().getMeManager().postProfileImage(filePath);

        }

    }

}
