/*
 * Base scene for modal windows: the root view is built from the shared ModalWindowWidget layout
 * and style, and the subclass's own XML and CSS go into its "content-view" container before
 * onSceneViewCreated runs. Construction installs a process-wide MidaLor progress display that
 * tracks one BigFishProgressDialog in a static field, guarded by a static mutex and updated on the
 * UI thread of this scene's activity. OK/cancel alerts are recorded in dialogMetas while open and
 * removed when answered or cancelled, so alerts still open when the root view is rebuilt are shown
 * again. Google+ and Facebook configuration errors become error alerts.
 */
package co.midalor.bigfishscenepack.ui.scene;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.midalor.bigfishscenepack.BigFishScenePack;
import co.midalor.bigfishscenepack.ui.scene.impl.dialog.BigFishProgressDialog;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSceneContext;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.login.FacebookPluginFeatures;
import co.midalor.sdk.login.GplusPluginFeatures;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.sdk.ui.RaveProgressDisplay;
import co.midalor.sdk.ui.RaveSceneListener;
import co.midalor.sdk.ui.SceneContextView;
import co.midalor.util.logger.RaveLog;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.impl.AbsPWidgetBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class ModalWindowScene extends RaveSceneContext {

    private final static String TAG = ModalWindowScene.class.getSimpleName();
    /**
     * Shared by every instance, so the process tracks at most one progress dialog; it is cleared
     * by the dialog's completion listener or by dismiss.
     */
    private static BigFishProgressDialog dialog;
    /**
     * Lock taken by each progress display method around posting its runnable, and by the
     * completion listener when it clears dialog.
     */
    private static Object mutex = new Object();
    private Activity activity;
    /**
     * Set in show(): true when no non-dialog scene view was on top just before this scene's view
     * was shown.
     */
    private boolean isRootScene;
    /**
     * Open OK/cancel dialogs, one entry per showOkCancelDialog call; null until the first call,
     * and each entry is removed when its dialog is answered or cancelled.
     */
    private ArrayList<DialogMeta> dialogMetas;

    public ModalWindowScene(Activity activity) {
        super(activity);

        this.activity = activity;
        // Taps on the handleBack element go through getBackButtonListener, so a subclass that
        // overrides it changes the back behaviour.
        addOnTapListener("handleBack", getBackButtonListener());
        // Replaces the process-wide MidaLor progress display, so the most recently constructed
        // scene's activity hosts progress dialogs.
        setupCustomProgressDisplay();
        // A "dismiss" tap calls dismissAll rather than finish.
        addOnTapListener("dismiss", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAll();
            }
        });

        // The scene is still built when the pack is not initialized; only an error is logged.
        if (!BigFishScenePack.isScenePackInitialized()) {
            RaveLog.e("Rave", "Unable to show scene.  Make sure the scene pack is initialized using an initialize method in BigFishScenePack instead of calling an initialize method in MidaLor directly.");
        }
    }

    /**
     * The context is not used; the result is wrap-content params centred in the parent, applied to
     * the progress dialog's view.
     */
    private static FrameLayout.LayoutParams createWindowManagerLayoutParams(Context context) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    protected abstract String getXmlResourceFileName();

    protected abstract String getCSSResourceFileName();

    /**
     * Protected so subclasses can replace the back action; by default a tap calls onBackPressed.
     */
    protected View.OnClickListener getBackButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
    }

    public boolean isRootScene() {
        return isRootScene;
    }

    private void setupCustomProgressDisplay() {
        MidaLor.setProgressDisplay(new RaveProgressDisplay() {
            @Override
            public void show(final CharSequence msg, final CancelHandler callback) {
                synchronized (mutex) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A new dialog is needed when none is tracked, the tracked one has no
                            // view, or its view is no longer in a window; otherwise the existing
                            // dialog is pointed at this activity and reused.
                            boolean createDismiss = dialog == null || dialog.getView() == null || !dialog.getView().isInWindow();
                            if (createDismiss) {
                                dialog = new BigFishProgressDialog(getActivity());
                            } else {
                                dialog.setContext(getActivity());
                            }
                            dialog.setMessage(getLocalizedString(msg));

                            // Whether canceled or not, completion clears the static reference, so
                            // the next show call builds a fresh dialog.
                            dialog.setListener(new RaveSceneListener() {
                                @Override
                                public void onSceneComplete(boolean canceled, RaveException e) {
                                    synchronized (mutex) {
                                        dialog = null;
                                    }
                                }
                            });
                            // The caller's cancel handler is set on every call, replacing the one
                            // from an earlier show.
                            dialog.setCallback(callback);

                            // Only a newly created dialog is attached to a window; a reused one is
                            // already showing.
                            if (createDismiss) {
                                showSceneContextDialog(dialog);
                            }
                        }
                    });
                }
            }

            @Override
            public void setMessage(final CharSequence msg) {
                synchronized (mutex) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Message updates are dropped when no dialog is tracked.
                            if (dialog != null) {
                                dialog.setMessage(getLocalizedString(msg));
                            }
                        }
                    });
                }
            }

            @Override
            public void dismiss() {
                synchronized (mutex) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.finish();
                            }
                            // Clearing the reference right after finish means a show posted later
                            // creates a new dialog instead of reusing the finished one.
                            dialog = null;
                        }
                    });
                }
            }
        });

    }

    /**
     * Returns true only when an error alert was shown: for "Google+" an unregistered key or a Play
     * services problem, for "Facebook" an unregistered key hash. Any other type, or no error,
     * returns false with nothing shown. The casts rely on the type string matching the provider's
     * class.
     */
    protected boolean handleSocialProviderConfigError(LoginProvider authHandler, final BigFishDialogScene.DismissHandler onDismiss) {
        boolean retVal = true;
        if (authHandler.getType().equals("Google+")) {
            GplusPluginFeatures feature = (GplusPluginFeatures) authHandler;
            if (feature.hasUnregisteredKeyHashError()) {
                showErrorAlertDialog(onDismiss, "This app is signed with a key that is not registered to a Google+ Application.  Please follow instructions for registering the SHA1 for Google+ and try again.");
            } else if (feature.hasPlayServicesError()) {
                showErrorAlertDialog(onDismiss, "Google Play services are unavailable or out of date. Please install or update and try again.");
            } else retVal = false;
        } else if (authHandler.getType().equals("Facebook")) {
            FacebookPluginFeatures feature = (FacebookPluginFeatures) authHandler;
            if (feature.hasUnregisteredKeyHashError()) {
                showErrorAlertDialog(onDismiss, "This app is signed with a key that is not registered to a Facebook Application.  Please follow instructions for registering a key hash for Facebook and try again.");
            } else retVal = false;
        } else retVal = false;
        return retVal;
    }

    /**
     * Convert Pixel to dip
     */
    public float toDp(float value) {
        // densityDpi / 160 gives the scale factor; at 480 dpi it is 3.0, so 30 px becomes 10 dp.
        float density = getActivity().getResources().getDisplayMetrics().densityDpi / 160.0f;
        return value / (density);
    }

    /**
     * Convert dip to Pixel
     */
    public float toPx(float value) {
        // Same factor as toDp; at 240 dpi it is 1.5, so 10 dp becomes 15 px.
        float density = getActivity().getResources().getDisplayMetrics().densityDpi / 160.0f;
        return value * (density);
    }

    @Override
    public ViewGroup createDefaultRootView() {
        ViewGroup rootView = super.createDefaultRootView();
        // The shared frame is loaded and styled first so that the content-view element exists when
        // it is looked up.
        loadSceneXML("ModalWindowWidget.xml", rootView);
        applyCSS("ModalWindowWidget.css", rootView);
        final View container = this.findViewByXMLId("content-view");
        // If content-view is missing or not a ViewGroup, neither subclass hook runs.
        if (container instanceof ViewGroup) {
            final ViewGroup contentView = (ViewGroup) container;
            onSetupContentView(contentView);
            onSceneViewCreated(contentView);
        }

        // Re-show dialogs that were requested before the view was created
        if (dialogMetas != null && dialogMetas.size() > 0) {
            // The list is detached first because showOkCancelDialog appends each re-shown dialog
            // to a fresh dialogMetas; appending to the list being iterated would throw
            // ConcurrentModificationException.
            ArrayList<DialogMeta> metas = dialogMetas;
            dialogMetas = null;
            for (DialogMeta meta : metas) {
                showOkCancelDialog(meta.dismissHandler, meta.okText, meta.cancelText, meta.msg);
            }
        }
        return rootView;
    }

    public abstract void onSceneViewCreated(ViewGroup rootView);

    protected void onSetupContentView(ViewGroup contentView) {
        loadSceneXML(getXmlResourceFileName(), contentView);
        applyCSS(getCSSResourceFileName(), contentView);
    }

    /**
     * Returns the first builder registered under the id whose runtime class is exactly clazz, so
     * subclasses of clazz do not match; null when none does.
     */
    public AbsPWidgetBuilder findWidgetById(String id, Class clazz) {
        List<IXMLSceneConcreteViewBuilder> builders = (List<IXMLSceneConcreteViewBuilder>) (List) findBuildersById(id);
        for (IXMLSceneConcreteViewBuilder builder : builders) {
            if (builder.getClass().equals(clazz)) {
                return (AbsPWidgetBuilder) builder;
            }
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * @param okText     - OK String
     * @param cancelText - Cancel String
     * @param msg        - one or multiple messages
     * @param handler    - a handler to handle callBacks from user actions
     */
    public void showOkCancelDialog(final BigFishDialogScene.DismissHandler handler, final CharSequence okText, final CharSequence cancelText,
                                   final CharSequence... msg) {
        // Each dialog is recorded before it is built, so createDefaultRootView can show it again
        // if the root view is recreated while it is open.
        if (dialogMetas == null) {
            dialogMetas = new ArrayList<DialogMeta>();
        }
        final DialogMeta meta = new DialogMeta(handler, okText, cancelText, msg);
        dialogMetas.add(meta);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Several messages become a list of items, each localized and rendered as HTML; a message
        // whose localized text is null shows as an empty item. Items have no click listener.
        if (msg.length > 1) {
            CharSequence[] items = new CharSequence[msg.length];
            CharSequence localized;
            for (int i = 0; i < msg.length; ++i) {
                localized = getLocalizedString(msg[i]);
                if (localized != null) {
                    items[i] = Html.fromHtml(localized.toString());
                } else {
                    items[i] = "";
                }
            }
            builder.setItems(items, null);
        } else if (msg.length == 1) {
            String m = msg[0].toString();
            TextView message = new TextView(getContext());
            // 10 dp in pixels, e.g. 20 px at 320 dpi.
            int padding = (int) toPx(10);
            message.setPadding(padding, padding, padding, padding);
            CharSequence localized = getLocalizedString(m);
            if (localized != null) {
                message.setText(Html.fromHtml(localized.toString()));
            } else {
                message.setText("");
            }
            message.setMovementMethod(LinkMovementMethod.getInstance());
            message.setClickable(true);
            message.setGravity(Gravity.CENTER_HORIZONTAL);

            builder.setView(message);
        }
        // One wrapper serves the positive button, the negative button and a cancel, so every way
        // of closing notifies the handler and drops this entry.
        final DismissHandlerWrapper wrapper = new DismissHandlerWrapper(handler, new Runnable() {
            @Override
            public void run() {
                // DialogMeta does not override equals, so this removes exactly the entry added for
                // this dialog.
                dialogMetas.remove(meta);
            }
        });
        builder.setPositiveButton(getLocalizedString(okText), wrapper);
        // A null cancelText leaves only the positive button, as the error and message alerts use.
        if (cancelText != null) {
            builder.setNegativeButton(getLocalizedString(cancelText), wrapper);
        }
        builder.setOnCancelListener(wrapper);
        builder.create().show();
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // A context that is not an Activity keeps the earlier activity, which progress dialogs and
        // unit conversion still use.
        if (context instanceof Activity) this.activity = (Activity) context;
    }

    @Override
    public void show() {
        // Read before this scene's own view is shown, so this scene never counts itself.
        isRootScene = MidaLor.getManager().getSceneViewManager().getTopNonDialogView() == null;
        SceneContextView view = new SceneContextView(getActivity());
        view.setSceneContext(this);
        this.setSceneContextView(view);
        view.show();
    }

    /**
     * Shows an error message
     * You can use custom dismiss handler
     *
     * @param handler  - a handler to handle callBacks from user actions
     * @param messages - one or multiple error messages
     */
    public void showErrorAlertDialog(BigFishDialogScene.DismissHandler handler, CharSequence... messages) {
        // The literal "Ok" goes through getLocalizedString in showOkCancelDialog like the other
        // texts.
        showOkCancelDialog(handler, "Ok", null, messages);
    }

    /**
     * Shows an error message
     *
     * @param messages - one or multiple error messages
     */
    public void showErrorAlertDialog(CharSequence... messages) {
        showErrorAlertDialog(null, messages);
    }


    /**
     * Presents a message dialog
     * You can use custom dismiss handler
     *
     * @param handler  - a handler to handle callBacks from user actions
     * @param messages - one or multiple messages
     */
    public void showMessageAlertDialog(BigFishDialogScene.DismissHandler handler, CharSequence... messages) {
        showOkCancelDialog(handler, "Ok", null, messages);
    }

    /**
     * Presents a message dialog
     *
     * @param messages - one or multiple messages
     */
    public void showMessageAlertDialog(CharSequence... messages) {
        showMessageAlertDialog(null, messages);
    }

    protected void showNoConnectionDialog() {
        // The text is localized later in showOkCancelDialog, like any other message.
        showErrorAlertDialog("RSNoInternetConnectionErrorStr");
    }

    /**
     * Hosts the given scene in a dialog-mode view in this scene's activity, sized to its content
     * and centred.
     */
    private void showSceneContextDialog(RaveSceneContext sceneContext) {
        SceneContextView view = new SceneContextView(getActivity());
        view.setIsDialog(true);
        view.setSceneContext(sceneContext);
        sceneContext.setSceneContextView(view);
        view.setSceneLayoutParams(createWindowManagerLayoutParams(activity));
        view.show();
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Arguments of one showOkCancelDialog call, kept so that dialog can be rebuilt with the same
     * handler, button texts and messages.
     */
    private static class DialogMeta {
        private BigFishDialogScene.DismissHandler dismissHandler;
        private CharSequence okText;
        private CharSequence cancelText;
        private CharSequence[] msg;

        private DialogMeta(BigFishDialogScene.DismissHandler dismissHandler, CharSequence okText, CharSequence cancelText, CharSequence... msg) {
            this.dismissHandler = dismissHandler;
            this.okText = okText;
            this.cancelText = cancelText;
            this.msg = msg;
        }
    }

    /**
     * Maps dialog callbacks to DismissHandler: a cancel or the negative button reports cancelled
     * as true, the positive button reports false. The removal step always runs after the handler.
     */
    public static class DismissHandlerWrapper implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
        private final BigFishDialogScene.DismissHandler dismissHandler;
        private Runnable removal;

        public DismissHandlerWrapper(BigFishDialogScene.DismissHandler dismissHandler, Runnable removal) {
            this.dismissHandler = dismissHandler;
            this.removal = removal;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (dismissHandler != null) dismissHandler.onDismiss(true);
            if (removal != null) removal.run();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the negative button counts as cancelled; the positive button reports false.
            if (dismissHandler != null) dismissHandler.onDismiss(which == DialogInterface.BUTTON_NEGATIVE);
            if (removal != null) removal.run();
        }
    }
}
