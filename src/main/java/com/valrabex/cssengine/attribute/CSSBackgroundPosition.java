/*
 * Parses a background-position value into x and y CSSDimensions and hands them to a CSSBackground
 * through setupToBackground; it changes no view itself.
 */
package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSDimensionType;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSBackgroundPosition implements ICSSAttribute, CSSBackgroundModifier {

	private static final String attributeValueSplitPattern = "\\s+";
	private static final String fiftyStr = "50%";

	CSSDimension x = null;
	CSSDimension y = null;

	@Override
	public void setupValue(String s) {
		// With one token, y becomes 50% when x is a percent, keywords included, and otherwise is
		// the same object as x; "left" gives 0% 50%, and "10px" gives 10px 10px.
		String[] vs = s.split(attributeValueSplitPattern);
		if (vs.length != 0) {
			x = new CSSDimension();
			x.setupValue(vs[0]);
			if (vs.length > 1) {
				y = new CSSDimension();
				y.setupValue(vs[1]);
			}
			if (y == null) {
				if (x.unitValue.unitType == CSSDimensionType.PERCENT) {
					y = new CSSDimension();
					y.setupValue(fiftyStr);
				} else
					y = x;

			}
		}
	}

	@Override
	public void setupToBackground(CSSBackground background) {
		if (background != null) {
			background.setPositionX(x);
			background.setPositionY(y);
		}

	}

	@Override
	public String getValue() {
		return new StringBuilder().append(x).append(" ").append(y).toString();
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
	public CSSBackgroundPosition clone() {
		CSSBackgroundPosition bp = new CSSBackgroundPosition();
		// The copy shares the x and y dimension objects.
		bp.x = x;
		bp.y = y;
		return bp;
	}

	@Override
	public void override(ICSSAttribute attribute) {
		// Writes this position's x and y into the argument even when they are null; other
		// attribute types are ignored.
		if (attribute instanceof CSSBackgroundPosition) {
			((CSSBackgroundPosition) attribute).x = x;
			((CSSBackgroundPosition) attribute).y = y;	
		}
		

	}
}
