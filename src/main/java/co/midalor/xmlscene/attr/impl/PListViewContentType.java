/*
 * Chooses how a table view builder gets its content: setupValue picks a Type by case-insensitive
 * constant name, and onPreBuildView hands it to PTableViewBuilder instances.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.impl.PTableViewBuilder;

public class PListViewContentType implements IXMLSceneAttribute {

    /**
     * Static until a value matches; an unknown or null value keeps the current type.
     */
    private Type type = Type.Static;

    @Override
    public void setupValue(String value) {
        for (Type type : Type.values()) {
            // This compares against the Java constant name, so "dynamicgroup" selects
            // DynamicGroup.
            if (type.name().equalsIgnoreCase(value)) {
                this.type = type;
                break;
            }
        }
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder rootBuilder, IXMLSceneConcreteViewBuilder builder) {
        if (builder != null && builder instanceof PTableViewBuilder) {
            ((PTableViewBuilder) builder).setContentType(type);
        }
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {

    }

    @Override
    public void apply(BuildingResult buildingResult) {

    }

    /**
     * The content kinds a table builder can be given.
     */
    public enum Type {
        Dynamic, Static, DynamicGroup
    }
}
