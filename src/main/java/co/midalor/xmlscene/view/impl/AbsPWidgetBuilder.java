/*
 * Builds a widget whose view is not made here but taken from its first child builder, the content
 * view. Size, position and frame attributes go to that content builder; the rest stay on the
 * widget. The content builder's result is cached until resetPreviousBuildingResult clears it and
 * is also reported as the widget's only child.
 */
package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.view.View;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.impl.PFrameAttribute;
import co.midalor.xmlscene.attr.impl.PSizeAttribute;
import co.midalor.xmlscene.attr.impl.PViewPositionAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.IXMLSceneWidgetBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public abstract class AbsPWidgetBuilder extends AbsPConcreteViewBuilder<View> implements IXMLSceneWidgetBuilder<View> {

	private final HashMap<String, View.OnClickListener> onTapListeners = new HashMap<String, View.OnClickListener>();

	private IXMLSceneConcreteViewBuilder concreteBuilder;
	private XMLSceneViewBuilder contentViewBuilder;
	private ArrayList<IXMLSceneAttribute> contentViewBuilderAttributes;

	private static boolean isContentAttribute(IXMLSceneAttribute attr) {
		return attr instanceof PSizeAttribute || attr instanceof PViewPositionAttribute || attr instanceof PFrameAttribute;
	}

	/**
	 * Forwarding waits until both the content builder and staged attributes exist, so the two may
	 * arrive in either order; clearing the list stops a second forwarding.
	 */
	private void setupContentViewBuilderAttributes() {
		if (contentViewBuilder != null && contentViewBuilderAttributes != null) {
			for (IXMLSceneAttribute attr : contentViewBuilderAttributes) {
				contentViewBuilder.addAttribute(attr);
			}

			contentViewBuilderAttributes = null;
		}
	}

	@Override
	public IXMLSceneConcreteViewBuilder<View> addAttributes(Collection<IXMLSceneAttribute> attributes) {
		if (attributes != null) {
			contentViewBuilderAttributes = new ArrayList<IXMLSceneAttribute>();
			ArrayList<IXMLSceneAttribute> myAttributes = new ArrayList<IXMLSceneAttribute>(attributes.size());
			for (IXMLSceneAttribute attributeItem : attributes) {
				if (isContentAttribute(attributeItem)) {
					contentViewBuilderAttributes.add(attributeItem);
				} else {
					myAttributes.add(attributeItem);
				}
			}

			setupContentViewBuilderAttributes();
			return super.addAttributes(myAttributes);
		}

		return this;
	}

	@Override
	public IXMLSceneConcreteViewBuilder<View> addChildViewBuilders(Collection<XMLSceneViewBuilder> childViewBuilders) {
		// Only the first child builder is kept, nothing reaches the base child list, and later
		// calls do nothing once the concrete builder exists.
		if (concreteBuilder == null && childViewBuilders.size() > 0) {
			contentViewBuilder = childViewBuilders.iterator().next();
			setupContentViewBuilderAttributes();
		}
		return this;
	}

	@Override
	public View.OnClickListener addOnTapListener(String name, View.OnClickListener listener) {
		// Returns the listener previously registered under the same name, or null.
		return onTapListeners.put(name, listener);
	}

	@Override
	protected void applyAttribute(IXMLSceneAttribute attribute, BuildingResult<View> result) {

		// Each attribute runs twice: first on a copy holding the builder and children but no view,
		// then through the base method, which applies it only when the real view is non-null.
		if (result != null && result.builder != null) {
			BuildingResult dummyResult = new BuildingResult(result.builder, null, result.children);
			attribute.apply(dummyResult);
			super.applyAttribute(attribute, result);
		}

	}

	@Override
	protected View createNewView(Context context) {

		// Without a content builder the widget has no view.
		if (contentViewBuilder == null) {
			return null;
		}

		// The concrete builder is created once; its result is reused until reset, so repeated
		// builds return the same view.
		if (concreteBuilder == null) {
			concreteBuilder = contentViewBuilder.createConcreteViewBuilder(context, this, getParentView());
		}
		if (result == null && concreteBuilder != null) {
			result = concreteBuilder.build(context);
		}

		return result.view;
	}

	private BuildingResult result;

	public BuildingResult getBuildingResultResult() {
		return result;
	}

	@Override
	public View.OnClickListener getOnTapListenerByName(String name) {
		return onTapListeners.get(name);
	}

	@Override
	protected List<BuildingResult> insertChildViews(View parent, Collection<XMLSceneViewBuilder> childViewBuilders) {
		// The content view is this widget's own view, so nothing is attached; the cached result is
		// the single child.
		return new ArrayList<BuildingResult>(1) {
			{
				add(result);
			}
		};
	}

	@Override
	public View.OnClickListener removeOnTapListener(String name) {
		return onTapListeners.remove(name);
	}

	protected void resetPreviousBuildingResult() {
		result = null;
	}

	@Override
	public void setParentBuilder(IXMLSceneConcreteViewBuilder parentBuilder) {
		super.setParentBuilder(parentBuilder);

		// Takes the parent's size objects by reference, so this builder shares them with its
		// parent.
		if (parentBuilder != null) {
			setWidth(parentBuilder.getWidth());
			setHeight(parentBuilder.getHeight());
		}

	}

}
