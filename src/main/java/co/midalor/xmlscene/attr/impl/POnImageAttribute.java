/*
 * Supplies the image for the selected page of an icon pager indicator. apply(Context,
 * XMLSceneViewBuilder) renames a "pagecontrol" view to "iconPagerIndicator" and keeps the
 * builder's assets context. onPreBuildView uses that context to load the image path and hands it
 * to the PIconPagerIndicatorBuilder as its selected image.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;

import co.midalor.xmlscene.IAssetsContext;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.impl.PIconPagerIndicatorBuilder;

public class POnImageAttribute implements IXMLSceneAttribute {
    private String imagePath;
    private IAssetsContext assetsContext;

    @Override
    public void setupValue(String value) {
        imagePath = value;
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder rootBuilder, IXMLSceneConcreteViewBuilder builder) {
        // Nothing is loaded unless apply(Context, XMLSceneViewBuilder) ran first and found an
        // assets context.
        if (builder instanceof PIconPagerIndicatorBuilder && assetsContext != null && imagePath != null) {
            final PIconPagerIndicatorBuilder pagerIndicatorBuilder = (PIconPagerIndicatorBuilder) builder;
            pagerIndicatorBuilder.setSelectedImage(assetsContext.getImage(context, imagePath));
        }
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {
        // Only the exact name "pagecontrol" is switched; any other view name keeps its builder.
        if (!"iconPagerIndicator".equals(xmlSceneViewBuilder.getViewName()) &&
                "pagecontrol".equals(xmlSceneViewBuilder.getViewName())) {
            xmlSceneViewBuilder.setViewName("iconPagerIndicator");
        }
        assetsContext = xmlSceneViewBuilder.getAssetsContext();
    }

    @Override
    public void apply(BuildingResult buildingResult) {
    }
}
