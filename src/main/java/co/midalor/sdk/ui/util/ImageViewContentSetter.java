package co.midalor.sdk.ui.util;

import android.widget.ImageView;

/**
 * Puts one kind of content (drawable, resource, URI) into an ImageView.
 */
public interface ImageViewContentSetter {
	void setContent(ImageView imageView);
}
