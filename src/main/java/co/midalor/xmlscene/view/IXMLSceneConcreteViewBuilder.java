/*
 * Contract for per-view-type builders. Attributes and child scene builders are collected through
 * the add methods. build creates the view and returns it in a BuildingResult, and applyAttributes
 * applies the collected attributes to such a result. Width, height, the tap listener provider, the
 * parent builder and the parent view are properties held alongside for the build.
 */
package co.midalor.xmlscene.view;

import android.content.Context;
import android.view.View;

import co.midalor.xmlscene.IOnTapListenerProvider;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.dimention.PSizeDimension;

import java.util.Collection;

/**
 * Builds one kind of view from a scene node's attributes and children. Implementations are
 * registered by view name in XMLSceneViewFactory and need a public no-argument constructor.
 */
public interface IXMLSceneConcreteViewBuilder<V extends View> {

    IXMLSceneConcreteViewBuilder<V> addAttributes(Collection<IXMLSceneAttribute> attributes);

    IXMLSceneConcreteViewBuilder<V> addChildViewBuilders(Collection<XMLSceneViewBuilder> childViewBuilders);

    void applyAttributes(BuildingResult<V> result);

    BuildingResult<V> build(Context context);

    Collection<IXMLSceneAttribute> getAttributes();

    Collection<XMLSceneViewBuilder> getChildViewBuilders();

    PSizeDimension getWidth();

    PSizeDimension getHeight();

    void setWidth(PSizeDimension width);

    void setHeight(PSizeDimension height);

    IOnTapListenerProvider getOnTapListenerProvider();

    void setOnTapListenerProvider(IOnTapListenerProvider onTapListenerProvider);

    IXMLSceneConcreteViewBuilder getParentBuilder();

    void setParentBuilder(IXMLSceneConcreteViewBuilder parentBuilder);

    View getParentView();

    void setParentView(View parentView);
}
