package co.midalor.sdk.ui.xmlscene.view;

import android.content.Context;

import co.midalor.xmlscene.view.impl.AbsPConcreteViewBuilder;

import com.valrabex.cssengine.view.CSSLayout;

/**
 * Builds a {@link CSSLayout} for the scene tag "CSSLayout"; the CSS engine lays out its children
 * when it styles the hierarchy.
 */
public class CSSLayoutBuilder extends AbsPConcreteViewBuilder<CSSLayout> {

	/**
	 * Each build makes a new CSSLayout, so no layout is shared by two built scenes.
	 */
	@Override
	protected CSSLayout createNewView(Context context) {
		return new CSSLayout(context);
	}
}
