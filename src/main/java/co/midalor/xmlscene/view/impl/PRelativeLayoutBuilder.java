/*
 * Builds PCustomLayout containers, using PRelativeLayoutCompatible below SDK level 11. Children
 * are inserted the same two ways as in the linear layout builder. Without a strategy they go
 * directly through the base builder. With one, they are built without insertion, passed to the
 * strategy, then given their attributes and inserted one by one.
 */
package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.os.Build;
import android.view.View;

import co.midalor.xmlscene.ui.view.PRelativeLayoutCompatible;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IStrategizedLayout;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.layout.IViewLayoutStrategy;

import java.util.Collection;
import java.util.List;

public class PRelativeLayoutBuilder extends AbsPConcreteViewBuilder<PCustomLayout> implements IStrategizedLayout {
	
	private IViewLayoutStrategy layoutStrategy = null;
	
	@Override
	protected PCustomLayout createNewView(Context context) {
		return Build.VERSION.SDK_INT < 11 ? new PRelativeLayoutCompatible(context) : new PCustomLayout(context);
	}
	
	@Override
	protected List<BuildingResult> insertChildViews(final View parentView, final Collection<XMLSceneViewBuilder> childViewBuilders) {
		List<BuildingResult> result = null;
		
		// The strategy field is read at insertion time, so setLayoutStrategy must be called before
		// children are inserted to have any effect.
		if (layoutStrategy == null) {
			result = super.insertChildViews(parentView, childViewBuilders, true);
		} else {
			result = super.insertChildViews(parentView, childViewBuilders, false);
			layoutStrategy.apply(parentView, result);
			
			for (BuildingResult buildingResult : result) {
				if (buildingResult != null && buildingResult.builder != null) {
					buildingResult.builder.applyAttributes(buildingResult);
				}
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
