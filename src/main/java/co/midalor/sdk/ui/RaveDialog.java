/*
 * Dialog base class that hands XML scene work to its own RaveSceneContext, which each constructor
 * builds from the dialog's context after the matching Dialog constructor runs. Subclasses call the
 * protected helpers to load scene XML into a parent, build the default root view, find views by
 * XML id, attach tap listeners and apply CSS; each helper forwards its arguments unchanged.
 */
package co.midalor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import co.midalor.sdk.RaveSceneContext;

public abstract class RaveDialog extends Dialog {

    private RaveSceneContext sceneContext;

    public RaveDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        sceneContext = new RaveSceneContext(context);
    }

    public RaveDialog(Context context, int theme) {
        super(context, theme);
        sceneContext = new RaveSceneContext(context);
    }

    public RaveDialog(Context context) {
        super(context);
        sceneContext = new RaveSceneContext(context);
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

    protected ViewGroup createDefaultRootView() {
        return sceneContext.createDefaultRootView();
    }

}
