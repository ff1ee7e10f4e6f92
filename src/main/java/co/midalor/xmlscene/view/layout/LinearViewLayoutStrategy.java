/*
 * Stacks built child views along one axis with a fixed gap. The constructor reads a settings
 * string of the form "orientation gap", such as "horizontal 8". The apply method converts the gap
 * from dp to pixels and then picks a pass by the type of the parent. For a PCustomLayout, each
 * child is pushed past the previous one by its margin. For any other view group, a margin goes
 * before each child and after the last child. A LinearLayout parent also gets its orientation set.
 */
package co.midalor.xmlscene.view.layout;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.impl.PCustomLayout;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinearViewLayoutStrategy implements IViewLayoutStrategy {

	private static final String ATTRIBUTES_SEPARATOR = " ";

	/**
	 * These defaults, vertical stacking and a zero gap, stay in place when the settings are null
	 * or blank.
	 */
	protected boolean isVertical = true;
	private int childMargins = 0;

	public LinearViewLayoutStrategy(String layoutTypeName) {
		if (layoutTypeName != null) {
			layoutTypeName = layoutTypeName.trim();
			if (!TextUtils.isEmpty(layoutTypeName)) {
				// Only the first two tokens are read; a run of separators counts as one. Any first
				// token other than "vertical", e.g. "horizontal", gives horizontal stacking.
				String[] layoutsSetting = layoutTypeName.split(
						LinearViewLayoutStrategy.ATTRIBUTES_SEPARATOR + "+");
				if (layoutsSetting.length > 0) {
					if ("vertical".equalsIgnoreCase(
							layoutsSetting[0])) {
						this.isVertical = true;
					} else {
						this.isVertical = false;
					}
				}
				if (layoutsSetting.length > 1) {
					String match = layoutsSetting[1];
					// Only the leading digits of the second token are taken, e.g. "12dp" gives 12,
					// and the value is read as dp.
					Pattern p = Pattern.compile("[-+]?[0-9]*");
					Matcher m = p.matcher(match);
					if (m.find()) {
						match = m.group();
						this.childMargins = Integer.parseInt(match);
					}
				}
			}
		}
	}

	/**
	 * The children are not attached yet when this runs, so the results are counted; a null list
	 * leaves the children as they are.
	 */
	private void processLayout(ViewGroup parent, List<BuildingResult> buildResults, int margins) {
		int count = buildResults != null ? buildResults.size() : 0;
		for (int i = 0; i < count; i++) {
			BuildingResult r = buildResults.get(i);
			// With three results, indices 0 to 2 all get the leading margin, and only index 2 also
			// gets the trailing one.
			this.setupChild(r.view, margins, i, (i == count-1));
		}
		parent.invalidate();
	}

	/**
	 * Results that lack a builder or a view are skipped and do not advance j, so the first valid
	 * child is treated as index 0 and gets no offset.
	 */
	private void processLayout(PCustomLayout parent, List<BuildingResult> buildResults, int margins) {
		if (buildResults != null) {
			int j = 0;
			View prevView = null;
			for(BuildingResult r : buildResults) {
				if ((r != null) && (r.builder != null)&& (r.view != null)) {
					LinearViewLayoutStrategy.setupChildParams(prevView, r.view, j, this.isVertical, margins);
					prevView = r.view;
					j++;
				}
			}
		}
	}

	private void setupChild(View childView, int margins, int index, boolean isLast) {
		android.view.ViewGroup.LayoutParams lp = childView.getLayoutParams();
		// Params that do not support margins are left alone, so those children get no gap.
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			this.setupChildParams((ViewGroup.MarginLayoutParams) lp, margins, isLast);
			childView.postInvalidate();
		}
	}

	// Places the child right after the previous one by offsetting its margin.
	private static void setupChildParams(View prevView, View childView, int index, boolean isVertical, int margins) {
		// Both this view and the previous one must carry PCustomLayout.LayoutParams, or the cast
		// throws ClassCastException. The previous child's own margin is included, so positions add
		// up. With heights of 40 and a gap of 10, the top margins come out as 10, 60 and 110.
		PCustomLayout.LayoutParams childLp = (PCustomLayout.LayoutParams) childView.getLayoutParams();
		int height = 0;
		int width = 0;
		if ((index > 0) && (prevView != null)) {
			PCustomLayout.LayoutParams lp = (PCustomLayout.LayoutParams) prevView.getLayoutParams();
			height += lp.height + lp.topMargin;
			width += lp.width + lp.leftMargin;
		}
		if (isVertical) {
			childLp.topMargin = height + margins;
		} else {
			childLp.leftMargin = width + margins;
		}
		childView.setLayoutParams(childLp);
	}

	/**
	 * Only the leading side is set for each child; the trailing side is set for the last child, so
	 * the gaps between children are not doubled.
	 */
	private void setupChildParams(ViewGroup.MarginLayoutParams lp, int margins, boolean isLast) {
		if (isVertical) {
			lp.topMargin = margins;
			if (isLast) {
				lp.bottomMargin = margins;
			}
		} else {
			lp.leftMargin = margins;
			if (isLast) {
				lp.rightMargin = margins;
			}
		}
	}

	@Override
	public void apply(View rootView, List<BuildingResult> buildResults) {
		// The gap is converted from dp to pixels, e.g. 8 dp at density 1.5 gives 12 px.
		int margins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				this.childMargins, rootView.getContext().getResources().getDisplayMetrics());
		if (rootView instanceof ViewGroup) {
			// PCustomLayout is checked before the general ViewGroup branch, so it gets the
			// offset-based positioning and not plain margins.
			if (rootView instanceof PCustomLayout) {
				this.processLayout((PCustomLayout) rootView, buildResults, margins);
			} else {
				this.processLayout((ViewGroup) rootView, buildResults, margins);
			}
			// The orientation is set after the margins, and a root that is not a ViewGroup is left
			// untouched.
			if (rootView instanceof LinearLayout) {
				((LinearLayout) rootView).setOrientation((this.isVertical)?LinearLayout.VERTICAL:LinearLayout.HORIZONTAL);
			}
		}
	}
}
