/*
 * Line-height attribute that stores a CSS dimension and marks itself inheritable. Applying it only
 * delegates to CSSDimension and adds no behaviour of its own.
 */
package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSLineHeight extends CSSDimension implements ICSSInheritableAttribute {

    @Override
    public void applyTo(CSSStyle style, View v) {
        super.applyTo(style, v);
    }

    @Override
    public CSSLineHeight clone() {
        CSSLineHeight ret = new CSSLineHeight();
        ret.unitValue = unitValue.clone();
        return ret;
    }

    @Override
    public void override(ICSSAttribute dest) {
        if (dest instanceof CSSLineHeight) {
            CSSLineHeight lineHeight = (CSSLineHeight) dest;
            // Gets its own clone of the unit value; targets that are not line heights are left
            // unchanged.
            lineHeight.unitValue = unitValue.clone();
        }
    }
}
