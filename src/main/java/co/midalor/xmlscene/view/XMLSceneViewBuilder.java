/*
 * Describes one view declaratively, as a view name, a set of attributes and child descriptions,
 * and turns it into the concrete builder registered for that name in the factory. Creation first
 * applies the attributes to this description in comparator order. It then hands the children and
 * attributes to the new concrete builder. build() additionally asks that builder to produce a
 * BuildingResult.
 */
package co.midalor.xmlscene.view;

import android.content.Context;
import android.view.View;

import co.midalor.xmlscene.IAssetsContext;
import co.midalor.xmlscene.attr.AttributeComparator;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.impl.PXmlFileAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

public class XMLSceneViewBuilder {
    /**
     * Created per instance and never replaced; setAssetsContext only plugs an external source into
     * it, so the fallback to app assets remains.
     */
    private final DefaultAssetsContext assetsContext;
    private Comparator<IXMLSceneAttribute> attributeComparator;
    private Collection<IXMLSceneAttribute> attributes;
    private Collection<XMLSceneViewBuilder> childViewBuilders;
    private String viewName;

    public XMLSceneViewBuilder() {
        super();
        assetsContext = new DefaultAssetsContext();
        // Reversed comparator, so sorting puts first the attributes AttributeComparator ranks
        // highest; this decides which attribute is checked for the PXmlFileAttribute case.
        attributeComparator = Collections.reverseOrder(new AttributeComparator());
        // The set keeps insertion order and ignores an attribute equal to one already added.
        attributes = Collections.synchronizedSet(new LinkedHashSet<IXMLSceneAttribute>());
        childViewBuilders = Collections.synchronizedList(new ArrayList<XMLSceneViewBuilder>());
    }
    
    /**
     * Sorts a copy, leaving the stored insertion order of the attributes unchanged.
     */
    private ArrayList<IXMLSceneAttribute> getSortedAttributes() {
        ArrayList<IXMLSceneAttribute> list = new ArrayList<IXMLSceneAttribute>(attributes);
        Collections.sort(list, attributeComparator);
        return list;
    }

    /**
     * Null is ignored and the builder is returned for chaining.
     */
    public XMLSceneViewBuilder addAttribute(final IXMLSceneAttribute attribute) {
        if (null != attribute) {
            attributes.add(attribute);
        }
        return this;
    }

    public XMLSceneViewBuilder addChildViewBuilder(final XMLSceneViewBuilder childViewBuilder) {
        // Rejects null and a child equal to one already present, so each child description is
        // added once.
        if (null != childViewBuilder && !childViewBuilders.contains(childViewBuilder)) {
            childViewBuilders.add(childViewBuilder);
        }
        return this;
    }

    /**
     * Returns null when no view name is set or no builder is registered for it.
     */
    public BuildingResult build(final Context context, final IXMLSceneConcreteViewBuilder parentViewBuilder, final View parentView) {
        BuildingResult result = null;
        final IXMLSceneConcreteViewBuilder viewBuilder = createConcreteViewBuilder(context, parentViewBuilder, parentView);
        if (null != viewBuilder) {
            result = viewBuilder.build(context);
        }
        return result;
    }

    public IXMLSceneConcreteViewBuilder createConcreteViewBuilder(final Context context, final IXMLSceneConcreteViewBuilder parentViewBuilder, final View parentView) {
    	IXMLSceneConcreteViewBuilder viewBuilder = null;
        if (null != viewName) {
            final ArrayList<IXMLSceneAttribute> sortedAttributes = getSortedAttributes();
            // If the top-ranked attribute is a PXmlFileAttribute, only that one is applied at this
            // step; otherwise every attribute is applied in sorted order.
            if (sortedAttributes.size() > 0 && sortedAttributes.get(0) instanceof PXmlFileAttribute) {
            	sortedAttributes.get(0).apply(context, this);
            } else {
            	for (final IXMLSceneAttribute attribute : sortedAttributes) {
            		attribute.apply(context, this);
            	}
            }
            // The view name is read only after the attributes ran, so an attribute that changes it
            // on this builder decides which concrete builder is created; each call gets a fresh
            // instance.
            viewBuilder = XMLSceneViewFactory.getInstance().getBuilder(viewName);
            if (null != viewBuilder) {
            	viewBuilder.setParentBuilder(parentViewBuilder);
            	viewBuilder.setParentView(parentView);
                // The tap listener provider is inherited only when a parent builder exists.
                if (parentViewBuilder != null) {
            		viewBuilder.setOnTapListenerProvider(parentViewBuilder.getOnTapListenerProvider());
                }
                viewBuilder.addChildViewBuilders(childViewBuilders);
                // Hands over the full, unsorted attribute set, including any attributes skipped by
                // the PXmlFileAttribute branch.
                viewBuilder.addAttributes(attributes);
            }
        }
        return viewBuilder;
    }

    public IAssetsContext getAssetsContext() {
        return assetsContext;
    }

    /**
     * Returns a copy, so edits to the list do not change this builder.
     */
    public List<IXMLSceneAttribute> getAttributes() {
        return new ArrayList<IXMLSceneAttribute>(attributes);
    }

    public List<XMLSceneViewBuilder> getChildViewBuilders() {
        return new ArrayList<XMLSceneViewBuilder>(childViewBuilders);
    }

    public int getChildViewBuildersCount() {
        return childViewBuilders.size();
    }

    public String getViewName() {
        return viewName;
    }

    /**
     * Does not replace the default context; passing null clears the external source.
     */
    public void setAssetsContext(final IAssetsContext externalAssetsContext) {
        assetsContext.setExternalAssetsContext(externalAssetsContext);
    }

    public XMLSceneViewBuilder setViewName(final String viewName) {
        this.viewName = viewName;
        return this;
    }
}
