/*
 * Sets a View's background to a stored Drawable through ViewBackgroundSetter, picking the View
 * method by platform level.
 */
package co.midalor.sdk.ui.util;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ViewBackgroundDrawableSetter implements ViewBackgroundSetter {
    private Drawable drawable;

    public ViewBackgroundDrawableSetter(Drawable drawable) {
        this.drawable = drawable;
        // A null drawable becomes a transparent ColorDrawable, so setBackground shows no
        // background rather than passing null.
        if (this.drawable == null) {
            this.drawable = new ColorDrawable(Color.TRANSPARENT);
        }
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public void setBackground(View view) {
        // View.setBackground exists only from API 16 (JELLY_BEAN); older platforms use the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * Unlike the constructor, stores null as given.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
