/*
 * A RelativeLayout that accepts only its own LayoutParams subclass. Because checkLayoutParams
 * rejects any other type, ViewGroup converts a child's foreign params through
 * generateLayoutParams(ViewGroup.LayoutParams) when the child is added. Default and XML-inflated
 * params are created as the subclass too.
 */
package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The engine's relative layout: children are placed by margins from the top-left corner and by
 * relative rules, and always carry PCustomLayout.LayoutParams.
 */
public class PCustomLayout extends RelativeLayout {

	public PCustomLayout(Context context) {
		super(context);
	}

	public PCustomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PCustomLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Params that carry margins go through the margin constructor, so the margins, and the
		// relative rules when present, survive conversion. Any other params keep only width and
		// height.
		if (p instanceof ViewGroup.MarginLayoutParams) {
			return new LayoutParams((ViewGroup.MarginLayoutParams) p);
		}
		return new LayoutParams(p);
	}

	public static class LayoutParams extends RelativeLayout.LayoutParams {

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		/**
		 * Keeps the margins, and the rules when the source is a RelativeLayout's.
		 */
		public LayoutParams(ViewGroup.MarginLayoutParams source) {
			super(source);
			if (source instanceof RelativeLayout.LayoutParams) {
				int[] rules = ((RelativeLayout.LayoutParams) source).getRules();
				// Copies every rule slot by index, zeros included, so the new params carry the
				// same rule array as the source.
				for (int verb = 0; verb < rules.length; verb++) {
					addRule(verb, rules[verb]);
				}
			}
		}
	}
}
