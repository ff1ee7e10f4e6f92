/*
 * Tests the SDK's third-party authentication manager against the test server that SdkJobs runs.
 * setUp prepares the app, turns on auto-merge, configures Facebook, adds its login provider,
 * initializes and calls MidaLor.onStart, and tearDown undoes these in reverse. The thirdParty
 * helper wraps fetch and connect in one blocking call whose listener arguments come back in an
 * array. One test registers, signs in, fetches, disconnects and reconnects a "bigfish" identity.
 * The other logs in with Facebook, logs out to a new guest, and shows that connecting the same
 * Facebook account merges the guest into the first user.
 */
package co.midalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import co.midalor.sdk.core.RaveAuthenticationManager;
import co.midalor.sdk.core.RaveUsers;
import co.midalor.sdk.core.RaveUsersManager;
import co.midalor.sdk.login.FacebookLoginProvider;

/** Third-party authentication (register, sign in, connect, info, disconnect) and account merge. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

	@Before
	public void setUp() throws Exception {
		Application app = SdkJobs.prepare(true);
		// AutoMergeOnConnect is what lets the second test's connectTo merge the guest into the
		// Facebook account's owner.
		RaveSettings.set(RaveSettings.General.AutoMergeOnConnect, true);
		RaveSettings.set(RaveSettings.Facebook.ApplicationId, "123456789012345");
		RaveSettings.set(RaveSettings.Facebook.ReadPermissions, "email");
		// The provider and settings are in place before SdkJobs.initialize runs, which returns
		// null when initialization succeeds.
		MidaLor.addLoginProvider(new FacebookLoginProvider(app));
		assertNull(SdkJobs.initialize(true));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MidaLor.onStart(activity);
	}

	@After
	public void tearDown() {
		// onStop comes before shutDown, mirroring onStart coming after initialize in setUp.
		MidaLor.onStop();
		SdkJobs.shutDown();
	}

	private static Map<String, Object> credentials(String id) {
		Map<String, Object> c = new HashMap<String, Object>();
		c.put("id", id);
		c.put("token", "token-of-" + id);
		return c;
	}

	/** fetch/connect result: {connected, user uuid, third-party id, error}. */
	private static Object[] thirdParty(boolean connect, Map<String, Object> creds) throws Exception {
		// Slots are 0 connected flag, 1 user uuid, 2 third-party id, 3 error, filled in that order
		// by the listener.
		final Object[] out = new Object[4];
		final SdkJobs.Done done = new SdkJobs.Done();
		RaveAuthenticationManager.RaveThirdPartyListener l = new RaveAuthenticationManager.RaveThirdPartyListener() {
			@Override
			public void onComplete(boolean connected, String userUID, String thirdPartyUID, RaveException e) {
				out[0] = connected;
				out[1] = userUID;
				out[2] = thirdPartyUID;
				out[3] = e;
				// Releases await; the error also stays in out[3] for callers to check.
				done.onComplete(e);
			}
		};
		if (connect) {
			MidaLor.authenticationManager.connectWithThirdPartyCredentials("bigfish", creds, false, l);
		} else {
			MidaLor.authenticationManager.fetchThirdPartyInfo("bigfish", l);
		}
		// Blocks until the listener has run, so out is filled when returned.
		done.await();
		return out;
	}

	@Test
	public void thirdPartyRegisterSignInConnectAndDisconnect() throws Exception {
		// nanoTime makes the third-party id differ from one run to the next.
		String id = "bf" + System.nanoTime();
		SdkJobs.Done registered = new SdkJobs.Done();
		MidaLor.authenticationManager.registerWithThirdPartyCredentials("bigfish", credentials(id), registered);
		assertNull(registered.await());
		SdkJobs.Done signedIn = new SdkJobs.Done();
		MidaLor.authenticationManager.signInWithThirdPartyCredentials("bigfish", credentials(id), signedIn);
		assertNull(signedIn.await());
		SdkJobs.Done refreshed = new SdkJobs.Done();
		// Refreshes the cached current user, so getThirdPartyId reflects the sign-in that just
		// happened.
		RaveUsers.updateCurrent(refreshed);
		assertNull(refreshed.await());
		SdkJobs.settle();
		assertEquals(id, RaveUsers.getCurrent().getThirdPartyId());

		Object[] info = thirdParty(false, null);
		assertEquals(Boolean.TRUE, info[0]);
		assertEquals(RaveUsers.getCurrent().getRaveId(), info[1]);
		// The fetch reports the connection as the current user's, with the id that was registered.
		assertEquals(id, info[2]);

		SdkJobs.Done off = new SdkJobs.Done();
		MidaLor.authenticationManager.disconnectThirdParty("bigfish", off);
		assertNull(off.await());
		// Once disconnected, a fetch reports not connected.
		assertEquals(Boolean.FALSE, thirdParty(false, null)[0]);
		// Connecting a different id, id plus "b", succeeds and is what a later fetch would return.
		Object[] connected = thirdParty(true, credentials(id + "b"));
		assertEquals(Boolean.TRUE, connected[0]);
		assertEquals(id + "b", connected[2]);

		SdkJobs.Done stranger = new SdkJobs.Done();
		MidaLor.authenticationManager.signInWithThirdPartyCredentials("bigfish", credentials("nobody" + id), stranger);
		// Signing in with an id never registered fails with a non-null error.
		assertNotNull(stranger.await());
	}

	@Test
	public void connectingAnotherAccountsFacebookMergesIntoIt() throws Exception {
		final SdkJobs.Done first = new SdkJobs.Done();
		MidaLor.loginWith("Facebook", new MidaLor.RaveLoginListener() {
			@Override
			public void onComplete(boolean attemptRetry, RaveException e) {
				first.onComplete(e);
			}
		});
		assertNull(first.await());
		SdkJobs.settle();
		final String owner = MidaLor.getCurrentUser().getRaveId();
		SdkJobs.Done out = new SdkJobs.Done();
		MidaLor.logOut(out);
		assertNull(out.await());
		SdkJobs.settle();
		String guest = MidaLor.getCurrentUser().getRaveId();
		// Logging out leaves a fresh guest with a Rave id of its own.
		assertFalse(owner.equals(guest));

		// the new guest connects the same Facebook account: it belongs to the first user, so merge
		final SdkJobs.Done connected = new SdkJobs.Done();
		MidaLor.connectTo("Facebook", new MidaLor.RaveLoginListener() {
			@Override
			public void onComplete(boolean attemptRetry, RaveException e) {
				connected.onComplete(e);
			}
		});
		assertNull(connected.await());
		SdkJobs.settle();
		// After the merge the current user is the Facebook account's owner, not the guest.
		assertEquals(owner, MidaLor.getCurrentUser().getRaveId());
		assertTrue(MidaLor.isAuthenticated());
		// the merged guest is one of the account's identities now (RaveUsers.fetchIdentities)
		final List<String> identities = new ArrayList<String>();
		final SdkJobs.Done fetched = new SdkJobs.Done();
		RaveUsers.fetchIdentities(new RaveUsersManager.RaveIdentitiesListener() {
			@Override
			public void onComplete(List<String> uuids, RaveException e) {
				identities.addAll(uuids);
				fetched.onComplete(e);
			}
		});
		assertNull(fetched.await());
		// The owner has exactly one extra identity, the guest that was merged.
		assertEquals(Arrays.asList(guest), identities);
	}
}
