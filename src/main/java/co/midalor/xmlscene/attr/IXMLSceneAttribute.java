package co.midalor.xmlscene.attr;

import android.content.Context;

import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

/**
 * One attribute of a scene element. Implementations need a public no-argument constructor: the
 * factory creates them by name and then passes the XML value to setupValue.
 */
public interface IXMLSceneAttribute {

    /**
     * Receives the attribute's raw XML text, right after the factory creates the instance by name.
     */
    void setupValue(String value);

    /**
     * Called on the scene node before its concrete builder is looked up.
     */
    void apply(Context context, XMLSceneViewBuilder viewBuilder);

    /**
     * Called once the view is built; the result's view may be null.
     */
    void apply(BuildingResult buildingResult);

    /**
     * Called before the view is created, with the parent's builder and the builder owning this
     * attribute.
     */
    void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentBuilder, IXMLSceneConcreteViewBuilder ownerBuilder);
}
