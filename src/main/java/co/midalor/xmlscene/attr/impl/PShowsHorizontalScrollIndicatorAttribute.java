/*
 * Stores the boolean parsed by setupValue and applies it to the built view's horizontal scroll bar
 * in apply(BuildingResult); the other two interface callbacks are empty.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;

import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

/** Enables (true) or disables (false) the horizontal scroll bar of the view. */
public class PShowsHorizontalScrollIndicatorAttribute implements IXMLSceneAttribute {
	
	/**
	 * Null until setupValue runs, or whenever AttrUtil.parseBoolean gives null; in either case
	 * apply leaves the view's setting unchanged.
	 */
	Boolean showScrollIndicator;
	
	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder rootBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {

	}
	
	@Override
	public void apply(Context context, XMLSceneViewBuilder rootBuilder) {

	}
	
	@Override
    public void apply(BuildingResult buildingResult) {
		if (showScrollIndicator == null || buildingResult == null || buildingResult.view == null) {
			return;
		}
		
		// The null check above guards the unboxing of the Boolean in this call.
		buildingResult.view.setHorizontalScrollBarEnabled(showScrollIndicator);
	}
	
	@Override
	public void setupValue(String value) {
		showScrollIndicator = AttrUtil.parseBoolean(value);
	}
}
