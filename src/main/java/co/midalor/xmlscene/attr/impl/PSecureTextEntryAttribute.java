/*
 * Switches the text of a built view to password input when the attribute value is true. setupValue
 * records the flag. apply(BuildingResult) finds the TextView, either as the view itself or through
 * an ITextViewContainer, and sets its input type; any other view is ignored.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.InputType;
import android.widget.TextView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.ITextViewContainer;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PSecureTextEntryAttribute implements IXMLSceneAttribute {

    private boolean isPassword = false;

	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder rootBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {
		
	}
	
	@Override
	public void apply(Context context, XMLSceneViewBuilder rootBuilder) {
		
	}
	
	@Override
    public void apply(BuildingResult buildingResult) {
		// With the flag false nothing is changed, so a false value does not undo an input type set
		// elsewhere.
		if (!isPassword || buildingResult == null) {
            return;
        }
        TextView textView = null;
        if (buildingResult.view instanceof TextView) {
            textView = (TextView) buildingResult.view;
        } else if (buildingResult.view instanceof ITextViewContainer) {
            textView = ((ITextViewContainer) buildingResult.view).getTextView();
        }
        setupInputType(textView);
    }
	
	private void setupInputType(TextView textView) {
        if (textView != null) {
            // The password variation only has meaning together with the text class, so both flags
            // are ORed.
            textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
	}
	
	@Override
	public void setupValue(String value) {
		try {
            // Boolean.valueOf gives true only for "true" in any letter case; null, empty or any
            // other text gives false.
            isPassword = Boolean.valueOf(value);
        } catch (Throwable e) {
        }
		
	}
}
