/*
 * During layout, moves an element's vertical box according to the positioning mode in the shared
 * CSSStyle. The value resolves against the parent's height, and bottom is recomputed so the
 * element keeps elementHeight.
 */
package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.style.CSSStyle;

public class CSSTop extends CSSDimension {

    @Override
    public void adjustLayout(View v, CSSStyle style) {
        switch (style.positioning) {
            case 2:
                // 相对于父容器的位置
                style.top = style.parentTop
                        + Float.valueOf(unitValue.calcValue(style.parentBottom - style.parentTop)).intValue();
                // With parentTop 20 and a resolved value of 30, top becomes 50 and bottom becomes
                // 50 + elementHeight.
                style.bottom = style.top + style.elementHeight;
                break;

            case 1:
                // 相对于原位置的偏移
                style.top += Float.valueOf(unitValue.calcValue(style.parentBottom - style.parentTop)).intValue();
                style.bottom = style.top + style.elementHeight;
                break;

            // Mode 0 or any unknown code leaves top and bottom unchanged.
            default:
                break;
        }

    }

    @Override
    public CSSTop clone() {
        CSSTop ret = new CSSTop();
        ret.unitValue = unitValue.clone();
        return ret;
    }
}
