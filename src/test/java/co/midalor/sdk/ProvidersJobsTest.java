/*
 * Drives the SDK's login providers end to end through Robolectric and the game server that SdkJobs
 * starts. setUp configures Facebook, registers three providers, initializes with automatic guest
 * login and starts the SDK on an activity; tearDown stops and destroys it. The loginWith and
 * readiness helpers turn listener callbacks into return values, waiting through SdkJobs.Done while
 * the main looper runs. The tests then read the server's own view of the player through serverMe,
 * using the SDK's cached session id. Each test begins from a fresh SDK because SdkJobs.prepare
 * clears the process-wide request service.
 */
package co.midalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.android.gms.plus.Plus;

import co.midalor.sdk.core.RaveContacts;
import co.midalor.sdk.login.FacebookLoginProvider;
import co.midalor.sdk.login.GplusLoginProvider;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.sdk.login.LoginProviderCallbackListener;
import co.midalor.sdk.login.LoginProviderProfile;
import co.midalor.sdk.login.twitter.TwitterLoginProvider;
import co.midalor.sdk.ui.ProxyResultListener;

/** Login providers: Facebook and Google+ through their stand-ins, Twitter, readiness, connect, disconnect. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersJobsTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// prepare only grants permissions and sets the general settings, so the Facebook settings
		// and providers added next survive the second prepare that initialize runs.
		Application app = SdkJobs.prepare(true);
		// what the game configures and registers before MidaLor.initializeRave
		RaveSettings.set(RaveSettings.Facebook.ApplicationId, "123456789012345");
		RaveSettings.set(RaveSettings.Facebook.ReadPermissions, "email,user_friends");
		MidaLor.addLoginProvider(new FacebookLoginProvider(app));
		MidaLor.addLoginProvider(new GplusLoginProvider(app));
		MidaLor.addLoginProvider(new TwitterLoginProvider(app));
		// With automatic guest login, initialize also waits until a current user is cached, which
		// the first test reads right away.
		assertNull(SdkJobs.initialize(true));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Pairs with the onStop in tearDown; the providers' screens are started from this
		// activity.
		MidaLor.onStart(activity);
	}

	@After
	public void tearDown() {
		// onStop has to come before destroy so the SDK lets go of the activity while it is still
		// set up.
		MidaLor.onStop();
		SdkJobs.shutDown();
	}

	/** MidaLor.loginWith; returns {attemptRetry, error}. */
	private static Object[] loginWith(String provider) throws Exception {
		return loginWith(provider, false);
	}

	/** MidaLor.loginWith, the player allowing the permission that the provider asks for first. */
	private static Object[] loginWith(String provider, boolean asksPermission) throws Exception {
		// Slot 0 holds attemptRetry and slot 1 the error, both written on the main looper before
		// done is marked.
		final Object[] result = new Object[2];
		final SdkJobs.Done done = new SdkJobs.Done();
		MidaLor.loginWith(provider, new MidaLor.RaveLoginListener() {
			@Override
			public void onComplete(boolean attemptRetry, RaveException e) {
				result[0] = attemptRetry;
				result[1] = e;
				done.onComplete(e);
			}
		});
		// Answered after loginWith returns, because the proxy activity asking for the permission
		// only exists once the provider has started it; otherwise await would time out after 30 s.
		if (asksPermission) {
			SdkJobs.answerPermissionRequest(true);
		}
		done.await();
		// A second quiet period of 300 ms on the server's request count, so follow-up requests
		// from the login have ended before the test queries the server.
		SdkJobs.settle();
		return result;
	}

	private static LoginProvider.RaveReadyStatus readiness(String provider) {
		final LoginProvider.RaveReadyStatus[] status = new LoginProvider.RaveReadyStatus[1];
		final SdkJobs.Done done = new SdkJobs.Done();
		MidaLor.checkReadinessOf(provider, new LoginProvider.RaveReadinessListener() {
			@Override
			public void onComplete(LoginProvider.RaveReadyStatus s) {
				status[0] = s;
				done.onComplete(null);
			}
		});
		done.await();
		return status[0];
	}

	private static JSONObject serverMe() throws Exception {
		// Uses the SDK's own session, so this is the player the SDK is signed in as, seen from the
		// server.
		return SdkJobs.call("GET", "/v5/me", SdkJobs.sid(), null).getJSONObject("data").getJSONObject("user");
	}

	@Test
	public void facebookAndGooglePlusConnectTheGuestAndDisconnect() throws Exception {
		// Captured before any provider login so the test can show that the same account was kept.
		String guest = MidaLor.getCurrentUser().getRaveId();
		Object[] fb = loginWith("Facebook");
		assertNull(fb[1]);
		// A successful Facebook login reports attemptRetry as true here, not false.
		assertEquals(Boolean.TRUE, fb[0]);
		// the guest's account was connected to the provider account, not replaced
		assertEquals(guest, serverMe().getString("uuid"));
		assertTrue(serverMe().has("fb_uid"));
		assertEquals("authenticated", serverMe().getString("state"));
		assertTrue(MidaLor.isAuthenticated());
		assertEquals(LoginProvider.RaveReadyStatus.READY, readiness("Facebook"));

		// Google+ asks for the device's accounts; Gil, in the player's circles, plays
		Plus.addPerson(RuntimeEnvironment.getApplication(), "200001", "Gil");
		String[] gil = SdkJobs.otherPlayer("Gil");
		// Attaches the Google+ account to the other player on the server, so the login below has a
		// playing friend to import.
		SdkJobs.call("POST", "/v5/me/gplus", gil[1], "{\"gplus\":{\"token\":\"200001.9e7\"}}");
		// true: the Google+ login first asks for a permission through the proxy activity, which
		// the player allows.
		Object[] gplus = loginWith("Google+", true);
		assertNull(gplus[1]);
		assertTrue(serverMe().has("gplus_uid"));
		// connecting imported him as a contact
		SdkJobs.Done contacts = new SdkJobs.Done();
		RaveContacts.updateAll(contacts);
		assertNull(contacts.await());
		// Relies on the imported player being the only contact, hence at index 0.
		assertEquals(gil[0], RaveContacts.getAll().get(0).getRaveId());
		assertEquals("gplus", RaveContacts.getAll().get(0).getSource().get(0));
		assertEquals(LoginProvider.RaveReadyStatus.READY, readiness("Google+"));

		SdkJobs.Done off = new SdkJobs.Done();
		MidaLor.disconnectFrom("Google+", off);
		assertNull(off.await());
		// Disconnecting one provider removes only its id; the Facebook link stays.
		assertFalse(serverMe().has("gplus_uid"));
		assertTrue(serverMe().has("fb_uid"));
	}

	@Test
	public void signInScreenThatCannotBeSentIsCanceledAndItsProxyCloses() throws Exception {
		// what a provider does for a sign-in screen (a Google+ resolution) from a game's own activity
		final int[] result = {Integer.MIN_VALUE};
		ProxyResultListener listener = new ProxyResultListener() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Results for any other request code leave the value as it was.
				result[0] = requestCode == 9 ? resultCode : result[0];
			}
		};
		RaveSceneContext.addProxyResultListener(listener);
		Application app = RuntimeEnvironment.getApplication();
		PendingIntent screen = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
		// Starts the SDK's proxy activity rather than the sign-in screen itself; the proxy's
		// intent is then taken from the application's started activities.
		RaveSceneContext.startProxyIntentSenderForResult(activity, screen.getIntentSender(), 9, null, 0, 0, 0);
		ActivityController<RaveUniversalActivity> proxy = Robolectric.buildActivity(RaveUniversalActivity.class,
				shadowOf(app).getNextStartedActivity());
		// Makes the proxy's attempt to send the intent sender throw, so setup runs the failure
		// path in onCreate.
		shadowOf(proxy.get()).setThrowIntentSenderException(true);
		proxy.setup();

		// The listener is registered statically, so it is removed before the asserts to keep it
		// out of later tests.
		RaveSceneContext.removeProxyResultListener(listener);
		assertEquals(Activity.RESULT_CANCELED, result[0]);
		assertTrue(proxy.get().isFinishing());
	}

	@Test
	public void twitterEndsInItsErrorCallbackAndOfflineLoginInNoNetwork() throws Exception {
		// Twitter's OAuth service is out of reach (no consumer key here): the provider's error callback
		final LoginProvider.LoginResult[] twitter = new LoginProvider.LoginResult[1];
		// Listens on the provider itself, because loginWith below passes no listener of its own.
		MidaLor.getManager().getLoginProvider("Twitter").addListener(new LoginProviderCallbackListener() {
			@Override
			public void onLoginResult(LoginProvider provider, LoginProvider.LoginResult result,
					LoginProvider.PostLoginResult postLoginResult) {
				twitter[0] = result;
			}

			@Override
			public void onProfileRetrieved(LoginProviderProfile profile) {
			}
		});
		// With a null listener only the provider callback above reports the outcome, so the test
		// polls for it.
		MidaLor.loginWith("Twitter", null);
		SdkJobs.waitUntil(new SdkJobs.Check() {
			@Override
			public boolean ok() {
				return twitter[0] != null;
			}
		});
		assertEquals(LoginProvider.LoginResult.ERROR, twitter[0]);
		assertFalse(serverMe().has("tw_uid"));

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
		// A null active network makes the SDK treat the device as offline, so the Facebook login
		// fails before reaching the provider.
		shadowOf(cm).setActiveNetworkInfo(null);
		Object[] offline = loginWith("Facebook");
		assertTrue(offline[1] instanceof RaveNoNetworkException);
	}
}
