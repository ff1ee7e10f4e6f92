/*
 * Applies a Uri to an ImageView through ImageViewContentSetter; setImageURI loads from the current
 * Uri each time setContent runs.
 */
package co.midalor.sdk.ui.util;

import android.net.Uri;
import android.widget.ImageView;

public class ImageViewContentUriSetter implements ImageViewContentSetter {
    private Uri uri;

    public ImageViewContentUriSetter(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public void setContent(ImageView imageView) {
        imageView.setImageURI(uri);
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
