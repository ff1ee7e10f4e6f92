/*
 * Builds the title of a navigation item: a relative-style container holding one centered TextView
 * with the id navigation_item_title_label. It reuses the base layout-with-text factory, then gives
 * the container wrap-content layout params with CENTER_IN_PARENT so the title sits centered in the
 * parent that receives it.
 */
package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PNavigationItemTitle extends PRelativeLayoutWithTextViewBuilder {
	
	@Override
	protected PCustomLayout createNewView(Context context) {
		PCustomLayout layout = super.createNewView(context);
		
		PCustomLayout.LayoutParams layoutParams = new PCustomLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(layoutParams);
		
		return layout;
	}
	
	@Override
	protected String getTextViewId() {
		return "navigation_item_title_label";
	}
	
	@Override
	protected void setupDefaultTextViewSettings(TextView textView) {
		textView.setGravity(Gravity.CENTER);
	}
	
}
