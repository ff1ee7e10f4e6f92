package com.valrabex.cssengine;

import android.view.View;

import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;

/**
 * One CSS property of a block. Implementations are cloned from the factory's prototypes.
 */
public interface ICSSAttribute extends Cloneable {

    void setupValue(String value);

    String getValue();

    /**
     * Applies the property to the view.
     */
    void applyTo(CSSStyle style, View view);

    /**
     * Changes the size a CSSLayout measures for the view.
     */
    void adjustMeasure(View view, CSSMeasureParams params);

    /**
     * Changes the box a CSSLayout places the view in.
     */
    void adjustLayout(View view, CSSStyle style);

    ICSSAttribute clone();

    /**
     * Writes this attribute's value into target, an attribute of the same class.
     */
    void override(ICSSAttribute target);
}
