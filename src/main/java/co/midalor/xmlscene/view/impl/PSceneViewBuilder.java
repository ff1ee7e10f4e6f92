/*
 * Builds the root of a scene: a vertical, match-parent LinearLayout with two fixed children. One
 * is a RelativeLayout for navigation items, the other a match-parent content view. The constructor
 * creates both child builders and registers them through the parent's addChildViewBuilders. Child
 * builders added later go through this class's override instead. It sends items named
 * navigationitem into the navigation container, and sends everything else into the content view
 * after adding a flexible width and height autoresizing mask. Both fixed builders are kept in
 * fields so these later additions can reach them.
 */
package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.widget.LinearLayout;

import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.autoresize_mask.AutoresizingMask;
import co.midalor.xmlscene.attr.impl.PAutoresizingMaskAttribute;
import co.midalor.xmlscene.attr.impl.PIdAttribute;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.ArrayList;
import java.util.Collection;

public class PSceneViewBuilder extends PLinearLayoutBuilder {
	
	public static final String NAVIGATION_BAR_CONTAINER_PEGASUS_VIEW_ID = "navigation_bar_container";
	public static final String SCENE_CONTENT_PEGASUS_VIEW_ID = "scene_content";
	
	private XMLSceneViewBuilder navigationItemContainer = null;
	private XMLSceneViewBuilder sceneContent = null;
	
	public PSceneViewBuilder() {
		addSceneSizeAttribute();
		
		Collection<XMLSceneViewBuilder> childViewBuilders = new ArrayList<XMLSceneViewBuilder>(2);
		
		navigationItemContainer = createNavigationItemContainer();
		sceneContent = createSceneContent();
		
		childViewBuilders.add(navigationItemContainer);
		childViewBuilders.add(sceneContent);
		
		// Calling super here bypasses the override below. That override would nest both fixed
		// children inside the content view, including the content view inside itself.
		super.addChildViewBuilders(childViewBuilders);
	}
	
	private void addSceneSizeAttribute() {
		Collection<IXMLSceneAttribute> attrCollection = new ArrayList<IXMLSceneAttribute>(1);
		attrCollection.add(AttrUtil.MATCH_PARENT_SIZE_ATTRIBUTE);
		
		addAttributes(attrCollection);
	}
	
	private static IXMLSceneAttribute createIdAttribute(final String id) {
		IXMLSceneAttribute idAttribute = new PIdAttribute();
		idAttribute.setupValue(id);
		
		return idAttribute;
	}
	
	private static XMLSceneViewBuilder createNavigationItemContainer() {
		XMLSceneViewBuilder viewBuilder = new XMLSceneViewBuilder();
		
		viewBuilder.setViewName("RelativeLayout");
		viewBuilder.addAttribute(createIdAttribute(NAVIGATION_BAR_CONTAINER_PEGASUS_VIEW_ID));
		
		return viewBuilder;
	}
	
	private static XMLSceneViewBuilder createSceneContent() {
		XMLSceneViewBuilder viewBuilder = new XMLSceneViewBuilder();
		
		viewBuilder.setViewName("view");
		viewBuilder.addAttribute(createIdAttribute(SCENE_CONTENT_PEGASUS_VIEW_ID));
		viewBuilder.addAttribute(AttrUtil.MATCH_PARENT_SIZE_ATTRIBUTE);
		
		return viewBuilder;
	}
	
	@Override
	public IXMLSceneConcreteViewBuilder<LinearLayout> addChildViewBuilders(final Collection<XMLSceneViewBuilder> viewBuilders) {
		if (viewBuilders != null && viewBuilders.size() > 0) {
			for (XMLSceneViewBuilder viewBuilder : viewBuilders) {
				// The name match is exact and case-sensitive, and a builder whose name is null
				// goes to the content view.
				if ("navigationitem".equals(viewBuilder.getViewName())) {
					navigationItemContainer.addChildViewBuilder(viewBuilder);
				} else {
					// A new mask attribute is created for each builder, so no instance is shared
					// between children; its value is FlexibleWidth and FlexibleHeight joined by a
					// space.
					IXMLSceneAttribute autoresizingMaskAttribute = new PAutoresizingMaskAttribute();
					autoresizingMaskAttribute.setupValue(AutoresizingMask.FlexibleWidth.name() + " "
							+ AutoresizingMask.FlexibleHeight.name());
					
					viewBuilder.addAttribute(autoresizingMaskAttribute);
					
					sceneContent.addChildViewBuilder(viewBuilder);
				}
			}
		}
		
		return this;
	}
	
	@Override
	protected LinearLayout createNewView(Context context) {
		LinearLayout layout = super.createNewView(context);
		// Vertical orientation stacks the navigation container above the content view, in the
		// order they were added in the constructor.
		layout.setOrientation(LinearLayout.VERTICAL);
		
		return layout;
	}
	
}
