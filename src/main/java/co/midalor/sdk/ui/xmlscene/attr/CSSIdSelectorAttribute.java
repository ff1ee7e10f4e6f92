/*
 * Extends the id attribute so that the same value also becomes a "#"-prefixed CSS id selector.
 * Every callback delegates to PIdAttribute first. apply(BuildingResult) then appends the selector
 * to the built view's selector string, where id selectors sort after all other tokens.
 */
package co.midalor.sdk.ui.xmlscene.attr;

import android.content.Context;
import android.text.TextUtils;

import co.midalor.sdk.ui.xmlscene.RaveXMLSceneUtils;
import co.midalor.xmlscene.attr.impl.PIdAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class CSSIdSelectorAttribute extends PIdAttribute {
    public static final String ATTRIBUTE_NAME = "id";
    private String id;
    
    @Override
    public void setupValue(String value) {
        // The parent receives the raw value, while this class keeps its own prefixed copy:
        // "header" gives "#header". An empty value leaves id unset and no selector is added.
        super.setupValue(value);
        if (!TextUtils.isEmpty(value)) {
            id = '#' + value; 
        }
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder viewBuilder) {
        super.apply(context, viewBuilder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPreBuildView(Context context,
            IXMLSceneConcreteViewBuilder parent, IXMLSceneConcreteViewBuilder view) {
        super.onPreBuildView(context, parent, view);
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        // The parent's apply runs on every call, whether or not a selector is added afterwards.
        super.apply(buildingResult);
        if (buildingResult != null && buildingResult.view != null &&
                !TextUtils.isEmpty(id)) {
            RaveXMLSceneUtils.addCssSelector(buildingResult.view, id);
        }
    }
}
