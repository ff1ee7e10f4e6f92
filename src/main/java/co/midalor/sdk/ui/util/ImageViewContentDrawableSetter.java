/*
 * Applies a stored Drawable to an ImageView through ImageViewContentSetter; the drawable can be
 * swapped, and each setContent call uses the current one.
 */
package co.midalor.sdk.ui.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewContentDrawableSetter implements ImageViewContentSetter {
    private Drawable drawable;

    public ImageViewContentDrawableSetter(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void setContent(ImageView imageView) {
        imageView.setImageDrawable(drawable);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
