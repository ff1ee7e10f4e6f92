/*
 * Checks sharing, posting, contact import, invites and gifts through the signed-in login
 * providers, with the SDK running against the SdkJobs server. start prepares the SDK, optionally
 * registers Facebook, initializes with a guest and starts on a game activity whose controller the
 * test keeps driving. login and share wrap the SDK's listeners in SdkJobs.Done so each step
 * completes and its follow-up requests end before the next one starts. Server state is checked
 * through SdkJobs.call with the SDK's session id. Images are decoded natively, so posted files
 * must be real image data.
 */
package co.midalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.facebook.Request;

import co.midalor.game.GameScreen;
import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.core.RaveContacts;
import co.midalor.sdk.core.RaveContactsManager;
import co.midalor.sdk.core.RaveGifts;
import co.midalor.sdk.core.RaveGiftsManager;
import co.midalor.sdk.core.RaveSharing;
import co.midalor.sdk.core.RaveSharingManager;
import co.midalor.sdk.login.FacebookLoginProvider;
import co.midalor.sdk.login.GplusLoginProvider;

/** Sharing and posting through the signed-in providers (images decoded as on a device). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingJobsTest {

	@After
	public void tearDown() {
		MidaLor.onStop();
		SdkJobs.shutDown();
	}

	/** The SDK started on the game's activity, which the returned controller moves on. */
	private static ActivityController<Activity> start(boolean withProviders) throws Exception {
		// prepare is called before the Facebook settings because initialize calls it again and it
		// does not clear them.
		Application app = SdkJobs.prepare(true);
		if (withProviders) {
			RaveSettings.set(RaveSettings.Facebook.ApplicationId, "123456789012345");
			RaveSettings.set(RaveSettings.Facebook.ReadPermissions, "email");
			MidaLor.addLoginProvider(new FacebookLoginProvider(app));
		}
		// Fails the test at once if initialization reports an error, so later steps never run on a
		// half-started SDK.
		assertNull(SdkJobs.initialize(true));
		ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
		// The returned controller lets a test stop and resume this same activity around the SDK's
		// proxy screens.
		MidaLor.onStart(game.get());
		return game;
	}

	private static void login(String provider) throws Exception {
		login(provider, false);
	}

	/** MidaLor.loginWith, the player allowing the permission that the provider asks for first. */
	private static void login(String provider, boolean asksPermission) throws Exception {
		final SdkJobs.Done done = new SdkJobs.Done();
		MidaLor.loginWith(provider, new MidaLor.RaveLoginListener() {
			@Override
			public void onComplete(boolean attemptRetry, RaveException e) {
				done.onComplete(e);
			}
		});
		// The permission request is answered after loginWith returns, since only then has the
		// provider started the proxy that asks for it.
		if (asksPermission) {
			SdkJobs.answerPermissionRequest(true);
		}
		assertNull(done.await());
		// An extra 300 ms quiet period on the server before the caller imports contacts or shares.
		SdkJobs.settle();
	}

	private static List<RaveSharingManager.RaveShareRequest> share(List<RaveContact> to) {
		final Object[] out = new Object[1];
		final SdkJobs.Done done = new SdkJobs.Done();
		RaveSharing.share(to, "Come and play", "Join me in the game", new RaveSharingManager.RaveShareRequestsListener() {
			@Override
			public void onComplete(List<RaveSharingManager.RaveShareRequest> shareRequests, RaveException error) {
				out[0] = shareRequests;
				done.onComplete(error);
			}
		});
		assertNull(done.await());
		// The listener stores the list as an Object, so it is cast back to its list type here.
		@SuppressWarnings("unchecked")
		List<RaveSharingManager.RaveShareRequest> requests = (List<RaveSharingManager.RaveShareRequest>) out[0];
		return requests;
	}

	@Test
	public void sharedWithFriendsAndPostedWithAnImage() throws Exception {
		start(true);
		// the player's Facebook friends, of whom Ann plays (her Facebook account is on her player)
		Application app = RuntimeEnvironment.getApplication();
		// Two Facebook friends exist in the provider; only the first is linked to a player on the
		// server below.
		Request.addFriend(app, "100001", "Ann");
		Request.addFriend(app, "100002", "Ben");
		String[] ann = SdkJobs.otherPlayer("Ann");
		// Links that friend's Facebook account to the other player, so the contact import can
		// match it.
		SdkJobs.call("POST", "/v5/me/facebook", ann[1], "{\"facebook\":{\"token\":\"100001.f00d\"}}");
		login("Facebook");
		// connecting Facebook imported the friends who play as contacts
		SdkJobs.Done updated = new SdkJobs.Done();
		RaveContacts.updateFacebook(updated);
		assertNull(updated.await());
		// Only one of the two friends plays, so the Facebook contacts hold just that player.
		assertEquals(1, RaveContacts.getFacebook().size());
		assertEquals(ann[0], RaveContacts.getFacebook().get(0).getRaveId());

		List<RaveContact> friends = Arrays.asList(new RaveContact("Facebook", "100001", "Ann", null),
				new RaveContact("Facebook", "100002", "Ben", null));
		List<RaveSharingManager.RaveShareRequest> requests = share(friends);
		// Both friends go into one Facebook request: one request id, with both user ids in the
		// order given.
		assertEquals(1, requests.size());
		assertEquals("Facebook", requests.get(0).getProviderType());
		assertEquals(1, requests.get(0).getRequestIds().size());
		assertNotNull(requests.get(0).getRequestIds().get(0));
		assertEquals(Arrays.asList("100001", "100002"), requests.get(0).getUserIds());

		File image = new File(MidaLor.getManager().getApplicationContext().getCacheDir(), "shot.png");
		// A small file in the SDK's cache directory is enough for the Facebook post, which is read
		// back only from the server's activity list.
		FileOutputStream out = new FileOutputStream(image);
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 4, 5, 6});
		out.close();
		SdkJobs.Done posted = new SdkJobs.Done();
		RaveSharing.postToFacebookWithImage("My high score", image.getPath(), posted);
		assertNull(posted.await());
		JSONArray mine = SdkJobs.call("GET", "/v5/me/activities/at", SdkJobs.sid(), null).getJSONObject("data")
				.getJSONArray("activities");
		// The newest activity is the last in the array, hence the index length - 1.
		assertEquals("facebook/message_with_media", mine.getJSONObject(mine.length() - 1).getString("type"));
		assertTrue(mine.getJSONObject(mine.length() - 1).getJSONObject("detail").toString().contains("My high score"));

		// external contacts: the provider's friend list, here empty; a provider that is not there
		final Object[] fetched = new Object[2];
		final SdkJobs.Done got = new SdkJobs.Done();
		RaveContacts.fetchExternalFrom("Facebook", RaveContactsManager.RaveContactsFilter.INCLUDE_ALL,
				new RaveContactsManager.RaveContactsListener() {
					@Override
					public void onComplete(List<RaveContact> contacts, RaveException e) {
						fetched[0] = contacts;
						got.onComplete(e);
					}
				});
		assertNull(got.await());
		// Both friends come back as external contacts, played or not.
		assertEquals(2, ((List<?>) fetched[0]).size());
		final SdkJobs.Done none = new SdkJobs.Done();
		RaveContacts.fetchExternalFrom("Google+", RaveContactsManager.RaveContactsFilter.INCLUDE_ALL,
				new RaveContactsManager.RaveContactsListener() {
					@Override
					public void onComplete(List<RaveContact> contacts, RaveException e) {
						none.onComplete(e);
					}
				});
		// No Google+ provider is registered in this test, so fetching from it reports an error.
		assertNotNull(none.await());
		SdkJobs.Done invited = new SdkJobs.Done();
		RaveContacts.inviteToAppVia("Facebook", friends, "Play with me", invited);
		assertNull(invited.await());

		// a gift to Facebook friends with the share that carries it
		final Object[] gifted = new Object[1];
		final SdkJobs.Done sent = new SdkJobs.Done();
		// Sends the gift keyed "coins" and shares it through Facebook in one call; the listener
		// gets both the share requests and the per-contact gift results.
		RaveGifts.sendGiftWithKeyToContactsAndShareVia("coins", "Facebook", friends, "A gift for you", "Play",
				new RaveGiftsManager.RaveGiftAndShareResultListener() {
					@Override
					public void onComplete(List<RaveSharingManager.RaveShareRequest> shareRequests,
							List<RaveGiftsManager.RaveContactGiftResult> results, RaveException error) {
						gifted[0] = shareRequests;
						sent.onComplete(error);
					}
				});
		assertNull(sent.await());
		RaveSharingManager.RaveShareRequest giftShare = (RaveSharingManager.RaveShareRequest) ((List<?>) gifted[0]).get(0);
		assertEquals("Facebook", giftShare.getProviderType());
		// the gift waits on the server under the dialog's request id
		assertEquals("coins", SdkJobs.call("GET", "/v5/gifts/contents?source=facebook&ref=" + giftShare.getRequestIds().get(0),
				SdkJobs.sid(), null).getJSONObject("data").getString("gift_key"));

		SdkJobs.Done tweet = new SdkJobs.Done();
		RaveSharing.tweet("no Twitter here", tweet);
		// No Twitter provider is registered here, so tweeting ends with an error instead of
		// hanging.
		assertNotNull(tweet.await());
	}

	@Test
	public void postedToGooglePlusWithAnImage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Registered before start so the SDK sees the provider when initialize runs; prepare does
		// not drop it.
		MidaLor.addLoginProvider(new GplusLoginProvider(app));
		ActivityController<Activity> game = start(false);
		login("Google+", true);
		// the permission screen gone, the game is in front again
		MidaLor.onStop();
		// Walks the game activity back to the front, as after the permission screen closes, so the
		// SDK is started on a resumed activity again.
		game.pause().stop().restart().start().resume();
		MidaLor.onStart(game.get());

		File image = GameScreen.picture(new File(app.getCacheDir(), "shot.png"), Color.BLUE);
		SdkJobs.Done posted = new SdkJobs.Done();
		RaveSharing.postToGooglePlusWithImage("My high score", image.getPath(), posted);
		// the share screen, started through the SDK's proxy, gets the media store's copy of the image
		Activity proxy = Robolectric.buildActivity(RaveUniversalActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		// The proxy starts the share screen for a result; the started intent carries the text and
		// the image.
		Intent share = shadowOf(proxy).getNextStartedActivityForResult().intent;
		Uri copy = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The image was copied into the media store, and that copy, not the cache file, is what
		// gets shared.
		assertEquals("media", copy.getAuthority());
		assertEquals("My high score", share.getStringExtra(Intent.EXTRA_TEXT));
		// Exactly one media store row exists for the copy while the share screen is open.
		assertEquals(1, app.getContentResolver().query(copy, null, null, null, null).getCount());

		// Delivering RESULT_OK to the proxy finishes the post, after which the copy is deleted
		// from the media store.
		shadowOf(proxy).receiveResult(share, Activity.RESULT_OK, null);
		assertNull(posted.await());
		assertEquals(0, app.getContentResolver().query(copy, null, null, null, null).getCount());

		// the share screen and its proxy gone, the game is in front again; no app on the device
		// takes the next share: the post fails and the proxy closes
		MidaLor.onStop();
		game.pause().stop().restart().start().resume();
		MidaLor.onStart(game.get());
		// From here on, starting an activity that nothing resolves throws, like a device with no
		// app for the share intent.
		shadowOf(app).checkActivities(true);
		SdkJobs.Done none = new SdkJobs.Done();
		RaveSharing.postToGooglePlusWithImage("Again", image.getPath(), none);
		proxy = Robolectric.buildActivity(RaveUniversalActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		assertNotNull(none.await());
		// On that failure the post's listener gets an error and the proxy finishes itself rather
		// than staying on screen.
		assertTrue(proxy.isFinishing());
	}

	@Test
	public void shareWithNoProviderStillAnswers() throws Exception {
		start(false);
		// With no providers, share still calls its listener, with no error and an empty list.
		assertEquals(0, share(Arrays.asList(new RaveContact("Facebook", "100001", "Ann", null))).size());
	}
}
