/*
 * Builds a ScrollView that wraps all user content in an inner view with the id
 * scroll_view_content. The constructor prepares that content view builder and registers a single
 * Android scroll-view child that holds it. After that, the addChildViewBuilders override sends
 * every new child into the content view. The addAttributes override sends layout attributes there
 * too and passes the rest to the outer builder. The content view and the inner scroll-view child
 * are both sized {100%,100%} with flexible width and height.
 */
package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.widget.ScrollView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.autoresize_mask.AutoresizingMask;
import co.midalor.xmlscene.attr.dimention.PSizeDimension;
import co.midalor.xmlscene.attr.impl.PAutoresizingMaskAttribute;
import co.midalor.xmlscene.attr.impl.PIdAttribute;
import co.midalor.xmlscene.attr.impl.PLayoutAttribute;
import co.midalor.xmlscene.attr.impl.PSizeAttribute;
import co.midalor.xmlscene.constants.XMLSceneViewNames;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.ArrayList;
import java.util.Collection;

public class PScrollViewBuilder extends AScrollViewBuilder {
	
	/**
	 * Field initializers run before the constructor body, so the constructor and both overrides
	 * all reach this same content view builder.
	 */
	private final XMLSceneViewBuilder contentViewBuilder = new XMLSceneViewBuilder();
	
	public PScrollViewBuilder() {
		setupContentViewBuilder();
		
		Collection<XMLSceneViewBuilder> childViewBuilder = new ArrayList<>(1);
		childViewBuilder.add(createScrollViewBuilder());
		
		// super is used so that this first child becomes a direct child of this builder, rather
		// than being routed into the content view by the override below.
		super.addChildViewBuilders(childViewBuilder);
	}
	
	private static IXMLSceneAttribute createAutoresizingMaskAttribute() {
		IXMLSceneAttribute attribute = new PAutoresizingMaskAttribute();
		attribute.setupValue(AutoresizingMask.FlexibleWidth.name() + " " + AutoresizingMask.FlexibleHeight.name());
		
		return attribute;
	}
	
	private static PIdAttribute createContentIdAttribute() {
		PIdAttribute attribute = new PIdAttribute();
		attribute.setupValue("scroll_view_content");
		
		return attribute;
	}
	
	private static IXMLSceneAttribute createContentSizeAttribute() {
		PSizeAttribute contentSizeAttribute = new PSizeAttribute();
		// Each call builds a new attribute, so the scroll-view child and the content view get
		// separate instances of the same full-size value.
		contentSizeAttribute.setupValue("{100%,100%}");
		
		return contentSizeAttribute;
	}
	
	private XMLSceneViewBuilder createScrollViewBuilder() {
		XMLSceneViewBuilder builder = new XMLSceneViewBuilder();
		builder.setViewName(XMLSceneViewNames.ANDROID_SCROLL_VIEW);
		
		builder.addChildViewBuilder(contentViewBuilder);
		builder.addAttribute(createContentSizeAttribute());
		builder.addAttribute(createAutoresizingMaskAttribute());
		
		return builder;
	}
	
	private boolean isContentSpecificAttribute(final IXMLSceneAttribute attribute) {
		return attribute instanceof PLayoutAttribute;
	}
	
	private void setupContentViewBuilder() {
		contentViewBuilder.setViewName("view");
		contentViewBuilder.addAttribute(createContentSizeAttribute());
		contentViewBuilder.addAttribute(createContentIdAttribute());
		contentViewBuilder.addAttribute(createAutoresizingMaskAttribute());
	}
	
	@Override
	public IXMLSceneConcreteViewBuilder<ScrollView> addAttributes(final Collection<IXMLSceneAttribute> attributes) {
		Collection<IXMLSceneAttribute> scrollViewSpecificAttributes = new ArrayList<>();
		
		if (attributes != null && attributes.size() > 0) {
			for (IXMLSceneAttribute attribute : attributes) {
				// Only PLayoutAttribute instances count as content attributes; every other
				// attribute stays with the outer view.
				if (isContentSpecificAttribute(attribute)) {
					contentViewBuilder.addAttribute(attribute);
				} else {
					scrollViewSpecificAttributes.add(attribute);
				}
			}
		}
		
		// When the input is null or empty, super receives an empty collection rather than null.
		return super.addAttributes(scrollViewSpecificAttributes);
	}
	
	@Override
	public IXMLSceneConcreteViewBuilder<ScrollView> addChildViewBuilders(final Collection<XMLSceneViewBuilder> childViewBuilders) {
		for (XMLSceneViewBuilder builder : childViewBuilders) {
			contentViewBuilder.addChildViewBuilder(builder);
		}
		
		return this;
	}
	
	@Override
	protected ScrollView createNewView(Context context) {
		ScrollView scrollView = super.createNewView(context);
		// setFillViewport makes the scroll view stretch its content to the viewport height when
		// the content is shorter.
		scrollView.setFillViewport(true);
		
		return scrollView;
	}
	
	@Override
	public void setWidth(final PSizeDimension width) {
		super.setWidth(width);
	}
}
