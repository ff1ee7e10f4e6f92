/*
 * Applies an Android resource ID to an ImageView through ImageViewContentSetter; setImageResource
 * resolves the ID at each setContent call, not when it is stored.
 */
package co.midalor.sdk.ui.util;

import android.widget.ImageView;

public class ImageViewContentResourceSetter implements ImageViewContentSetter {
    private int resId;

    public ImageViewContentResourceSetter(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    @Override
    public void setContent(ImageView imageView) {
        imageView.setImageResource(resId);
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
