/*
 * Drives the game's start under Robolectric. The first test sets up the servers, a BigFish account
 * and the manifest permissions, then launches GameActivity and waits for the login scene to show
 * "Sign In" while the player is a guest. It builds the branding splash from the intent the
 * activity started, idles the main looper until the cold-start notification reaches the observer,
 * and then signs in through the scene's fields and button, polling the looper until the listener
 * reports. The second test resolves each listed activity and service through the package manager,
 * so a class missing from the manifest fails with its name.
 */
package co.midalor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.midalor.bigfishscenepack.BigFishSignUpData;
import co.midalor.bigfishscenepack.BigFishSignUpListener;
import co.midalor.bigfishscenepack.ui.scene.impl.RaveLoginScene;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.RaveCallbackResult;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveUniversalActivity;
import co.midalor.sdk.system.net.action.v2.pending.PendingActionsSendingService;
import co.midalor.sdk.system.net.action.v2.skin.GGSkinUnzippingService;
import co.midalor.sdk.ui.scenes.LoginActivity;
import co.midalor.sdk.ui.scenes.SignUpActivity;

import com.telvator.bfglib.NSNotification;
import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgBrandingViewController;
import com.telvator.bfglib.bfgManager;
import com.telvator.bfglib.bfgPlacementActivity;
import com.telvator.bfglib.bfgwebview.bfgWebGDNViewController;

/** The app's start, from the launcher to a BigFish sign-in in the login scene it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	/** Notifications are delivered by method name to a public observer. */
	public static class Observer {
		public final List<String> names = new ArrayList<String>();

		/**
		 * The notification center calls this by name, so it must keep matching the "record" string
		 * given to addObserver below.
		 */
		public void record(NSNotification notification) {
			names.add(notification.getName());
		}
	}

	@Test
	public void startShowsLoginSceneAsGuestAndSignsInWithABigFishAccount() throws Exception {
		// The servers, account and permissions are set up before the activity is built, because
		// the activity starts the SDK and the splash as soon as it is set up.
		GameScreen.startServers();
		GameScreen.susi.addAccount("sam@example.com", "sampass1");
		GameScreen.grantManifestPermissions();
		Observer observer = new Observer();
		// Registered before the splash is built, so its cold-start notification is counted in
		// names.
		NSNotificationCenter.defaultCenter().addObserver(observer, "record",
				bfgManager.BFGPROMODASHBOARD_NOTIFICATION_COLDSTART, null);

		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		GameScreen.waitForText(activity, "Sign In");
		assertTrue(MidaLor.isInitialized());
		assertTrue(MidaLor.isLoggedInAsGuest());
		// The guest's Rave id is kept to show after sign-in that the same server account was kept
		// and not replaced.
		String guest = MidaLor.getCurrentUser().getRaveId();

		// the game library's branding splash ends in the cold start
		Intent splash = shadowOf(activity).getNextStartedActivity();
		// getNextStartedActivity takes the oldest intent the activity started and removes it, so
		// the splash has to be the first start.
		assertEquals(bfgBrandingViewController.class.getName(), splash.getComponent().getClassName());
		// Robolectric does not run started activities on its own, so the splash is built from the
		// captured intent.
		Robolectric.buildActivity(bfgBrandingViewController.class, splash).setup();
		// idleFor moves the paused main-looper clock on by three seconds, which runs the splash's
		// delayed posts up to that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, observer.names.size());

		final List<RaveCallbackResult> results = new ArrayList<RaveCallbackResult>();
		RaveLoginScene scene = activity.getLoginScene();
		scene.setListener(new BigFishSignUpListener() {
			@Override
			public void onSceneComplete(RaveCallbackResult result, BigFishSignUpData data, RaveException exception) {
				results.add(result);
			}
		});
		((TextView) scene.findViewByXMLId("login-email-field")).setText("sam@example.com");
		((TextView) scene.findViewByXMLId("login-password-field")).setText("sampass1");
		// performClick returns true only when a click listener was attached and ran.
		assertTrue(scene.findViewByXMLId("signup-button").performClick());
		// Network work finishes on other threads but its results are posted to the main looper, so
		// each pass runs that looper and then sleeps 10 ms, for at most 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (results.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		// If the 30 seconds run out, results is still empty and get(0) throws instead of failing
		// the equality check.
		assertEquals(RaveCallbackResult.RESULT_SUCCESSFUL, results.get(0));
		assertFalse(MidaLor.isLoggedInAsGuest());
		// the new BigFish account is connected to the player's own account on the game server
		assertEquals(guest, MidaLor.getCurrentUser().getRaveId());
		assertFalse(MidaLor.getCurrentUser().getThirdPartyId().isEmpty());
	}

	@Test
	public void componentsThatMainCodeStartsAreDeclared() {
		Context app = RuntimeEnvironment.getApplication();
		PackageManager packages = app.getPackageManager();
		for (Class<?> activity : new Class<?>[] {GameActivity.class, RaveUniversalActivity.class, LoginActivity.class,
				SignUpActivity.class, bfgBrandingViewController.class, bfgPlacementActivity.class,
				bfgWebGDNViewController.class}) {
			// resolveActivity returns null for a component the manifest does not declare, and the
			// class name becomes the failure message.
			assertNotNull(activity.getName(), packages.resolveActivity(new Intent(app, activity), 0));
		}
		for (Class<?> service : new Class<?>[] {PendingActionsSendingService.class, GGSkinUnzippingService.class}) {
			assertNotNull(service.getName(), packages.resolveService(new Intent(app, service), 0));
		}
	}
}
