/*
 * Holds a Typeface style constant parsed from a font-style word and applies it to TextViews while
 * keeping their current typeface family. The layout and measure hooks do nothing, and override
 * copies the style into another CSSFontStyle.
 */
package com.valrabex.cssengine.attribute;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSFontStyle implements ICSSAttribute, ICSSInheritableAttribute {

    /**
     * Stays Typeface.NORMAL until setupValue recognises a word.
     */
    int   style = Typeface.NORMAL;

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
            // The current typeface's family is kept in the new style, so normal also drops a bold.
            tv.setTypeface(Typeface.create(tv.getPaint().getTypeface(), this.style), this.style);
        }
    }

    @Override
    public ICSSAttribute clone() {
        CSSFontStyle ret = new CSSFontStyle();
        ret.style = style;
        return ret;
    }

    @Override
    public String getValue() {
        // Returns the numeric Typeface constant, not the CSS word.
        return String.valueOf(this.style);
    }

    @Override
    public void override(ICSSAttribute dest) {
        // Targets that are not CSSFontStyle are ignored.
        if (dest instanceof CSSFontStyle) {
            ((CSSFontStyle) dest).style = style;
        }
    }

    @Override
    public void setupValue(String value) {
        // Matching is exact and case-sensitive; null or any other word leaves the current style
        // unchanged.
        if ("italic".equals(value))
            style = Typeface.ITALIC;
        else if ("normal".equals(value))
            style = Typeface.NORMAL;
        else if ("bold".equals(value))
            style = Typeface.BOLD;
    }

}
