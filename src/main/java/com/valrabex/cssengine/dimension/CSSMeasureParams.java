package com.valrabex.cssengine.dimension;

/**
 * Sizes in pixels while a CSSLayout measures one child: the parent's inner size, and the child's
 * size that width/height properties may change (negative: let the child decide).
 */
public class CSSMeasureParams {
    public int parentWidth;
    public int parentHeight;
    public int width = -1;
    public int height = -1;
}
