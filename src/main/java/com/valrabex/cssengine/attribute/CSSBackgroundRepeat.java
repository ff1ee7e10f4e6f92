/*
 * Parses a background-repeat keyword into a TileMode and passes it to a CSSBackground via
 * repeat(); CSSBackground.applyTo later maps the mode to Shader tile modes.
 */
package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSBackgroundRepeat implements ICSSAttribute, CSSBackgroundModifier {
	

	private TileMode tileMode;

	public CSSBackgroundRepeat() {
		// Until setupValue runs, the mode matches CSSBackground's TILE_MODE_DEFAULT_VALUE.
		tileMode = TileMode.Repeat;
	}
	@Override
	public void setupValue(String s) {
		tileMode = TileMode.getTileMode(s);
		
	}

	@Override
	public void setupToBackground(CSSBackground background) {
		if (background != null) {
			background.repeat(tileMode);
		}

	}

	@Override
	public String getValue() {
		return String.valueOf(tileMode);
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

	public enum TileMode {

		Repeat("repeat"), RepeatX("repeat-x"), RepeatY("repeat-y"), NoRepeat("no-repeat"), Fill("fill");

		private final String mode;

		private TileMode(String v) {
			mode = v;
		}

		/**
		 * Matches the keyword in any case, so "REPEAT-X" gives RepeatX; null or an unknown keyword
		 * gives Fill, which CSSBackground leaves at the drawable's own tiling.
		 */
		public static TileMode getTileMode(String v) {
			for (TileMode tm : values()) {
				if (tm.mode.equalsIgnoreCase(v)) {
					return tm;
				}
			}

			return Fill;
		}

	};

	@Override
	public CSSBackgroundRepeat clone() {
		CSSBackgroundRepeat br = new CSSBackgroundRepeat();
		br.tileMode = tileMode;
		return br;
	}
	@Override
	public void override(ICSSAttribute attribute) {
		// Only another CSSBackgroundRepeat receives this mode; other types are ignored.
		if (attribute instanceof CSSBackgroundRepeat) {
			((CSSBackgroundRepeat) attribute).tileMode = tileMode;
		}
	}
}
