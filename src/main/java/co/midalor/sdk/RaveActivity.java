/*
 * A base activity that hosts XML/CSS scenes and login providers. Every scene helper forwards to a
 * RaveSceneContext created in onCreate. Login providers are kept by the shared manager, and this
 * activity passes them its start, stop, save-state and activity-result callbacks.
 */
package co.midalor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import co.midalor.sdk.login.LoginHost;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;

import com.valrabex.cssengine.CSSEngine;

import java.util.Collection;

public abstract class RaveActivity extends Activity implements LoginHost {
	
	private static final String TAG = "RaveActivity";
	/**
	 * Null until onCreate, so any scene helper called before then will fail on this field.
	 */
	private RaveSceneContext sceneContext;
	
	@Override
	public void addLoginProvider(LoginProvider loginProvider) {
		MidaLor.getManager().addLoginProvider(loginProvider);
	}
	
	protected void addOnTapListener(String xmlId, View.OnClickListener onClickListener) {
		sceneContext.addOnTapListener(xmlId, onClickListener);
	}
	
    protected void applyCSS(String cssFileName, ViewGroup view) {
        sceneContext.applyCSS(cssFileName, view);
    }
    
    protected ViewGroup createDefaultRootView() {
    	return sceneContext.createDefaultRootView();
    }
    
    /**
     * Find all builders for a view by its xml id.
     *
     * @param xmlId The xmlId to find.
     * @return All of the builders for that xml id.
     */
    public Collection<IXMLSceneConcreteViewBuilder> findBuildersById(String xmlId) {
        return sceneContext.findBuildersById(xmlId);
    }

    protected View findViewByXMLId(String xmlId) {
        return sceneContext.findViewByXMLId(xmlId);
    }

    protected CSSEngine getCSSEngine() {
        return sceneContext.getCSSEngine();
    }
    
    /**
     * Returns a localized string.
     * 
     * @param id the ID of the string to localize
     * @return the localized string
     */
    protected CharSequence getLocalizedString(String id) {
        return sceneContext.getLocalizedString(id);
    }
    
	@Override
	public LoginProvider getLoginProvider(String providerName) {
		return MidaLor.getManager().getLoginProvider(providerName);
	}
	
	protected RaveSceneContext getSceneContext() {
		return sceneContext;
	}
	
	protected void loadSceneXML(String sceneXmlFileName, ViewGroup root) {
		sceneContext.loadSceneXML(sceneXmlFileName, root);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        // Providers are asked in the manager's order, and the first one that returns true ends the
        // loop, so later providers never see that result.
        for (LoginProvider loginProvider : MidaLor.getManager().getLoginProviders()) {
            handled = loginProvider.onActivityResult(requestCode, resultCode, data);
            if (handled) {
                break;
            }
        }

        // The result reaches the superclass only when no provider claims it, which is also the
        // case when no providers are registered.
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is also registered as current in onStart, so it becomes current again after
		// another activity has been in front.
		MidaLor.getManager().setCurrentActivity(this);
		// Made after super.onCreate so the context is built from an activity that has finished its
		// base setup.
		sceneContext = new RaveSceneContext(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the resume to the scene context, which exists by now because onCreate always
		// runs before onResume.
		sceneContext.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // save state data
        for(LoginProvider loginAccount : MidaLor.getManager().getLoginProviders()) {
        	// Each provider writes its own state into the same bundle.
        	loginAccount.onSaveInstanceState(outState);
        }
	}

	@Override
	protected void onStart() {
		super.onStart();
		MidaLor.getManager().setCurrentActivity(this);
        for (LoginProvider loginProvider : MidaLor.getManager().getLoginProviders()) {
        	// Each provider is given this activity as it starts.
        	loginProvider.onStart(this);
        }
	}
	
	@Override
	protected void onStop() {
		super.onStop();
        for (LoginProvider loginProvider : MidaLor.getManager().getLoginProviders()) {
        	loginProvider.onStop();
        }
	}
}
