/*
 * Parses the CSS position keyword into an int code and writes it into the shared CSSStyle during
 * applyTo. The left, right and top offset attributes read that code in adjustLayout. An offset
 * therefore sees the mode only if this applyTo has already run on the same CSSStyle.
 */
package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSPosition implements ICSSAttribute {

    // 0 = none, 1 = relative, 2 = absolute
    private int positioning = 0;

    @Override
    public void adjustLayout(View v, CSSStyle style) {
    }

    @Override
    public void adjustMeasure(View v, CSSMeasureParams params) {
    }

    @Override
    public void applyTo(CSSStyle style, View v) {
        style.positioning = this.positioning;
    }

    @Override
    public ICSSAttribute clone() {
        CSSPosition ret = new CSSPosition();
        ret.positioning = positioning;
        return ret;
    }

    @Override
    public String getValue() {
        // Returns the numeric code, not the keyword.
        return String.valueOf(this.positioning);
    }

    @Override
    public void override(ICSSAttribute dest) {
        if (dest instanceof CSSPosition) {
            ((CSSPosition) dest).positioning = positioning;
        }
    }

    @Override
    public void setupValue(String value) {
        // Case-sensitive; any other value, null included, resets to 0, which the offset attributes
        // treat as no movement.
        if ("relative".equals(value))
            positioning = 1;
        else if ("absolute".equals(value))
            positioning = 2;
        else
            positioning = 0;
    }
}
