/*
 * During layout, moves an element's horizontal box from the right, using the positioning mode in
 * CSSStyle. Relative mode shifts the right edge left by the resolved value, and absolute mode
 * measures it in from the parent's right edge.
 */
package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.style.CSSStyle;

public class CSSRight extends CSSDimension {

    @Override
    public void adjustLayout(View v, CSSStyle style) {
        // Each offset rewrites both edges, so when left and right are both set, whichever
        // adjustLayout runs last decides the box.
        switch (style.positioning) {
            case 1: // relative
                // Percentages resolve against the parent's width. The left edge then follows so
                // the width is kept.
                style.right -= Float.valueOf(unitValue.calcValue(style.parentRight - style.parentLeft)).intValue();
                style.left = style.right - style.elementWidth;
                break;
            case 2: // absolute
                // With parentLeft 0, parentRight 400 and a resolved value of 50, right becomes
                // 350, and with elementWidth 100 left becomes 250.
                style.right = style.parentRight - Float.valueOf(unitValue.calcValue(style.parentRight - style.parentLeft)).intValue();
                style.left = style.right - style.elementWidth;
                break;
            default:
                // do nothing
                break;
        }
    }

    @Override
    public CSSRight clone() {
        CSSRight ret = new CSSRight();
        ret.unitValue = unitValue.clone();
        return ret;
    }
}
