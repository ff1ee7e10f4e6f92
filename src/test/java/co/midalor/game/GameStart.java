package co.midalor.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric (the host), as the README's start command runs it: the
 * server stand-ins on loopback, then the launcher activity until its first scene is up; prints the
 * scene's visible texts and writes a PNG of the screen. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
	@Test
	public void start() throws Exception {
		// Order follows the start command: the servers and the manifest permissions must be in
		// place before the activity is built, because setup() runs the launcher's start at once.
		GameScreen.startServers();
		GameScreen.grantManifestPermissions();
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Blocks until the first scene shows "Sign In". The texts and the screenshot below are
		// taken only after that.
		GameScreen.waitForText(activity, "Sign In");
		System.out.println("Game server stand-in: " + GameScreen.game.getUrl());
		System.out.println("Account server stand-in: " + GameScreen.susi.getUrl());
		System.out.println("Screen texts: " + GameScreen.texts(activity));
		System.out.println("Screenshot: " + GameScreen.screenshot(activity, "start").getAbsolutePath());
	}
}
