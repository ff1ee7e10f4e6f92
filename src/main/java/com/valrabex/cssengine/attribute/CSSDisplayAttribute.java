/*
 * Maps a CSS display value onto view visibility. Only "none", in any case, is recognized, and it
 * hides the view with View.GONE; every other value is INVALID and leaves the view as it is, so
 * this attribute never makes a hidden view visible again.
 */
package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;

@SuppressWarnings("unused")
public class CSSDisplayAttribute implements ICSSAttribute {
	private DisplayTrait displayTrait = DisplayTrait.INVALID;

	public CSSDisplayAttribute() {

	}
	public CSSDisplayAttribute(DisplayTrait displayTrait) {
		this.displayTrait = displayTrait;
	}

	private static final String NONE_STR = "none";

	@Override
	public void setupValue(String s) {
		if (NONE_STR.equalsIgnoreCase(s)) {
			displayTrait = DisplayTrait.NONE;
		} else {
			displayTrait = DisplayTrait.INVALID;
		}
	}

	@Override
	public String getValue() {
		// Reports the enum name, so "none" reads back as NONE.
		return displayTrait.name();
	}

	@Override
	public CSSDisplayAttribute clone() {
		return new CSSDisplayAttribute(displayTrait);
	}

	@Override
	public void applyTo(CSSStyle style, View view) {
		if (view == null) return;

		switch (displayTrait) {
			case NONE:
				view.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	@Override
	public void adjustMeasure(View view, CSSMeasureParams measureModel) {

	}

	@Override
	public void adjustLayout(View view, CSSStyle computedStyle) {

	}

	@Override
	public void override(ICSSAttribute attribute) {
		// Only another CSSDisplayAttribute receives the trait; other types are ignored.
		if (attribute instanceof CSSDisplayAttribute) {
			((CSSDisplayAttribute) attribute).displayTrait = displayTrait;
		}
	}

	private enum DisplayTrait {
		NONE,
		INVALID,
		;
	}
}
