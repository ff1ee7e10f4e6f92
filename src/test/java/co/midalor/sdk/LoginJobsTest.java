package co.midalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.midalor.sdk.core.RaveUser;
import co.midalor.sdk.system.RaveCrossAppLoginManager;

/** Guest login, logout and state; cross-app login; against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	/**
	 * MidaLor and RaveSettings keep process-wide static state, so each test must end with both
	 * cleared, or the next test's initialize finds an SDK already set up.
	 */
	@After
	public void tearDown() {
		SdkJobs.shutDown();
	}

	@Test
	public void guestLoginLogoutAndState() throws Exception {
		// With true, initialize returns only once the automatic guest is the current user, so
		// getCurrentUser below is not null.
		assertNull(SdkJobs.initialize(true));
		assertTrue(MidaLor.isInitialized());
		assertTrue(MidaLor.isLoggedIn());
		assertTrue(MidaLor.isLoggedInAsGuest());
		assertFalse(MidaLor.isAuthenticated());
		RaveUser me = MidaLor.getCurrentUser();
		assertNotNull(me);
		assertTrue(me.isGuest());
		// The guest's SID is kept here so that, after logout, it can show that the server no
		// longer accepts it.
		String sid = SdkJobs.sid();
		JSONObject onServer = SdkJobs.call("GET", "/v5/me", sid, null).getJSONObject("data").getJSONObject("user");
		assertEquals(me.getRaveId(), onServer.getString("uuid"));
		assertEquals("anonymous", onServer.getString("state"));

		SdkJobs.Done out = new SdkJobs.Done();
		MidaLor.logOut(out);
		assertNull(out.await());
		// with RaveAutoGuestLogin on, logging out starts a new guest
		assertTrue(MidaLor.isLoggedInAsGuest());
		// Compared with the user read before logout: the automatic guest made at logout has a new
		// id.
		assertFalse(me.getRaveId().equals(MidaLor.getCurrentUser().getRaveId()));
		// the server forgot the old session: its SID is refused with 205
		assertEquals(205, SdkJobs.call("GET", "/v5/me", sid, null).getJSONObject("error").getInt("code"));
		// with automatic guests on, the game may not log a guest in itself
		try {
			MidaLor.loginAsGuest(null);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("RaveAutoGuestLogin"));
		}
	}

	@Test
	public void guestLoginAsCalledByTheGame() throws Exception {
		// With false, no guest is made at init, so nobody is logged in until the game calls
		// loginAsGuest.
		assertNull(SdkJobs.initialize(false));
		assertFalse(MidaLor.isLoggedIn());
		SdkJobs.Done in = new SdkJobs.Done();
		MidaLor.loginAsGuest(in);
		assertNull(in.await());
		assertTrue(MidaLor.isLoggedInAsGuest());
		assertEquals(MidaLor.getCurrentUser().getRaveId(), SdkJobs.call("GET", "/v5/me", SdkJobs.sid(), null)
				.getJSONObject("data").getJSONObject("user").getString("uuid"));
	}

	@Test
	public void crossAppLoginTakesTheUserAnotherAppSaved() throws Exception {
		assertNull(SdkJobs.initialize(true));
		String guest = MidaLor.getCurrentUser().getRaveId();
		// other holds {uuid, sid, username}, so save below gets the username first and then the
		// uuid.
		final String[] other = SdkJobs.otherPlayer("Cal");
		// the player allows storage (shared sign-in data) but not the phone book
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// another app of the maker on this device signed in as that player and shared it
		new RaveCrossAppLoginManager(RuntimeEnvironment.getApplication()).save(other[2], other[0], false);

		// The cross-app check runs on onStart and finishes on the SDK's worker thread, so the test
		// polls for the switch rather than asserting at once.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MidaLor.onStart(activity);
		SdkJobs.waitUntil(new SdkJobs.Check() {
			@Override
			public boolean ok() {
				// read once: the SDK's worker thread changes the current user meanwhile
				RaveUser user = MidaLor.getCurrentUser();
				return user != null && other[0].equals(user.getRaveId());
			}
		});
		assertFalse(MidaLor.isLoggedInAsGuest());
		assertEquals("Cal", MidaLor.getCurrentUser().getDisplayName());
		// the guest's progress went to that player on the server
		assertEquals(guest, SdkJobs.call("GET", "/v5/me/identities", SdkJobs.sid(), null).getJSONObject("data")
				.getJSONArray("merged_identities").getString(0));
		MidaLor.onStop();
	}

	@Test
	public void crossAppLoginLeavesOutALoggedOutOrRefusedPlayer() throws Exception {
		assertNull(SdkJobs.initialize(true));
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// a player another app shared, whom the server does not know: refused once, then left out
		new RaveCrossAppLoginManager(app).save("ghost_" + System.nanoTime(), String.format("%032x", System.nanoTime()), false);
		String guest = MidaLor.getCurrentUser().getRaveId();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MidaLor.onStart(activity);
		SdkJobs.settle();
		// Requests sent so far, counted after the first start has refused the shared player.
		int requests = SdkJobs.server().getRequestCount();
		MidaLor.onStop();
		MidaLor.onStart(activity);
		SdkJobs.settle();
		// The second start sent no request at all, so the refused player was not tried again.
		assertEquals(requests, SdkJobs.server().getRequestCount());
		assertEquals(guest, MidaLor.getCurrentUser().getRaveId());
		MidaLor.onStop();

		// this app's named player is shared, then logs out, which makes a new guest
		SdkJobs.becomeNamed("Una");
		String una = MidaLor.getCurrentUser().getRaveId();
		SdkJobs.Done out = new SdkJobs.Done();
		MidaLor.logOut(out);
		assertNull(out.await());
		final String ownGuest = MidaLor.getCurrentUser().getRaveId();
		assertFalse(una.equals(ownGuest));
		// The app's SharedPreferences outlive shutDown, so the next init reads the stored login.
		SdkJobs.shutDown();
		// the start of an app that did not log out, with that guest as its own player
		app.getSharedPreferences("RaveLoginManager", Context.MODE_PRIVATE).edit().remove("co.midalor.sdk.isloggedout").commit();
		assertNull(SdkJobs.initialize(true));
		SdkJobs.settle();
		// Una logged out, so her shared entry must not replace this app's own guest.
		assertEquals(ownGuest, MidaLor.getCurrentUser().getRaveId());
		assertEquals(ownGuest, SdkJobs.call("GET", "/v5/me", SdkJobs.sid(), null).getJSONObject("data")
				.getJSONObject("user").getString("uuid"));
	}
}
