/*
 * Sets a view's margins from one CSS dimension, for one side or all four as chosen by MarginType.
 * Each MarginType builds a four-slot array, resolving horizontal sides against the parent's width
 * and vertical sides against its height. applyTo merges that array over the view's existing
 * margins, so zero slots keep the old value. Views whose layout params carry no margins are
 * skipped.
 */
package com.valrabex.cssengine.attribute;

import android.view.View;
import android.view.ViewGroup;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSUnitValue;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSMarginAttribute extends CSSDimension {

    /**
     * Arrays use the order left, top, right, bottom, which matches setMargins.
     */
    public static enum MarginType {
        Left {
            @Override
            public int[] getMargins(CSSStyle style, CSSMarginAttribute attr) {
                // The other slots stay zero, so merge treats them as unset.
                int[] ret = new int[4];
                ret[0] = getValue(attr.unitValue, style.parentRight - style.parentLeft);
                return ret;
            }
        },
        Right {
            @Override
            public int[] getMargins(CSSStyle style, CSSMarginAttribute attr) {
                int[] ret = new int[4];
                ret[2] = getValue(attr.unitValue, style.parentRight - style.parentLeft);
                return ret;
            };
        },
        Top {
            @Override
            public int[] getMargins(CSSStyle style, CSSMarginAttribute attr) {
                int[] ret = new int[4];
                ret[1] = getValue(attr.unitValue, style.parentBottom - style.parentTop);
                return ret;
            };
        },
        Bottom {
            @Override
            public int[] getMargins(CSSStyle style, CSSMarginAttribute attr) {
                int[] ret = new int[4];
                ret[3] = getValue(attr.unitValue, style.parentBottom - style.parentTop);
                return ret;
            };
        },
        All {
            @Override
            public int[] getMargins(CSSStyle style, CSSMarginAttribute attr) {
                // Each side is resolved on its own; if calcValue gives 40 against the width and 30
                // against the height, the result is [40, 30, 40, 30].
                int[] ret = Left.getMargins(style, attr);
                ret = merge(Right.getMargins(style, attr), ret);
                ret = merge(Top.getMargins(style, attr), ret);
                ret = merge(Bottom.getMargins(style, attr), ret);
                return ret;
            };
        };

        public abstract int[] getMargins(CSSStyle style, CSSMarginAttribute attr);

        // Copies the non-zero entries of src into dest.
        protected static int[] merge(int[] src, int[] dest) {
            // Both arrays have four slots. Because zero means unset, a side that resolves to 0
            // keeps dest's value, so this merge never sets a margin to zero.
            assert (src.length == dest.length);
            for (int i = 0; i < src.length; i++) {
                if (src[i] != 0)
                    dest[i] = src[i];
            }
            return dest;
        }

        int getValue(CSSUnitValue value, int refenence) {
            // The float is cast to int, which truncates toward zero: 12.9 becomes 12 and -0.5
            // becomes 0.
            return (int) value.calcValue(refenence);
        }
    }

    /**
     * All is the default, so the no-argument constructor sets every side.
     */
    protected MarginType marginType = MarginType.All;

    public CSSMarginAttribute() {
        super();
    }

    public CSSMarginAttribute(MarginType marginType) {
        this.marginType = marginType;
    }

    @Override
    public void applyTo(CSSStyle style, View v) {
        if (v != null) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            // Plain LayoutParams hold no margins, so such views are left unchanged.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                int[] lp2 = marginType.getMargins(style, this);
                // The fields are reordered into the same left, top, right, bottom layout that the
                // MarginType arrays use.
                int[] margin = new int[] { mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin };

                margin = MarginType.merge(lp2, margin);
                mlp.setMargins(margin[0], margin[1], margin[2], margin[3]);
            }
        }
    }

    @Override
    public CSSMarginAttribute clone() {
        // The side selection goes with the clone, so the copy applies to the same sides.
        CSSMarginAttribute ret = new CSSMarginAttribute(marginType);
        ret.unitValue = unitValue.clone();
        return ret;
    }

    @Override
    public void override(ICSSAttribute dest) {
        // The superclass override runs first; then the side is copied so the target applies to the
        // same sides.
        super.override(dest);
        if (dest instanceof CSSMarginAttribute) {
            ((CSSMarginAttribute) dest).marginType = marginType;
        }
    }
}
