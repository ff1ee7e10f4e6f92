/*
 * RaveFragmentActivity is a support FragmentActivity base that acts as a LoginHost. It keeps login
 * providers on the shared MidaLor manager rather than in the activity. Once RaveSystemManager
 * reports it is initialized, the activity builds a RaveSceneContext for scene and CSS helpers and
 * registers itself as the manager's current activity. It also forwards start, stop, saved-state
 * and activity-result events to each provider the manager returns. Every provider loop is skipped
 * while the system is uninitialized.
 */
package co.midalor.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import co.midalor.sdk.login.LoginHost;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.sdk.system.RaveSystemManager;
import co.midalor.util.logger.RaveLog;
import co.midalor.xmlscene.view.BuildingResult;

import com.valrabex.cssengine.CSSEngine;

/**
 * This class is a base class for activities using Pegasus.  It delegates
 * scene work to a {@link RaveSceneContext} and forwards lifecycle events
 * and activity results to the registered login providers.
 * @see RaveFragment
 * @see RaveSceneContext
 */
public class RaveFragmentActivity extends FragmentActivity implements LoginHost {

	private static final String TAG = "RaveFragmentActivity";
	
	/**
	 * This stays null if the system was not initialized during onCreate. The protected helpers use
	 * it without a check, so they need that initialization first.
	 */
	private RaveSceneContext sceneContext;

	@Override
	public void addLoginProvider(LoginProvider lp) {
		// The provider is stored on the shared manager, so the lifecycle loops below reach it
		// through getLoginProviders rather than through a field here.
		MidaLor.getManager().addLoginProvider(lp);
	}

	protected void addOnTapListener(String viewId, View.OnClickListener tapListener) {
		sceneContext.addOnTapListener(viewId, tapListener);
	}

	protected void applyCSS(String selector, View target) {
		sceneContext.applyCSS(selector, target);
	}

	protected ViewGroup createDefaultRootView() {
		return sceneContext.createDefaultRootView();
	}

	protected View findViewByXMLId(String id) {
		return sceneContext.findViewByXMLId(id);
	}
	
	protected CSSEngine getCSSEngine() {
		return sceneContext.getCSSEngine();
	}

	@Override
	public LoginProvider getLoginProvider(String type) {
		return MidaLor.getManager().getLoginProvider(type);
	}

	public BuildingResult loadSceneViewBuilder(String xmlSceneLocation, ViewGroup parentCssLayout) {
		return sceneContext.loadSceneViewBuilder(xmlSceneLocation, parentCssLayout);
	}

	protected void loadSceneXML(String xmlSceneLocation, ViewGroup parentCssLayout) {
		sceneContext.loadSceneXML(xmlSceneLocation, parentCssLayout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Providers are asked in the manager's order, and the first one to return true consumes
		// the result and skips super. For example, if one provider consumes request code 42, later
		// providers and the fragments that super would dispatch to never see it.
		if (RaveSystemManager.isInitializedInternal()) {
			for (LoginProvider provider : MidaLor.getManager().getLoginProviders()) {
				if (provider.onActivityResult(requestCode, resultCode, data)) {
					RaveLog.i(TAG, provider.getDisplayName() + " consumed requestCode " 
							+ requestCode + " for result " + resultCode);
					return;
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (RaveSystemManager.isInitializedInternal()) {
			sceneContext = new RaveSceneContext(this);
			// The current activity is set here and again in onStart, so an activity coming back to
			// the foreground re-registers itself with the manager.
			MidaLor.getManager().setCurrentActivity(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This check is needed because sceneContext is only created when the system was
		// initialized in onCreate.
		if (sceneContext != null) {
			sceneContext.onResume();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// super runs first, and then each provider writes its own entries into the same bundle.
		super.onSaveInstanceState(savedInstanceState);
		if (RaveSystemManager.isInitializedInternal()) {
			for (LoginProvider lp : MidaLor.getManager().getLoginProviders()) {
				lp.onSaveInstanceState(savedInstanceState);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (RaveSystemManager.isInitializedInternal()) {
			MidaLor.getManager().setCurrentActivity(this);
			for (LoginProvider lp : MidaLor.getManager().getLoginProviders()) {
				lp.onStart(this);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (RaveSystemManager.isInitializedInternal()) {
			for (LoginProvider lp : MidaLor.getManager().getLoginProviders()) {
				lp.onStop();
			}
		}
	}
}
