/*
 * Tests leaderboards and achievements against the server. The first test gives other players
 * scores through the server, submits a guest score that is kept on the device only, then signs in
 * as a named player and reads the board list, positions, pages of global scores and friends'
 * scores. The ranks helper turns scores into "position:score:name" strings so whole pages can be
 * compared at once. The second test lists achievements, unlocks one, refreshes to confirm the
 * server kept it, and shows that an unknown key fails without changing the current user.
 */
package co.midalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.midalor.sdk.core.RaveAchievement;
import co.midalor.sdk.core.RaveAchievements;
import co.midalor.sdk.core.RaveContacts;
import co.midalor.sdk.core.RaveLeaderboards;
import co.midalor.sdk.core.RaveScore;
import co.midalor.sdk.core.RaveUsers;

/** Leaderboards and scores, achievements. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardJobsTest {

	@Before
	public void setUp() throws Exception {
		assertNull(SdkJobs.initialize(true));
	}

	@After
	public void tearDown() {
		SdkJobs.shutDown();
	}

	/**
	 * Posts a score as the player holding session sid, bypassing the SDK.
	 */
	private static void score(String sid, String key, int score) throws Exception {
		SdkJobs.call("POST", "/v5/me/application/leaderboards/" + key + "/scores", sid,
				"{\"leaderboard\":{\"score\":" + score + "}}");
	}

	private static List<String> ranks(List<RaveScore> scores) {
		List<String> out = new ArrayList<String>();
		for (RaveScore s : scores) {
			// For example, "1:40:Ann" is Ann ranked first with score 40.
			out.add(s.getPosition() + ":" + s.getScore() + ":" + s.getUserDisplayName());
		}
		return out;
	}

	private static void ok(SdkJobs.Done done) {
		assertNull(done.await());
	}

	@Test
	public void scoresSubmittedRankedAndPaged() throws Exception {
		String[] ann = SdkJobs.otherPlayer("Ann");
		String[] ben = SdkJobs.otherPlayer("Ben");
		// On "points" the higher score ranks first, while on "fastest" the lower one does, as the
		// checks below show.
		score(ann[1], "points", 900300);
		score(ben[1], "points", 900200);
		score(ann[1], "fastest", 40);
		score(ben[1], "fastest", 55);

		// a guest's score stays on the device and shows in the board it reads
		SdkJobs.Done guest = new SdkJobs.Done();
		RaveLeaderboards.submitScore("points", 900250, guest);
		ok(guest);
		assertEquals(Integer.valueOf(900250), RaveLeaderboards.getHighScore("points"));
		JSONObject onServer = SdkJobs.call("GET", "/v5/me/application/leaderboards/points", SdkJobs.sid(), null)
				.getJSONObject("data").getJSONObject("leaderboard");
		// The server has no high_score for the guest, so the 900250 was only stored on the device.
		assertTrue(!onServer.has("high_score"));
		// and among the scores around it, between the two others
		SdkJobs.Done around = new SdkJobs.Done();
		RaveLeaderboards.updateMyGlobalScoresAdjacent("points", 1, around);
		ok(around);
		List<String> adjacent = ranks(RaveLeaderboards.getMyGlobalScoresAdjacent("points", 1));
		// The guest's display name is not set, so "2:900250:..." is cut to its first 8 characters,
		// "2:900250", which fits between Ann's 900300 and Ben's 900200.
		assertEquals(Arrays.asList("1:900300:Ann", "2:900250", "3:900200:Ben"),
				Arrays.asList(adjacent.get(0), adjacent.get(1).substring(0, 8), adjacent.get(2)));

		SdkJobs.becomeNamed("Eve");
		SdkJobs.Done faster = new SdkJobs.Done();
		RaveLeaderboards.submitScore("fastest", 45, faster);
		ok(faster);
		SdkJobs.Done boards = new SdkJobs.Done();
		RaveLeaderboards.updateLeaderboards(boards);
		ok(boards);
		assertEquals(2, RaveLeaderboards.getLeaderboards().size());
		assertEquals(Integer.valueOf(45), RaveLeaderboards.getHighScore("fastest"));
		// the player's own standing comes with the single board
		SdkJobs.Done board = new SdkJobs.Done();
		RaveLeaderboards.updateLeaderboard("fastest", board);
		ok(board);
		// Eve's 45 comes second globally after Ann's 40, but first among her friends, since she
		// has none yet.
		assertEquals(Integer.valueOf(2), RaveLeaderboards.getGlobalPosition("fastest"));
		assertEquals(Integer.valueOf(1), RaveLeaderboards.getFriendsPosition("fastest"));

		SdkJobs.Done page = new SdkJobs.Done();
		RaveLeaderboards.updateGlobalScores("fastest", 1, 2, page);
		ok(page);
		List<String> top = ranks(RaveLeaderboards.getGlobalScores("fastest", 1, 2));
		// The first two places are Ann at 40 and Eve at 45; Ben's 55 is third.
		assertEquals(Arrays.asList("1:40:Ann", "2:45:Eve"), top);
		// a later page holds the named player where the server ranks it
		SdkJobs.Done posted = new SdkJobs.Done();
		RaveLeaderboards.submitScore("points", 900250, posted);
		ok(posted);
		SdkJobs.Done later = new SdkJobs.Done();
		// With Eve's 900250 now on the server, the single score asked for is second place, after
		// Ann's 900300.
		RaveLeaderboards.updateGlobalScores("points", 2, 1, later);
		ok(later);
		assertEquals(Arrays.asList("2:900250:Eve"), ranks(RaveLeaderboards.getGlobalScores("points", 2, 1)));

		SdkJobs.Done added = new SdkJobs.Done();
		RaveContacts.addContactsByUsername(Arrays.asList(ben[2]), added);
		ok(added);
		SdkJobs.Done friends = new SdkJobs.Done();
		RaveLeaderboards.updateMyFriendsScores("fastest", 10, friends);
		ok(friends);
		// With Ben added as a contact, the friends board holds Eve and Ben only; Ann is not a
		// friend, so her 40 is left out.
		assertEquals(Arrays.asList("1:45:Eve", "2:55:Ben"), ranks(RaveLeaderboards.getMyFriendsScores("fastest", 10)));

		SdkJobs.Done unknown = new SdkJobs.Done();
		RaveLeaderboards.updateLeaderboard("no_such_board", unknown);
		// Refreshing a board the server does not know fails.
		assertNotNull(unknown.await());
	}

	@Test
	public void achievementsListedAndUnlocked() throws Exception {
		SdkJobs.becomeNamed("Fay");
		SdkJobs.Done listed = new SdkJobs.Done();
		RaveAchievements.updateAchievements(listed);
		ok(listed);
		List<RaveAchievement> all = RaveAchievements.getAchievements();
		// The server lists three achievements, and "ten_levels" starts out locked.
		assertEquals(3, all.size());
		assertEquals(Boolean.FALSE, RaveAchievements.getAchievementByKey("ten_levels").isUnlocked());

		SdkJobs.Done unlocked = new SdkJobs.Done();
		RaveAchievements.unlockAchievement("first_level", unlocked);
		ok(unlocked);
		assertEquals(Boolean.TRUE, RaveAchievements.getAchievementByKey("first_level").isUnlocked());
		SdkJobs.Done again = new SdkJobs.Done();
		RaveAchievements.updateAchievements(again);
		ok(again);
		// After a fresh fetch "first_level" is still unlocked, so the unlock reached the server,
		// which now names "ten_levels" as the next one.
		assertEquals(Boolean.TRUE, RaveAchievements.getAchievementByKey("first_level").isUnlocked());
		assertEquals("ten_levels", SdkJobs.call("GET", "/v5/me/application/achievements/next", SdkJobs.sid(), null)
				.getJSONObject("data").getString("key"));

		SdkJobs.Done unknown = new SdkJobs.Done();
		RaveAchievements.unlockAchievement("no_such_achievement", unknown);
		assertNotNull(unknown.await());
		// A failed unlock leaves the session pointing at the same user the SDK holds.
		assertEquals(RaveUsers.getCurrent().getRaveId(), SdkJobs.call("GET", "/v5/me", SdkJobs.sid(), null)
				.getJSONObject("data").getJSONObject("user").getString("uuid"));
	}
}
