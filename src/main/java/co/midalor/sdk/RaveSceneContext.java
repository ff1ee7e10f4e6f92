package co.midalor.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import co.midalor.sdk.login.LoginProvider;
import co.midalor.sdk.ui.ProtectedClickListener;
import co.midalor.sdk.ui.ProxyResultListener;
import co.midalor.sdk.ui.RaveSceneListener;
import co.midalor.sdk.ui.SceneContextView;
import co.midalor.sdk.ui.widget.facebook.FacebookLoginWidgetBuilder;
import co.midalor.sdk.ui.widget.gplus.GplusLoginWidgetBuilder;
import co.midalor.sdk.ui.widget.twitter.TwitterLoginWidgetBuilder;
import co.midalor.sdk.ui.xmlscene.attr.AnimationDurationAttribute;
import co.midalor.sdk.ui.xmlscene.attr.CSSClassSelectorAttribute;
import co.midalor.sdk.ui.xmlscene.attr.CSSFilesAttribute;
import co.midalor.sdk.ui.xmlscene.attr.CSSIdSelectorAttribute;
import co.midalor.sdk.ui.xmlscene.attr.ConnectedMessageAttribute;
import co.midalor.sdk.ui.xmlscene.attr.ContactsAddedMessage;
import co.midalor.sdk.ui.xmlscene.attr.HtmlBodyAttribute;
import co.midalor.sdk.ui.xmlscene.attr.PresentationDurationAttribute;
import co.midalor.sdk.ui.xmlscene.attr.SceneTransitionAttribute;
import co.midalor.sdk.ui.xmlscene.attr.SubjectAttribute;
import co.midalor.sdk.ui.xmlscene.builder.widget.AddFacebookFriendsWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.AddGplusFriendsWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.AddPhoneContactsWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.ChangePasswordWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.ChangeUserNameWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.EmailRecommendWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.FacebookConnectWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.GPlusConnectWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.GameCenterWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.GameRecommendWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.LoggedInProfilePictureWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.PhoneBookConnectWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.TwitterConnectWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.WelcomeBackToastWidget;
import co.midalor.util.logger.RaveLog;
import co.midalor.xmlscene.IOnTapListenerProvider;
import co.midalor.xmlscene.LayoutFactory;
import co.midalor.xmlscene.attr.dimention.PDimension;
import co.midalor.xmlscene.attr.dimention.PSizeDimension;
import co.midalor.xmlscene.constants.XMLSceneGlobalConstants;
import co.midalor.xmlscene.ui.view.OnLayoutChangeInfoProvider;
import co.midalor.xmlscene.ui.view.OnLayoutChangeListenerCompatible;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.impl.PCustomLayout;
import co.midalor.xmlscene.view.impl.PRelativeLayoutBuilder;

import com.valrabex.cssengine.CSSEngine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;

/**
 * A SceneContext represents a "scene" or "screen"
 * of the game. Scenes are typically represented
 * by an XML file.
 *
 */
public class RaveSceneContext {

	/** The Constant TAG. */
	private static final String TAG = "RaveSceneContext";

	/** The Constant CSS_FILES_SEPARATOR. */
	private static final String CSS_FILES_SEPARATOR = " ";

	/** The Constant CSS_FILES_SEPARATOR_PATTERN. */
	private static final Pattern CSS_FILES_SEPARATOR_PATTERN = Pattern
			.compile(CSS_FILES_SEPARATOR);

	static {
		// Runs once, when the class is first loaded, so the CSS engine has an assets context and
		// every custom attribute and widget tag is registered before any scene XML is parsed.
		CSSEngine.setAssetsContext(RaveAssetsContext.getInstance());

		// Each call maps an XML attribute name to the class that handles it; the names here are
		// the ones scene XML files use.
		MidaLor.addCustomViewAttribute("id",
				CSSIdSelectorAttribute.class);
		MidaLor.addCustomViewAttribute("class",
				CSSClassSelectorAttribute.class);
		MidaLor.addCustomViewAttribute("cssFiles",
				CSSFilesAttribute.class);
		MidaLor.addCustomViewAttribute("transitionTo",
				SceneTransitionAttribute.class);
		MidaLor.addCustomViewAttribute(
				"presentationDuration",
				PresentationDurationAttribute.class);
		MidaLor.addCustomViewAttribute(
				"animationDuration",
				AnimationDurationAttribute.class);
		MidaLor.addCustomViewAttribute("subject",
				SubjectAttribute.class);
		MidaLor.addCustomViewAttribute("htmlBody",
				HtmlBodyAttribute.class);
		MidaLor.addCustomViewAttribute(
				"connectedMessage",
				ConnectedMessageAttribute.class);
		MidaLor.addCustomViewAttribute(
				"contactsAddedMessage",
				ContactsAddedMessage.class);

		/*
		 * Add viewer-defined (custom) XML elements, map them to their builders
		 */
		MidaLor.addCustomViewBuilder(
				"sign-in-with-facebook-widget",
				FacebookLoginWidgetBuilder.class);
		MidaLor.addCustomViewBuilder(
				"sign-in-with-twitter-widget",
				TwitterLoginWidgetBuilder.class);
		MidaLor.addCustomViewBuilder(
				"sign-in-with-gplus-widget",
				GplusLoginWidgetBuilder.class);
		MidaLor.addCustomViewBuilder(
				"logged-in-profile-picture-widget",
				LoggedInProfilePictureWidget.class);
		MidaLor.addCustomViewBuilder("change-user-name-widget",
				ChangeUserNameWidget.class);
		MidaLor.addCustomViewBuilder("change-password-widget",
				ChangePasswordWidget.class);

		MidaLor.addCustomViewBuilder(
				"facebook-connect-widget",
				FacebookConnectWidget.class);
		MidaLor.addCustomViewBuilder(
				"twitter-connect-widget",
				TwitterConnectWidget.class);
		MidaLor.addCustomViewBuilder(
				"gplus-connect-widget",
				GPlusConnectWidget.class);
		MidaLor.addCustomViewBuilder("game-center-widget",
				GameCenterWidget.class);

		MidaLor.addCustomViewBuilder(
				"add-fb-friends-widget",
				AddFacebookFriendsWidget.class);
		MidaLor.addCustomViewBuilder(
				"add-gplus-friends-widget",
				AddGplusFriendsWidget.class);
		MidaLor.addCustomViewBuilder(
				"add-phone-contacts-widget",
				AddPhoneContactsWidget.class);

		MidaLor.addCustomViewBuilder(
				"phone-book-connect-widget",
				PhoneBookConnectWidget.class);

		MidaLor.addCustomViewBuilder("welcome-back-toast-widget",
				WelcomeBackToastWidget.class);

		MidaLor.addCustomViewBuilder("email-recommend-widget",
				EmailRecommendWidget.class);

		MidaLor.addCustomViewBuilder("game-recommend-widget",
				GameRecommendWidget.class);
	}

	/**
	 * The next android id.
	 */
	private static int nextId = 1;

	/**
	 * Maps RAVE ID tags to Android IDs.
	 */
	private static HashMap<String, Integer> idMap = new HashMap<String, Integer>();

	/**
	 * Shared by every scene context, so a proxied activity result reaches the listener of
	 * whichever scene started it; guarded by synchronizing on the list itself.
	 */
	private static final List<ProxyResultListener> proxyResultListeners = new ArrayList<ProxyResultListener>();

	/**
	 * Gets the next android id.
	 * 
	 * @return the next android id
	 */
	private static int getNextAndroidId() {
		// Ids start at 1 and only grow; the counter is static, so ids stay distinct across all
		// scene contexts in the process.
		return nextId++;
	}

	public static void initialize(Context activity) {
	}

	/**
	 * The context.
	 */
	private Context context;

	/**
	 * The css engine.
	 */
	private CSSEngine cssEngine;

	/**
	 * The tag id views.
	 */
	private HashMap<String, View> tagIdViews;

	/**
	 * The factory.
	 */
	private LayoutFactory factory;

	/**
	 * The listeners.
	 */
	private final HashMap<String, View.OnClickListener> listeners = new HashMap<String, View.OnClickListener>();

	/**
	 * The tap listener provider.
	 */
	private IOnTapListenerProvider tapListenerProvider;

	/**
	 * The views that should not be reentered.
	 */
	private List<View> clickProtectedViews;

	/**
	 * The click protection listeners.
	 */
	private List<ProtectedClickListener> protectedClickListeners;

	/**
	 * Flag that the scene was canceled instead of completed.
	 */
	protected boolean isCanceled = true;

	/**
	 * The scView.
	 */
	private SceneContextView scView;

	/**
	 * The is finished.
	 */
	private boolean isFinished;

	/**
	 * The listener.
	 */
	private RaveSceneListener sceneListener;

	/**
	 * Set to true once callback for unloading is done.
	 */
	protected boolean completionCallbackDone;

	/**
	 * Generate state lists for all button elements.
	 */
	protected void generateDefaultImageStates(Button button) {
		Drawable d = button.getBackground();
		button.setBackgroundDrawable(new PressedEffectStateListDrawable(d,
				0x77AAAAFF, 0x33333333));
	}

	/**
	 * Keeps the button's own drawable for every state and marks state with a color filter instead:
	 * darkened when disabled, lightened when pressed, plain otherwise.
	 */
	class PressedEffectStateListDrawable extends StateListDrawable {

		/**
		 * The selection color.
		 */
		private int selectionColor;

		/**
		 * The disabled color.
		 */
		private int disabledColor;

		/**
		 * Instantiates a new pressed effect state list drawable.
		 * 
		 * @param selectionColor
		 *            the selection color
		 * @param disabledColor
		 *            the disabled color
		 */
		public PressedEffectStateListDrawable(Drawable drawable,
				int selectionColor, int disabledColor) {
			super();
			this.selectionColor = selectionColor;
			this.disabledColor = disabledColor;

			// A StateListDrawable picks the first state set that matches, so the empty set, which
			// matches anything, has to stay last or it would hide the others.
			addState(new int[] { android.R.attr.state_pressed }, drawable);
			addState(new int[] { -android.R.attr.state_enabled }, drawable);
			addState(new int[] {}, drawable);

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.graphics.drawable.StateListDrawable#isStateful()
		 */
		@Override
		public boolean isStateful() {
			// Always stateful, so onStateChange is called on every state change even though all
			// states share one drawable.
			return true;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.graphics.drawable.StateListDrawable#onStateChange(int[])
		 */
		@Override
		protected boolean onStateChange(int[] states) {
			boolean enabled = false;
			boolean pressed = false;

			for (int state : states) {
				if (state == android.R.attr.state_pressed)
					pressed = true;
				if (state == android.R.attr.state_enabled)
					enabled = true;
			}

			// Disabled is checked first, so a disabled view that is also pressed gets the darken
			// filter, not the pressed one.
			if (!enabled) {
				super.setColorFilter(disabledColor, PorterDuff.Mode.DARKEN);
			} else if (pressed) {
				super.setColorFilter(selectionColor, PorterDuff.Mode.LIGHTEN);
			} else {
				super.clearColorFilter();
			}

			// Lets the parent switch drawables and report whether the look changed, so the view
			// redraws.
			return super.onStateChange(states);
		}
	}

	private BuildingResult sceneBuildResult;

	private ProgressDialog progressDialog;

	/**
	 * Instantiates a new rave scene context.
	 * 
	 * @param context
	 *            the context
	 */
	public RaveSceneContext(Context context) {
		super();
		this.context = context;

		// Set again here as well as in the static block, so each new engine sees the current
		// assets context.
		CSSEngine.setAssetsContext(RaveAssetsContext.getInstance());
		cssEngine = new CSSEngine();
		tagIdViews = new HashMap<String, View>();
		factory = new LayoutFactory();
		tapListenerProvider = new IOnTapListenerProvider() {
			private static final long serialVersionUID = 9157019087581113486L;

			/*
			 * (non-Javadoc)
			 * 
			 * @see xmlscene.IOnTapListenerProvider#getListenerByName
			 */
			@Override
			public android.view.View.OnClickListener getListenerByName(
					String onTapMethodName) {
				// Unknown onTap names give null, meaning the element gets no click listener from
				// this provider.
				return listeners.get(onTapMethodName);
			}
		};

		clickProtectedViews = new ArrayList<View>();
		protectedClickListeners = new ArrayList<ProtectedClickListener>();

		scView = null;
		isFinished = false;
		readyForCallbacks = false;
		callbackQueue = new ArrayList<Runnable>();
	}

	/**
	 * Adds a view to the list of protected views.
	 * 
	 * @param v
	 *            The view that should not be reclickable.
	 */
	public void addClickProtectedView(View v) {
		clickProtectedViews.add(v);
	}

	/**
	 * Adds the on tap listener.
	 * 
	 * @param xmlName
	 *            the xml onTap="" name
	 * @param listener
	 *            the listener
	 */
	public void addOnTapListener(String xmlName, View.OnClickListener listener) {
		listeners.put(xmlName, listener);
	}

	/**
	 * Adds the protected click listener.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addProtectedClickListener(ProtectedClickListener listener) {
		protectedClickListeners.add(listener);
	}

	/**
	 * Allow clicking on the views specified in the list of protected views.
	 */
	protected void allowClicks() {
		for (View v : clickProtectedViews) {
			v.setEnabled(true);
		}
	}

	/**
	 * Apply css.
	 * 
	 * @param view
	 *            the view
	 */
	public void applyCSS(View view) {
		// A null file name means only the CSS already loaded is applied.
		applyCSS(null, view);
	}

	/**
	 * Apply css using the style file specified in filename and associated
	 * parameters. Any supplied filename will grow in the cssEngine for the
	 * session.
	 * 
	 * @param filename
	 *            the filename to load (or null to only apply the already
	 *            loaded css)
	 * @param view
	 *            the view on which CSS should be applied.
	 */
	public void applyCSS(String filename, View view) {
		/*
		 * Load the file by name, run the CSS.
		 */

		if (!TextUtils.isEmpty(filename)) {
			RaveLog.i(TAG, "Applying CSS " + filename);
			// Loaded rules accumulate in this context's engine, so later calls also apply every
			// file loaded before.
			cssEngine.loadFromAssetsContext(context, filename);
		}

		cssEngine.applyToHierarchy(view);
	}

	/**
	 * Apply the layout listener so scene resize events catch children properly.
	 * 
	 * @param v
	 *            the v
	 */
	public void applyCompatLayoutListener(View v) {
		// Attaches to the scene's root view rather than to v, and only when that root can report
		// layout changes.
		if (sceneBuildResult.view instanceof OnLayoutChangeInfoProvider) {
			((OnLayoutChangeInfoProvider) sceneBuildResult.view)
					.addOnLayoutChangeListener(getLayoutListenerCompat());
		}
	}

	/**
	 * Apply the layout listener to the view provided.
	 * 
	 * @param v
	 *            the view to apply the layout listener to
	 * @return always true
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean applyNewLayoutListener(View v) {
		// Needs the Honeycomb layout-change API; callers below that level use
		// applyCompatLayoutListener instead.
		v.addOnLayoutChangeListener(getLayoutListener());
		return true;
	}

	/**
	 * A helper function to subclasses to constrain when the scene completion
	 * callback is fired. Subclasses should call this function rather than
	 * notifying the <code>RaveSceneListener</code> directly. The completion
	 * callback fires only once, however often this function is called.
	 * 
	 * @param canceled
	 *            the value passed to the completion callback
	 */
	protected void callbackSceneComplete(boolean canceled) {
		// The flag is set before the listener runs, so a listener that calls back into this class,
		// or a later onDestroy, cannot fire the callback a second time.
		if (!completionCallbackDone) {
			completionCallbackDone = true;
			if (sceneListener != null) {
				try {
					sceneListener.onSceneComplete(canceled,
							null);
				} catch (Throwable t) {
					// A throwing listener is logged and swallowed, so it cannot break the
					// lifecycle method that called this.
					RaveLog.e(TAG, "An error occured "
							+ "inside the onSceneComplete() callback of "
							+ sceneListener.getClass().getName()
							+ " listening to " + getClass().getName(), t);
				}
			}
		}
	}

	/**
	 * Clear the list of protected click listeners.
	 */
	public void clearProtectedClickListeners() {
		protectedClickListeners.clear();
	}

	/**
	 * Creates a generic layout as the root view of the SceneContext.
	 * Override to provide a different type of root view.
	 * 
	 * @return the view group
	 */
	public ViewGroup createDefaultRootView() {
		PCustomLayout pcl = new PCustomLayout(context);
		pcl.setLayoutParams(new PCustomLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Gives the root a fixed id so the scene content frame can be found by
		// getSceneFragmentContentViewId().
		pcl.setId(getSceneFragmentContentViewId());
		return pcl;
	}

	/**
	 * Creates the root view builder.
	 * 
	 * @return the i xML scene concrete view builder
	 */
	private IXMLSceneConcreteViewBuilder<PCustomLayout> createRootViewBuilder() {
		IXMLSceneConcreteViewBuilder<PCustomLayout> builder = new PRelativeLayoutBuilder();
		builder.setHeight(new PSizeDimension(PDimension.DimensionType.HEIGHT, -1.0F));
		builder.setWidth(new PSizeDimension(PDimension.DimensionType.WIDTH, -1.0F));
		// Hands the root builder the provider backed by the listeners map, so onTap names in the
		// XML resolve to listeners added with addOnTapListener.
		builder.setOnTapListenerProvider(tapListenerProvider);
		return builder;
	}

	/**
	 * Dismisses all scenes.
	 */
	public void dismissAll() {
		MidaLor.getManager().getSceneViewManager().dismissAll();
	}

	/**
	 * Dismisses the progress dialog.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Cleared even when no dialog was shown, so calling this twice is harmless.
		progressDialog = null;
	}

	/**
	 * Find all view builders with the given id attribute.
	 * 
	 * @param id
	 *            the id of the elements to return
	 * @return a collection of elements with that id
	 */
	public Collection<IXMLSceneConcreteViewBuilder> findBuildersById(String id) {
		// Before any scene has loaded, an empty list is returned instead of null.
		if (sceneBuildResult == null) {
			return new ArrayList<IXMLSceneConcreteViewBuilder>(0);
		}
		return sceneBuildResult.findBuildersById(id);
	}

	/**
	 * Find view by XML id.
	 * 
	 * @param tagId
	 *            the tag id
	 * @return the view
	 */
	public View findViewByXMLId(String tagId) {
		return tagIdViews.get(tagId);
	}

	/**
	 * Finish the SceneContext as completed.
	 */
	public void finish() {
		finish(false);
	}

	/**
	 * Finish the SceneContext.
	 * 
	 * @param isCanceled
	 *            the was canceled
	 */
	public void finish(boolean isCanceled) {
		RaveLog.d(TAG, "finish()");

		this.isCanceled = isCanceled;
		isFinished = true;

		// In overlay mode the scene view closes itself; otherwise closing falls back to the
		// hosting activity's back handling.
		if (scView != null) {
			scView.finish();
		} else {
			if (context instanceof Activity) {
				((Activity) context).onBackPressed();
			} else {
				RaveLog.w(TAG, "finish() called but no action taken");
			}
		}
	}

	/**
	 * Gets the CSS engine.
	 * 
	 * @return the CSS engine
	 */
	public CSSEngine getCSSEngine() {
		return cssEngine;
	}

	/**
	 * Gets the context used.
	 * 
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public View.OnLayoutChangeListener getLayoutListener() {
		return new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// Redraws the view after each layout so children are painted at their new bounds.
				v.postInvalidate();
			}
		};
	}

	/**
	 * Returns the compatibility layout listener. Applies the layout listener so
	 * scene resize events catch children properly.
	 * 
	 * @return the layout listener compat
	 */
	public OnLayoutChangeListenerCompatible getLayoutListenerCompat() {
		return new OnLayoutChangeListenerCompatible() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				v.postInvalidate();
			}

		};
	}

	/**
	 * Gets the localized string.
	 * 
	 * @param value
	 *            the value
	 * @return the localized string
	 */
	public CharSequence getLocalizedString(CharSequence value) {
		return RaveAssetsContext.getInstance().getString(context, value);
	}

	/**
	 * Gets the scene view fragment content container view id. The inner frame
	 * which holds xml scene content.
	 * 
	 * @return the scene fragment content container view id
	 */
	public static int getSceneFragmentContentViewId() {
		return R.id.scene_fragment_content;
	}

	/**
	 * Public method to access the SceneContextView.
	 * 
	 * @return The overlay view of the overlay.
	 */
	public SceneContextView getView() {
		return scView;
	}

	/**
	 * Hash tagged ids.
	 * 
	 * @param view
	 *            the view
	 */
	public void hashTaggedIds(View view) {
		if (view != null) {
			hashTaggedIdsUnchecked(view);
		}
	}

	/**
	 * Walks the whole view tree depth first. Views tagged with an XML id get an Android id and
	 * keep saved state; untagged views have saving turned off.
	 */
	private void hashTaggedIdsUnchecked(View view) {
		Object tag = view
				.getTag(XMLSceneGlobalConstants.XML_SCENE_VIEW_ID_TAG_KEY);

		if (tag instanceof String) {
			String idTag = (String) tag;
			// A later view with the same XML id replaces the earlier one in tagIdViews, so
			// findViewByXMLId returns the last one visited.
			tagIdViews.put(idTag, view);
			// idMap is static, so the same XML id gets the same Android id in every scene and on
			// every reload, which lets saved view state be restored to the matching view.
			Integer i = idMap.get(idTag);
			if (i == null) {
				i = getNextAndroidId();
				idMap.put(idTag, i);
			}
			view.setId(i);

			view.setSaveEnabled(true);
		} else {
			view.setSaveEnabled(false);
		}

		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			for (int i = 0; i < vg.getChildCount(); ++i) {
				View v = vg.getChildAt(i);
				hashTaggedIdsUnchecked(v);
			}
		}
	}

	/**
	 * Returns true if the scene has finished executing.
	 * 
	 * @return true, if is finished
	 */
	public boolean isFinished() {
		return isFinished;
	}

	/**
	 * Checks if this scene is being displayed as a view or to fill the screen.
	 * 
	 * @return true if this scene is a view instead of another activity
	 */
	public boolean isViewOverlay() {
		return scView != null;
	}

	/**
	 * Load scene scene view builder.
	 * 
	 * @param resourceName
	 *            the resource name
	 * @return the scene build result
	 */
	public BuildingResult loadSceneViewBuilder(String resourceName,
			ViewGroup into) {
		RaveLog.d(TAG, "Loading Scene " + resourceName);
		XMLSceneViewBuilder builder = factory
				.createViewBuilder(context, resourceName,
						RaveAssetsContext.getInstance());

		// A missing or unparsable scene file throws here instead of returning null.
		if (builder == null) {
			throw new RuntimeException("Error parsing or missing XML file - "
					+ resourceName);
		}

		return builder.build(context, createRootViewBuilder(), into);
	}

	/**
	 * Load scene xml.
	 * 
	 * @param sceneName
	 *            the scene name
	 * @param container
	 *            the container
	 */
	public void loadSceneXML(String sceneName, ViewGroup container) {
		// Kept in a field because findBuildersById and applyCompatLayoutListener read it later.
		sceneBuildResult = loadSceneViewBuilder(sceneName, container);
		if (sceneBuildResult != null) {
			// Clears the container only after the new scene has been built, so a failed load
			// throws before the old content is removed.
			container.removeAllViews();
			sceneBuildResult.view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				applyNewLayoutListener(sceneBuildResult.view);
			} else {
				applyCompatLayoutListener(sceneBuildResult.view);
			}

			container.addView(sceneBuildResult.view);
			// Runs after the view is attached, so ids and save flags are set on the final tree;
			// CSS files named in attributes are loaded after that.
			hashTaggedIds(sceneBuildResult.view);
			applyCSSFromAttributes(sceneBuildResult.view);
		}
	}

	/**
	 * Calls into the login providers to see if they will handle any pending
	 * activity results
	 * 
	 * @param requestCode
	 *            the request code
	 * @param resultCode
	 *            the result code
	 * @param data
	 *            the data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only overlay scenes forward results to the login providers; results for a full-screen
		// scene are left to its activity.
		if (isViewOverlay()) {
			for (LoginProvider lp : MidaLor.getManager()
					.getLoginProviders()) {
				if (lp.onActivityResult(requestCode, resultCode, data)) {
					//The first provider that consumes the result stops the search.
					RaveLog.d(TAG, lp.getDisplayName()
							+ " consumed result");

					break;
				}
			}
		}
	}

	/**
	 * On back pressed. Finishes the scene as canceled; override to do
	 * something specific.
	 */
	public void onBackPressed() {
		finish(true);
	}

	/**
	 * One of the lifecycle methods to denote that the overlay is shutting down.
	 * Be sure to call super.onDestroy().
	 */
	public void onDestroy() {
		RaveLog.d(TAG, "onDestroy");
		// Always reports completion at teardown, whatever the finish path; callbackSceneComplete
		// ensures it is reported only once.
		callbackSceneComplete(isCanceled);
	}

	/**
	 * One of the lifecycle methods to denote that the overlay is pausing.
	 * Be sure to call super.onPause().
	 */
	public void onPause() {
		RaveLog.d(TAG, "onPause");
		// From here until onResume, proxied activity results are queued instead of delivered.
		readyForCallbacks = false;
	}

	/**
	 * One of the lifecycle events to resume a paused overlay. Be sure to call
	 * super.onResume()
	 */
	public void onResume() {
		RaveLog.d(TAG, "onResume");
		// Re-enables views disabled by stopClicks, then lets each protected listener reset, before
		// queued results are replayed.
		allowClicks();
		for (ProtectedClickListener l : protectedClickListeners) {
			l.onResume();
		}
		readyForCallbacks = true;

		// Queued results are replayed only after the scene is ready again, in the order they
		// arrived.
		checkCallbacksSynchronous();
	}

	/**
	 * One of the lifecycle events.
	 * 
	 * <p>
	 * Be sure to call super.onStart().
	 * </p>
	 */
	public void onStart() {
		RaveLog.d(TAG, "onStart "
				+ getClass().getCanonicalName());
	}

	/**
	 * Lifecycle method, override to inject your implementation.
	 */
	public void onStop() {
		RaveLog.d(TAG, "onStop "
				+ getClass().getCanonicalName());

		/*
		 * Hide the soft keyboard of the overlay view.
		 */
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only for overlay scenes, since only they have a scene view window
		// token to use.
		if (imm != null) {
			if (scView != null) {
				imm.hideSoftInputFromWindow(scView.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Set the context that is used in this SceneContext.
	 * 
	 * @param context
	 *            the context to set
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Sets the scene listener.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void setListener(RaveSceneListener listener) {
		this.sceneListener = listener;
	}

	/**
	 * Sets the scene context view to manage this.
	 * 
	 * @param scView
	 *            the sc view
	 */
	public void setSceneContextView(SceneContextView scView) {
		this.scView = scView;
	}

	/**
	 * Does nothing here; subclasses may override to present the scene.
	 */
	public void show() {
	}

	/**
	 * Shows the progress dialog.
	 */
	public void showProgressDialog() {
		ProgressDialog xDialog = new ProgressDialog(context);
		RaveAssetsContext assetManager = RaveAssetsContext.getInstance();
		xDialog.setTitle(assetManager.getString(context, "Please Wait"));
		xDialog.setMessage(assetManager
				.getString(context, "Connecting to Server..."));
		xDialog.setIndeterminate(true);

		// Stored before show() so dismissProgressDialog can close it; a second call replaces the
		// stored reference.
		progressDialog = xDialog;
		xDialog.show();
	}

	/**
	 * Start activity for result. If the scene is not an overlay and the context
	 * is an activity, the activity starts the intent directly. Otherwise the
	 * intent is started through a proxy activity and its result is delivered
	 * to {@link #onActivityResult(int, int, Intent)}, queued while the scene
	 * is paused.
	 * 
	 * @param intent
	 *            the intent
	 * @param requestCode
	 *            the request code
	 */
	public void startActivityForResult(Intent intent, int requestCode) {
		RaveLog.d(TAG,
				"SceneContext startActivityForResult");

		// An overlay, or a context that is not an activity, cannot receive results directly, so
		// the intent goes through the proxy activity and the result comes back through the static
		// listener list.
		if (isViewOverlay() || !(context instanceof Activity)) {
			RaveSceneContext.addProxyResultListener(new ProxyResultListener() {
				@Override
				public void onActivityResult(final int requestCodeFinal,
						final int resultCode, final Intent data) {
					RaveLog.d(TAG, "Got activity result");

					// While paused the result is queued and replayed from onResume; otherwise it
					// is delivered at once.
					if (readyForCallbacks) {
						RaveLog.d(TAG,
								"Calling back immediately");
						RaveSceneContext
						.this.onActivityResult(requestCodeFinal,
								resultCode, data);
					} else {
						RaveLog.d(TAG, "Queuing");
						RaveSceneContext.this.queueCallback(new Runnable() {
							@Override
							public void run() {
								RaveSceneContext.this.onActivityResult(requestCodeFinal,
										resultCode, data);
							}
						});
					}

					// The listener is called for every proxied result, whatever its request code,
					// but removes itself only when the code matches the one it was registered for.
					if (requestCode == requestCodeFinal) {
						RaveSceneContext.removeProxyResultListener(this);
					}
				}
			});

			// The listener is registered before the proxy starts, so a result cannot arrive with
			// no listener in place.
			startProxyActivityForResult(intent, requestCode);
		} else {
			((Activity) context).startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Start the activity from an intent sender for result.
	 * 
	 * @param sender
	 *            the intent sender
	 * @param requestCode
	 *            the request code
	 * @param fillInIntent
	 *            the fill in intent
	 * @param flagsMask
	 *            the flags mask
	 * @param flagsValues
	 *            the flags values
	 * @param extraFlags
	 *            the extra flags
	 * @throws IntentSender.SendIntentException
	 */
	public void startIntentSenderForResult(IntentSender sender,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
		RaveLog.d(TAG,
				"SceneContext startIntentSenderForResult");
		// Same proxy path as startActivityForResult; the proxy is started from the manager's
		// current activity, not from this scene's context.
		if (isViewOverlay() || !(context instanceof Activity)) {
			RaveSceneContext.addProxyResultListener(new ProxyResultListener() {
				@Override
				public void onActivityResult(final int requestCodeFinal,
						final int resultCode, final Intent data) {
					RaveLog.d(TAG, "Got activity result");

					if (readyForCallbacks) {
						RaveLog.d(TAG,
								"Calling back immediately");
						RaveSceneContext
						.this.onActivityResult(requestCodeFinal,
								resultCode, data);
					} else {
						RaveLog.d(TAG, "Queuing");
						RaveSceneContext.this.queueCallback(new Runnable() {
							@Override
							public void run() {
								RaveSceneContext.this.onActivityResult(requestCodeFinal,
										resultCode, data);
							}
						});
					}

					if (requestCode == requestCodeFinal) {
						RaveSceneContext.removeProxyResultListener(this);
					}
				}
			});

			// The extra flags argument is not put into the proxy intent.
			startProxyIntentSenderForResult(MidaLor.getManager()
					.getCurrentActivity(), sender, requestCode, fillInIntent,
					flagsMask, flagsValues, extraFlags);
		} else {
			((Activity) context).startIntentSenderForResult(sender, requestCode,
					fillInIntent, flagsMask, flagsValues, extraFlags);
		}
	}

	public void startProxyActivityForResult(Intent proxiedIntent,
			int requestCode) {
		startProxyActivityForResult(getContext(), proxiedIntent, requestCode);
	}

	/**
	 * Start in proxy intent sender for result.
	 * 
	 * @param context
	 *            the context from which to start the proxy
	 * @param proxiedIntent
	 *            the proxied intent sender
	 * @param requestCode
	 *            the request code
	 * @param fillInIntent
	 *            the fill in intent
	 * @param flagsMask
	 *            the flags mask
	 * @param flagsValues
	 *            the flags values
	 * @param extraFlags
	 *            the extra flags
	 * @throws IntentSender.SendIntentException
	 */
	public static void startProxyIntentSenderForResult(Context context,
			IntentSender proxiedIntent, int requestCode, Intent fillInIntent,
			int flagsMask, int flagsValues, int extraFlags)
			throws IntentSender.SendIntentException {
		// Each extra key names what RaveUniversalActivity reads to rebuild and send the intent
		// sender and report the result under the same request code.
		Intent intent = new Intent(context, RaveUniversalActivity.class);

		intent
		.putExtra(
				"co.midalor.sdk.RaveUniversalActivity.IsProxy",
				true);

		intent
		.putExtra(
				"co.midalor.sdk.RaveUniversalActivity.IntentSender",
				proxiedIntent);

		intent
		.putExtra(
				"co.midalor.sdk.RaveUniversalActivity.FillInIntent",
				fillInIntent);
		intent
		.putExtra(
				"co.midalor.sdk.RaveUniversalActivity.FlagsMask",
				flagsMask);
		intent
		.putExtra(
				"co.midalor.sdk.RaveUniversalActivity.FlagsValues",
				flagsValues);

		intent
		.putExtra(
				"co.midalor.sdk.RaveUniversalActivity.RequestCode",
				requestCode);

		context.startActivity(intent);
	}

	/**
	 * Start proxy activity for result. Starts the proxy activity with the
	 * proxied intent and its request code.
	 * 
	 * @param proxiedIntent
	 *            the proxied intent
	 * @param requestCode
	 *            the request code
	 */
	public static void startProxyActivityForResult(Context context,
			Intent proxiedIntent, int requestCode) {
		// The proxy gets the wrapped intent and its request code, and reports the result through
		// fireProxiedActivityResult.
		Intent intent = new Intent(context, RaveUniversalActivity.class);

		intent
		.putExtra(
				"co.midalor.sdk.RaveUniversalActivity.IsProxy",
				true);
		intent
		.putExtra(
				"co.midalor.sdk.RaveUniversalActivity.ProxiedIntent",
				proxiedIntent);
		intent
		.putExtra(
				"co.midalor.sdk.RaveUniversalActivity.RequestCode",
				requestCode);

		context.startActivity(intent);
	}

	/**
	 * Stop the user from re-clicking on a button during processing.
	 */
	protected void stopClicks() {
		// Disables every view registered with addClickProtectedView; allowClicks, called from
		// onResume, enables them again.
		for (View v : clickProtectedViews) {
			v.setEnabled(false);
		}
	}

	/**
	 * Apply css from attributes.
	 * 
	 * @param view
	 *            the view
	 */
	private void applyCSSFromAttributes(View view) {
		if (view != null) {
			applyCSSFromAttributesUnchecked(view);
		}
	}

	/**
	 * Apply css from attributes.
	 * 
	 * @param view
	 *            the view
	 */
	private void applyCSSFromAttributesUnchecked(View view) {
		// The attribute is a list of CSS file names separated by single spaces, for example "a.css
		// b.css"; each name is loaded in order.
		Object cssFilesAttr = view.getTag(R.id.css_attribute);
		if (cssFilesAttr instanceof String) {
			String cssFiles = (String) cssFilesAttr;

			String[] files = CSS_FILES_SEPARATOR_PATTERN.split(cssFiles);
			for (String file : files) {
				try {
					cssEngine.loadFromAssetsContext(context, file);
				} catch (NoSuchElementException e) {
					// A missing file is logged and skipped, so the remaining files and child views
					// are still processed.
					RaveLog.e(TAG, e.getMessage(), e);
				}
			}
		}

		// Recurses into every child, so cssFiles attributes anywhere in the tree are loaded into
		// this context's engine.
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			for (int i = 0; i < vg.getChildCount(); ++i) {
				View v = vg.getChildAt(i);
				applyCSSFromAttributesUnchecked(v);
			}
		}
	}

	/**
	 * List of activity results when ready for callbacks.
	 */
	private ArrayList<Runnable> callbackQueue;
	/**
	 * Keep track of whether or not we should be receiving callbacks
	 * or not.
	 */
	private boolean readyForCallbacks;

	/**
	 * Add an activity result to the queue. Having a queue keeps the order of
	 * activity results.
	 * 
	 * @param callback
	 *            the callback.
	 */
	private void queueCallback(Runnable callback) {
		synchronized (callbackQueue) {
			callbackQueue.add(callback);
		}
	}

	/**
	 * If callbacks are queued, posts a run of them to the handler.
	 *
	 */
	private void checkCallbacksSynchronous() {
		synchronized (callbackQueue) {
			if (callbackQueue.size() > 0) {
				// Posted rather than run inline, so replay happens after onResume has returned;
				// the Handler is bound to the calling thread's looper.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						runCallbacks();
					}
				});
			}
		}
	}

	/**
	 * Runs the queued callbacks on the SceneContext and clears the queue.
	 *
	 */
	private void runCallbacks() {
		synchronized (callbackQueue) {
			// Runs while holding the queue lock, in insertion order; the queue is cleared only
			// after all have run.
			for (Runnable r : callbackQueue) {
				RaveLog.d(TAG, "Running activity result callback");
				r.run();
			}
			callbackQueue.clear();
		}
	}

	/**
	 * Adds the proxy result listener.
	 * 
	 * @param listener
	 *            the listener
	 */
	public static void addProxyResultListener(ProxyResultListener listener) {
		synchronized (proxyResultListeners) {
			proxyResultListeners.add(listener);
		}
	}

	/**
	 * Removes the proxy result listener.
	 * 
	 * @param listener
	 *            the listener
	 */
	public static void removeProxyResultListener(ProxyResultListener listener) {
		synchronized (proxyResultListeners) {
			proxyResultListeners.remove(listener);
		}
	}

	/**
	 * Fire proxied activity result.
	 * 
	 * @param requestCode
	 *            the request code
	 * @param resultCode
	 *            the result code
	 * @param data
	 *            the data
	 */
	public static void fireProxiedActivityResult(int requestCode,
			int resultCode, Intent data) {
		// Each listener checks the request code itself, so every registered listener receives
		// every result.
		ArrayList<ProxyResultListener> listeners = new ArrayList<ProxyResultListener>();
		
		// copy the listeners so that listeners can add or remove themselves while being in this call
		synchronized (proxyResultListeners) {
			listeners.addAll(proxyResultListeners);
		}

		for (ProxyResultListener l : listeners) {
			l.onActivityResult(requestCode, resultCode, data);
		}
	}

}
