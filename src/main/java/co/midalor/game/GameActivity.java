package co.midalor.game;

import android.os.Bundle;

import co.midalor.bigfishscenepack.BigFishScenePack;
import co.midalor.bigfishscenepack.ui.scene.impl.RaveLoginScene;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.login.FacebookLoginProvider;
import co.midalor.sdk.login.GplusLoginProvider;

import com.telvator.bfglib.bfgActivity;
import com.telvator.bfglib.bfgManager;

/**
 * The launcher: starts the game library and the scene pack (which initializes the SDK with the
 * BigFish, Facebook and Google+ login providers), and shows the login scene once the SDK is
 * initialized. The game library follows this activity's lifecycle through bfgActivity.
 */
public class GameActivity extends bfgActivity {
	private RaveLoginScene loginScene;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The game library is started before the SDK and its login providers are set up.
		bfgManager.initializeWithActivity(this, savedInstanceState);
		// These providers are added before the scene pack initializes the SDK, so they are present
		// when it starts.
		MidaLor.addLoginProvider(new FacebookLoginProvider(this));
		MidaLor.addLoginProvider(new GplusLoginProvider(this));
		BigFishScenePack.initializeScenePack(this, new RaveCompletionListener() {
			@Override
			public void onComplete(RaveException exception) {
				// The listener also runs on failure, so the scene is shown only if the SDK did
				// initialize and the activity is still alive.
				if (MidaLor.isInitialized() && !isFinishing()) {
					loginScene = new RaveLoginScene(GameActivity.this);
					loginScene.show();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		MidaLor.onStart(this);
	}

	@Override
	protected void onStop() {
		// This mirrors onStart: the SDK stops before the activity's own onStop.
		MidaLor.onStop();
		super.onStop();
	}

	/** The login scene, once it is shown. */
	public RaveLoginScene getLoginScene() {
		return loginScene;
	}
}
