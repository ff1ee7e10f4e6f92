package co.midalor.sdk.ui.xmlscene.builder.widget;

import android.view.View;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.impl.PSizeAttribute;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.impl.AbsPWidgetBuilder;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Builds the add Facebook friends widget view and hides it if its provider's service is unavailable.
 */
public class AddFacebookFriendsWidget extends AbsPWidgetBuilder {

    /** The XML tag that associates this builder with a block of XML */
    public static final String PEGASUS_XML_TAG = "add-fb-friends-widget";

    @Override
    public IXMLSceneConcreteViewBuilder<View> addAttributes(Collection<IXMLSceneAttribute> attributes) {
        // With no registered Facebook provider the widget stays shown. Only a provider that
        // reports its service unavailable hides it.
        LoginProvider loginProvider = MidaLor.getManager().getLoginProvider("Facebook");
        // A zero size hides the widget while keeping it in the built hierarchy.
        if (loginProvider != null && !loginProvider.isServiceAvailable()) {
            PSizeAttribute sizeAttr = new PSizeAttribute();
            sizeAttr.setupValue("{0,0}");
            // added to a copy: the caller's set is the cached scene's and is reused
            attributes = new ArrayList<IXMLSceneAttribute>(attributes);
            attributes.add(sizeAttr);
        }
        // When the widget stays shown, the caller's collection is passed on unchanged.
        return super.addAttributes(attributes);
    }
}
