/*
 * Carries the contactsAddedMessage text and sets it on a PhoneBookConnectWidget just before that
 * widget is built. For any other builder, and in both apply callbacks, nothing happens.
 */
package co.midalor.sdk.ui.xmlscene.attr;

import android.content.Context;

import co.midalor.sdk.ui.xmlscene.builder.widget.PhoneBookConnectWidget;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class ContactsAddedMessage implements IXMLSceneAttribute {

    public static final String ATTRIBUTE_NAME = "contactsAddedMessage";
    private static final String TAG = ContactsAddedMessage.class.getSimpleName();
    private String message;

    @Override
    public void setupValue(String value) {
        // Stored unchanged, so a null or empty value is passed to the widget as is.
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
        if (view instanceof PhoneBookConnectWidget) {
            ((PhoneBookConnectWidget)view).setContactsAddedMessage(message);
        }

    }
}
