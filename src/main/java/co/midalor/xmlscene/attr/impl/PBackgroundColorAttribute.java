/*
 * Sets a view's background to a color parsed from text with Color.parseColor, such as a #RRGGBB or
 * #AARRGGBB string.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PBackgroundColorAttribute implements IXMLSceneAttribute {

	/**
	 * Parsed color, or null for empty or unparsable text; while it is null, apply leaves the
	 * view's background as it was.
	 */
	private Integer color;

	@Override
	public void apply(Context context, XMLSceneViewBuilder viewBuilder) {
		// do nothing in this case
	}

	@Override
	public void apply(BuildingResult buildingResult) {
		if (color != null && buildingResult != null && buildingResult.view != null) {
			buildingResult.view.setBackgroundColor(color);
		}
	}

	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder concreteViewBuilder, IXMLSceneConcreteViewBuilder parentViewBuilder) {
		// do nothing in this case
	}

	@Override
	public void setupValue(String value) {
		if (TextUtils.isEmpty(value)) {
			color = null;
		} else {
			try {
				// parseColor throws IllegalArgumentException for text it cannot read; catching it
				// means a bad value only turns the attribute off.
				color = Color.parseColor(value);
			} catch (IllegalArgumentException e) {
				color = null;
			}
		}
	}

}
