/*
 * Keeps the subject attribute value for callers to read through getSubject. The build callbacks
 * leave the view untouched.
 */
package co.midalor.sdk.ui.xmlscene.attr;

import android.content.Context;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class SubjectAttribute implements IXMLSceneAttribute {

	public static final String ATTRIBUTE_NAME = "subject";

	private String subject;

	@Override
	public void setupValue(String value) {
		// Stored verbatim, so a null or empty value passes through, and getSubject returns null
		// until this runs.
		subject = value;
	}

	@Override
	public void apply(Context context, XMLSceneViewBuilder viewBuilder) {
	}

	@Override
	public void apply(BuildingResult buildingResult) {
	}

	public String getSubject() {
		return subject;
	}

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parent,
            IXMLSceneConcreteViewBuilder view) {
    }

}
