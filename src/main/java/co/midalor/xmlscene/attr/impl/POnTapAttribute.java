/*
 * Wires a named tap action to a built view. apply(BuildingResult) looks up a click listener by the
 * action name, first on the nearest widget builder found by walking up from the view's builder. If
 * that gives none, it asks the builder's own tap listener provider, then sets whatever it found on
 * the view.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.view.View;

import co.midalor.xmlscene.IOnTapListenerProvider;
import co.midalor.xmlscene.XMLSceneLog;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.IXMLSceneWidgetBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class POnTapAttribute implements IXMLSceneAttribute {

    /**
     * Log tag for the missing-listener warning.
     */
    private static String TAG = POnTapAttribute.class.getSimpleName();

    private String actionName;

    @Override
    public void setupValue(String value) {
        actionName = value;
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder rootBuilder, IXMLSceneConcreteViewBuilder builder) {

    }

    private IXMLSceneWidgetBuilder findWidgetParent(IXMLSceneConcreteViewBuilder builder) {
        // Recurses through getParentBuilder until a builder is a widget builder or the chain ends
        // in null.
        return builder instanceof IXMLSceneWidgetBuilder ? (IXMLSceneWidgetBuilder) builder : builder == null ?  null : findWidgetParent(builder.getParentBuilder());
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {

    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult != null && buildingResult.view != null && buildingResult.builder != null) {
            View.OnClickListener listener = null;
            final IXMLSceneWidgetBuilder widgetBuilder = findWidgetParent(buildingResult.builder);
            if (widgetBuilder != null) {
                listener = widgetBuilder.getOnTapListenerByName(actionName);
            }
            // The provider is asked only when no widget supplied a listener for this name.
            if (listener == null) {
                final IOnTapListenerProvider provider = buildingResult.builder.getOnTapListenerProvider();
                if (provider != null) {
                    listener = provider.getListenerByName(actionName);
                }
            }
            // A missing listener is logged but still set, so the view ends up with no click
            // listener.
            if (listener == null) {
                XMLSceneLog.w(TAG, "Tap listener for [" + actionName + "] is null");
            }
            buildingResult.view.setOnClickListener(listener);
        }
    }
}
