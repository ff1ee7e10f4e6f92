/*
 * Immutable width or height that can be a plain number, a percentage of the parent, or an offset
 * added to the parent's size.
 */
package co.midalor.xmlscene.attr.dimention;

public class PDimension {

	public static final int DIMENSION_DEFAULT_VALUE = -2;
	public final DimensionType dimensionType;

	public final float value;

	public final boolean isPercent;

	public final boolean basedOnParentSize;

	public PDimension(DimensionType dimensionType) {
		this(dimensionType, DIMENSION_DEFAULT_VALUE);
	}

	public PDimension(DimensionType dimensionType, float value) {
		this(dimensionType, value, false);
	}

	public PDimension(DimensionType dimensionType, float value, boolean isPercent) {
		this(dimensionType, value, isPercent, false);
	}

	public PDimension(DimensionType dimensionType, float value, boolean isPercent, boolean basedOnParentSize) {
		this.dimensionType = dimensionType;
		this.value = value;
		this.isPercent = isPercent;
		this.basedOnParentSize = basedOnParentSize;
	}

	public PDimension(PDimension dimension) {
		this(dimension.dimensionType, dimension.value, dimension.isPercent, dimension.basedOnParentSize);
	}

	public float getPercentageValue(float parentSize) {
		return value * parentSize / 100.0f;
	}

	/**
	 * The percentage is applied first, then the parent size is added when basedOnParentSize is
	 * set; e.g. 50 percent of 200 gives 100, and -20 based on a parent of 200 gives 180.
	 */
	public float getValue(float parentSize) {
		float outputValue = value;
		if (isPercent) {
			outputValue = getPercentageValue(parentSize);
		}
		if (basedOnParentSize) {
			outputValue += parentSize;
		}
		return outputValue;
	}

	public enum DimensionType {
		WIDTH,
		HEIGHT
	}
}
