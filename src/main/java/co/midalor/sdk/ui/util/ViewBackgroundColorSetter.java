/*
 * Paints a View's background with a packed ARGB color through ViewBackgroundSetter; setColor
 * changes what later setBackground calls apply.
 */
package co.midalor.sdk.ui.util;

import android.graphics.Color;
import android.view.View;

public class ViewBackgroundColorSetter implements ViewBackgroundSetter {
    private int color = Color.TRANSPARENT;

    public ViewBackgroundColorSetter(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    public void setBackground(View view) {
        view.setBackgroundColor(color);
    }

    public void setColor(int color) {
        this.color = color;
    }
}
