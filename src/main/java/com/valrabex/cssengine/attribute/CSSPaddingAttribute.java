/*
 * Sets a view's padding from one CSS dimension, for one side or all four as chosen by PaddingType.
 * Each PaddingType fills a four-slot array, with horizontal sides resolved against the parent's
 * width and vertical sides against its height. applyTo merges that array over the view's current
 * padding, so slots left at zero keep their old values.
 */
package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSUnitValue;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSPaddingAttribute extends CSSDimension {

    /**
     * Arrays use the order left, top, right, bottom, which matches setPadding.
     */
    public static enum PaddingType {
        Left {
            @Override
            public int[] getPaddings(CSSStyle style, CSSPaddingAttribute attr) {
                // The other slots stay zero, so merge treats them as unset.
                int[] ret = new int[4];
                ret[0] = getValue(attr.unitValue, style.parentRight - style.parentLeft);
                return ret;
            }
        },
        Right {
            @Override
            public int[] getPaddings(CSSStyle style, CSSPaddingAttribute attr) {
                int[] ret = new int[4];
                ret[2] = getValue(attr.unitValue, style.parentRight - style.parentLeft);
                return ret;
            };
        },
        Top {
            @Override
            public int[] getPaddings(CSSStyle style, CSSPaddingAttribute attr) {
                int[] ret = new int[4];
                ret[1] = getValue(attr.unitValue, style.parentBottom - style.parentTop);
                return ret;
            };
        },
        Bottom {
            @Override
            public int[] getPaddings(CSSStyle style, CSSPaddingAttribute attr) {
                int[] ret = new int[4];
                ret[3] = getValue(attr.unitValue, style.parentBottom - style.parentTop);
                return ret;
            };
        },
        All {
            @Override
            public int[] getPaddings(CSSStyle style, CSSPaddingAttribute attr) {
                // Each side is resolved on its own; if calcValue gives 16 against the width and 8
                // against the height, the result is [16, 8, 16, 8].
                int[] ret = Left.getPaddings(style, attr);
                ret = merge(Right.getPaddings(style, attr), ret);
                ret = merge(Top.getPaddings(style, attr), ret);
                ret = merge(Bottom.getPaddings(style, attr), ret);
                return ret;
            };
        };

        public abstract int[] getPaddings(CSSStyle style, CSSPaddingAttribute attr);

        // Copies the non-zero entries of src into dest.
        protected static int[] merge(int[] src, int[] dest) {
            // Both arrays have four slots. Zero means unset, so a side that resolves to 0 keeps
            // dest's value and padding can never be cleared through this merge.
            assert (src.length == dest.length);
            for (int i = 0; i < src.length; i++) {
                if (src[i] != 0)
                    dest[i] = src[i];
            }
            return dest;
        }

        int getValue(CSSUnitValue value, int refenence) {
            // The float is cast to int, which truncates toward zero: 7.8 becomes 7.
            return (int) value.calcValue(refenence);
        }
    }

    /**
     * All is the default, so the no-argument constructor sets every side.
     */
    protected PaddingType paddingType = PaddingType.All;

    public CSSPaddingAttribute() {
        super();
    }

    public CSSPaddingAttribute(PaddingType paddingType) {
        this.paddingType = paddingType;
    }

    @Override
    public void applyTo(CSSStyle style, View v) {
        // Only a null view is skipped; unlike margins, padding needs no particular layout params.
        if (v != null) {
            int[] lp = paddingType.getPaddings(style, this);
            // The current padding is read back in the same left, top, right, bottom order so
            // untouched sides are preserved.
            int[] padding = new int[] { v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom() };
            padding = PaddingType.merge(lp, padding);
            v.setPadding(padding[0], padding[1], padding[2], padding[3]);
        }
    }

    @Override
    public CSSPaddingAttribute clone() {
        // The side selection goes with the clone.
        CSSPaddingAttribute ret = new CSSPaddingAttribute(paddingType);
        ret.unitValue = unitValue.clone();
        return ret;
    }

    @Override
    public void override(ICSSAttribute dest) {
        // The superclass override runs first; then the side is copied so the target pads the same
        // sides.
        super.override(dest);
        if (dest instanceof CSSPaddingAttribute) {
            ((CSSPaddingAttribute) dest).paddingType = paddingType;
        }
    }
}
