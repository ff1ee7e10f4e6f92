package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.style.CSSStyle;

public class CSSBottom extends CSSDimension {

	@Override
	public void adjustLayout(View view, CSSStyle computedStyle) {

		// Offsets are measured from parentBottom, percentages of the parent's height, and top is
		// taken from the new bottom so the element height stays the same. For example, with a
		// parent from 0 to 400, a height of 100 and 10%, case 2 gives bottom 360 and top 260.
		switch (computedStyle.positioning) {
		// 1: offset from the current bottom, 2: offset from the parent's bottom
		case 1:
			// The offset is truncated toward zero to an int.
			computedStyle.bottom -= (int) unitValue.calcValue(computedStyle.parentBottom - computedStyle.parentTop);
			computedStyle.top = computedStyle.bottom - computedStyle.elementHeight;
			break;
		case 2:
			computedStyle.bottom = computedStyle.parentBottom - (int) unitValue.calcValue(computedStyle.parentBottom - computedStyle.parentTop);
			computedStyle.top = computedStyle.bottom - computedStyle.elementHeight;
			break;
		default:
			break;
		}
	}

	@Override
	public CSSBottom clone() {
		CSSBottom bottom = new CSSBottom();
		bottom.unitValue = unitValue.clone();
		return bottom;
	}
}
