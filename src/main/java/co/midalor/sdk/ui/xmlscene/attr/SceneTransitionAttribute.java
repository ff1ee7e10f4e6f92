/*
 * Reads the transitionTo attribute as a target scene name. Once the view is built, it installs a
 * SceneTransitionOnClickListener for that name as the view's click listener. The other callbacks
 * do nothing.
 */
package co.midalor.sdk.ui.xmlscene.attr;

import android.content.Context;

import co.midalor.sdk.ui.SceneTransitionOnClickListener;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class SceneTransitionAttribute implements IXMLSceneAttribute {

    public static final String ATTRIBUTE_NAME = "transitionTo";

    private String targetSceneName;
    

    @Override
    public void setupValue(String value) {
        // Stored as given, null included, and passed unchanged to the listener.
        targetSceneName = value;
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder viewBuilder) {

    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult != null && buildingResult.view != null) {
            // Setting this listener replaces any click listener set on the view earlier, and any
            // later setOnClickListener call replaces it in turn.
            buildingResult.view.setOnClickListener(new SceneTransitionOnClickListener(
                    targetSceneName));
        }
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parent,
            IXMLSceneConcreteViewBuilder view) {

    }
}
