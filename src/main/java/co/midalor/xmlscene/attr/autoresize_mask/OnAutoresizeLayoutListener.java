/*
 * Keeps a view's size and margins in step with its parent as the parent is laid out again. The
 * constructor records the view's starting size and margins, and the parent's starting size
 * converted from the parent builder's dimensions; it also derives an unset right or bottom margin
 * from the leftover space. Each layout change treats the bounds it receives as the parent's size.
 * It applies the growth since the start to the width, height or margins the mask bitmap selects,
 * then writes the params back. isLayoutWasChanged reports whether the last call saw moved bounds.
 */
package co.midalor.xmlscene.attr.autoresize_mask;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;

import co.midalor.xmlscene.ui.view.OnLayoutChangeListenerCompatible;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;

public class OnAutoresizeLayoutListener implements OnLayoutChangeListenerCompatible {

	/**
	 * Starting view size, read from its layout params; stays 0 when the view has none, and can
	 * hold the negative MATCH_PARENT or WRAP_CONTENT values.
	 */
	private int initialHeight;
	private int initialWidth;
	/**
	 * Starting parent size; falls back to the view's own size when there is no parent builder or
	 * it reports a non-positive size.
	 */
	private int initialParentHeight;
	private int initialParentWidth;

	/**
	 * Starting margins; null until known, because the constructor fills them only for
	 * MarginLayoutParams and onLayoutChange fills any still missing from the current params.
	 */
	private Integer initialLeft;
	private Integer initialTop;
	private Integer initialRight;
	private Integer initialBottom;

	private int maskBitmap;

	/**
	 * Each side's share of its axis's total margin is computed once on first use, so later growth
	 * is always split by the starting ratio.
	 */
	private boolean marginPartsInitialized = false;
	private float initialTopMarginPart;
	private float initialBottomMarginPart;
	private float initialLeftMarginPart;
	private float initialRightMarginPart;

	/**
	 * Result of the latest bounds comparison; it starts true, so isLayoutWasChanged reports false
	 * until a callback sees moved bounds.
	 */
	protected boolean layoutWasNotChanged = true;

	private final BuildingResult buildingResult;

	public OnAutoresizeLayoutListener(BuildingResult buildingResult, int maskBitmap) {
		this.maskBitmap = maskBitmap;
		this.buildingResult = buildingResult;

		LayoutParams layoutParams = buildingResult.view.getLayoutParams();
		if (layoutParams != null) {
			initialHeight = layoutParams.height;
			initialWidth = layoutParams.width;
		}

		IXMLSceneConcreteViewBuilder parentViewBuilder = buildingResult.builder.getParentBuilder();
		if (parentViewBuilder != null) {
			initialParentWidth = (int) parentViewBuilder.getWidth().getDipValue(buildingResult.view.getContext());
			initialParentHeight = (int) parentViewBuilder.getHeight().getDipValue(buildingResult.view.getContext());
		}
		if (initialParentWidth <= 0) {
			initialParentWidth = initialWidth;
		}
		if (initialParentHeight <= 0) {
			initialParentHeight = initialHeight;
		}

		if (layoutParams instanceof MarginLayoutParams) {
			MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
			initialLeft = marginLayoutParams.leftMargin;
			initialTop = marginLayoutParams.topMargin;
			initialRight = marginLayoutParams.rightMargin;
			initialBottom = marginLayoutParams.bottomMargin;

			// Space left to the right of the view; e.g. parent 300, width 100 and left 50 give
			// 150, which becomes the right margin when none was set.
			int horizontalOffset = initialParentWidth - initialWidth - initialLeft;
			if (initialRight == 0 && horizontalOffset > 0) {
				initialRight = horizontalOffset;
			}

			int verticalOffset = initialParentHeight - initialHeight - initialTop;
			if (initialBottom == 0 && verticalOffset > 0) {
				initialBottom = verticalOffset;
			}
		}
	}

	/**
	 * Turns margins into side shares, e.g. left 50 and right 150 give 0.25 and 0.75. When both
	 * sides are 0 the float division gives NaN, and the later int cast of delta times NaN is 0, so
	 * those margins stay at their starting values.
	 */
	private void initMarginParts() {
		int verticalMargin = initialTop + initialBottom;
		int horizontalMargin = initialLeft + initialRight;

		initialTopMarginPart = 1.0f * initialTop / verticalMargin;
		initialBottomMarginPart = 1.0f * initialBottom / verticalMargin;
		initialLeftMarginPart = 1.0f * initialLeft / horizontalMargin;
		initialRightMarginPart = 1.0f * initialRight / horizontalMargin;

		marginPartsInitialized = true;
	}

	private boolean layoutWasNotChanged(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		layoutWasNotChanged = left == oldLeft && right == oldRight && top == oldTop && bottom == oldBottom;
		return layoutWasNotChanged;
	}

	/**
	 * Takes effect from the next layout change, since each callback reads the current bitmap.
	 */
	public void applyMask(AutoresizingMask autoresizingMask) {
		if (autoresizingMask != null) {
			maskBitmap |= autoresizingMask.maskFlag;
		}
	}

	public boolean isLayoutWasChanged() {
		return !layoutWasNotChanged;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Equal bounds need no resize; the call also refreshes the flag read by
		// isLayoutWasChanged.
		if (layoutWasNotChanged(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)) {
			return;
		}

		LayoutParams layoutParams = buildingResult.view.getLayoutParams();
		MarginLayoutParams marginLayoutParams = null;
		if (layoutParams instanceof MarginLayoutParams) {
			marginLayoutParams = (MarginLayoutParams) layoutParams;
		}

		if (marginLayoutParams != null) {
			if (initialBottom == null) {
				initialBottom = marginLayoutParams.bottomMargin;
			}
			if (initialLeft == null) {
				initialLeft = marginLayoutParams.leftMargin;
			}
			if (initialRight == null) {
				initialRight = marginLayoutParams.rightMargin;
			}
			if (initialTop == null) {
				initialTop = marginLayoutParams.topMargin;
			}
		}

		int parentWidth = right - left;
		int parentHeight = bottom - top;
		int deltaWidth = parentWidth - initialParentWidth;
		int deltaHeight = parentHeight - initialParentHeight;

		// A flexible width takes the whole delta and the margin flags are then ignored; e.g. width
		// 100 with the parent going from 300 to 400 gives 200.
		if (AutoresizingMask.FlexibleWidth.isOn(maskBitmap)) {
			layoutParams.width = initialWidth + deltaWidth;
		} else {
			if (AutoresizingMask.FlexibleLeftMargin.isOn(maskBitmap) && AutoresizingMask.FlexibleRightMargin.isOn(maskBitmap)) {
				if (marginLayoutParams != null) {
					if (!marginPartsInitialized) {
						initMarginParts();
					}
					// Both margins share the delta by their starting ratio; e.g. delta 100 with
					// shares 0.25 and 0.75 gives left 50+25=75 and right 150+75=225.
					marginLayoutParams.leftMargin = initialLeft + (int) (deltaWidth * initialLeftMarginPart);
					marginLayoutParams.rightMargin = initialRight + (int) (deltaWidth * initialRightMarginPart);
				} else {
					// Without margin params, two flexible margins fall back to stretching the
					// width.
					layoutParams.width = initialWidth + deltaWidth;
				}
			} else {
				if (AutoresizingMask.FlexibleLeftMargin.isOn(maskBitmap)) {
					if (marginLayoutParams != null) {
						// Only the left side moves, keeping the starting right margin and width;
						// e.g. parent 400, right 150 and width 100 give left 150.
						marginLayoutParams.leftMargin = parentWidth - initialRight - initialWidth;
					}
				} else {
					if (AutoresizingMask.FlexibleRightMargin.isOn(maskBitmap)) {
						if (marginLayoutParams != null) {
							marginLayoutParams.rightMargin = parentWidth - initialLeft - initialWidth;
						}
					}
				}
			}
		}
		// The vertical axis follows the same rules, with top and bottom in place of left and
		// right.
		if (AutoresizingMask.FlexibleHeight.isOn(maskBitmap)) {
			layoutParams.height = initialHeight + deltaHeight;
		} else {
			if (AutoresizingMask.FlexibleTopMargin.isOn(maskBitmap) && AutoresizingMask.FlexibleBottomMargin.isOn(maskBitmap)) {
				if (marginLayoutParams != null) {
					if (!marginPartsInitialized) {
						initMarginParts();
					}
					marginLayoutParams.topMargin = initialTop + (int) (deltaHeight * initialTopMarginPart);
					marginLayoutParams.bottomMargin = initialBottom + (int) (deltaHeight * initialBottomMarginPart);
				} else {
					layoutParams.height = initialHeight + deltaHeight;
				}
			} else {
				if (AutoresizingMask.FlexibleTopMargin.isOn(maskBitmap)) {
					if (marginLayoutParams != null) {
						marginLayoutParams.topMargin = parentHeight - initialBottom - initialHeight;
					}
				} else {
					if (AutoresizingMask.FlexibleBottomMargin.isOn(maskBitmap)) {
						if (marginLayoutParams != null) {
							marginLayoutParams.bottomMargin = parentHeight - initialTop - initialHeight;
						}
					}
				}
			}
		}
		// Negative results are clamped to 0, which also turns a leftover MATCH_PARENT or
		// WRAP_CONTENT value into 0.
		if (layoutParams.width < 0) {
			layoutParams.width = 0;
		}
		if (layoutParams.height < 0) {
			layoutParams.height = 0;
		}
		if (marginLayoutParams != null) {
			if (marginLayoutParams.leftMargin < 0) {
				marginLayoutParams.leftMargin = 0;
			}
			if (marginLayoutParams.rightMargin < 0) {
				marginLayoutParams.rightMargin = 0;
			}
			if (marginLayoutParams.topMargin < 0) {
				marginLayoutParams.topMargin = 0;
			}
			if (marginLayoutParams.bottomMargin < 0) {
				marginLayoutParams.bottomMargin = 0;
			}
		}
		// setting the same layout params
		buildingResult.view.setLayoutParams(layoutParams);
	}

	/**
	 * The check matters because removeFlag flips the bit with XOR and would turn an unset flag on.
	 */
	public void removeMask(AutoresizingMask autoresizingMask) {
		if (autoresizingMask != null && autoresizingMask.isOn(maskBitmap)) {
			maskBitmap = autoresizingMask.removeFlag(maskBitmap);
		}
	}
}
