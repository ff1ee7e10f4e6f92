/*
 * Parses a border style name in setupValue, then, once the view exists, sets a GradientDrawable
 * background that draws that border. apply(BuildingResult) is the only callback that acts; the
 * other two are empty.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.Locale;

/**
 * Border of a text field: "none" (no border), "line" (thin black frame), "bezel" (thicker grey
 * frame) or "rounded-rect" / "roundedRect" (white field with rounded grey frame).
 */
public class PBorderStyleAttribute implements IXMLSceneAttribute {

	enum BorderStyle {
		none,
		line,
		bezel,
		roundedrect
	}

	private BorderStyle borderStyle;

	@Override
	public void setupValue(String value) {
		// Reset first, so a later setupValue with an unknown or null value clears an earlier
		// style.
		borderStyle = null;
		if (value != null) {
			// The name is normalised before matching: " Rounded-Rect " becomes "roundedrect",
			// which equals the enum constant. A name that matches nothing leaves borderStyle null,
			// and no border is drawn.
			String name = value.trim().toLowerCase(Locale.US).replace("-", "").replace("_", "");
			for (BorderStyle style : BorderStyle.values()) {
				if (style.name().equals(name)) {
					borderStyle = style;
				}
			}
		}
	}

	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentBuilder, IXMLSceneConcreteViewBuilder ownerBuilder) {
	}

	@Override
	public void apply(Context context, XMLSceneViewBuilder viewBuilder) {
	}

	@Override
	public void apply(BuildingResult buildingResult) {
		// "none", an unknown style or a missing view all return here, so the view keeps whatever
		// background it already had.
		if (buildingResult == null || buildingResult.view == null || borderStyle == null || borderStyle == BorderStyle.none) {
			return;
		}
		DisplayMetrics dm = buildingResult.view.getContext().getResources().getDisplayMetrics();
		GradientDrawable border = new GradientDrawable();
		switch (borderStyle) {
			case line:
				border.setColor(Color.TRANSPARENT);
				border.setStroke(dip(1, dm), Color.BLACK);
				break;
			case bezel:
				border.setColor(Color.TRANSPARENT);
				border.setStroke(dip(2, dm), Color.GRAY);
				break;
			// Only roundedrect reaches this branch, because none has already returned above.
			default:
				border.setColor(Color.WHITE);
				border.setStroke(dip(1, dm), Color.LTGRAY);
				border.setCornerRadius(dip(6, dm));
				break;
		}
		AttrUtil.setViewBackground(buildingResult.view, border);
	}

	private static int dip(float value, DisplayMetrics dm) {
		// Converts dp to pixels and truncates. The floor of 1 keeps a stroke visible on
		// low-density screens: 1 dp at density 0.75 truncates to 0 and becomes 1.
		return Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm));
	}
}
