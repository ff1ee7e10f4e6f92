/*
 * Controls the divider between ListView rows from a style name. setupValue picks the Style whose
 * name matches the value, ignoring case. apply(BuildingResult) then sets a ListView's divider
 * height to zero for none, or to one density-independent pixel for single-line; views of other
 * types are left as they are.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ListView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PSeparatorStyleAttribute implements IXMLSceneAttribute {

	/**
	 * Stays None when the value is empty or names no style, and apply then hides the dividers.
	 */
	private Style style = Style.None;
	
	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder rootBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {
	}
	
	@Override
	public void apply(Context context, XMLSceneViewBuilder rootBuilder) {
	}
	
	@Override
    public void apply(BuildingResult buildingResult) {
		if (buildingResult == null || buildingResult.view == null) {
			return;
		}
		if (buildingResult.view instanceof ListView) {
			switch (style) {
			case None:
				((ListView)buildingResult.view).setDividerHeight(0);
				break;
			case SingleLine:
				// Converts one dip to pixels: at density 2.0 this gives 2, and at density 1.5 the
				// cast truncates 1.5 to 1.
				int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, buildingResult.view.getContext().getResources().getDisplayMetrics());
				((ListView)buildingResult.view).setDividerHeight(h);
				break;
			}
		}
    }
	
	@Override
	public void setupValue(String value) {
		if (!TextUtils.isEmpty(value)) {
            for (Style each : Style.values()) {
                // Matching ignores case, so "Single-Line" selects SingleLine. The loop keeps the
                // last match, and only one can match because the names differ.
                if (each.styleName.equalsIgnoreCase(value)) {
                	style = each;
                }
            }
        }		
	}
	
	private static enum Style {
		None("none"),
		SingleLine("single-line");
		
		String styleName;
		
		Style(String styleName) {
			this.styleName = styleName;
		}
	}

}
