/*
 * Replaces chosen compound drawables of a TextView while keeping the others.
 */
package co.midalor.sdk.ui.util;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class TextViewUtils {
    public static enum DrawablePosition {
        Left, Top, Right, Bottom
    }

    /**
     * Enum ordinals 0 to 3 match getCompoundDrawables' left, top, right, bottom order, so Left and
     * Right replace only indices 0 and 2. A null textView does nothing.
     */
    public static void setCompoundDrawable(TextView textView, Drawable drawable, DrawablePosition... pos) {
        if (textView != null) {
            Drawable[] drawables = textView.getCompoundDrawables();
            for (DrawablePosition cur : pos) {
                drawables[cur.ordinal()] = drawable;
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

}
