/*
 * Holds the connectedMessage text and passes it to a Facebook, Twitter or Google+ connect widget
 * just before that widget is built. Both apply callbacks are empty, so the message takes effect
 * only through onPreBuildView.
 */
package co.midalor.sdk.ui.xmlscene.attr;

import android.content.Context;

import co.midalor.sdk.ui.xmlscene.builder.widget.FacebookConnectWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.GPlusConnectWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.TwitterConnectWidget;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class ConnectedMessageAttribute implements IXMLSceneAttribute {

    public static final String ATTRIBUTE_NAME = "connectedMessage";
    private static final String TAG = ConnectedMessageAttribute.class.getSimpleName();

    private String message;

    @Override
    public void setupValue(String value) {
        // Stored as given, null or empty included, and a later call overwrites it.
        message = value;
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder viewBuilder) {

    }

    @Override
    public void apply(BuildingResult buildingResult) {

    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parent, IXMLSceneConcreteViewBuilder view) {
        // The type checks run in order and the first match receives the message. A builder of any
        // other type is skipped without notice.
        if (view instanceof FacebookConnectWidget) {
            ((FacebookConnectWidget) view).setConnectedMessage(message);
        } else if (view instanceof TwitterConnectWidget) {
            ((TwitterConnectWidget) view).setConnectedMessage(message);
        } else if (view instanceof GPlusConnectWidget) {
            ((GPlusConnectWidget) view).setConnectedMessage(message);
        }
    }
}
