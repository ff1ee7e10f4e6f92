/*
 * Stores the cssFiles attribute value and, once the view is built, puts it on the view as a tag
 * under R.id.css_attribute. The pre-build apply records the view builder's assets context.
 */
package co.midalor.sdk.ui.xmlscene.attr;

import android.content.Context;
import android.text.TextUtils;

import co.midalor.sdk.R;
import co.midalor.xmlscene.IAssetsContext;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class CSSFilesAttribute implements IXMLSceneAttribute {

    public static final String ATTRIBUTE_NAME = "cssFiles";
    private IAssetsContext assetsContext;
    private String cssFileNames;

    @Override
    public void setupValue(String value) {
        // Empty or null values are ignored, so the field keeps its previous value, or null if none
        // was ever set.
        if (!TextUtils.isEmpty(value)) {
            cssFileNames = value;
        }
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder viewBuilder) {
        assetsContext = viewBuilder.getAssetsContext();
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult != null && buildingResult.view != null) {
            // The tag is written even when cssFileNames is null, replacing any earlier tag under
            // this key.
            buildingResult.view.setTag(R.id.css_attribute, cssFileNames);
        }
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parent, IXMLSceneConcreteViewBuilder view) {

    }
}
