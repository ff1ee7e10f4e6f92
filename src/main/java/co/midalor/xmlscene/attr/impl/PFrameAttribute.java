/*
 * Handles a frame value that combines a position and a size. It splits the value and delegates
 * every phase to a size attribute and a position attribute, size first. A full-screen value
 * creates only the size part, so no position is applied. A value that cannot be split as a pair in
 * braces creates neither part, and every phase then does nothing.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.util.Pair;

import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PFrameAttribute implements IXMLSceneAttribute {

    private PSizeAttribute size;
    private PViewPositionAttribute point;

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder sender, IXMLSceneConcreteViewBuilder attributeOwner) {
        if (size != null) {
            size.onPreBuildView(context, sender, attributeOwner);
        }
        if (point != null) {
            point.onPreBuildView(context, sender, attributeOwner);
        }
    }

    @Override
    public void setupValue(String value) {
        if (AttrUtil.isFullScreenValue(value)) {
            size = new PSizeAttribute();
            size.setupValue(value);
        } else {
            // The pair's first element is the position and the second is the size.
            Pair<String, String> twoAttrs = AttrUtil.parseStringPairInBraces(value);
            if (twoAttrs != null) {
                size = new PSizeAttribute();
                size.setupValue(twoAttrs.second);
                point = new PViewPositionAttribute();
                point.setupValue(twoAttrs.first);
            }
        }
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {
        if (size != null) {
            size.apply(context, xmlSceneViewBuilder);
        }
        if (point != null) {
            point.apply(context, xmlSceneViewBuilder);
        }
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (size != null) {
            size.apply(buildingResult);
        }
        if (point != null) {
            point.apply(buildingResult);
        }
    }
}
