package co.midalor.sdk.ui.xmlscene.builder.widget;

import co.midalor.xmlscene.view.impl.AbsPWidgetBuilder;

/**
 * The add phone contacts widget: its content comes from the scene's XML; the scene that holds it wires its taps.
 */
public class AddPhoneContactsWidget extends AbsPWidgetBuilder {

    /** The XML tag that associates this builder with a block of XML */
    public static final String PEGASUS_XML_TAG = "add-phone-contacts-widget";
}
