/*
 * Third-party login scene built on RaveLoginScene: it names itself ThirdPartyLogin, uses
 * LoginScene.xml as its layout, adds a handleBack tap binding with no listener, and hides the back
 * button view once the scene view exists.
 */
package co.midalor.bigfishscenepack.ui.scene.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class LoginThirdPartyScene extends RaveLoginScene {

	public LoginThirdPartyScene(Activity activity) {
		super(activity);
	}

	@Override
	protected String getSceneName() {
		return "ThirdPartyLogin";
	}

	@Override
	protected String getXmlResourceFileName() {
		return "LoginScene.xml";
	}

	@Override
	protected void addOnTapListeners() {
		super.addOnTapListeners();
	    addOnTapListener("handleBack", null);
	}
	
	@Override
	public void onSceneViewCreated(ViewGroup view) {
		super.onSceneViewCreated(view);
		if (backButtonView != null) {
			backButtonView.setVisibility(View.GONE);
		}
	}
	
}
