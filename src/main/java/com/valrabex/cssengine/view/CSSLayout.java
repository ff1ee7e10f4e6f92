package com.valrabex.cssengine.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valrabex.cssengine.CSSEngine;
import com.valrabex.cssengine.CSSUtil;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;
import com.valrabex.cssengine.style.States;

/**
 * Lays out its children like a CSS block box: each child's width and height come from its style,
 * and children are stacked from the top; relative and absolute children are moved by their
 * left/top/right/bottom properties, and absolute ones take no room in the stack.
 */
public class CSSLayout extends ViewGroup {

	private CSSEngine engine;
	private CSSStyle cssStyle;

	public CSSLayout(Context context) {
		super(context);
	}

	public CSSLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEngine(CSSEngine engine) {
		this.engine = engine;
	}

	public CSSStyle getCssStyle() {
		return cssStyle;
	}

	public void setCssStyle(CSSStyle cssStyle) {
		this.cssStyle = cssStyle;
	}

	private CSSStyle getChildStyle(View child) {
		return CSSUtil.getStyleForView(engine, child);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int innerWidth = width - getPaddingLeft() - getPaddingRight();
		int innerHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		int stackHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			CSSMeasureParams params = new CSSMeasureParams();
			params.parentWidth = innerWidth;
			params.parentHeight = innerHeight;
			CSSStyle style = getChildStyle(child);
			style.adjustMeasure(States.Default.stateName, child, params);
			int childWidthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(Math.max(0, innerWidth), MeasureSpec.AT_MOST);
			int childHeightSpec = params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, childHeightSpec);
			if (style.positioning != CSSStyle.ABSOLUTE) {
				stackHeight += child.getMeasuredHeight();
			}
		}
		int height = resolveSize(stackHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Rect parentRect = new Rect(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
		int fromTop = parentRect.top;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			CSSStyle style = getChildStyle(child);
			style.adjustLayout(States.Default.stateName, child, parentRect, child.getMeasuredWidth(), child.getMeasuredHeight(), fromTop);
			child.layout(style.left, style.top, style.right, style.bottom);
			if (style.positioning != CSSStyle.ABSOLUTE) {
				fromTop += child.getMeasuredHeight();
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	/**
	 * Child layout params that keep the child's computed style.
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {

		private CSSStyle style;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public CSSStyle getStyle() {
			return style;
		}

		public void setStyle(CSSStyle style) {
			this.style = style;
		}
	}
}
