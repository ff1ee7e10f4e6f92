/*
 * Adds one relative-layout rule to a built view. The value is a numeric verb, optionally followed
 * by a view id name, for example "3 title". setupValue splits the value and stores the verb and
 * the id name. apply(BuildingResult) then makes sure the view has PCustomLayout params and adds
 * the rule, anchored to the named view when an id name was given.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.impl.PCustomLayout;

public class PRelativeLayoutRuleAttribute implements IXMLSceneAttribute {

    /**
     * Stays null unless the first token is all digits, and apply does nothing while it is null.
     */
    private Integer verb;
    private String viewId;
	
	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder rootBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {
	}
	
	@Override
	public void apply(Context context, XMLSceneViewBuilder rootBuilder) {
	}
	
	@Override
	public void apply(BuildingResult buildingResult) {
		if (verb == null || buildingResult == null || buildingResult.view == null) {
			return;
		}
		View view = buildingResult.view;
		PCustomLayout.LayoutParams params = getViewLayoutParams(view);
		if (params != null) {
			if (TextUtils.isEmpty(viewId)) {
				params.addRule(verb);
			} else {
				// The name is looked up as an "id" resource in the context's own package, so
				// "title" refers to the id declared under that name.
				int id = view.getContext().getResources().getIdentifier(viewId, "id", view.getContext().getPackageName());
				params.addRule(verb, id);
			}
            view.requestLayout();
            view.postInvalidate();
		}
	}
	
	/**
	 * Returns the view's params as PCustomLayout params. Params of another type are replaced:
	 * existing ones are converted through the copy constructor, and missing ones become
	 * wrap-content on both axes. The replacement is set on the view before returning, so the rule
	 * the caller adds lands on the params the view actually uses.
	 */
	private PCustomLayout.LayoutParams getViewLayoutParams(View view) {
		ViewGroup.LayoutParams viewGroupParams = view.getLayoutParams();
		PCustomLayout.LayoutParams params = null;
		if (viewGroupParams instanceof PCustomLayout.LayoutParams) {
			params = (PCustomLayout.LayoutParams) viewGroupParams;
		} else {
			if (viewGroupParams == null) {
				params = new PCustomLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				params = new PCustomLayout.LayoutParams(viewGroupParams);
			}
			view.setLayoutParams(params);
		}
		return params;
	}

	@Override
	public void setupValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Splits on single spaces: "3 title" gives verb 3 and id name title, while a first
            // token such as "-1" or "abc" leaves the verb unchanged. Any tokens after the second
            // are ignored.
            String options[] = value.split(" ");
            if (options.length > 0 && TextUtils.isDigitsOnly(options[0])) {
                verb = Integer.valueOf(options[0]);
            }
            if (options.length > 1) {
                viewId = options[1];
            }
        }
	}
}
