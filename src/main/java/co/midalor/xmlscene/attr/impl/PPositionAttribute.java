/*
 * Turns a position name (left, right, top or bottom) into the placement of a built view inside its
 * parent. setupValue parses the value once into the position field. apply(BuildingResult) later
 * reads that field and works from the class of the view's existing layout params: it sets gravity
 * on LinearLayout params, or adds a parent-alignment rule to PCustomLayout params. The other two
 * interface callbacks do nothing, so placement happens only after the view exists and already has
 * layout params.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.impl.PCustomLayout;

public class PPositionAttribute implements IXMLSceneAttribute {
	
	/**
	 * The constant names are the accepted attribute values, because setupValue resolves them with
	 * Position.valueOf, which is case-sensitive: "left" matches and "Left" does not.
	 */
	enum Position {
		left,
		right,
		top,
		bottom,
	}
	
    private Position position;
    
	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder rootBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {
	}
	
	@Override
	public void apply(Context context, XMLSceneViewBuilder rootBuilder) {
	}
	
	@Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult == null || buildingResult.view == null) {
            return;
        }
        ViewGroup.LayoutParams viewGroupParams = buildingResult.view.getLayoutParams();
        // This attribute never creates params, so a view without them is left as it is.
        if (viewGroupParams == null) {
            return;
        }
        // Params of any other type are not changed, but the view is still asked to lay out and
        // redraw.
        if (viewGroupParams instanceof LinearLayout.LayoutParams) {
            applyPosition((LinearLayout.LayoutParams) viewGroupParams);
        } else if (viewGroupParams instanceof PCustomLayout.LayoutParams) {
            applyPosition((PCustomLayout.LayoutParams) viewGroupParams);
        }
        // The params object was changed in place, so the view must be told to measure again before
        // the new gravity or rule takes effect.
        buildingResult.view.requestLayout();
        buildingResult.view.invalidate();
    }
    
	@Override
	public void setupValue(String value) {
		// Null or empty input, and names outside the enum such as "center" or "Left", all fall
		// back to left.
		if (TextUtils.isEmpty(value)) {
            position = Position.left;
        } else {
            try {
                position = Position.valueOf(value);
            } catch (IllegalArgumentException e) {
                position = Position.left;
            }
        }
	}
	
	private void applyPosition(LinearLayout.LayoutParams params) {
        switch (position) {
            case left:
                params.gravity = Gravity.LEFT;
                break;
            case right:
                params.gravity = Gravity.RIGHT; 
                break;
            case top:
                params.gravity = Gravity.TOP;
                break;
            case bottom:
                params.gravity = Gravity.BOTTOM; 
                break;
        }
	}
    
	/**
	 * Maps the position to a RelativeLayout parent-alignment verb and adds it to the params as a
	 * rule that takes no anchor view.
	 */
	private void applyPosition(PCustomLayout.LayoutParams params) {
        int verb;
        switch (position) {
            case left:
                verb = RelativeLayout.ALIGN_PARENT_LEFT;
                break;
            case right:
                verb = RelativeLayout.ALIGN_PARENT_RIGHT; 
                break;
            case top:
                verb = RelativeLayout.ALIGN_PARENT_TOP;
                break;
            case bottom:
                verb = RelativeLayout.ALIGN_PARENT_BOTTOM; 
                break;
            // Reached only for a constant that has no case here; no rule is added then.
            default:
                return;
        }
        params.addRule(verb);
	}
}
