/*
 * Maps a text-align keyword to an Android Gravity value and applies it to TextViews with
 * setGravity, centred by default. The layout and measure hooks do nothing, and getValue gives no
 * value back.
 */
package com.valrabex.cssengine.attribute;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSTextAlign implements ICSSAttribute, ICSSInheritableAttribute {

    /**
     * Gravity.CENTER centres both horizontally and vertically.
     */
    private int alignment = Gravity.CENTER;

    @Override
    public void adjustLayout(View v, CSSStyle style) {

    }

    @Override
    public void adjustMeasure(View v, CSSMeasureParams params) {
    }

    @Override
    public void applyTo(CSSStyle style, View v) {
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setGravity(alignment);
        }
    }

    @Override
    public ICSSAttribute clone() {
        CSSTextAlign ret = new CSSTextAlign();
        ret.alignment = alignment;
        return ret;
    }

    @Override
    public String getValue() {
        // Always null, so the alignment cannot be read back through this method.
        return null;
    }

    @Override
    public void override(ICSSAttribute dest) {
        // Targets that are not CSSTextAlign are ignored.
        if (dest instanceof CSSTextAlign) {
            ((CSSTextAlign) dest).alignment = alignment;
        }
    }

    @Override
    public void setupValue(String value) {
        // Exact, case-sensitive matching; null or any other word keeps the previous alignment.
        // LEFT and RIGHT hold only horizontal bits, while CENTER holds both.
        if ("left".equals(value)) {
            alignment = Gravity.LEFT;
        } else if ("right".equals(value)) {
            alignment = Gravity.RIGHT;
        } else if ("center".equals(value)) {
            alignment = Gravity.CENTER;
        }
    }
}
