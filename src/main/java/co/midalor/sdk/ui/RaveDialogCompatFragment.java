/*
 * Support-library dialog fragment that hands XML scene work to a RaveSceneContext. That context is
 * created without an Android context in the constructor and receives the activity in onAttach, so
 * helpers that need a context should run from onAttach onward. The constructor also removes the
 * title area and registers a handleBack tap listener that dismisses the dialog, and onCreateView
 * returns the scene context's default root view.
 */
package co.midalor.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.midalor.sdk.RaveSceneContext;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;

import com.valrabex.cssengine.CSSEngine;

import java.util.Collection;

public abstract class RaveDialogCompatFragment extends DialogFragment {

    private RaveSceneContext sceneContext;

    protected RaveDialogCompatFragment() {
        sceneContext = new RaveSceneContext(null);
        // Theme 0 keeps the default dialog theme; only the title is removed.
        setStyle(STYLE_NO_TITLE, 0);
        addOnTapListeners();
    }

    private void addOnTapListeners() {
        addOnTapListener("handleBack", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Needs getView(), so call it only after onCreateView has returned a view. It returns null
     * when no view has the content id or that view is not a ViewGroup, because findViewById yields
     * null for a missing id and null fails instanceof.
     */
    protected ViewGroup getSceneFragmentContentView() {
        View rootView = getView().findViewById(RaveSceneContext.getSceneFragmentContentViewId());
        if (rootView instanceof ViewGroup) {
            return (ViewGroup) rootView;
        } else {
            return null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        sceneContext.setContext(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflater, container and saved state are not used; the layout comes entirely from the
        // scene context.
        return sceneContext.createDefaultRootView();
    }

    protected ViewGroup createDefaultRootView() {
        return sceneContext.createDefaultRootView();
    }

    protected View findViewByXMLId(String id) {
        return sceneContext.findViewByXMLId(id);
    }

    protected void addOnTapListener(String id, View.OnClickListener onTapListener) {
        sceneContext.addOnTapListener(id, onTapListener);
    }

    public Collection<IXMLSceneConcreteViewBuilder> findBuildersById(String id) {
        return sceneContext.findBuildersById(id);
    }

    protected CharSequence getLocalizedString(CharSequence idString) {
        return sceneContext.getLocalizedString(idString);
    }

    protected CSSEngine getCSSEngine() {
        return sceneContext.getCSSEngine();
    }
    
    protected void applyCSS(View rootView) {
        sceneContext.applyCSS(rootView);
    }

    protected void hashTaggedIds(View rootView) {
        sceneContext.hashTaggedIds(rootView);
    }

    protected void applyCSS(final String xmlNamedViewGroup, View view) {
        sceneContext.applyCSS(xmlNamedViewGroup, view);
    }

    public BuildingResult loadSceneViewBuilder(String resName, ViewGroup parent) {
        return sceneContext.loadSceneViewBuilder(resName, parent);
    }
    
    protected void loadSceneXML(String resName, ViewGroup parent) {
        sceneContext.loadSceneXML(resName, parent);
    }

}
