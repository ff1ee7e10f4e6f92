/*
 * Sets a TextView's text size from a CSS dimension and then hands the view on to
 * CSSDimension.applyTo. The resolved value is scaled by the screen's shorter side over
 * CSSEngine.fixedScaleHeight, then by CSSEngine.textScaleHeight. Relative values resolve against
 * one base size that is shared by every instance.
 */
package com.valrabex.cssengine.attribute;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.valrabex.cssengine.CSSEngine;
import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSFontSize extends CSSDimension implements ICSSInheritableAttribute {

    public static final int DEF_SYSTEM_TEXT_SIZE = 14;

    /**
     * Static, so every instance shares one base; getSystemTextSize ignores its view argument and
     * returns this value.
     */
    private static Integer systemTextSize = DEF_SYSTEM_TEXT_SIZE;

    // Base size that relative font sizes are calculated from.
    private int getSystemTextSize(View v) {
        return systemTextSize;
    }

    @Override
    public void applyTo(CSSStyle style, View v) {
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // Zero or negative values leave the current text size alone, but the superclass step
            // below still runs.
            if (unitValue.value > 0.0f) {
                float size = unitValue.calcValue(getSystemTextSize(v));
                DisplayMetrics dm = v.getResources().getDisplayMetrics();
                float density = size;
                // Scale by the shorter screen side.
                if (dm.heightPixels > dm.widthPixels) {
                    // On a 1080x1920 portrait screen the width 1080 is the shorter side, so size
                    // becomes size * 1080 / fixedScaleHeight.
                    density = size * ((float) dm.widthPixels / CSSEngine.fixedScaleHeight);
                } else {
                    density = size * ((float) dm.heightPixels / CSSEngine.fixedScaleHeight);
                }
                // The unit is given as raw pixels, so the platform does not apply its own font
                // scaling on top of this value.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, density * CSSEngine.textScaleHeight);
            }
        }
        // Runs for every view, including views that are not TextViews.
        super.applyTo(style, v);
    }

    @Override
    public CSSFontSize clone() {
        CSSFontSize ret = new CSSFontSize();
        ret.unitValue = unitValue.clone();
        return ret;
    }

    @Override
    public void override(ICSSAttribute dest) {
        // Only another font size receives the value; other attribute types are left unchanged, and
        // no superclass override is called.
        if (dest instanceof CSSFontSize) {
            ((CSSFontSize) dest).unitValue = unitValue.clone();
        }
    }

}
