package co.midalor.xmlscene.view.impl;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.impl.PSizeAttribute;
import co.midalor.xmlscene.constants.XMLSceneGlobalConstants;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Builds the navigation bar item ("navigationitem"): a relative layout as wide as its parent by
 * default, holding the title and the bar buttons.
 */
public class PNavigationItemViewBuilder extends PRelativeLayoutBuilder {

	/**
	 * Registers the default size as an attribute, so the item is as wide as its parent unless the
	 * scene sets a size.
	 */
	public PNavigationItemViewBuilder() {
		// Capacity 1: the size is the only attribute added here.
		Collection<IXMLSceneAttribute> toAdd = new ArrayList<IXMLSceneAttribute>(1);
		IXMLSceneAttribute size = new PSizeAttribute();
		size.setupValue(XMLSceneGlobalConstants.NAVIGATION_ITEM_PEGASUS_SIZE);
		toAdd.add(size);
		addAttributes(toAdd);
	}

}
