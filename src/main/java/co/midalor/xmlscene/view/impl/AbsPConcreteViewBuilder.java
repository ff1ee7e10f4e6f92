/*
 * Base for builders that turn a scene node into one Android view plus its subtree. Attributes and
 * child builders are collected first. Build then runs onStartBuild, lets each attribute prepare,
 * asks the subclass for the view, builds and attaches the children, calls onFinishedBuild and
 * finally applies the attributes. Attributes are kept without duplicates in insertion order and
 * sorted lazily.
 */
package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import co.midalor.xmlscene.IOnTapListenerProvider;
import co.midalor.xmlscene.XMLSceneLog;
import co.midalor.xmlscene.attr.AttributeComparator;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.dimention.PDimension;
import co.midalor.xmlscene.attr.dimention.PSizeDimension;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class AbsPConcreteViewBuilder<V extends View> implements IXMLSceneConcreteViewBuilder<V> {
	/**
	 * Reversed AttributeComparator, so attributes run in descending order of that comparator.
	 */
	private Comparator<IXMLSceneAttribute> attributeComparator;
	private Collection<IXMLSceneAttribute> attributes;
	private Collection<XMLSceneViewBuilder> childViewBuilders;
	private IOnTapListenerProvider onTapListenerProvider;
	private PSizeDimension width;
	private PSizeDimension height;
	private IXMLSceneConcreteViewBuilder parentBuilder;
	private View parentView;
	/**
	 * Set by the attribute set's add override and cleared when getSortedAttributes rebuilds its
	 * cache.
	 */
	private boolean attributesListChanged = false;
	private ArrayList<IXMLSceneAttribute> sortedAttributes;

	protected AbsPConcreteViewBuilder() {
		width = new PSizeDimension(PDimension.DimensionType.WIDTH, -2.0F);
		height = new PSizeDimension(PDimension.DimensionType.HEIGHT, -2.0F);

		attributeComparator = Collections.reverseOrder(new AttributeComparator());
		// LinkedHashSet drops duplicates and keeps insertion order; its addAll passes through add,
		// so bulk additions also mark the cache stale. The flag is set before super.add, so even a
		// rejected duplicate forces a re-sort.
		attributes = Collections.synchronizedSet(new LinkedHashSet<IXMLSceneAttribute>() {
			@Override
			public boolean add(IXMLSceneAttribute object) {
				attributesListChanged = true;
				return super.add(object);
			}
		});
		childViewBuilders = Collections.synchronizedList(new ArrayList<XMLSceneViewBuilder>());
	}

	// lazy sorting
	private ArrayList<IXMLSceneAttribute> getSortedAttributes() {

		// Sorts a fresh copy only when no cache exists or something was added since the last sort;
		// otherwise the same list instance is returned.
		if (sortedAttributes == null || attributesListChanged) {
			attributesListChanged = false;
			sortedAttributes = new ArrayList<IXMLSceneAttribute>(attributes);
			Collections.sort(sortedAttributes, attributeComparator);
		}

		return sortedAttributes;

	}

	@Override
	public IXMLSceneConcreteViewBuilder<V> addAttributes(Collection<IXMLSceneAttribute> attributes) {
		this.attributes.addAll(attributes);
		return this;
	}

	@Override
	public IXMLSceneConcreteViewBuilder<V> addChildViewBuilders(Collection<XMLSceneViewBuilder> childViewBuilders) {
		this.childViewBuilders.addAll(childViewBuilders);
		return this;
	}
	
	/**
	 * Silently skips when the attribute, result or its view is null.
	 */
	protected void applyAttribute(IXMLSceneAttribute attribute, BuildingResult<V> result) {
		if (attribute != null && result != null && result.view != null) {
			attribute.apply(result);
		}
	}
	
	@Override
	public void applyAttributes(BuildingResult<V> result) {
		if (attributes != null && result != null) {
			for (IXMLSceneAttribute attribute : getSortedAttributes()) {
				applyAttribute(attribute, result);
			}
		}
	}

	/**
	 * Final, so subclasses hook in through onStartBuild, createNewView, insertChildViews and
	 * onFinishedBuild without changing the order of the steps.
	 */
	@Override
	public final BuildingResult<V> build(Context context) {
		onStartBuild(context);

		// These hooks receive the parent builder and this builder before any view exists.
		for (IXMLSceneAttribute attribute : getSortedAttributes()) {
			attribute.onPreBuildView(context, parentBuilder, this);
		}

		V view = createNewView(context);

		// Children are built and attached before this view's own attributes are applied, and their
		// results are carried in this result.
		List<BuildingResult> childBuildingResults = insertChildViews(view, childViewBuilders);
		onFinishedBuild(view);

		if (view == null) {
			XMLSceneLog.e(getClass().getName(), "null view created for " + getClass().getName());
		}

		// Padding and background are reset before applyAttributes, so an attribute that sets
		// either one overrides these defaults.
		view.setPadding(0, 0, 0, 0);
		view.setBackgroundColor(Color.TRANSPARENT);

		BuildingResult<V> result = new BuildingResult<V>(this, view, childBuildingResults);
		applyAttributes(result);
		return result;
	}

	protected abstract V createNewView(Context context);

	/**
	 * Returns a copy, so changes to it neither reach the builder's set nor mark the sorted cache
	 * stale.
	 */
	@Override
	public Collection<IXMLSceneAttribute> getAttributes() {
		return new ArrayList<IXMLSceneAttribute>(this.attributes);
	}

	@Override
	public Collection<XMLSceneViewBuilder> getChildViewBuilders() {
		return new ArrayList<XMLSceneViewBuilder>(this.childViewBuilders);
	}

	@Override
	public PSizeDimension getHeight() {
		return height;
	}

	@Override
	public IOnTapListenerProvider getOnTapListenerProvider() {
		return onTapListenerProvider;
	}

	@Override
	public IXMLSceneConcreteViewBuilder getParentBuilder() {
		return parentBuilder;
	}

	@Override
	public View getParentView() {
		return parentView;
	}

	@Override
	public PSizeDimension getWidth() {
		return width;
	}

	protected void onFinishedBuild(V view) {

	}

	protected void onStartBuild(Context context) {

	}

	/**
	 * Null views and non-ViewGroup parents are ignored, so children of a leaf view are dropped
	 * without error.
	 */
	protected void insertView(View parent, View child) {
		if (child != null && parent != null && parent instanceof ViewGroup) {
			ViewGroup view = (ViewGroup) parent;
			view.addView(child);
		}
	}

	protected List<BuildingResult> insertChildViews(View parent, Collection<XMLSceneViewBuilder> childViewBuilders) {
		return insertChildViews(parent, childViewBuilders, true);
	}

	/**
	 * parent must be non-null, since its context is used for every child. Each child gets a
	 * concrete builder bound to this builder and the parent view; null builders are skipped, so
	 * three child builders with one null yield two results. With realInsert false the children are
	 * built but not attached.
	 */
	protected List<BuildingResult> insertChildViews(View parent, Collection<XMLSceneViewBuilder> childViewBuilders, boolean realInsert) {
		Context context = parent.getContext();
		List<BuildingResult> res = new ArrayList<BuildingResult>(childViewBuilders.size());
		for (XMLSceneViewBuilder captureChildViewBuilder : childViewBuilders) {
			IXMLSceneConcreteViewBuilder captureConcreteViewBuilder = captureChildViewBuilder.createConcreteViewBuilder(context, this, parent);
			if (captureConcreteViewBuilder != null) {
				BuildingResult result = captureConcreteViewBuilder.build(context);
				if (realInsert) {
					insertView(parent, result.view);
				}
				res.add(result);
			}
		}
		return res;
	}

	@Override
	public void setHeight(PSizeDimension height) {
		this.height = height;
	}

	@Override
	public void setOnTapListenerProvider(IOnTapListenerProvider onTapListenerProvider) {
		this.onTapListenerProvider = onTapListenerProvider;
	}

	@Override
	public void setParentBuilder(IXMLSceneConcreteViewBuilder parentBuilder) {
		this.parentBuilder = parentBuilder;
	}

	@Override
	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	@Override
	public void setWidth(PSizeDimension width) {
		this.width = width;
	}

}
