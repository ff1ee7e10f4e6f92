/*
 * Puts the attribute's text on a view's TextView, found directly or through an ITextViewContainer.
 * setupValue stores the raw text. apply(Context, XMLSceneViewBuilder) picks up the root builder's
 * assets context, and apply(BuildingResult) then sets the text, resolving it through that context
 * when one is present. The assets-context call must come before apply(BuildingResult) for the
 * lookup to happen; without it the text is shown as written.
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

public class PTextAttribute implements IXMLSceneAttribute {
	
	private String text;
	/**
	 * Null until apply(Context, XMLSceneViewBuilder) runs with a non-null root builder, and also
	 * when that builder returns no assets context.
	 */
	private IAssetsContext assetsContext;
	
	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder rootBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {
	}
	
	@Override
	public void apply(Context context, XMLSceneViewBuilder rootBuilder) {
		if (rootBuilder != null) {
			assetsContext = rootBuilder.getAssetsContext();
		}
	}
	
	@Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult == null) {
            return;
        }
        TextView textView = null;
        if (buildingResult.view instanceof TextView) {
            textView = (TextView) buildingResult.view;
        } else if (buildingResult.view instanceof ITextViewContainer) {
            textView = ((ITextViewContainer) buildingResult.view).getTextView();
        }
        // A view that is neither a TextView nor a container leaves textView null, and setupText
        // then does nothing.
        setupText(textView);
    }
	
	/**
     * Set text for TextView.
     * If assets context isn't initialised text value will be setup as it is. In other case will be called method {@link IAssetsContext#getString(android.content.Context, String)}
     * with text as parameter.
     *
     * @param textView
     */
    private void setupText(TextView textView) {
        if (textView != null) {
            if (assetsContext == null) {
                textView.setText(text);
            } else {
                textView.setText(assetsContext.getString(textView.getContext(), text));
            }
        }
    }
    
	@Override
	public void setupValue(String value) {
		// Stored unchanged, including null or empty values; setupText decides how the text is
		// shown.
		text = value;		
	}
	
}
