package co.midalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.Application;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.core.RaveSharing;
import co.midalor.sdk.core.RaveSharingManager;
import co.midalor.sdk.login.FacebookLoginProvider;

/** K9 sharing and posting through the signed-in providers. */
@RunWith(RobolectricTestRunner.class)
public class SharingJobsTest {

	@After
	public void tearDown() {
		MidaLor.onStop();
		SdkJobs.shutDown();
	}

	private static void start(boolean withProviders) throws Exception {
		Application app = SdkJobs.prepare(true);
		if (withProviders) {
			RaveSettings.set(RaveSettings.Facebook.ApplicationId, "123456789012345");
			RaveSettings.set(RaveSettings.Facebook.ReadPermissions, "email");
			MidaLor.addLoginProvider(new FacebookLoginProvider(app));
		}
		assertNull(SdkJobs.initialize(true));
		MidaLor.onStart(Robolectric.buildActivity(Activity.class).setup().get());
	}

	private static void login(String provider) throws Exception {
		final SdkJobs.Done done = new SdkJobs.Done();
		MidaLor.loginWith(provider, new MidaLor.RaveLoginListener() {
			@Override
			public void onComplete(boolean attemptRetry, RaveException e) {
				done.onComplete(e);
			}
		});
		assertNull(done.await());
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
		@SuppressWarnings("unchecked")
		List<RaveSharingManager.RaveShareRequest> requests = (List<RaveSharingManager.RaveShareRequest>) out[0];
		return requests;
	}

	@Test
	public void sharedWithFriendsAndPostedWithAnImage() throws Exception {
		start(true);
		login("Facebook");
		List<RaveContact> friends = Arrays.asList(new RaveContact("Facebook", "100001", "Ann", null),
				new RaveContact("Facebook", "100002", "Ben", null));
		List<RaveSharingManager.RaveShareRequest> requests = share(friends);
		assertEquals(1, requests.size());
		assertEquals("Facebook", requests.get(0).getProviderType());

		File image = new File(MidaLor.getManager().getApplicationContext().getCacheDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(image);
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 4, 5, 6});
		out.close();
		SdkJobs.Done posted = new SdkJobs.Done();
		RaveSharing.postToFacebookWithImage("My high score", image.getPath(), posted);
		assertNull(posted.await());
		JSONArray mine = SdkJobs.call("GET", "/v5/me/activities/at", SdkJobs.sid(), null).getJSONObject("data")
				.getJSONArray("activities");
		assertEquals("facebook/message_with_media", mine.getJSONObject(mine.length() - 1).getString("type"));
		assertTrue(mine.getJSONObject(mine.length() - 1).getJSONObject("detail").toString().contains("My high score"));

		SdkJobs.Done tweet = new SdkJobs.Done();
		RaveSharing.tweet("no Twitter here", tweet);
		assertNotNull(tweet.await());
	}

	@Test
	public void shareWithNoProviderStillAnswers() throws Exception {
		start(false);
		assertEquals(0, share(Arrays.asList(new RaveContact("Facebook", "100001", "Ann", null))).size());
	}
}
