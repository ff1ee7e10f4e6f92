/*
 * Adds conversion of a dimension into screen pixels, either through the platform's
 * density-independent unit or by scaling against the shorter screen side, as chosen by a global
 * scale mode.
 */
package co.midalor.xmlscene.attr.dimention;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import co.midalor.xmlscene.util.XMLSceneUtils;

public class PSizeDimension extends PDimension {

	public PSizeDimension(DimensionType dimensionType) {
		this(dimensionType, 0f);
	}

	public PSizeDimension(DimensionType dimensionType, float value) {
		super(dimensionType, value);
	}

	public PSizeDimension(DimensionType dimensionType, float value, boolean isPercent) {
		super(dimensionType, value, isPercent);
	}

	public PSizeDimension(DimensionType dimensionType, float value, boolean isPercent, boolean basedOnParentSize) {
		super(dimensionType, value, isPercent, basedOnParentSize);
	}

	public PSizeDimension(PDimension dimension) {
		super(dimension);
	}

	/**
	 * Outside DIPS mode the factor is the shorter screen side divided by fixedScaleHeight,
	 * whichever way the screen is turned.
	 */
	private float getDips(Context context) {
		float dips = 0;
		if (XMLSceneUtils.scaleMode == XMLSceneUtils.ScaleMode.DIPS) {
			dips = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
		} else {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			if (metrics.heightPixels > metrics.widthPixels) {
				dips = value * ((float) metrics.widthPixels / XMLSceneUtils.fixedScaleHeight);
			} else {
				dips = value * ((float) metrics.heightPixels / XMLSceneUtils.fixedScaleHeight);
			}
		}
		return dips;
	}

	public float getDipValue(Context context) {
		return getDipValue(context, null);
	}

	/**
	 * A null base parent size counts as 0. Values of 0 or below that are not based on the parent
	 * pass through unconverted, so negative sentinel sizes survive. A percentage ignores
	 * basedOnParentSize, unlike in getValue.
	 */
	public float getDipValue(Context context, Float baseParentSize) {
		float dctDipsValue = 0;
		float parentSize = 0;
		if (baseParentSize != null) {
			parentSize = baseParentSize.floatValue();
		}

		if (value <= 0 && !basedOnParentSize) {
			dctDipsValue = value;
		} else {
			if (isPercent) {
				dctDipsValue = getPercentageValue(parentSize);
			} else {
				if (basedOnParentSize) {
					// add base parent size
					dctDipsValue = parentSize + getDips(context);
				} else {
					dctDipsValue = getDips(context);
				}
			}
		}

		return dctDipsValue;
	}
}
