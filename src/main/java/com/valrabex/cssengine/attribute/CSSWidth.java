package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.dimension.CSSUnitValue;

/**
 * Width of the box a CSSLayout gives the view; percentages are of the parent's width.
 */
public class CSSWidth extends CSSDimension {

    @Override
    public void adjustMeasure(View view, CSSMeasureParams params) {
        if (unitValue != CSSUnitValue.AUTO) {
            params.width = Float.valueOf(unitValue.calcValue(params.parentWidth)).intValue();
        }
    }

    @Override
    public CSSWidth clone() {
        CSSWidth ret = new CSSWidth();
        ret.unitValue = unitValue.clone();
        return ret;
    }
}
