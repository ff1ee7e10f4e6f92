/*
 * Stacks children as the linear strategy does, then centers each child across the stacking axis:
 * horizontally in a vertical stack and vertically in a horizontal one. PCustomLayout params get a
 * relative centering rule, and LinearLayout params get a gravity. Any other kind of params is left
 * unchanged but is still set back on the child.
 */
package co.midalor.xmlscene.view.layout;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.impl.PCustomLayout;

import java.util.List;

public class CenterLinearViewLayoutStrategy extends LinearViewLayoutStrategy {

	public CenterLinearViewLayoutStrategy(String layoutTypeName) {
		super(layoutTypeName);
	}

	/**
	 * Setting the params back on the child makes the changed rule or gravity take effect in the
	 * next layout pass, and invalidate requests a redraw.
	 */
	private void processChild(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp instanceof PCustomLayout.LayoutParams) {
			this.setupChildParams((PCustomLayout.LayoutParams) lp);
		} else if (lp instanceof android.widget.LinearLayout.LayoutParams) {
			this.setupChildParams((android.widget.LinearLayout.LayoutParams) lp);
		}
		child.setLayoutParams(lp);
		child.invalidate();
	}

	private void setupChildParams(android.widget.LinearLayout.LayoutParams lp) {
		if (isVertical) {
			lp.gravity = Gravity.CENTER_HORIZONTAL;
		} else {
			lp.gravity = Gravity.CENTER_VERTICAL;
		}
	}
	
	private void setupChildParams(PCustomLayout.LayoutParams lp) {
		if (isVertical) {
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		} else {
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
		}
	}

	@Override
	public void apply(View view, List<BuildingResult> buildResults) {
		// The parent runs first, so orientation and margins are already set and isVertical has
		// been parsed from the settings before centering is added.
		super.apply(view, buildResults);
		// With a null list, the children already attached to the view are centered. Otherwise only
		// built results that carry a view are centered, and the rest are skipped.
		if (buildResults == null) {
			if (view instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) view;
				int count = viewGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					View child = viewGroup.getChildAt(i);
					this.processChild(child);
				}
			}
		} else {
			for (BuildingResult buildResult : buildResults) {
				View child = buildResult.view;
				if (child != null) {
					this.processChild(child);
				}
			}
		}
	}
}
