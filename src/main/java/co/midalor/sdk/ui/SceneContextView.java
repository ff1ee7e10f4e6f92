/*
 * Hosts one scene context's views in a FrameLayout and attaches it to one of three parents: the
 * root view of a configured RootViewSource, the shared base dialog when the dialog overlay setting
 * is on, or the activity's content view. Its front flag drives the scene context's start, resume,
 * pause and stop calls, and the back key goes to the scene context. Before detaching on stop it
 * saves its hierarchy state and focused view id. createNewView carries that state and the same
 * scene context over to a view for a new activity. finish destroys the scene, takes the view off
 * the manager's stack and detaches it.
 */
package co.midalor.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import co.midalor.sdk.RaveSceneContext;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.RootViewSource;
import co.midalor.util.logger.RaveLog;

@SuppressLint("ViewConstructor") public class SceneContextView extends FrameLayout {
    private static final String TAG = "SceneContextView";

    private RaveSceneContext sceneContext;
    private boolean isDialog;
    /**
     * Changed only through onFrontChanged or copied by createNewView; onFrontChanged compares
     * against it, so repeated calls with the same value do nothing.
     */
    private boolean isFront;
    /**
     * Updated only when the context is an Activity; addToWindow and removeFromWindow leave it
     * unchanged otherwise.
     */
    private boolean inWindow;
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Filled by saveState and restored into the replacement view by createNewView.
     */
    private SparseArray<Parcelable> viewHierarchyState = new SparseArray<Parcelable>();
    /**
     * -1 means no saved focus; saveState sets it only when a focused descendant is found, and
     * addToWindow resets it to -1.
     */
    private int focusedViewId = -1;
    /**
     * Once set, later finish calls return at once, so the manager's loop over stacked views cannot
     * finish a view twice.
     */
    private boolean finished;

    public SceneContextView(Context context) {
        super(context);
        setup();
    }

    public SceneContextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public SceneContextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    private WindowManager.LayoutParams createWindowManagerLayoutParams(Context context) {
        // WindowManager.LayoutParams extends ViewGroup.LayoutParams, so the result can be passed
        // to Activity.addContentView; it wraps content, centres the view and uses a translucent
        // pixel format.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                0,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.CENTER;
        params.packageName = context.getPackageName();
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        return params;
    }

    private View getDeepestFocusedChild() {

        // Follows the getFocusedChild chain down from this view and returns the first view that is
        // itself focused, or null when the chain runs out.
        View focusedView = this;
        while (focusedView != null) {
            if (focusedView.isFocused()) {
                return focusedView;
            }
            else {
                if (focusedView instanceof ViewGroup) {
                    focusedView = ((ViewGroup)focusedView).getFocusedChild();

                }
                else {
                    focusedView = null;
                }
            }
        }
        return null;
    }

    private void listViews() {
        Context c = getContext();
        if (c instanceof Activity) {
            Activity activity = (Activity)c;

            RootViewSource source = MidaLor.getManager().getRootViewSource();

            ViewGroup rootView = null;
            if (source == null) {
                rootView = (ViewGroup)activity.findViewById(android.R.id.content);
            }
            else {
                rootView = source.getRootView();
            }

            // Only logs: scene views are named by their scene context class, other children by
            // their own class.
            for (int i = 0; i < rootView.getChildCount(); i++) {
                View v = rootView.getChildAt(i);
                if (rootView.getChildAt(i) instanceof SceneContextView) {
                    RaveLog.d(TAG, "View " + ((SceneContextView) v).getSceneContext().getClass().getCanonicalName());
                }
                else {
                    RaveLog.d(TAG, "View " + v.getClass().getCanonicalName());
                }
            }
        }
    }

    private void setup() {
        // Being focusable in touch mode lets requestFocus succeed so key events such as back reach
        // onKeyUp; being clickable makes the view consume touches instead of passing them to views
        // beneath.
        setFocusableInTouchMode(true);
        setClickable(true);
    }

    public void addToWindow() {
        Context c = getContext();
        if (c instanceof Activity) {
            Activity activity = (Activity)c;

            RootViewSource source = MidaLor.getManager().getRootViewSource();

            if (source == null) {
                // The parent chosen here must match removeFromWindow, which looks for the view in
                // the same place using the same source and setting checks.
                if (RaveSettings.getAsBoolean("RaveAndroidUseDialogOverlay")) {
                    Dialog dialog = MidaLor.getManager().getSceneViewManager().getOrCreateBaseDialog(c);

                    dialog.addContentView(this, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                }
                else {
                    // Layout params from setSceneLayoutParams take precedence; otherwise centred
                    // wrap-content params are built.
                    activity.addContentView(
                            this,
                            this.layoutParams != null
                                    ? this.layoutParams
                                    : createWindowManagerLayoutParams(getContext()));
                }
            }
            else {
                ViewGroup.LayoutParams sourceParams = source.getLayoutParams();
                source.getRootView().addView(this, sourceParams);
            }

            this.inWindow = true;
        }

        if (this.focusedViewId != -1) {
            View view = this.findViewById(this.focusedViewId);
            if (view != null) {
            }
            this.focusedViewId = -1;
        }
    }

    public SceneContextView createNewView(Context newContext) {
        SceneContextView newView = new SceneContextView(newContext);

        // The scene context is shared, not copied: it is repointed at the new context and view, so
        // the old view and the new one refer to the same scene context object.
        this.sceneContext.setContext(newContext);
        this.sceneContext.setSceneContextView(newView);

        // setSceneContext also adds the context's default root view as a child of the new view.
        newView.setSceneContext(this.sceneContext);
        newView.setIsDialog(this.isDialog);
        newView.layoutParams = this.layoutParams;
        newView.isFront = this.isFront;
        // Restored before the view is attached, from whatever the last saveState call captured.
        newView.restoreHierarchyState(this.viewHierarchyState);
        newView.focusedViewId = this.focusedViewId;

        return newView;
    }

    public void finish() {
        if (!this.finished) {

            // "Finish" the scene at the base level
            this.finished = true;

            // The scene is destroyed first, then the manager finishes any views above this one and
            // removes it from the stack, and only after that is the view detached.
            this.sceneContext.onDestroy();
            MidaLor.getManager().getSceneViewManager().onSceneViewRemoved(this);

            removeFromWindow();
        }
    }

    public RaveSceneContext getSceneContext() {
        return sceneContext;
    }

    public boolean isDialog() {
        return isDialog;
    }

    public boolean isInWindow() {
        return this.inWindow;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public void onFrontChanged(boolean isFront) {
        // Acts only on a change: a view copied with isFront false and then brought forward gets
        // onStart and onResume, but a second call with true does nothing.
        if (this.isFront != isFront) {
            this.isFront = isFront;
            if (isFront) {
                Context context = getContext();
                if (context instanceof Activity) {
                    // Bringing a view to the front also makes its activity the manager's current
                    // activity.
                    MidaLor.getManager().setCurrentActivity((Activity)context);
                }

                this.sceneContext.onStart();
                this.sceneContext.onResume();
            }
            else {
                this.sceneContext.onPause();
                this.sceneContext.onStop();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Route the back button to the scene context
        boolean consumed = false;
        // Back is always reported as consumed, whatever the scene context does with it; other keys
        // follow the normal FrameLayout handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getSceneContext().onBackPressed();
            consumed = true;
        }
        else {
            consumed = super.onKeyUp(keyCode, event);
        }

        return consumed;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void removeFromWindow() {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity)context;

            RootViewSource source = MidaLor.getManager().getRootViewSource();

            boolean usingBaseDialog = false;
            ViewGroup rootView = null;
            // Follows the same parent choice as addToWindow; with the dialog overlay on but no
            // base dialog, no parent is found and nothing is removed, though inWindow is still
            // cleared.
            if (source == null) {
                if (RaveSettings.getAsBoolean("RaveAndroidUseDialogOverlay")) {
                    Dialog dialog = MidaLor.getManager().getSceneViewManager().getBaseDialog(context);
                    if (dialog != null) {
                        rootView = (ViewGroup)dialog.findViewById(android.R.id.content);
                        usingBaseDialog = true;
                    }
                }
                else {
                    rootView = (ViewGroup)activity.findViewById(android.R.id.content);
                }
            }
            else {
                rootView = source.getRootView();
            }

            if (rootView != null) {
                for (int i = 0; i < rootView.getChildCount(); i++) {
                    // Compared by identity, so only this exact view object is removed, never its
                    // replacement from createNewView.
                    if (rootView.getChildAt(i) == this) {
                        rootView.removeView(this);
                    }
                }

                // The base dialog is dismissed once its last scene view is gone, so the next
                // attach in dialog mode creates a new one.
                if (usingBaseDialog && (rootView.getChildCount() == 0)) {
                    MidaLor.getManager().getSceneViewManager().removeBaseDialog(context);
                }
            }

            this.inWindow = false;
        }
    }

    public void saveState() {
        // Called while still attached; if nothing is focused, the previous focusedViewId is kept.
        saveHierarchyState(this.viewHierarchyState);

        View v = getDeepestFocusedChild();
        if (v != null) {
            this.focusedViewId = v.getId();
        }
    }

    public void setIsDialog(boolean isDialog) {
        this.isDialog = isDialog;
    }

    public void setSceneContext(RaveSceneContext sceneContext) {
        this.sceneContext = sceneContext;
        // Each call adds another default root view; createNewView calls it once on a fresh view.
        addView(sceneContext.createDefaultRootView());
    }

    public void setSceneLayoutParams(FrameLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void show() {
        // Throws if the manager was never started; while it is stopped, the view is neither
        // attached nor pushed onto the stack.
        MidaLor.getManager().getSceneViewManager().assertUsage();

        if (MidaLor.getManager().getSceneViewManager().getState() == RaveSceneViewManager.ViewManagerState.STARTED) {
            addToWindow();
            // The view is attached first, then the manager pushes it, brings it to the front and
            // requests focus on it.
            MidaLor.getManager().getSceneViewManager().onSceneViewAdded(this);
        }
    }

}
