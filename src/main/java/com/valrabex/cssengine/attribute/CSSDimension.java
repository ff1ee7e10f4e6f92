/*
 * Holds one CSS length as a CSSUnitValue, parsed from a keyword, auto, or a number with a %, px or
 * em suffix. Other attributes build it with setupValue and read it through calcValue, which
 * resolves percents against a base the caller passes in. Its own apply and adjust hooks do
 * nothing; subclasses such as CSSBottom override adjustLayout.
 */
package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSDimensionType;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.dimension.CSSUnitValue;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSDimension implements ICSSAttribute {
	private static final String BLANK_STR = "";
	private static final String pxStr = "px";
	private static final String emStr = "em";

	private static final String BOTTOM = "bottom";

	private static final String TOP = "top";

	private static final String RIGHT = "right";

	private static final String CENTER = "center";

	private static final String LEFT = "left";

	private static final String percentStr = "%";

	// left :0 , top :0, right:100%, bottom:100%, center:50%;
	protected CSSUnitValue unitValue = CSSUnitValue.AUTO;

	public CSSDimension() {
	}

	@Override
	public void setupValue(String s) {
		// auto is matched in any case, and null also means auto.
		if (s == null || "auto".equalsIgnoreCase(s)) {
			this.unitValue = CSSUnitValue.AUTO;
			return;
		}

		CSSDimensionType unitType = CSSDimensionType.UNKNOWN;

		// Keywords are matched case-sensitively and stored as percents, so "Left" falls through to
		// number parsing and ends up as 0 with UNKNOWN type.
		if (parseStringConstant(s)) {
			return;
		}

		// Only a trailing %, px or em is stripped: "12.5px" gives 12.5 EXACT, "3" keeps UNKNOWN
		// type, and "abc%" gives 0 PERCENT because an unparsable number stays 0.
		if (s.endsWith(percentStr)) {
			s = s.substring(0, s.lastIndexOf(percentStr));
			unitType = CSSDimensionType.PERCENT;
		} else if (s.endsWith(pxStr)) {
			s = s.substring(0, s.lastIndexOf(pxStr));
			unitType = CSSDimensionType.EXACT;
		} else if (s.endsWith(emStr)) {
			s = s.substring(0, s.lastIndexOf(emStr));
			unitType = CSSDimensionType.EM;
		}
		float value = 0;
		try {
			value = Float.parseFloat(s);
		} catch (NumberFormatException e) {
		}
		this.unitValue = new CSSUnitValue(value, unitType);
	}

	private boolean parseStringConstant(String s) {
		CSSDimensionType unitType = CSSDimensionType.PERCENT;

		if (LEFT.equals(s) || TOP.equals(s)) {
			this.unitValue = new CSSUnitValue(0, unitType);

		} else if (CENTER.equals(s) || BLANK_STR.equals(s)) {
			this.unitValue = new CSSUnitValue(50, unitType);

		} else if (RIGHT.equals(s) || BOTTOM.equals(s)) {
			this.unitValue = new CSSUnitValue(100, unitType);

		} else {
			return false;
		}
		return true;
	}

	public float calcValue(int percentBase) {
		return unitValue.calcValue(percentBase);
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
	public String getValue() {
		return this.unitValue.toString();
	}

	@Override
	public CSSDimension clone() {
		CSSDimension dimension = new CSSDimension();
		dimension.unitValue = unitValue.clone();
		return dimension;
	}

	@Override
	public void override(ICSSAttribute attribute) {
		if (attribute == null || !(attribute instanceof CSSDimension)) {
			return;
		}

		// The unit value is shared with the target, not cloned.
		((CSSDimension) attribute).unitValue = unitValue;

	}

	public CSSUnitValue getUnitValue() {
		// Returns a copy, so callers cannot change this dimension's unit value through it.
		return unitValue == null ? null : unitValue.clone();
	}

	@Override
	public String toString() {
		// Prints the field directly when the unit value is null, since getValue would dereference
		// it.
		return unitValue == null ? ("CSSDimension{" + "unitValue=" + unitValue + '}') : getValue();
	}
}
