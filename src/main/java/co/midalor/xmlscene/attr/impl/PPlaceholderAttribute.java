/*
 * Sets a hint on a built text field, either on a TextView itself or on the TextView inside an
 * ITextViewContainer. apply(Context, XMLSceneViewBuilder) stores the builder's assets context.
 * apply(BuildingResult) resolves the hint through it, falling back to the raw markup text when
 * there is no context.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.widget.TextView;

import co.midalor.xmlscene.IAssetsContext;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.ITextViewContainer;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PPlaceholderAttribute implements IXMLSceneAttribute {

    private IAssetsContext assetsContext;
    private String hint;

    private void setupHint(TextView textView) {
        if (textView != null) {
            // Without an assets context, the markup value itself becomes the hint.
            if (assetsContext == null) {
                textView.setHint(hint);
            } else {
                textView.setHint(assetsContext.getString(textView.getContext(), hint));
            }
        }
    }

    @Override
    public void setupValue(String value) {
        hint = value;
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder rootBuilder, IXMLSceneConcreteViewBuilder builder) {
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {
        if (xmlSceneViewBuilder != null) {
            assetsContext = xmlSceneViewBuilder.getAssetsContext();
        }
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult != null) {
            TextView view = null;
            // Views of neither kind leave the TextView null, and setupHint skips a null TextView.
            if (buildingResult.view instanceof TextView) {
                view = (TextView) buildingResult.view;
            } else if (buildingResult.view instanceof ITextViewContainer) {
                view = ((ITextViewContainer) buildingResult.view).getTextView();
            }
            setupHint(view);
        }
    }
}
