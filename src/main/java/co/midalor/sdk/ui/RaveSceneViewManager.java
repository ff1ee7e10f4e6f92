/*
 * Keeps an ordered stack of scene views, with index 0 at the bottom and the last entry on top, and
 * ties them to the host activity's lifecycle. onStart rebuilds every unfinished view against the
 * new activity and attaches it. onStop saves each view's state, detaches it and sweeps leftover
 * scene views out of the activity content. SceneContextView.show and finish call onSceneViewAdded
 * and onSceneViewRemoved, which decide which view is in front and so which scene context is
 * started or paused. A shared full-screen dialog can be created here to host scene views, and
 * assertUsage rejects showing scenes before onStart has ever run.
 */
package co.midalor.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import co.midalor.sdk.RaveSceneContext;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.util.logger.RaveLog;

import java.util.ArrayList;

public class RaveSceneViewManager {
    private static final String TAG = "RaveSceneViewManager";

    public static enum ViewManagerState {
        STOPPED,
        STARTED
    }

    /**
     * Bottom-to-top order; onStart replaces every entry with a newly created view, so the same
     * scene can be held by different view objects over time.
     */
    private ArrayList<SceneContextView> viewStack;
    private Context context;
    private ViewManagerState state;
    private Dialog baseDialog;
    /**
     * Set by onStart and never reset by onStop, so assertUsage only checks that a start has
     * happened at least once.
     */
    private boolean wasEverStarted;

    public RaveSceneViewManager(Context context) {
        this.context = context;

        viewStack = new ArrayList<SceneContextView>();

        state = ViewManagerState.STOPPED;

        wasEverStarted = false;
    }

    public void assertUsage() {
        if (!this.wasEverStarted) {
            throw new RuntimeException("MidaLor requires calls to MidaLor.onStart(Activity) and MidaLor.onStop() corresponding with the standard Activity lifecycle.  Make sure you have called MidaLor.onStart before showing any scenes.");
        }
    }

    public void clear() {
        viewStack.clear();
    }

    public void dismissAll() {
        if (viewStack.size() > 0) {
            // Dismiss in reverse order
            for (int index = viewStack.size(); index > 0; index--) {
                // With three views the loop reads positions 2, 1 and 0, so contexts are paused and
                // stopped from the top down; a context that is already finished gets none of these
                // calls.
                SceneContextView view = viewStack.get(index - 1);
                RaveSceneContext sceneContext = view.getSceneContext();
                if (!sceneContext.isFinished()) {
                    sceneContext.onPause();
                    sceneContext.onStop();

                    // Only the bottom scene is destroyed
                    if (index - 1 == 0) {
                        sceneContext.onDestroy();
                    }
                }
            }
        }

        // Clear all scene views
        for (SceneContextView view : this.viewStack) {
            // Finished views are still detached here, since this loop does not check the context
            // state.
            view.removeFromWindow();
        }
        this.viewStack.clear();
    }

    public Dialog getBaseDialog(Context context) {
        return this.baseDialog;
    }

    /**
     * Creates the dialog only once; later calls return the same instance until removeBaseDialog
     * clears it, and the passed context is used only on that first creation.
     */
    public Dialog getOrCreateBaseDialog(Context context) {
        if (this.baseDialog == null) {
            // The translucent full-screen theme lets the dialog cover the activity while scene
            // views are added to its content area.
            this.baseDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

            ViewGroup content = (ViewGroup)this.baseDialog.findViewById(android.R.id.content);
            if (content == null) {
                RaveLog.w(TAG, "No content view in base dialog");
            }
            else {
                // Any children already in the new dialog's content view are removed so that only
                // scene views end up there.
                if (content.getChildCount() > 0) {
                    RaveLog.v(TAG, "Removing children from base dialog content view");
                    content.removeAllViews();
                }
            }
            // The dialog is shown here, before any scene view has been added to it.
            this.baseDialog.show();
        }
        return this.baseDialog;
    }

    public ViewManagerState getState() {
        return state;
    }

    /**
     * Walks from the top down and returns the first view that is not a dialog, or null when the
     * stack is empty or holds only dialogs; for a stack [A, B] where B is a dialog, B is passed
     * over and A is returned.
     */
    public SceneContextView getTopNonDialogView() {
        SceneContextView view = null;
        for (int index = this.viewStack.size(); index > 0; index--) {
            view = this.viewStack.get(index - 1);
            if (!view.isDialog()) {
                break;
            }
            // Reset so that a dialog reached last is not returned when the loop ends without a
            // break.
            view = null;
        }
        return view;
    }

    public void logStack() {
        for (int index = 0; index < this.viewStack.size(); index++) {
            SceneContextView contextView = this.viewStack.get(index);
            RaveSceneContext context = contextView.getSceneContext();
            RaveLog.i(TAG, "Stack [" + index + "] " + context.getClass().getCanonicalName());
        }
    }

    public void onResourcesChanged() {
        RaveLog.v(TAG, "Resources Changed - Cycling views");
        // The stop and start run on the UI thread against the current activity, so every view is
        // saved, detached and then recreated from its saved state.
        MidaLor.getManager().getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                RaveSceneViewManager.this.onStop();
                RaveSceneViewManager.this.onStart(MidaLor.getManager().getCurrentActivity());
            }
        });
    }

    public void onSceneViewAdded(SceneContextView view) {
        SceneContextView topNonDialog = getTopNonDialogView();
        // The previous front view is sent to the back only when the new view is not a dialog; a
        // dialog opens over it and leaves it started.
        if (!(view.isDialog() || topNonDialog == null || topNonDialog.isDialog()))
		{
			topNonDialog.onFrontChanged(false);
		}

        viewStack.add(view);
        // The new view is marked front even when it is a dialog, so its scene context is started
        // and resumed alongside the view beneath.
        view.onFrontChanged(true);

        if (!view.requestFocus()) {
            RaveLog.w(TAG, "View did not accept focus after add");
        }
        else {
            RaveLog.d(TAG, "View accepted focus after add");
        }
    }

    public void onSceneViewRemoved(SceneContextView view) {
        boolean matched = false;
        // Searches from the top for a view equal to the given one; if none matches, the stack is
        // left as it is.
        int index = this.viewStack.size() - 1;
        while ((index >= 0) && (!matched)) {
            SceneContextView currentView = this.viewStack.get(index);
            if (currentView.equals(view)) {
                matched = true;

                // Finish every view stacked above the removed one
                for (int i = this.viewStack.size() - 1; i > index; i--) {
                    // Each finish call re-enters this method for that view, which takes it off the
                    // top of the stack, so lower indices, including index, keep pointing at the
                    // same entries.
                    SceneContextView topView = viewStack.get(i);
                    if (topView != null) {
                        topView.finish();
                    }
                }
            }
            else {
                index--;
            }
        }

        if (matched && index < this.viewStack.size()) {
            SceneContextView topView = this.viewStack.remove(index);

            // Looked up after the removal, so it is the non-dialog that is now uppermost.
            SceneContextView topNonDialog = getTopNonDialogView();

            topView.onFrontChanged(false);

            // Only a non-dialog removal hands front status down; when a dialog closes, the
            // non-dialog beneath was never sent to the back and needs no restart.
            if (!topView.isDialog() && topNonDialog != null) {
                topNonDialog.onFrontChanged(true);
            }

            if (topNonDialog != null) {
                if (!topNonDialog.requestFocus()) {
                    RaveLog.w(TAG, "View did not accept focus");
                }
            }
        }
    }

    public void onStart(Activity activity) {
        this.wasEverStarted = true;

        // A repeated onStart while already started only records the start and changes nothing
        // else.
        if (this.state != ViewManagerState.STARTED) {
            MidaLor.getManager().setCurrentActivity(activity);

            for (LoginProvider provider : MidaLor.getManager().getLoginProviders()) {
                // Provider failures are logged and swallowed, so one failing provider neither
                // stops the rest nor blocks restoring the scene views.
                try {
                    provider.onStart(activity);
                }
                catch(Throwable t) {
                    RaveLog.e(TAG, t.getMessage(), t);
                }
            }

            // Create a new list to hold the new views
            ArrayList<SceneContextView> newStack = new ArrayList<SceneContextView>();

            for (SceneContextView currentView : this.viewStack) {
                RaveSceneContext sceneContext = currentView.getSceneContext();
                // Views whose scene context has finished are dropped from the rebuilt stack
                // instead of being recreated.
                if (sceneContext.isFinished()) {
                    RaveLog.e(TAG, "View's scene context is finished!");
                    continue;
                }

                // Create a clone of the view
                SceneContextView newView = currentView.createNewView(activity);

                newView.addToWindow();
                newStack.add(newView);
            }

            // Replace the current list of views with the new list
            this.viewStack.clear();
            this.viewStack.addAll(newStack);

            // createNewView copies the isFront flag, and onStop cleared it on the top non-dialog,
            // so this call sees a change and starts and resumes that scene.
            SceneContextView topNonDialog = getTopNonDialogView();
            if (topNonDialog != null) {
                topNonDialog.onFrontChanged(true);
            }

            if (this.viewStack.size() > 0) {
                // Focus goes to the very top view, dialog or not, so key events such as back are
                // delivered to it.
                SceneContextView topView = this.viewStack.get(this.viewStack.size() - 1);
                if (!topView.requestFocus()) {
                    RaveLog.w(TAG, "View did not accept focus after add");
                }
                else {
                    RaveLog.d(TAG, "View accepted focus after add");
                }
            }

            this.state = ViewManagerState.STARTED;
        }
    }

    public void onStop() {
        if (this.state != ViewManagerState.STOPPED) {

            // Sending the top non-dialog to the back pauses and stops its scene before any view is
            // detached.
            SceneContextView topNonDialog = getTopNonDialogView();
            if (topNonDialog != null) {
                topNonDialog.onFrontChanged(false);
            }

            int index = this.viewStack.size();

            // Stop from the top of the stack down
            while (index > 0) {
                // saveState runs before removeFromWindow, while the view is still attached and can
                // still report its focused child.
                this.viewStack.get(index - 1).saveState();
                this.viewStack.get(index - 1).removeFromWindow();
                index--;
            }

            Activity activity = MidaLor.getManager().getCurrentActivity();
            // instanceof is also false for null, so without a current activity the content sweep
            // is skipped.
            if (activity instanceof Activity) {
                ViewGroup contentView = (ViewGroup)activity.findViewById(android.R.id.content);

                // Remove any scene views still left in the content view
                int index2 = contentView.getChildCount();
                while (index2 > 0) {
					if (contentView.getChildAt(index2 - 1) instanceof SceneContextView) {
                        RaveLog.i(TAG, "cruft!");
						contentView.removeViewAt(index2 - 1);
					}
					index2--;
                }
            }

            for (LoginProvider provider : MidaLor.getManager().getLoginProviders()) {
                // Provider exceptions are not caught here, so one would propagate out of onStop
                // before the state becomes STOPPED.
                provider.onStop();
            }

            this.state = ViewManagerState.STOPPED;
        }
    }

    /**
     * Dismisses and forgets the dialog so the next getOrCreateBaseDialog builds and shows a new
     * one; when no dialog exists, only the field is cleared.
     */
    public void removeBaseDialog(Context context) {
        if (this.baseDialog != null) {
            this.baseDialog.dismiss();
        }
        this.baseDialog = null;
    }

}
