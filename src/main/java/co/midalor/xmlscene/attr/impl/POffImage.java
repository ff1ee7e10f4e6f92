/*
 * Supplies the image for unselected pages of an icon pager indicator. apply(Context,
 * XMLSceneViewBuilder) turns a "pagecontrol" view into an "iconPagerIndicator" and caches the
 * assets context. onPreBuildView then loads the image path through that context into the
 * PIconPagerIndicatorBuilder as its deselected image.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;

import co.midalor.xmlscene.IAssetsContext;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.impl.PIconPagerIndicatorBuilder;

public class POffImage implements IXMLSceneAttribute {
    private IAssetsContext assetsContext;
    private String imagePath;

    @Override
    public void setupValue(String value) {
        imagePath = value;
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder rootBuilder, IXMLSceneConcreteViewBuilder builder) {
        // Works only after apply(Context, XMLSceneViewBuilder) has stored the assets context;
        // otherwise no image is set.
        if (builder instanceof PIconPagerIndicatorBuilder && assetsContext != null && imagePath != null) {
            final PIconPagerIndicatorBuilder pagerIndicatorBuilder = (PIconPagerIndicatorBuilder) builder;
            pagerIndicatorBuilder.setDeselectedImage(assetsContext.getImage(context, imagePath));
        }
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {
        // The rename happens only when the name is exactly "pagecontrol"; other view names are
        // left alone.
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
