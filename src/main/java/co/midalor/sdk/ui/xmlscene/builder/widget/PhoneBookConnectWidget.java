package co.midalor.sdk.ui.xmlscene.builder.widget;

import co.midalor.xmlscene.view.impl.AbsPWidgetBuilder;

/**
 * Builds the phone book connect widget view; the phone book needs no login provider, so the widget
 * is always shown.
 */
public class PhoneBookConnectWidget extends AbsPWidgetBuilder {

    /** The XML tag that associates this builder with a block of XML */
    public static final String PEGASUS_XML_TAG = "phone-book-connect-widget";

    /** The message to show when the phone book's contacts have been added */
    private String contactsAddedMessage;

    /**
     * Null until set. This builder never reads it itself.
     */
    public String getContactsAddedMessage() {
        return contactsAddedMessage;
    }

    public void setContactsAddedMessage(String contactsAddedMessage) {
        this.contactsAddedMessage = contactsAddedMessage;
    }
}
