/*
 * Resolves a CSS font-family list to a Typeface and sets it on TextViews, skipping other views.
 * The lookup runs on the first applyTo, using the style of the TextView's current typeface. The
 * result is cached in type until setupValue stores a new list, and clone and override share both
 * the list and the cache.
 */
package com.valrabex.cssengine.attribute;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valrabex.cssengine.CSSAssetsContext;
import com.valrabex.cssengine.CSSEngine;
import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSFontFamily implements ICSSAttribute, ICSSInheritableAttribute {

	public final static String QUOTE_STR = "\"";
	public final static String COMMA_STR = ",";
	public final static String BLANK_STR = "";

	private String fontString;

	private Typeface getType(Context context, Typeface oldTf) {
		// Once resolved, the cached Typeface goes to each later view, whatever that view's own
		// style is.
		if (type != null) {
			return type;
		}
		int style = 0;
		if (oldTf != null) {
			style = oldTf.getStyle();
		}
		setupTypeField(context, style);
		return type;
	}

	Typeface type;

	@Override
	public void setupValue(String fontString) {
		this.fontString = fontString;
		this.type = null;
	}

	private void setupTypeField(Context context, int style) {
		if (!TextUtils.isEmpty(fontString)) {
			CSSAssetsContext assetsContext = CSSEngine.assetsContext();
			// Names are tried left to right with double quotes removed and lowercased, spaces
			// after commas kept; the first font the assets context returns wins, else
			// Typeface.DEFAULT in the given style is used.
			String[] fs = fontString.split(COMMA_STR);
			for (String fName : fs) {
				String fNameOK = fName.replace(QUOTE_STR, BLANK_STR).toLowerCase();
				if (assetsContext != null) {
					type = assetsContext.getFont(context, fNameOK, style);
				}
				if (type != null) {
					return;
				} else {
					Log.e("font", "no font for " + fNameOK);
				}
			}
			type = Typeface.create(Typeface.DEFAULT, style);
			return;
		} else {
			// An empty list leaves type null, so applyTo passes null to setTypeface and the lookup
			// reruns on each call.
			type = null;
		}
	}

	@Override
	public void applyTo(CSSStyle style, View view) {
		if (view instanceof TextView) {
			TextView textView = ((TextView) view);
			Typeface oldTf = textView.getTypeface();
			textView.setTypeface(getType(view.getContext(), oldTf));
		}
	}

	@Override
	public void adjustMeasure(View view, CSSMeasureParams measureModel) {

	}

	@Override
	public void adjustLayout(View view, CSSStyle computedStyle) {

	}

	@Override
	public String getValue() {
		return type == null ? BLANK_STR : type.toString();
	}

	@Override
	public ICSSAttribute clone() {
		CSSFontFamily fontFamily = new CSSFontFamily();
		fontFamily.type = this.type;
		fontFamily.fontString = fontString;
		return fontFamily;
	}

	@Override
	public void override(ICSSAttribute attribute) {
		// The argument must be a CSSFontFamily, or the cast throws ClassCastException.
		CSSFontFamily attr = (CSSFontFamily) attribute;
		attr.type = this.type;
		attr.fontString = fontString;
	}
}
