/*
 * Builds a scene widget that carries a given widget id as its id attribute and, when tapped,
 * starts a login for a given provider type. The tap action is registered under the given action
 * name. On each tap the provider is looked up through the manager first. If none is registered, an
 * error dialog is shown instead of calling loginWith.
 */
package co.midalor.sdk.ui.widget.facebook;

import android.app.AlertDialog;
import android.view.View;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.impl.PIdAttribute;
import co.midalor.xmlscene.view.impl.AbsPWidgetBuilder;

import java.util.ArrayList;
import java.util.Collection;

public class LoginWidgetBuilder extends AbsPWidgetBuilder {

    public LoginWidgetBuilder(String onTabActionName, final String providerType, String widgetId) {
        // addAttributes is overridable, so a subclass override runs here, during this constructor,
        // before the subclass constructor body.
        Collection<IXMLSceneAttribute> attributes = new ArrayList<IXMLSceneAttribute>(2);
        PIdAttribute pattribute = new PIdAttribute();
        pattribute.setupValue(widgetId);
        attributes.add(pattribute);
        addAttributes(attributes);

        addOnTapListener(onTabActionName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup happens at tap time, not at construction, so a provider registered
                // after the widget is built is still found.
                LoginProvider loginProvider = MidaLor.getManager().getLoginProvider(providerType);
                if (loginProvider == null) {
                    // The OK button has a null listener, so pressing it only dismisses the dialog.
                    new AlertDialog.Builder(v.getContext())
                            .setMessage("No plugin found for " + providerType)
                            .setTitle("Error").setPositiveButton("OK", null).create().show();
                } else {
                    MidaLor.getManager().loginWith(providerType);
                }
            }
        });
    }

}
