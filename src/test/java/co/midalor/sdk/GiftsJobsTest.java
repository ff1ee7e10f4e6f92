/*
 * Tests the gifts API against the server as the current player, stored in me by setUp, with other
 * players that SdkJobs makes. The sendOrRequest helper runs a send or a request and returns the
 * listener's succeeded and failed uuids along with the awaited error. Gifts and requests from
 * other players are made by posting straight to the server with their session ids, then fetched
 * into the SDK and handled. A last test attaches a gift key to the ids of share requests, reads it
 * back by external id, detaches one, and attaches empty share lists.
 */
package co.midalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.midalor.sdk.core.RaveGift;
import co.midalor.sdk.core.RaveGiftRequest;
import co.midalor.sdk.core.RaveGifts;
import co.midalor.sdk.core.RaveGiftsManager;
import co.midalor.sdk.core.RaveSharingManager;
import co.midalor.sdk.core.RaveUsers;

/** Gifts: types, send and request, inbox, accept/reject, grant/ignore, share-install keys. */
@RunWith(RobolectricTestRunner.class)
public class GiftsJobsTest {

	private String me;

	@Before
	public void setUp() throws Exception {
		assertNull(SdkJobs.initialize(true));
		me = RaveUsers.getCurrent().getRaveId();
	}

	@After
	public void tearDown() {
		SdkJobs.shutDown();
	}

	/** Result of a send or request: [succeeded, failed uuids, error]. */
	private static Object[] sendOrRequest(boolean request, String key, List<String> to) {
		// Slots are 0 succeeded uuids, 1 failed uuids, 2 error; failedMsgs is not kept.
		final Object[] result = new Object[3];
		final SdkJobs.Done done = new SdkJobs.Done();
		RaveGiftsManager.RaveGiftResultListener l = new RaveGiftsManager.RaveGiftResultListener() {
			@Override
			public void onComplete(List<String> succeeded, List<String> failedUuids, List<String> failedMsgs,
					RaveException error) {
				result[0] = succeeded;
				result[1] = failedUuids;
				done.onComplete(error);
			}
		};
		if (request) {
			RaveGifts.requestGiftWithKeyFromUsers(key, to, l);
		} else {
			RaveGifts.sendGiftWithKeyToUsers(key, to, l);
		}
		// The error is stored after await, once the listener has filled slots 0 and 1.
		result[2] = done.await();
		return result;
	}

	private static void ok(SdkJobs.Done done) {
		assertNull(done.await());
	}

	@Test
	public void giftsSentReceivedAcceptedAndRejected() throws Exception {
		String[] ann = SdkJobs.otherPlayer("Ann");
		String[] ben = SdkJobs.otherPlayer("Ben");
		SdkJobs.Done types = new SdkJobs.Done();
		RaveGifts.updateGiftTypes(types);
		ok(types);
		// The server offers three gift types, and "Coins" can be gifted.
		assertEquals(3, RaveGifts.getGiftTypes().size());
		assertTrue(RaveGifts.getGiftTypeByName("Coins").canGift());

		// The all-f uuid matches no player, so it comes back in the failed list while Ann and Ben
		// succeed.
		Object[] sent = sendOrRequest(false, "coins", Arrays.asList(ann[0], ben[0], "ffffffffffffffffffffffffffffffff"));
		assertNull(sent[2]);
		assertEquals(Arrays.asList(ann[0], ben[0]), sent[0]);
		assertEquals(Arrays.asList("ffffffffffffffffffffffffffffffff"), sent[1]);
		JSONArray annInbox = SdkJobs.call("GET", "/v5/me/gifts", ann[1], null).getJSONObject("data").getJSONArray("gifts");
		// Ann's inbox, read with her session id, shows the gift coming from the current player.
		assertEquals(me, annInbox.getJSONObject(0).getString("user"));
		// Sending to nobody gives an error.
		assertNotNull(sendOrRequest(false, "coins", Collections.<String>emptyList())[2]);

		SdkJobs.call("POST", "/v5/me/gifts", ann[1], "{\"gift\":{\"key\":\"coins\",\"users\":[\"" + me + "\"]}}");
		SdkJobs.call("POST", "/v5/me/gifts", ben[1], "{\"gift\":{\"key\":\"life\",\"users\":[\"" + me + "\"]}}");
		SdkJobs.Done inbox = new SdkJobs.Done();
		RaveGifts.updateGifts(inbox);
		ok(inbox);
		List<RaveGift> gifts = RaveGifts.getGifts();
		assertEquals(2, gifts.size());
		// The inbox order is not fixed, so each gift is picked out by its sender.
		RaveGift fromAnn = gifts.get(0).getSenderRaveId().equals(ann[0]) ? gifts.get(0) : gifts.get(1);
		RaveGift fromBen = fromAnn == gifts.get(0) ? gifts.get(1) : gifts.get(0);
		assertEquals("coins", fromAnn.getGiftTypeKey());
		assertTrue(fromAnn.isFromGift());

		SdkJobs.Done accepted = new SdkJobs.Done();
		RaveGifts.acceptGift(fromAnn, accepted);
		ok(accepted);
		SdkJobs.Done rejected = new SdkJobs.Done();
		RaveGifts.rejectGiftById(fromBen.getGiftId(), rejected);
		ok(rejected);
		// Accepting one gift and rejecting the other empties both the local list and the server
		// inbox.
		assertEquals(0, RaveGifts.getGifts().size());
		assertEquals(0, SdkJobs.call("GET", "/v5/me/gifts", SdkJobs.sid(), null).getJSONObject("data")
				.getJSONArray("gifts").length());
		SdkJobs.Done twice = new SdkJobs.Done();
		RaveGifts.acceptGiftById(fromAnn.getGiftId(), twice);
		// Accepting a gift that was already accepted fails.
		assertNotNull(twice.await());
	}

	@Test
	public void requestsSentGrantedAndIgnored() throws Exception {
		String[] ann = SdkJobs.otherPlayer("Ann");
		String[] ben = SdkJobs.otherPlayer("Ben");
		// A request succeeds for both players, and Ben then has exactly one pending request on the
		// server.
		Object[] asked = sendOrRequest(true, "life", Arrays.asList(ann[0], ben[0]));
		assertEquals(Arrays.asList(ann[0], ben[0]), asked[0]);
		assertEquals(1, SdkJobs.call("GET", "/v5/me/requests", ben[1], null).getJSONObject("data")
				.getJSONArray("requests").length());
		Object[] notAllowed = sendOrRequest(true, "trophy", Arrays.asList(ann[0]));
		// Requesting "trophy" puts Ann in the failed uuids.
		assertEquals(Arrays.asList(ann[0]), notAllowed[1]);

		SdkJobs.call("POST", "/v5/me/requests", ann[1], "{\"request\":{\"key\":\"coins\",\"users\":[\"" + me + "\"]}}");
		SdkJobs.call("POST", "/v5/me/requests", ben[1], "{\"request\":{\"key\":\"life\",\"users\":[\"" + me + "\"]}}");
		SdkJobs.Done inbox = new SdkJobs.Done();
		RaveGifts.updateGiftRequests(inbox);
		ok(inbox);
		List<RaveGiftRequest> requests = RaveGifts.getGiftRequests();
		assertEquals(2, requests.size());
		// Requests are matched by requester, as the order of the list is not fixed.
		RaveGiftRequest fromAnn = requests.get(0).getRequesterRaveId().equals(ann[0]) ? requests.get(0) : requests.get(1);
		RaveGiftRequest fromBen = fromAnn == requests.get(0) ? requests.get(1) : requests.get(0);

		SdkJobs.Done granted = new SdkJobs.Done();
		RaveGifts.grantGiftRequest(fromAnn, granted);
		ok(granted);
		SdkJobs.Done ignored = new SdkJobs.Done();
		RaveGifts.ignoreGiftRequestById(fromBen.getRequestId(), ignored);
		ok(ignored);
		// Granting one request and ignoring the other leaves none pending locally.
		assertEquals(0, RaveGifts.getGiftRequests().size());
		// granting sends the gift back to the one who asked (RaveAutoSendGiftOnGrantedRequest)
		JSONArray annGifts = SdkJobs.call("GET", "/v5/me/gifts", ann[1], null).getJSONObject("data").getJSONArray("gifts");
		assertEquals(1, annGifts.length());
		// Ann gets exactly one gift, marked with source "request", while Ben, whose request was
		// ignored, gets none.
		assertEquals("request", annGifts.getJSONObject(0).getString("source"));
		assertEquals(0, SdkJobs.call("GET", "/v5/me/gifts", ben[1], null).getJSONObject("data").getJSONArray("gifts").length());
	}

	@Test
	public void shareInstallKeysAttachedFetchedAndDetached() throws Exception {
		List<RaveSharingManager.RaveShareRequest> shares = new ArrayList<RaveSharingManager.RaveShareRequest>();
		shares.add(new RaveSharingManager.RaveShareRequest("Facebook", Arrays.asList("fbreq1"), Arrays.asList("u1", "u2")));
		shares.add(new RaveSharingManager.RaveShareRequest("Google+", Arrays.asList("gp1", "gp2"), Arrays.asList("u3", "u4")));
		SdkJobs.Done attached = new SdkJobs.Done();
		// Ties the "coins" key to each share request's ids, one Facebook request and two Google+
		// requests.
		RaveGifts.attachGiftWithKey("coins", shares, attached);
		ok(attached);

		final String[] key = new String[1];
		final SdkJobs.Done fetched = new SdkJobs.Done();
		RaveGifts.fetchGiftTypeForExternalId("gp2", "Google+", new RaveGiftsManager.RaveGiftKeyListener() {
			@Override
			public void onComplete(String giftKey, RaveException error) {
				key[0] = giftKey;
				fetched.onComplete(error);
			}
		});
		ok(fetched);
		// Looking up the Google+ id gp2 gives back the key it was attached with.
		assertEquals("coins", key[0]);

		final SdkJobs.Done detached = new SdkJobs.Done();
		RaveGiftsManager.RaveGiftKeyListener onDetach = new RaveGiftsManager.RaveGiftKeyListener() {
			@Override
			public void onComplete(String giftKey, RaveException error) {
				key[0] = giftKey;
				detached.onComplete(error);
			}
		};
		RaveGifts.detachGiftTypeForExternalId("fbreq1", "Facebook", onDetach);
		ok(detached);
		// The sum is 2 only when the server reports num as 1 for the Google+ id gp1, which
		// detaching the Facebook id leaves in place.
		assertEquals(2, SdkJobs.call("GET", "/v5/gifts/contents?source=gplus&ref=gp1", SdkJobs.sid(), null)
				.getJSONObject("data").getInt("num") + 1);

		// nothing was shared: nothing to attach, and the listener still hears back
		SdkJobs.Done none = new SdkJobs.Done();
		// An empty share list still calls the listener, without an error.
		RaveGifts.attachGiftWithKey("coins", new ArrayList<RaveSharingManager.RaveShareRequest>(), none);
		ok(none);
		// a provider whose share failed gives a request with no ids (RaveSharingManager.share)
		SdkJobs.Done failedShare = new SdkJobs.Done();
		RaveGifts.attachGiftWithKey("coins", Arrays.asList(new RaveSharingManager.RaveShareRequest("Facebook",
				new ArrayList<String>(), new ArrayList<String>())), failedShare);
		// A share request with no ids is attached without an error.
		ok(failedShare);
	}
}
