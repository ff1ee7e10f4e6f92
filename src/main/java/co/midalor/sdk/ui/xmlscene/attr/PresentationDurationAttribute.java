/*
 * Parses presentationDuration as a float, falling back to 2.0 when the value is empty or not a
 * number. Just before a WelcomeBackToastWidget is built, it passes that value to the widget scaled
 * by 1000 and cast to long. Other builders are ignored.
 */
package co.midalor.sdk.ui.xmlscene.attr;

import android.content.Context;
import android.text.TextUtils;

import co.midalor.sdk.ui.xmlscene.builder.widget.WelcomeBackToastWidget;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PresentationDurationAttribute implements IXMLSceneAttribute {

    public static final String ATTRIBUTE_NAME = "presentationDuration";
    public static final float DEFAULT_DURATION = 2.0f;

    /**
     * The field starts at the default, so a value that is never set still yields 2.0.
     */
    private float duration = DEFAULT_DURATION;

    @Override
    public void setupValue(String value) {
        if (TextUtils.isEmpty(value)) {
            duration = DEFAULT_DURATION;
        } else {
            try {
                // "2.5" gives 2.5, while "abc" throws and falls back to 2.0 below.
                duration = Float.parseFloat(value);
            } catch (NumberFormatException e) {
                duration = DEFAULT_DURATION;
            }
        }
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder viewBuilder) {

    }

    @Override
    public void apply(BuildingResult buildingResult) {

    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parent,
            IXMLSceneConcreteViewBuilder view) {

        // The cast truncates after scaling: 2.5 becomes 2500, the default becomes 2000, and 0.0004
        // becomes 0.
        if (view instanceof WelcomeBackToastWidget) {
            ((WelcomeBackToastWidget) view).setPresentationDuration((long)(duration * 1000f));
        }
    }
}
