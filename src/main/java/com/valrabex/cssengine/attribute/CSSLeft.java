/*
 * During layout, moves an element's horizontal box in the shared CSSStyle according to its
 * positioning mode. The value resolves against the parent's width, and the element's width is
 * kept.
 */
package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.style.CSSStyle;

public class CSSLeft extends CSSDimension {

    @Override
    public void adjustLayout(View v, CSSStyle style) {
        // The mode comes from CSSPosition.applyTo: 1 shifts from the current left, 2 places from
        // the parent's left edge, and any other value leaves the box alone.
        switch (style.positioning) {
            case 1: // relative
                // intValue truncates toward zero, so if calcValue gives 40.7 for a 400-wide
                // parent, left moves right by 40.
                style.left += Float.valueOf(unitValue.calcValue(style.parentRight - style.parentLeft)).intValue();
                style.right = style.left + style.elementWidth;
                break;
            case 2: // absolute
                // Unlike case 1, any earlier left offset is discarded.
                style.left = style.parentLeft + Float.valueOf(unitValue.calcValue(style.parentRight - style.parentLeft)).intValue();
                style.right = style.left + style.elementWidth;
                break;
            default:
                // do nothing
                break;
        }
    }

    @Override
    public CSSLeft clone() {
        CSSLeft ret = new CSSLeft();
        ret.unitValue = unitValue.clone();
        return ret;
    }
}
