/*
 * Checks user operations end to end against the game server. Before each test, the SDK starts with
 * an automatic guest, and after each test it is shut down again. Each test then compares the SDK's
 * cache with the server's own view, read with direct calls that carry the SDK's session id. Other
 * players are registered straight on the server, so lookups have real users to find.
 */
package co.midalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.midalor.sdk.core.AccessTokenListener;
import co.midalor.sdk.core.RaveUser;
import co.midalor.sdk.core.RaveUsers;
import co.midalor.sdk.core.RaveUsersManager;

/** Users: current profile read, refresh, push, picture; other users; account exists; token. */
@RunWith(RobolectricTestRunner.class)
public class UsersJobsTest {

	@Before
	public void setUp() throws Exception {
		assertNull(SdkJobs.initialize(true));
	}

	@After
	public void tearDown() {
		SdkJobs.shutDown();
	}

	/**
	 * The current user's record as the server holds it, under data.user of /v5/me.
	 */
	private static JSONObject serverMe() throws Exception {
		return SdkJobs.call("GET", "/v5/me", SdkJobs.sid(), null).getJSONObject("data").getJSONObject("user");
	}

	@Test
	public void currentProfileEditedPushedAndRefreshed() throws Exception {
		RaveUser me = RaveUsers.getCurrent();
		// A suffix from 0 to 99999, for example Dora4217, keeps the username apart from those made
		// by earlier tests on the same server.
		String name = "Dora" + System.nanoTime() % 100000;
		// a shown name beyond Latin-1 arrives whole
		String shown = name + " Łęk";
		// The edits change only the local object; nothing reaches the server until pushCurrent.
		me.setDisplayName(shown);
		me.setUsername(name.toLowerCase());
		me.setEmail(name.toLowerCase() + "@example.org");
		SdkJobs.Done pushed = new SdkJobs.Done();
		RaveUsers.pushCurrent(pushed);
		assertNull(pushed.await());
		assertEquals(shown, serverMe().getString("display_name"));
		// Once named, the server moves the user from anonymous to personalized.
		assertEquals("personalized", serverMe().getString("state"));

		SdkJobs.Done updated = new SdkJobs.Done();
		// Reloads the profile from the server into the cache, so the asserts below check the round
		// trip, not the local edits.
		RaveUsers.updateCurrent(updated);
		assertNull(updated.await());
		assertEquals(shown, RaveUsers.getCurrent().getDisplayName());
		assertEquals(name.toLowerCase(), RaveUsers.getCurrent().getUsername());
		assertTrue(MidaLor.isPersonalized());

		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		FileOutputStream out = new FileOutputStream(picture);
		// Only the first bytes follow the PNG signature; the rest is arbitrary, since the test
		// checks the upload path, not the image.
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		out.close();
		SdkJobs.Done uploaded = new SdkJobs.Done();
		MidaLor.usersManager.pushProfilePicture(picture.getPath(), uploaded);
		assertNull(uploaded.await());
		// The server files the picture under the current user's id.
		assertTrue(serverMe().getString("profile_image_url").endsWith("/images/" + me.getRaveId()));
	}

	@Test
	public void otherUsersAreLookedUpAndCached() throws Exception {
		String[] ann = SdkJobs.otherPlayer("Ann");
		String[] ben = SdkJobs.otherPlayer("Ben");
		SdkJobs.Done fetched = new SdkJobs.Done();
		// Fetches the user from the server into the cache; getUserById then reads only that cache.
		RaveUsers.updateUserById(ann[0], fetched);
		assertNull(fetched.await());
		assertEquals("Ann", RaveUsers.getUserById(ann[0]).getDisplayName());

		SdkJobs.Done unknown = new SdkJobs.Done();
		// An id the server doesn't know yields an error, and nothing is cached for it.
		RaveUsers.updateUserById("0123456789abcdef0123456789abcdef", unknown);
		assertNotNull(unknown.await());
		assertNull(RaveUsers.getUserById("0123456789abcdef0123456789abcdef"));

		final List<RaveUser> random = new ArrayList<RaveUser>();
		final SdkJobs.Done got = new SdkJobs.Done();
		// Asks for up to 50 users of this app; both new players must be among them, and the
		// current user never is.
		RaveUsers.fetchRandomUsersForApplication(SdkJobs.server().getApplicationId(), false, 50,
				new RaveUsersManager.RaveUsersListener() {
					@Override
					public void onComplete(List<RaveUser> users, RaveException e) {
						random.addAll(users);
						got.onComplete(e);
					}
				});
		assertNull(got.await());
		List<String> ids = new ArrayList<String>();
		for (RaveUser u : random) {
			ids.add(u.getRaveId());
		}
		assertTrue(ids.contains(ann[0]) && ids.contains(ben[0]));
		assertFalse(ids.contains(RaveUsers.getCurrent().getRaveId()));
	}

	@Test
	public void accountExistsAndAccessToken() throws Exception {
		final String[] ann = SdkJobs.otherPlayer("Ann");
		// Both checks share one listener: each answer is stored at the next index, and checked
		// completes only on the second call, with that call's error.
		final boolean[] exists = new boolean[2];
		final SdkJobs.Done checked = new SdkJobs.Done();
		RaveUsersManager.RaveAccountExistsListener listener = new RaveUsersManager.RaveAccountExistsListener() {
			int calls;

			@Override
			public void onComplete(boolean accountExists, boolean hasPassword, RaveException e) {
				exists[calls++] = accountExists;
				if (calls == 2) {
					checked.onComplete(e);
				}
			}
		};
		RaveUsers.checkAccountExists(ann[2] + "@example.org", listener);
		RaveUsers.checkAccountExists("nobody@example.org", listener);
		assertNull(checked.await());
		assertTrue(exists[0]);
		assertFalse(exists[1]);

		final String[] token = new String[1];
		final SdkJobs.Done fetched = new SdkJobs.Done();
		RaveUsers.fetchAccessToken(new AccessTokenListener() {
			@Override
			public void onComplete(String accessToken, RaveException e) {
				token[0] = accessToken;
				fetched.onComplete(e);
			}
		});
		assertNull(fetched.await());
		// The server itself confirms that the token the SDK returned is valid.
		assertTrue(SdkJobs.call("GET", "/v5/me/token/" + token[0], SdkJobs.sid(), null).getJSONObject("data")
				.getBoolean("is_valid"));
	}
}
