package co.midalor.sdk.ui.xmlscene.builder.widget;

import android.view.View;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.impl.PSizeAttribute;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.impl.AbsPWidgetBuilder;

import java.util.Collection;

/**
 * The purpose of this Pegasus tag is to build the Google+ connect widget view and
 * conditionally hide it if integration is disabled. 
 *
 */
public class GPlusConnectWidget extends AbsPWidgetBuilder {

    /* ========================================================================================================
     * Statics
     * ========================================================================================================
     */

    /** The XML tag that will be used by Pegasus to associate this builder with a block of XML */
    public static final String PEGASUS_XML_TAG = "gplus-connect-widget";

    /* ========================================================================================================
     * Members
     * ========================================================================================================
     */

    /** The message to show when the user is connected */
    private String connectedMessage;

    /* ========================================================================================================
     * Overridden Methods
     * ========================================================================================================
     */

    /* (non-Javadoc)
     * @see co.midalor.xmlscene.view.impl.AbsPWidgetBuilder#addAttributes(java.util.Collection)
     */
    @Override
    public IXMLSceneConcreteViewBuilder<View> addAttributes(Collection<IXMLSceneAttribute> attributes) {

        // The provider is looked up by the name "Google+". When none is registered the lookup
        // gives null and the widget keeps its declared size.
        LoginProvider loginProvider = MidaLor.getManager().getLoginProvider("Google+");
        // Only a registered provider that reports itself unavailable collapses the widget. An
        // available provider and a missing one both leave it unchanged.
        if (loginProvider != null && !loginProvider.isServiceAvailable()) {
            PSizeAttribute sizeAttr = new PSizeAttribute();
            // A size of zero by zero hides the widget while keeping it in the built hierarchy.
            sizeAttr.setupValue("{0,0}");
            // The size attribute must be added before calling the base builder, so it is processed
            // together with the XML attributes.
            attributes.add(sizeAttr);
        }

        return super.addAttributes(attributes);

    }

    /* ========================================================================================================
     * Public Methods
     * ========================================================================================================
     */

    public String getConnectedMessage() {
        return connectedMessage;
    }

    public void setConnectedMessage(String connectedMessage) {
        this.connectedMessage = connectedMessage;
    }

}
