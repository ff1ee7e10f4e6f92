/*
 * Scene that reports itself as ConnectThirdParty, keeps the third-party login layout with its back
 * button hidden, and turns the BigFish action into a link to the current Rave account.
 */
package co.midalor.bigfishscenepack.ui.scene.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.login.LoginProvider;

public class ConnectThirdPartyScene extends LoginThirdPartyScene {

	public ConnectThirdPartyScene(Activity activity) {
		super(activity);
	}
	@Override
	protected String getSceneName() {
		return "ConnectThirdParty";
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
	
	@Override
	protected void loginWithBigFish() {
		LoginProvider bigFishProvider = MidaLor.getManager().getLoginProvider("BigFish");
		// Passes false, as FindFriendsScene does for its normal connect path; only its forced
		// reconnect passes true.
		bigFishProvider.connectToExistingRaveAccount(false);
	}

}
