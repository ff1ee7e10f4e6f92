/*
 * Base support Fragment that forwards scene loading, CSS application, view and builder lookup and
 * string localisation to its own RaveSceneContext. The context starts without an Android context
 * and receives the Activity in onAttach, so helpers that need one work only after attachment.
 * onCreateView returns the context's default root view, and onResume is forwarded to it. Every
 * instance registers a tap handler for the "handleBack" style class that triggers the Activity's
 * back handling.
 */
package co.midalor.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.impl.AbsPWidgetBuilder;

import com.valrabex.cssengine.CSSEngine;

import java.util.Collection;

public abstract class RaveCompatFragment extends Fragment {
    private RaveSceneContext sceneContext = new RaveSceneContext(null);

    protected RaveCompatFragment() {
        // Registered in the constructor, before any Activity exists; getActivity is only read when
        // the tap happens.
        addOnTapListener("handleBack", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    protected void applyCSS(View view) {
        sceneContext.applyCSS(view);
    }

    protected void applyCSS(String cssPath, View view) {
        sceneContext.applyCSS(cssPath, view);
    }

    public BuildingResult loadSceneViewBuilder(String xmlScenePath, ViewGroup sceneView) {
        return sceneContext.loadSceneViewBuilder(xmlScenePath, sceneView);
    }

    protected void loadSceneXML(String sceneXMLPath, ViewGroup sceneView) {
        sceneContext.loadSceneXML(sceneXMLPath, sceneView);
    }

    protected View findViewByXMLId(String xmlId) {
        return sceneContext.findViewByXMLId(xmlId);
    }

    protected void addOnTapListener(String targetStyleClass, View.OnClickListener listener) {
        sceneContext.addOnTapListener(targetStyleClass, listener);
    }

    protected RaveSceneContext getSceneContext() {
        return sceneContext;
    }

    protected ViewGroup createDefaultRootView() {
        return sceneContext.createDefaultRootView();
    }

    public Collection<IXMLSceneConcreteViewBuilder> findBuildersById(String id) {
        return sceneContext.findBuildersById(id);
    }

    /**
     * Returns the first builder whose runtime class exactly equals widgetClazz, so subclasses do
     * not match; null when none does.
     */
    public AbsPWidgetBuilder findWidgetById(String id, Class widgetClazz) {
        Collection<IXMLSceneConcreteViewBuilder> builders = findBuildersById(id);
        for (IXMLSceneConcreteViewBuilder widget : builders) {
            if (widget.getClass().equals(widgetClazz)) {
                return (AbsPWidgetBuilder)widget;
            }
        }
        return null;
    }

    protected CharSequence getLocalizedString(CharSequence key) {
        return sceneContext.getLocalizedString(key);
    }

    protected CSSEngine getCSSEngine() {
        return sceneContext.getCSSEngine();
    }

    protected ViewGroup getSceneFragmentContentView() {
        // Needs the view created by onCreateView; returns null when the found view is not a
        // ViewGroup.
        View v = getView().findViewById(RaveSceneContext.getSceneFragmentContentViewId());
        return (v instanceof ViewGroup) ? (ViewGroup) v : null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Gives the scene context the Activity it needs to build views and resolve resources.
        sceneContext.setContext(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container are not used; the root always comes from the scene context.
        return sceneContext.createDefaultRootView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        sceneContext.onResume();
    }
}
