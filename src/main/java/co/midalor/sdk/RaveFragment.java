/*
 * RaveFragment is a support Fragment base that forwards all scene, CSS and progress-dialog work to
 * a single RaveSceneContext. That context is created with no Android context and receives the host
 * activity in onAttach. Android calls onAttach before onCreateView, so the context is in place
 * when onCreateView asks it for the default root view. onResume is passed on so the context can
 * react when the fragment returns to the foreground.
 */
package co.midalor.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;

import com.valrabex.cssengine.CSSEngine;

import java.util.Collection;

/**
 * This class is a base class for fragments using Pegasus.
 * @see RaveFragmentActivity
 */
@TargetApi(11)
public abstract class RaveFragment extends Fragment {

	// This RaveFragment delegates the actual work of Pegasus to RaveSceneContext
	private RaveSceneContext sceneContext = new RaveSceneContext(null);

	protected RaveFragment() {
	}

	protected void addOnTapListener(String viewId, View.OnClickListener tapListener) {
		sceneContext.addOnTapListener(viewId, tapListener);
	}

	protected void applyCSS(String selector, ViewGroup parentCssLayout) {
		sceneContext.applyCSS(selector, parentCssLayout);
	}

	protected ViewGroup createDefaultRootView() {
		return sceneContext.createDefaultRootView();
	}

	public void dismissProgressDialog() {
		sceneContext.dismissProgressDialog();
	}

	public Collection<IXMLSceneConcreteViewBuilder> findBuildersById(String id) {
		return sceneContext.findBuildersById(id);
	}
	
	protected View findViewByXMLId(String id) {
		return sceneContext.findViewByXMLId(id);
	}
	
	protected CSSEngine getCSSEngine() {
		return sceneContext.getCSSEngine();
	}

	protected CharSequence getLocalizedString(CharSequence text) {
		return sceneContext.getLocalizedString(text);
	}
	
	protected RaveSceneContext getSceneContext() {
		return sceneContext;
	}

	protected ViewGroup getSceneFragmentContentView() {
		// This needs the fragment's view to exist, which it does only after onCreateView. It
		// returns null when no view has that id or when the found view is not a ViewGroup.
		View v = getView().findViewById(RaveSceneContext.getSceneFragmentContentViewId());
		if (v instanceof ViewGroup) {
			return (ViewGroup)v;
		} else {
			return null;
		}
	}

	protected void loadSceneXML(String xmlSceneLocation, ViewGroup parentCssLayout) {
		sceneContext.loadSceneXML(xmlSceneLocation, parentCssLayout);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The field was built with a null context, so the scene context only gets a usable Android
		// context from this point on.
		sceneContext.setContext(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater, container and saved state are ignored. The whole fragment view is the
		// scene context's default root view, which getSceneFragmentContentView later searches.
		return sceneContext.createDefaultRootView();
	}

	@Override
	public void onResume() {
		super.onResume();
		sceneContext.onResume();
	}

	public void showProgressDialog() {
		sceneContext.showProgressDialog();
	}
}
