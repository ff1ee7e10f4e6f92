/*
 * Adds an underline or a strike-through to the text of a built view. setupValue selects the
 * Decoration whose name matches the value, ignoring case. apply(BuildingResult) finds the
 * TextView, directly or through an ITextViewContainer, and has the selected constant change its
 * paint flags.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.ITextViewContainer;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PTextDecorationAttribute implements IXMLSceneAttribute {

	/**
	 * Each constant holds the value name it accepts and the way it sets its paint flag, so a new
	 * decoration needs a constant with both.
	 */
	public enum Decoration {
		Underline("underline") {
			@Override
			protected void applyDecoration(TextView view) {
				// The flag is ORed into the current paint flags, so flags already set stay set and
				// applying it twice has no further effect.
				view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			}
		},
		LineThrough("line-through") {
			@Override
			protected void applyDecoration(TextView view) {
				view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
		}
		;
		
		protected abstract void applyDecoration(TextView view);
		
		public final String DECORATION_NAME;
		
		private Decoration(String decorationName) {
			DECORATION_NAME = decorationName;
		}
	}
	
	/**
	 * Null means no decoration: an empty value, or one that names no constant, leaves it null and
	 * apply then changes nothing.
	 */
	private Decoration decoration = null;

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
        
        // Decorations only add flags, so an underline or strike-through already on the text is
        // never removed here.
        if (decoration != null && textView != null) {
        	decoration.applyDecoration(textView);
        }
    }
	
	@Override
	public void setupValue(String value) {
		if (!TextUtils.isEmpty(value)) {
            for (Decoration each : Decoration.values()) {
                // Names compare ignoring case, so "Line-Through" selects LineThrough.
                if (each.DECORATION_NAME.equalsIgnoreCase(value)) {
                	decoration = each;
                }
            }
        }				
	}
}
