/*
 * Configures the shared login widget builder for Twitter, passing the tap action name, "Twitter"
 * and the widget id; the XML tag and widget id are the same string.
 */
package co.midalor.sdk.ui.widget.twitter;

import co.midalor.sdk.ui.widget.facebook.LoginWidgetBuilder;

public class TwitterLoginWidgetBuilder extends LoginWidgetBuilder {

    public static final String PEGASUS_XML_TAG = "sign-in-with-twitter-widget";
    public static final String SIGN_IN_WITH_TWITTER_ON_TAP_ACTION_NAME = "signInWithTwitter";
    public static final String SIGN_IN_WITH_TWITTER_WIDGET_ID = "sign-in-with-twitter-widget";

    public TwitterLoginWidgetBuilder() {
        super(SIGN_IN_WITH_TWITTER_ON_TAP_ACTION_NAME, "Twitter", SIGN_IN_WITH_TWITTER_WIDGET_ID);
    }
}
