/*
 * Specialises the login widget for the "Google+" provider, with a fixed action name and widget id.
 * When that provider is registered but reports its service unavailable, the widget gets a zero
 * size and is hidden. The check runs in addAttributes, which the parent constructor calls, so it
 * is made once per builder.
 */
package co.midalor.sdk.ui.widget.gplus;

import android.view.View;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.sdk.ui.widget.facebook.LoginWidgetBuilder;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.impl.PSizeAttribute;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;

import java.util.Collection;

public class GplusLoginWidgetBuilder extends LoginWidgetBuilder {

    public static final String PEGASUS_XML_TAG = "sign-in-with-gplus-widget";
    public static final String SIGN_IN_WITH_GPLUS_ON_TAP_ACTION_NAME = "signInWithGooglePlus";
    public static final String SIGN_IN_WITH_GPLUS_WIDGET_ID = "sign-in-with-gplus-widget";

    public GplusLoginWidgetBuilder() {
        super(SIGN_IN_WITH_GPLUS_ON_TAP_ACTION_NAME, "Google+", SIGN_IN_WITH_GPLUS_WIDGET_ID);
    }

    /**
     * Runs from inside the parent constructor, so it relies only on static constants and the
     * manager, not on instance fields.
     */
    @Override
    public IXMLSceneConcreteViewBuilder<View> addAttributes(Collection<IXMLSceneAttribute> attributes) {
        LoginProvider loginProvider = MidaLor.getManager().getLoginProvider("Google+");
        // With no provider registered, the size is left alone and the tap handler reports the
        // missing plugin instead.
        if (loginProvider != null && !loginProvider.isServiceAvailable()) {
            PSizeAttribute sizeAttribute = new PSizeAttribute();
            sizeAttribute.setupValue("{0,0}");
            attributes.add(sizeAttribute);
        }
        return super.addAttributes(attributes);
    }
}
