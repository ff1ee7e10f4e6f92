/*
 * Base scene for dialogs whose content comes from an XML layout and a CSS file named by
 * subclasses, loaded and then styled in onSetupContentView. Both constructors wire a "dismiss" tap
 * to finish(), and the second also stores a DismissHandler. onStop notifies that handler with
 * cancelled set to true once the scene reports itself finished. The stored activity follows
 * setContext whenever the new context is an Activity.
 */
package co.midalor.bigfishscenepack.ui.scene;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import co.midalor.sdk.RaveSceneContext;

public abstract class BigFishDialogScene extends RaveSceneContext {
    protected DismissHandler dismissHandler;
    private Activity activity;

    public BigFishDialogScene(Activity activity) {
        super(activity);
        this.activity = activity;
        addOnTapListener("dismiss", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public BigFishDialogScene(Activity activity, DismissHandler handler) {
        super(activity);
        this.activity = activity;
        this.dismissHandler = handler;
        addOnTapListener("dismiss", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public interface DismissHandler {
        public void onDismiss(boolean cancelled);
    }

    public abstract void onSceneViewCreated(ViewGroup rootView);
    protected abstract String getXmlResourceFileName();
    protected abstract String getCSSResourceFileName();

    protected void onSetupContentView(ViewGroup contentView) {
        loadSceneXML(getXmlResourceFileName(), contentView);
        applyCSS(getCSSResourceFileName(), contentView);
    }

    @Override
    public ViewGroup createDefaultRootView() {
        ViewGroup rootView = super.createDefaultRootView();
        return rootView;
    }

    public void dismiss() {
        // Passes false to finish; any handler call comes later from onStop, not from here.
        finish(false);
    }

    /**
     * Once the scene has been finished, the dismiss handler is notified
     * as cancelled when the scene stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isFinished() && dismissHandler != null)
            dismissHandler.onDismiss(true);
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // A context that is not an Activity leaves the previously stored activity in place.
        if (context instanceof Activity) this.activity = (Activity) context;
    }

    public void showErrorAlertDialog(String... alerts) {
    }
}
