/*
 * Turns a "class" attribute value into a CSS class selector by prefixing "." to it. After the view
 * is built, the selector is appended to the view's selector string through RaveXMLSceneUtils. Only
 * apply(BuildingResult) acts; the other callbacks do nothing.
 */
package co.midalor.sdk.ui.xmlscene.attr;

import android.content.Context;
import android.text.TextUtils;

import co.midalor.sdk.ui.xmlscene.RaveXMLSceneUtils;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class CSSClassSelectorAttribute implements IXMLSceneAttribute {
    public static final String ATTRIBUTE_NAME = "class";
    private String clazz;

    @Override
    public void setupValue(String value) {
        // "primary" becomes ".primary". A null or empty value leaves clazz unset, and apply then
        // adds nothing.
        if (!TextUtils.isEmpty(value)) {
            clazz = '.' + value;
        }
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder viewBuilder) {
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult != null && buildingResult.view != null && !TextUtils.isEmpty(clazz)) {
            RaveXMLSceneUtils.addCssSelector(buildingResult.view, clazz);
        }
    }

    @Override
    public void onPreBuildView(Context context,
            IXMLSceneConcreteViewBuilder parent, IXMLSceneConcreteViewBuilder view) {

    }
}
