/*
 * Passes a parsed integer spacing from markup to icon pager indicator builders before their view
 * is built; the other hooks do nothing.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.impl.PIconPagerIndicatorBuilder;

public class PIndicatorSpaceAttribute implements IXMLSceneAttribute {

    private Integer space;

    @Override
    public void setupValue(String value) {
        try {
            space = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // A non-integer value leaves space null, and that null is still handed to the builder.
            space = null;
        }
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder rootBuilder, IXMLSceneConcreteViewBuilder builder) {
        // Builders of any other type ignore this attribute.
        if (builder instanceof PIconPagerIndicatorBuilder) {
            ((PIconPagerIndicatorBuilder) builder).setIndicatorMargin(space);
        }
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {
    }

    @Override
    public void apply(BuildingResult buildingResult) {
    }
}
