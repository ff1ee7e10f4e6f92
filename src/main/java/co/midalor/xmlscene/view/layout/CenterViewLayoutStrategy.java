/*
 * Centers each child of a parent on both axes, with no stacking and no margins. With a null result
 * list, the children already attached to the view are centered. Otherwise each built result that
 * carries a view is centered. Relative-style PCustomLayout params get the CENTER_IN_PARENT rule,
 * LinearLayout params get CENTER gravity, and any other params are only set back on the child.
 */
package co.midalor.xmlscene.view.layout;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.impl.PCustomLayout;

import java.util.List;

public class CenterViewLayoutStrategy implements IViewLayoutStrategy {

	private void processChild(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp instanceof PCustomLayout.LayoutParams) {
			this.setupChildParams((PCustomLayout.LayoutParams) lp);
		} else if (lp instanceof android.widget.LinearLayout.LayoutParams) {
			this.setupChildParams((android.widget.LinearLayout.LayoutParams) lp);
		}
		// Setting the params back on the child applies the new rule or gravity in the next layout
		// pass.
		child.setLayoutParams(lp);
		child.invalidate();
	}

	private void setupChildParams(android.widget.LinearLayout.LayoutParams lp) {
		lp.gravity = Gravity.CENTER;
	}

	private void setupChildParams(PCustomLayout.LayoutParams lp) {
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
	}

	@Override
	public void apply(View view, List<BuildingResult> buildResults) {
		// A non-ViewGroup view with a null list is left unchanged.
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
