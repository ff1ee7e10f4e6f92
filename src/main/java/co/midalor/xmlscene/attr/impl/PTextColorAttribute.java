/*
 * Sets the text color of a view's TextView, found directly or through an ITextViewContainer.
 * setupValue turns the value into an ARGB int: first as a color name from
 * XMLSceneColorUtils.sColorNameMap, then through Color.parseColor. apply(BuildingResult) writes
 * that color.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.util.XMLSceneColorUtils;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.ITextViewContainer;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.Locale;

public class PTextColorAttribute implements IXMLSceneAttribute {
	
	/**
	 * White is used both when no value was given and when a value cannot be parsed.
	 */
	private int color = Color.WHITE;
	
	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder rootBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {
	}
	
	@Override
	public void apply(Context context, XMLSceneViewBuilder rootBuilder) {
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
        setupColor(textView);
    }
	
	private void setupColor(TextView textView) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }
	
	  @Override
	    public void setupValue(String p) {
	        if (!TextUtils.isEmpty(p)) {
	            // Names are looked up in lower case with the US locale, so "Red" and "RED" find
	            // the same entry and the device's language does not change the lookup.
	            Integer colorValue = XMLSceneColorUtils.sColorNameMap.get(p.toLowerCase(Locale.US));
	            if (colorValue == null) {
		            try {
		                // Color.parseColor reads forms such as "#RRGGBB" or "#AARRGGBB" and throws
		                // IllegalArgumentException for anything it cannot read; that case falls
		                // back to white.
		                color = Color.parseColor(p);
		            } catch (IllegalArgumentException e) {
		                color = Color.WHITE;
		            }
	            } else {
	            	color = colorValue;
	            }
	        }
	    }
}
