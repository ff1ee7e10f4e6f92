/*
 * Gives the built view an Android id, looked up by name among the app's "id" resources. It also
 * stores the raw name as a tag under the scene's id tag key, so the name can be read back from the
 * view.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.constants.XMLSceneGlobalConstants;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PIdAttribute implements IXMLSceneAttribute {

    private String value;

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder sender, IXMLSceneConcreteViewBuilder attributeOwner) {
    }

    @Override
    public void setupValue(String value) {
        this.value = value;
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult != null && buildingResult.view != null && !TextUtils.isEmpty(value)) {
            View view = buildingResult.view;
            // getIdentifier returns 0 when no resource id has this name, so the view then gets id
            // 0 while the tag still holds the name.
            int id = view.getContext().getResources().getIdentifier(value, "id", view.getContext().getPackageName());
            view.setId(id);
            view.setTag(XMLSceneGlobalConstants.XML_SCENE_VIEW_ID_TAG_KEY, value);
        }
    }

    public String getValue() {
        return value;
    }
}
