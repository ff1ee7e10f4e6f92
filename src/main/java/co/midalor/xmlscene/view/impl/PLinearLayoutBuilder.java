/*
 * Builds LinearLayout containers and inserts their children either directly or through a pluggable
 * layout strategy. With no strategy set, insertion is delegated to the base builder with its
 * boolean flag true. Once setLayoutStrategy supplies a strategy, children are built with the flag
 * false, the strategy is applied to them, and only then are each child's attributes applied and
 * its view added. Below SDK level 11 a compatibility subclass is created instead of a plain
 * LinearLayout.
 */
package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import co.midalor.xmlscene.ui.view.PLinearLayoutCompatible;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IStrategizedLayout;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.layout.IViewLayoutStrategy;
import co.midalor.xmlscene.view.layout.LinearViewLayoutStrategy;

import java.util.Collection;
import java.util.List;

public class PLinearLayoutBuilder extends AbsPConcreteViewBuilder<LinearLayout> implements IStrategizedLayout {
	
	private IViewLayoutStrategy layoutStrategy = null;
	
	private IViewLayoutStrategy getDefaultLayoutStrategy() {
		return new LinearViewLayoutStrategy(null);
	}
	
	@Override
	protected LinearLayout createNewView(Context context) {
		return Build.VERSION.SDK_INT < 11 ? new PLinearLayoutCompatible(context) : new LinearLayout(context);
	}
	
	@Override
	protected List<BuildingResult> insertChildViews(final View parentView, final Collection<XMLSceneViewBuilder> childViewBuilders) {
		List<BuildingResult> result = null;
		
		if (layoutStrategy == null) {
			result = super.insertChildViews(parentView, childViewBuilders, true);
		} else {
			// In this branch the method itself applies each child's attributes and inserts its
			// view after the strategy runs, so the strategy sees the children before either step.
			result = super.insertChildViews(parentView, childViewBuilders, false);
			layoutStrategy.apply(parentView, result);
			
			for (BuildingResult buildingResult : result) {
				if (buildingResult != null && buildingResult.builder != null) {
					buildingResult.builder.applyAttributes(buildingResult);
				}
				// Views are inserted one by one in the order of the returned list.
				insertView(parentView, buildingResult.view);
			}
		}
		
		return result;
	}
	
	@Override
	public void setLayoutStrategy(final IViewLayoutStrategy strategy) {
		this.layoutStrategy = strategy;
	}
	
}
