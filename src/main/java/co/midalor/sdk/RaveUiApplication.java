/*
 * RaveUiApplication is an Application base whose onCreate prepares the XML scene and CSS system
 * before any activity uses it. It first gives the CSS engine its assets source. It then registers
 * extra view builders and scene attributes with the singleton factories, keyed by element or
 * attribute name.
 */
package co.midalor.sdk;

import android.app.Application;
import android.util.Pair;

import co.midalor.sdk.ui.xmlscene.attr.CSSClassSelectorAttribute;
import co.midalor.sdk.ui.xmlscene.attr.CSSFilesAttribute;
import co.midalor.sdk.ui.xmlscene.attr.CSSIdSelectorAttribute;
import co.midalor.sdk.ui.xmlscene.view.CSSLayoutBuilder;
import co.midalor.xmlscene.attr.XMLSceneAttributeFactory;
import co.midalor.xmlscene.view.XMLSceneViewFactory;
import co.midalor.xmlscene.view.impl.PRelativeLayoutBuilder;

import com.valrabex.cssengine.CSSEngine;
import com.valrabex.cssengine.view.CSSLayout;

import java.util.Collection;
import java.util.LinkedList;

/**
 * This class extends Application.  It initializes the Pegasus
 * XmlScene system and registers all custom MidaLor classes used in Pegasus.
 */
public abstract class RaveUiApplication extends Application {
	/**
	 * Each pair maps an XML attribute name to its handler class, so id, class and cssFiles
	 * attributes on scene elements are handled by these CSS selector and file attributes.
	 */
	private void addCustomAttributesToPegasusLibrary() {
		Collection classAttrs = new LinkedList<>();
		classAttrs.add(new Pair<>("id", CSSIdSelectorAttribute.class));
		classAttrs.add(new Pair<>("class", CSSClassSelectorAttribute.class));
		classAttrs.add(new Pair<>("cssFiles", CSSFilesAttribute.class));
		XMLSceneAttributeFactory.getInstance().addAttributes(classAttrs);
	}

	private void addCustomViewBuildersToPegasusLibrary() {
		Collection classBuilders = new LinkedList<>();
		// The element name is CSSLayout's simple class name. The sign-in-with-facebook-widget
		// element is mapped to PRelativeLayoutBuilder.
		classBuilders.add(new Pair<>(CSSLayout.class.getSimpleName(), CSSLayoutBuilder.class));
		classBuilders.add(new Pair<>("sign-in-with-facebook-widget", PRelativeLayoutBuilder.class));
		XMLSceneViewFactory.getInstance().addBuilders(classBuilders);
	}

	@Override
	public void onCreate() {
		// super.onCreate runs first, then the assets context is set before the builders and
		// attributes are registered.
		super.onCreate();

		// Initialize Pegasus for use in RaveFragmentActivity and RaveFragment
		CSSEngine.setAssetsContext(RaveAssetsContext.getInstance());

		// Add any Rave-specific custom attributes / components
		addCustomViewBuildersToPegasusLibrary();
		addCustomAttributesToPegasusLibrary();
	}
}
