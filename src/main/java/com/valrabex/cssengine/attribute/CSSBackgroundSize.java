/*
 * Parses a background-size value into width and height CSSDimensions and copies them onto a
 * CSSBackground through setupToBackground, which then sizes its CSSBitmapDrawable.
 */
package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSBackgroundSize implements ICSSAttribute, CSSBackgroundModifier {
	private static final String attributeValueSplitPattern = "\\s+";

	CSSDimension height = null;

	CSSDimension width = null;

	@Override
	public void setupValue(String s) {
		// With one token the height is the same object as the width, so "50%" gives 50% 50%, while
		// "20px 10%" gives width 20px and height 10%; an empty string still splits into one empty
		// token, which CSSDimension reads as 50%.
		String[] vs = s.split(attributeValueSplitPattern);
		if (vs.length != 0) {
			width = new CSSDimension();
			width.setupValue(vs[0]);
			if (vs.length > 1) {
				height = new CSSDimension();
				height.setupValue(vs[1]);
			}
			if (height == null)
				height = width;
		}
	}

	@Override
	public void setupToBackground(CSSBackground background) {
		if (background != null) {
			background.setWidth(width);
			background.setHeight(height);
		}

	}

	@Override
	public String getValue() {
		return new StringBuilder().append(width).append(" ").append(height).toString();
	}

	@Override
	public void applyTo(CSSStyle style, View view) {

	}

	@Override
	public void adjustMeasure(View view, CSSMeasureParams measureModel) {

	}

	@Override
	public void adjustLayout(View view, CSSStyle computedStyle) {

	}

	@Override
	public CSSBackgroundSize clone() {
		// The copy shares the width and height objects.
		CSSBackgroundSize bs = new CSSBackgroundSize();
		bs.height = height;
		bs.width = width;
		return bs;
	}

	@Override
	public void override(ICSSAttribute attribute) {
		if (attribute instanceof CSSBackgroundSize) {
			((CSSBackgroundSize) attribute).width = width;
			((CSSBackgroundSize) attribute).height = height;
		}
	}
}
