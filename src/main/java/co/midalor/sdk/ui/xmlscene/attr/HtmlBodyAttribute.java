/*
 * Stores the htmlBody attribute value for callers to read through getHtmlBody. None of the build
 * callbacks use it or touch the view.
 */
package co.midalor.sdk.ui.xmlscene.attr;

import android.content.Context;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class HtmlBodyAttribute implements IXMLSceneAttribute {

	public static final String ATTRIBUTE_NAME = "htmlBody";

	private String htmlBody;

	@Override
	public void setupValue(String value) {
		// Kept verbatim, null included, and a later call replaces it. getHtmlBody returns null
		// until this runs.
		htmlBody = value;
	}

	@Override
	public void apply(Context context, XMLSceneViewBuilder viewBuilder) {
	}

	@Override
	public void apply(BuildingResult buildingResult) {
	}

	public String getHtmlBody() {
		return htmlBody;
	}

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parent,
            IXMLSceneConcreteViewBuilder view) {
    }

}
