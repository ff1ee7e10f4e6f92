/*
 * Hands the inherited animationDuration value to a WelcomeBackToastWidget just before it is built.
 * The value is cast to long with no scaling. Any other builder type is ignored.
 */
package co.midalor.sdk.ui.xmlscene.attr;

import android.content.Context;

import co.midalor.sdk.ui.xmlscene.builder.widget.WelcomeBackToastWidget;
import co.midalor.xmlscene.attr.impl.PAnimationDurationAttribute;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;

public class AnimationDurationAttribute extends PAnimationDurationAttribute {
    public static final String ATTRIBUTE_NAME = "animationDuration";

    @Override
    public void onPreBuildView(Context c, IXMLSceneConcreteViewBuilder p, IXMLSceneConcreteViewBuilder v) {
        if (v instanceof WelcomeBackToastWidget) {
            ((WelcomeBackToastWidget) v).setAnimationDuration((long) animationDuration);
        }
    }
}
