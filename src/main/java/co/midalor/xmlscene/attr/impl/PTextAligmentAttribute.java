/*
 * Sets the gravity of a view's text from an alignment name. setupValue maps center, left or right,
 * ignoring case, to a Gravity value through the Alignment constants. apply(BuildingResult) writes
 * that value to the TextView, found either as the view itself or inside an ITextViewContainer.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.ITextViewContainer;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PTextAligmentAttribute implements IXMLSceneAttribute {

	/**
	 * Each constant pairs the name accepted in values with its own gravity. Left and right also
	 * center the text vertically, while center covers both axes.
	 */
	public enum Alignment {
		Center("center") {
			@Override
			protected int getGravity() {
				return Gravity.CENTER;
			}
		},
		Left("left") {
			@Override
			protected int getGravity() {
				return Gravity.LEFT | Gravity.CENTER_VERTICAL;
			}
		},
		Right("right") {
			@Override
			protected int getGravity() {
				return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			}
		};
		
		public final String alignmentStrName;
		
		private Alignment(String aligmentStr) {
			alignmentStrName = aligmentStr;
		}
		
		protected abstract int getGravity();
	}
	
	/**
	 * Stays NO_GRAVITY when the value is empty or matches no name, and apply still writes it to
	 * the text view.
	 */
	private int gravity = Gravity.NO_GRAVITY;
	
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
        // A view that is neither a TextView nor a container leaves textView null, and setupGravity
        // then does nothing.
        if (buildingResult.view instanceof TextView) {
            textView = (TextView) buildingResult.view;
        } else if (buildingResult.view instanceof ITextViewContainer) {
            textView = ((ITextViewContainer) buildingResult.view).getTextView();
        }
        setupGravity(textView);
    }
	
	private void setupGravity(TextView textView) {
        if (textView != null) {
        	textView.setGravity(gravity);
        }
     }
	
	@Override
	public void setupValue(String value) {
		if (!TextUtils.isEmpty(value)) {
            for (Alignment each : Alignment.values()) {
                // Matching ignores case, so "Right" gives RIGHT | CENTER_VERTICAL.
                if (each.alignmentStrName.equalsIgnoreCase(value)) {
                	gravity = each.getGravity();
                }
            }
        }		
	}	
}
