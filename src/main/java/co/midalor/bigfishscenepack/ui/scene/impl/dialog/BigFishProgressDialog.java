/*
 * Shows a modal progress dialog with a status message and optional cancel and dismiss buttons
 * defined in scene XML. The constructor registers one listener wrapper per button id, then gives
 * each wrapper its real handler; both handlers notify the CancelHandler if one is set, but cancel
 * closes with finish(true) while dismiss calls dismiss(). createDefaultRootView builds the modal
 * window and then calls onSceneViewCreated, which marks the dialog active and shows the stored
 * message. Before that point, setMessage only stores the text.
 */
package co.midalor.bigfishscenepack.ui.scene.impl.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.midalor.bigfishscenepack.ui.scene.BigFishDialogScene;
import co.midalor.sdk.ui.RaveProgressDisplay;
import co.midalor.util.logger.RaveLog;
import co.midalor.xmlscene.view.impl.AbsPWidgetBuilder;

public class BigFishProgressDialog extends BigFishDialogScene {
	public static final String SCENE_NAME = "Progress";
	public static final String PROGRESS_WIDGET_XML_FILE_NAME = "ProgressWidget.xml";
	public static final String PROGRESS_WIDGET_CSS_FILE_NAME = "ProgressWidget.css";
	
	public static class Builder extends AbsPWidgetBuilder {
		public static final String PEGASUS_XML_TAG_NAME = "progress-widget";
	}
	
	private static ViewGroup rootView;
	
	public static final String FRAGMENT_TAG = BigFishProgressDialog.class.getName();
	private static final String TAG = BigFishProgressDialog.class.getSimpleName();

	public BigFishProgressDialog(Activity activity) {
		super(activity);
		
        // The wrappers are registered before their handlers are assigned below; a tap in between
        // reaches a wrapper whose handler is null and is ignored.
        addOnTapListener("cancel", onCancelTapListener);
        addOnTapListener("dismiss", onDismissTapListener);
        
        // Cancel and dismiss are essentially the same except for which button is
        // available from within xml.
        onCancelTapListener.listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (callback != null) {
					callback.onCancel();
				}
				finish(true);
			}
		};
		
		onDismissTapListener.listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (callback != null) {
					callback.onCancel();
				}
				dismiss();
			}
		};
	}
	
	/**
	 * Per instance, so each dialog's wrappers point at that dialog's own listeners.
	 */
	private OnClickListenerWrapper onCancelTapListener = new OnClickListenerWrapper();
	private OnClickListenerWrapper onDismissTapListener = new OnClickListenerWrapper();
	
	private boolean isActive;
	
	/**
	 * Lets a listener object be registered first and its handler be supplied or swapped later
	 * without registering again.
	 */
	private static final class OnClickListenerWrapper implements View.OnClickListener {

		private View.OnClickListener listener;
		
		@Override
		public final void onClick(View v) {
			if (listener != null) {
				listener.onClick(v);
			}
		}
		
	}
	
	public static void initializeProgressDialog(android.content.Context context) {
	};

	@Override
	public ViewGroup createDefaultRootView() {
		ViewGroup view = super.createDefaultRootView();
		
		// This test is false only when the superclass returns null, in which case null is returned
		// without loading anything.
		if (view instanceof ViewGroup) {
			loadSceneXML("ModalWindowWidget.xml", view);
			applyCSS("ModalWindowWidget.css", view);
			
			// When the modal XML yields exactly one child, that child's background becomes fully
			// transparent (alpha 0).
			if (view.getChildCount() == 1) {
				View rootView = view.getChildAt(0);
				
				if (rootView != null) {
					rootView.setBackgroundColor(0x00000000);
				}
			}
			
			View contentView = findViewByXMLId("content-view");
			
			// The content view is set up, tagged ids are hashed across the whole tree, and only
			// then is onSceneViewCreated called, which looks up "status-label" by XML id.
			if (contentView instanceof ViewGroup) {
				onSetupContentView((ViewGroup) contentView);
				hashTaggedIds(view);
				onSceneViewCreated((ViewGroup) contentView);
			}
		}
		
		return view;
	}
	
	@Override
	protected String getCSSResourceFileName() {
		return PROGRESS_WIDGET_CSS_FILE_NAME;
	}
	
	@Override
	protected String getXmlResourceFileName() {
		return PROGRESS_WIDGET_XML_FILE_NAME;
	}
	
	@Override
	public void onSceneViewCreated(ViewGroup sceneView) {
		this.isActive = true;
		updateMessage();
		
	}
	
	private CharSequence message;
	private RaveProgressDisplay.CancelHandler callback;
	
	public void setCallback(RaveProgressDisplay.CancelHandler callback) {
		this.callback = callback;
	}
	
	public void setMessage(CharSequence message) {
		this.message = message;
		
		// While inactive the text is only stored; onSceneViewCreated later shows the latest stored
		// value.
		if (this.isActive) {
			updateMessage();
		}
	}
	
	private void updateMessage() {
        View messageView = findViewByXMLId("status-label");

        // If "status-label" is missing or is not a TextView, the message is not shown and only an
        // error is logged.
        if ((messageView instanceof TextView)) {
                TextView messageText = (TextView)messageView;

                messageText.setText(message);
        } else {
                RaveLog.e(TAG, "Error finding status label");
        }
	}
}
