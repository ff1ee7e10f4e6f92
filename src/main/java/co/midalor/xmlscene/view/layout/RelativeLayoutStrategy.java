package co.midalor.xmlscene.view.layout;

import android.view.View;

import co.midalor.xmlscene.view.BuildingResult;

import java.util.List;

/**
 * Relative placement: every child keeps the frame, margins and rules its own attributes give it,
 * so nothing is moved here.
 */
public class RelativeLayoutStrategy implements IViewLayoutStrategy {

	/**
	 * Takes settings like the other strategies, but has none to read.
	 */
	public RelativeLayoutStrategy(String layoutSettings) {
	}

	/**
	 * Nothing to do: the children's attributes already placed them.
	 */
	@Override
	public void apply(View parent, List<BuildingResult> children) {
	}
}
