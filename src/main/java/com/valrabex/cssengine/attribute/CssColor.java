/*
 * Parses a CSS color into an ARGB int and sets it as a TextView's text color. setupValue tries
 * ColorUtils.sColorNameMap first and then Color.parseColor. Empty or unparseable input falls back
 * to white.
 */
package com.valrabex.cssengine.attribute;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;
import com.valrabex.cssengine.util.ColorUtils;

import java.util.Locale;

public class CssColor implements ICSSAttribute, ICSSInheritableAttribute {

    /**
     * Stays 0 until setupValue runs; as ARGB that is fully transparent black.
     */
    int color;

    @Override
    public void adjustLayout(View v, CSSStyle style) {

    }

    @Override
    public void adjustMeasure(View v, CSSMeasureParams params) {
    }

    @Override
    public void applyTo(CSSStyle style, View v) {
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(this.color);
        }
    }

    @Override
    public ICSSAttribute clone() {
        CssColor ret = new CssColor();
        ret.color = color;
        return ret;
    }

    @Override
    public String getValue() {
        // Returns the decimal int, such as -1 for white, not a color string.
        return String.valueOf(color);
    }

    @Override
    public void override(ICSSAttribute dest) {
        if (dest instanceof CssColor) {
            ((CssColor) dest).color = color;
        }
    }

    @Override
    public void setupValue(String value) {
        // Null and empty strings both count as empty and give white.
        if (TextUtils.isEmpty(value)) {
            color = Color.WHITE;
        } else {
            // convert from color string to int
            Integer c = ColorUtils.sColorNameMap.get(value.toLowerCase(Locale.US));
            if (c == null) {
                // Values not in the map, such as hex strings, go to the platform parser, and its
                // IllegalArgumentException for bad input is turned into white.
                try {
                    color = Color.parseColor(value);
                } catch (IllegalArgumentException e) {
                    color = Color.WHITE;
                }
            } else {
                color = c.intValue();
            }
        }
    }
}
