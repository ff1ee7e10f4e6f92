/*
 * Lets a scene element name another registered view builder. During the builder-level apply, the
 * builder's view name is replaced with the value when the view factory has a builder for that
 * name; unknown or empty names leave it unchanged. Nothing is done once the view is built.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.TextUtils;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewFactory;

public class PImplementerAttribute implements IXMLSceneAttribute {

    private String implementerName;

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder sender, IXMLSceneConcreteViewBuilder attributeOwner) {
    }

    @Override
    public void setupValue(String value) {
        implementerName = value;
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {
        if (xmlSceneViewBuilder != null && !TextUtils.isEmpty(implementerName)
                && XMLSceneViewFactory.getInstance().hasBuilderForViewName(implementerName)) {
            xmlSceneViewBuilder.setViewName(implementerName);
        }
    }

    @Override
    public void apply(BuildingResult buildingResult) {
    }
}
