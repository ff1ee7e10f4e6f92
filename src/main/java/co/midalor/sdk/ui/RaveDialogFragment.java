/*
 * Framework DialogFragment for API 11 and up that hands XML scene work to a RaveSceneContext; the
 * protected helpers load scene XML, find views by XML id, attach tap listeners, apply CSS and look
 * up localized strings.
 */
package co.midalor.sdk.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import co.midalor.sdk.RaveSceneContext;

@TargetApi(11)
public abstract class RaveDialogFragment extends DialogFragment {
    
    /**
     * Runs during construction, before the fragment is attached, so getActivity() returns null
     * here and the scene context starts without an activity; onAttach gives it one.
     */
    private RaveSceneContext sceneContext = new RaveSceneContext(getActivity());

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        sceneContext.setContext(activity);
    }
    
    protected View findViewByXMLId(String xmlId) {
        return sceneContext.findViewByXMLId(xmlId);
    }

    protected void addOnTapListener(String id, View.OnClickListener onTapListener) {
        sceneContext.addOnTapListener(id, onTapListener);
    }

    protected void applyCSS(final String xmlNamedViewGroup, ViewGroup view) {
        sceneContext.applyCSS(xmlNamedViewGroup, view);
    }

    protected void loadSceneXML(String resName, ViewGroup parent) {
        sceneContext.loadSceneXML(resName, parent);
    }
    
    protected CharSequence getLocalizedString(String idString) {
        return sceneContext.getLocalizedString(idString);
    }

}
