/*
 * Shows or hides the built view from a boolean-like value: "true" or "yes" in any letter case
 * hides it, and anything else leaves it visible.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.view.View;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PHiddenAttribute implements IXMLSceneAttribute {

    private boolean hidden;

    public PHiddenAttribute() {
        hidden = false;
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder sender, IXMLSceneConcreteViewBuilder attributeOwner) {
    }

    @Override
    public void setupValue(String value) {
        value = value.toLowerCase();
        hidden = "true".equals(value) || "yes".equals(value);
    }


    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult.view != null) {
            // INVISIBLE is used rather than GONE, so a hidden view still takes its space in the
            // layout. A false value actively resets visibility to VISIBLE.
            buildingResult.view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

	@SuppressWarnings("unused")
	@Override
	public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {
	}
}
