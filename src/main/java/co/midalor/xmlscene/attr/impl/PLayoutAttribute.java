/*
 * Reads a layout description whose first word names a layout type and whose remaining text holds
 * that layout's arguments. At pre-build time it installs the matching layout strategy on builders
 * that accept one. getPriority reports High; the two apply hooks are empty.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.TextUtils;

import co.midalor.xmlscene.attr.AttributePriority;
import co.midalor.xmlscene.attr.IXMLScenePrioritizedAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IStrategizedLayout;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.layout.LayoutType;

public class PLayoutAttribute implements IXMLScenePrioritizedAttribute {

    /**
     * Text left after the type name is removed; null until a type is found.
     */
    private String attributes = null;
    private LayoutType layoutType;
    
    @Override
    public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {
    }

    @Override
    public void apply(BuildingResult buildingResult) {
    }

    @Override
    public void setupValue(String value) {
        value = value.trim();
        if(!TextUtils.isEmpty(value)){
            String[] pieces = value.split(" ");
            if(pieces.length > 0){
                layoutType = LayoutType.findTypeByName(pieces[0]);
                if(layoutType != null){
                    // Every occurrence of the type name is removed before trimming, so "<type> a
                    // b" leaves "a b" as the arguments.
                    attributes = value.replace(layoutType.typeName,"").trim();
                }
            }
        }
    }

    @Override
    public AttributePriority getPriority() {
        return AttributePriority.High;
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder rootBuilder, IXMLSceneConcreteViewBuilder builder) {
        // An unknown type name leaves layoutType null and the builder's strategy untouched.
        if(layoutType != null){
            if (builder instanceof IStrategizedLayout) {
                IStrategizedLayout layout = (IStrategizedLayout) builder;
                layout.setLayoutStrategy(layoutType.getLayoutStrategy(attributes));
            }
        }
    }
}
