package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.dimension.CSSUnitValue;

/**
 * Height of the box a CSSLayout gives the view; percentages are of the parent's height.
 */
public class CSSHeight extends CSSDimension {

    @Override
    public void adjustMeasure(View view, CSSMeasureParams params) {
        if (unitValue != CSSUnitValue.AUTO) {
            params.height = Float.valueOf(unitValue.calcValue(params.parentHeight)).intValue();
        }
    }

    @Override
    public CSSHeight clone() {
        CSSHeight ret = new CSSHeight();
        ret.unitValue = unitValue.clone();
        return ret;
    }
}
