/*
 * Switches a view to the "DirectionalViewPager" view name when a paging-enabled flag parsed from
 * markup is true; the other hooks do nothing.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;

import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PPagingEnabledAttribute implements IXMLSceneAttribute {

    private Boolean pagingEnabled;

    @Override
    public void setupValue(String value) {
        pagingEnabled = AttrUtil.parseBoolean(value);
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder rootBuilder, IXMLSceneConcreteViewBuilder builder) {
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {
        // A false or null result from AttrUtil.parseBoolean leaves the view name unchanged.
        if (pagingEnabled != null && pagingEnabled) {
            xmlSceneViewBuilder.setViewName("DirectionalViewPager");
        }
    }

    @Override
    public void apply(BuildingResult buildingResult) {
    }
}
