package co.midalor.sdk.ui.xmlscene.builder.widget;

import android.view.View;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.impl.PSizeAttribute;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.impl.AbsPWidgetBuilder;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The Game Center widget of the scenes shared with iOS. Android has no Game Center, so the widget
 * is always hidden (built with a zero size).
 */
public class GameCenterWidget extends AbsPWidgetBuilder {

    /** The XML tag that associates this builder with a block of XML */
    public static final String PEGASUS_XML_TAG = "game-center-widget";

    /**
     * No condition applies: every build gets the zero size, whatever the XML says.
     */
    @Override
    public IXMLSceneConcreteViewBuilder<View> addAttributes(Collection<IXMLSceneAttribute> attributes) {
        PSizeAttribute sizeAttr = new PSizeAttribute();
        sizeAttr.setupValue("{0,0}");
        // added to a copy: the caller's set is the cached scene's and is reused
        attributes = new ArrayList<IXMLSceneAttribute>(attributes);
        attributes.add(sizeAttr);
        return super.addAttributes(attributes);
    }
}
