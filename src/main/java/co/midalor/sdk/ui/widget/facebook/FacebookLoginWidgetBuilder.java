/*
 * Configures the shared login widget builder for Facebook: it passes the tap action name,
 * "Facebook" and the widget id.
 */
package co.midalor.sdk.ui.widget.facebook;

public class FacebookLoginWidgetBuilder extends LoginWidgetBuilder {

    /**
     * The same string as the widget id below.
     */
    public static final String PEGASUS_XML_TAG = "sign-in-with-facebook-widget";
    public static final String SIGN_IN_WITH_FACEBOOK_ON_TAP_ACTION_NAME = "signInWithFacebook";
    public static final String SIGN_IN_WITH_FACEBOOK_WIDGET_ID = "sign-in-with-facebook-widget";

    public FacebookLoginWidgetBuilder() {
        super(SIGN_IN_WITH_FACEBOOK_ON_TAP_ACTION_NAME, "Facebook", SIGN_IN_WITH_FACEBOOK_WIDGET_ID);
    }
}
