package co.midalor.xmlscene.view.layout;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.impl.PCustomLayout;

import java.util.List;

/**
 * Places the children of a custom layout in rows of equal cells, filling each row from the left,
 * using margins. Settings like "3 10": the number of columns, then the gap in dp around cells.
 */
public class GridViewLayoutStrategy implements IViewLayoutStrategy {

	private static final String ATTRIBUTES_SEPARATOR = " ";

	private int columns = 1;
	private int gap = 0;

	public GridViewLayoutStrategy(String layoutSettings) {
		if (layoutSettings != null) {
			String[] settings = layoutSettings.trim().split(ATTRIBUTES_SEPARATOR);
			try {
				// An empty first token, from settings that are blank after trimming, keeps one
				// column.
				if (settings.length > 0 && settings[0].length() > 0) {
					// Never below 1, so index % columns below never divides by zero.
					columns = Math.max(1, Integer.parseInt(settings[0]));
				}
				// If the gap does not parse, a column count already read is kept.
				if (settings.length > 1) {
					gap = Integer.parseInt(settings[1]);
				}
			} catch (NumberFormatException e) {
				// the defaults stay for what does not parse
			}
		}
	}

	@Override
	public void apply(View parent, List<BuildingResult> children) {
		if (!(parent instanceof PCustomLayout) || children == null) {
			return;
		}
		int margins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gap,
				parent.getContext().getResources().getDisplayMetrics());
		int index = 0;
		for (BuildingResult child : children) {
			if (child == null || child.view == null) {
				continue;
			}
			ViewGroup.LayoutParams params = child.view.getLayoutParams();
			if (params instanceof PCustomLayout.LayoutParams) {
				PCustomLayout.LayoutParams lp = (PCustomLayout.LayoutParams) params;
				int column = index % columns;
				int row = index / columns;
				// Negative sizes (match or wrap) count as 0. With 3 columns, 100 px cells and 10
				// px margins, child 4 is column 1, row 1: left 10 + 1 * (100 + 10) = 120.
				lp.leftMargin = margins + column * (Math.max(0, lp.width) + margins);
				lp.topMargin = margins + row * (Math.max(0, lp.height) + margins);
				child.view.setLayoutParams(lp);
			}
			// Children without PCustomLayout params still use up a cell; null children do not.
			index++;
		}
	}
}
