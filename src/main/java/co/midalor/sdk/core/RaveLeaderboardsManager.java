/*
 * Serves leaderboard reads from the local me-cache, and starts leaderboard refreshes and score
 * submissions through the me-manager and the server gateway. Every read builds a cache view,
 * converts its rows with convert and passes the list through postProcess. postProcess lets
 * injectLocalGlobalScore place the player's locally stored high score into the list: an outdated
 * own row is removed and a slot is searched among the sorted rows. injectScore and removeScore
 * keep the position numbers consistent as rows are added or removed. The update methods register a
 * completion callback on the me-manager and then start the matching fetch.
 */
package co.midalor.sdk.core;

import android.content.Context;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.cache.RaveMeCache;
import co.midalor.sdk.system.dao.Leaderboard;
import co.midalor.sdk.system.dao.LeaderboardView;
import co.midalor.sdk.system.dao.Score;
import co.midalor.sdk.system.net.RaveServerGateway;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RaveLeaderboardsManager extends RaveCoreManager {

    private static final String TAG = "RaveLeaderboardsManager";

    /**
     * The %s is filled with the leaderboard key in submitScore.
     */
    private static final String PATH_ME_APPLICATION_LEADERBOARDS_SCORES = "/me/application/leaderboards/%s/scores";
    
    public RaveLeaderboardsManager (Context context) {
        super(context);
    }

	/**
	 * Wraps each record in a RaveScore. A null list yields an empty list, so callers never receive
	 * null.
	 */
	private List<RaveScore> convert(List<Score> daoScores) {
		List<RaveScore> retval = new ArrayList<RaveScore>(daoScores != null ? daoScores.size() : 0);
		
		if (daoScores != null) {
			for (Score s : daoScores) {
				retval.add(new RaveScore(s));
			}
		}
		
		return retval;
	}
    
    /**
     * Builds a placeholder row for the current player with the given score and position, using -1
     * for both numeric IDs. The identity comes from the guest constant when playing as guest.
     * Otherwise it comes from the current user, or failing that from the login manager's cached ID
     * and display name with an empty picture URL.
     */
    private RaveScore createFakeScore(int score, int position) {
    	RaveScore retval;
    	
    	if (MidaLor.isLoggedInAsGuest()) {
    		retval = new RaveScore(
    				new Score(-1L, "00000000000000000000000000000000", "Guest", "", score, position, -1L));
    	} else {
    		RaveUser user = MidaLor.getCurrentUser();
        	if (user != null) {
    			retval = new RaveScore(
    					new Score(-1L, user.getRaveId(), user.getDisplayName(), user.getPictureURL(), score, position, -1L));
    		} else {
    			String raveID = MidaLor.getManager().getLoginManager().getCachedRaveID();
    			String displayName = MidaLor.getManager().getLoginManager().getCachedDisplayName();
    			retval = new RaveScore(
    					new Score(-1L, raveID, displayName, "", score, position, -1L));
    		}
    	}
    	
    	return retval;
    }

	/**
	 * Edits loadedScores in place so that it shows the locally cached high score. It returns
	 * without change when the leaderboard or its high score is not cached.
	 */
	private void injectLocalGlobalScore(String leaderboardKey, LeaderboardView navigation, final List<RaveScore> loadedScores) {
		Leaderboard lb = MidaLor.getManager().getMeManager().getCache().loadLeaderboardByKey(leaderboardKey);
		
		// For guests the ID becomes the same constant that createFakeScore puts on guest rows, so
		// the search below can match such a row.
		String myID = MidaLor.getManager().getLoginManager().getCachedRaveID();
		if (MidaLor.isLoggedInAsGuest()) {
			myID = "00000000000000000000000000000000";
		}
		
		if (lb == null) {
			// we can do nothing
			return;
		}

		Integer highScore = lb.getHighScore();
		if (highScore == null) {
			// we can do nothing
			return;
		}
		
		// maxAmongLoadedScores starts at 0, or at Integer.MAX_VALUE for ascending boards, and
		// keeps that value for an empty list. myPosition defaults to 1 for when no own row is
		// found.
		int maxAmongLoadedScores = 0;
		Integer myScore = null;
		int mySelfIdx = -1;
		int myPosition = 1;
		int currScorePosition = 0;
		boolean scoreInserted = false;
		boolean skipLookup = false;
		
		boolean asc = lb.getIsAsc();
		if (asc) {
			maxAmongLoadedScores = Integer.MAX_VALUE;
		}
		
		// Step 1) 'maxAmongLoadedScores' is to be set to the best score among the scores loaded from the server
		// (the lowest one in case of an ascending leaderboard).
		for (final RaveScore srvScore : loadedScores) {
			// find max among loaded scores
			if (scoreIsBetter(asc, srvScore.getScore(), maxAmongLoadedScores)) {
				maxAmongLoadedScores = srvScore.getScore();
			}
			
			// If the player appears more than once, the last match wins.
			if (srvScore.getUserRaveId().equals(myID)) {
				// remember that we found ourselves, and save our score
				myScore = srvScore.getScore();
				mySelfIdx = currScorePosition;
				myPosition = srvScore.getPosition();
			}
			
			++currScorePosition;
		}
		
		// Step 2) If we found ourselves then the score in the list is our best score on the server.
		// If the high score we have locally is better, then the server entry is outdated and must be removed.
		if ((myScore != null) && !myScore.equals(highScore) && scoreIsBetter(asc, highScore, myScore)) {
			// The equality test is needed because scoreIsBetter counts a tie as better; with the
			// test, an own row equal to the local high score is kept. Removing the row sets
			// scoreInserted, and every later path then puts the local score back.
			removeScore(mySelfIdx, loadedScores);
			
			skipLookup = true;
			scoreInserted = true;
		}

		// Step 3) If we are playing as guest then we must (anyways) show our current high score in the leaderboard,
		// as our scores are not shared with the server.
		if (MidaLor.isLoggedInAsGuest()) {
			// Guests always go through the insertion step, whether or not an own row was found.
			skipLookup = true;
		}
		
		// Step 4) Find where to insert
		if (skipLookup) {
			// The slot search runs unless this is page 1 of a view and the local score beats the
			// best loaded row. That case falls through to the insertion at position 1. There the
			// last row is dropped only if no own row was removed first, which keeps the list
			// length.
			if ((navigation == null) || (navigation.getQPage() == null) || (navigation.getQPage().intValue() != 1)
					|| !scoreIsBetter(asc, highScore, maxAmongLoadedScores)) {
				int lookupIdx = 0;
				int prevScore = 0;
				int scorePosition = 0;
				boolean haveTo = false;
				for (final RaveScore srvScore : loadedScores) {
					scorePosition = srvScore.getPosition();
					// The first row has no predecessor, so the check starts from the second row.
					if (lookupIdx > 0) {
						// we have an interval/slot [prevScore .. currScore] inside whose we need to insert our local score if we need to
						if (!scoreIsBetter(asc, highScore, prevScore) && scoreIsBetter(asc, highScore, srvScore.getScore())) {
							// we have a candidate for the insertion point
							haveTo = true;
							// Worked example for a descending board: rows 100, 80, 60 at positions
							// 1 to 3 and a local 70. At index 2 the local score is not better than
							// 80 but is better than 60, so lookupIdx is 2 and scorePosition is 3.
							// The fake row takes position 3 at index 2, and 60 moves to 4. Ties
							// count as better, so a local 80 would land ahead of the existing 80.
							break;
						}
					}
					
					prevScore = srvScore.getScore();
					++lookupIdx;
				}
				
				if (haveTo) {
					// navigation is non-null here only because postProcess yields an empty list
					// for a null view, so the loop never sets haveTo.
					// Adjacent views have no page size (-1): nothing is dropped from them.
					boolean alreadyAtTheEnd = navigation.getQPageSize() > 0 && (loadedScores.size() >= navigation.getQPageSize());
					// we have to inject the score and (maybe) delete the last one to match the qPageSize limit
					injectScore(highScore, scorePosition, loadedScores, lookupIdx, alreadyAtTheEnd);
					return;
				}
				
				// No insertion point was found; the replaced server entry is put back first or at the end of the list
				if (scoreInserted) {
					// Without a break, lookupIdx equals the list size and scorePosition holds the
					// last row's position.
					if (scoreIsBetter(asc, highScore, maxAmongLoadedScores)) {
						// we are above every loaded entry, so we take the rank of the first one, or our
						// own server rank when ours was the only entry
						int topPosition = loadedScores.isEmpty() ? myPosition : loadedScores.get(0).getPosition();
						injectScore(highScore, topPosition, loadedScores, 0, false);
						return;
					}
					
					// Otherwise the local score is appended after the last row, one position below
					// it; a last row at position 20 gives the local row position 21.
					injectScore(highScore, scorePosition + 1, loadedScores, lookupIdx, false);
				}
				return;
			}
			
			// we are loading the first page of the global lb and our local score is better than the best loaded one,
			// so we are on the first position
			injectScore(highScore, 1, loadedScores, 0, !scoreInserted);
		}
	}
	
	/**
	 * Inserts a placeholder row at index currScorePosition with the given position, after adding 1
	 * to the position of every row from that index on. With doDel it then drops the last row, so
	 * the list keeps its length. The shift runs before the add, so the new row itself is not
	 * shifted.
	 */
	private void injectScore(Integer score, Integer position, final List<RaveScore> loadedScores, int currScorePosition, boolean doDel) {
		// all the remaining scores must be shifted
		int newScorePos = currScorePosition;
		while (newScorePos < loadedScores.size()) {
			RaveScore r = loadedScores.get(newScorePos);
			r.overridePosition(r.getPosition() + 1);
			++newScorePos;
		}
		loadedScores.add(currScorePosition, createFakeScore(score, position));

		if (doDel) {
			// limit the size
			loadedScores.remove(loadedScores.size() - 1);
		}
	}
	
	
	/**
	 * Every cached read ends here, friends views included. A null view gives an empty list, which
	 * stays empty.
	 */
	private List<RaveScore> postProcess (String leaderboardKey, LeaderboardView navigation) {
		List<RaveScore> retval;
		
		if (navigation != null) {
			retval = convert(navigation.getScoreList());
		} else {
			retval = new ArrayList<RaveScore>();
		}
		
		injectLocalGlobalScore(leaderboardKey, navigation, retval);
		
		return retval;
	}
	
	/**
	 * Mirror of injectScore: rows after scoreIdx move up one position before the row is removed,
	 * so positions stay contiguous. Removing index 1 from positions 1, 2, 3 leaves 1, 2.
	 */
	private void removeScore(int scoreIdx, List<RaveScore> loadedScores) {
		// adjust positions
		int i = scoreIdx + 1;
		while (i < loadedScores.size()) {
			RaveScore s = loadedScores.get(i);
			s.overridePosition(s.getPosition() - 1);
			
			++i;
		}
		loadedScores.remove(scoreIdx);
	}
	
	/**
	 * Returns true when newScore is at least as good as oldScore: not greater for ascending
	 * boards, not smaller otherwise, so equal scores count as better. For an ascending board, new
	 * 5 against old 5 is true and new 6 against old 5 is false.
	 */
	private boolean scoreIsBetter(boolean isAscending, int newScore, int oldScore) {
		if (isAscending) {
			return !(oldScore < newScore);
		}
		
		return !(newScore < oldScore);
	}
    
    /**
     * Null when no cached leaderboard has this key; getGlobalPosition and getHighScore follow the
     * same pattern.
     */
    public Integer getFriendsPosition(String key) {
        Integer retval = null;

        RaveLeaderboard leaderboard = getLeaderboard(key);
        if (leaderboard != null) {
        	retval = leaderboard.getFriendsPosition();
        }
        
        return retval;
    }
    
	/**
	 * The last argument selects the friends view; the global variants pass false.
	 */
	public List<RaveScore> getFriendsScores(String key, int start, int qpage) {
		
		LeaderboardView navigation = MidaLor.getManager().getMeManager().getCache().loadLeaderboardView(key, start, qpage, null, -1, -1, true);
		
		return postProcess(key, navigation);
	}
    
    public Integer getGlobalPosition(String key) {
    	Integer retval = null;
        
        RaveLeaderboard leaderboard = getLeaderboard(key);
        if (leaderboard != null) {
        	retval = leaderboard.getGlobalPosition();
        }
        
        return retval;
    }
    
	public List<RaveScore> getGlobalScores(String key, int start, int qpage) {
		
		LeaderboardView navigation = MidaLor.getManager().getMeManager().getCache().loadLeaderboardView(key, start, qpage, null, -1, -1, false);
		
		return postProcess(key, navigation);
	}
    
    public Integer getHighScore(String key) {
    	Integer retval = null;
        
        RaveLeaderboard leaderboard = getLeaderboard(key);
        if (leaderboard != null) {
        	retval = leaderboard.getHighScore();
        }
        
        return retval;
    }
    
    /**
     * Rebuilds the whole wrapper list on each call and scans it in order, returning the first key
     * match or null.
     */
    public RaveLeaderboard getLeaderboard(String key) {
    	List<RaveLeaderboard> leaderboards = getLeaderboards();
    	if (leaderboards != null) {
    		for (RaveLeaderboard leaderboard : leaderboards) {
    			if (leaderboard.getKey().equals(key)) {
    				return leaderboard;
    			}
    		}
    	} 
		return null;
	}
	
	/**
	 * Wraps each cached record afresh on every call; no wrappers are kept.
	 */
	public List<RaveLeaderboard> getLeaderboards() {
		RaveMeCache cache = MidaLor.getManager().getMeManager().getCache();
		
		List<RaveLeaderboard> retval = new ArrayList<RaveLeaderboard>();
		List<Leaderboard> leaderboards = cache.loadLeaderboards();
		for (Leaderboard leaderboard : leaderboards) {
			retval.add(new RaveLeaderboard(leaderboard));
		}
		return retval;
	}
	
    public List<RaveScore> getMyFriendsScores (String key, int qpage) {
        
    	String myID = MidaLor.getManager().getLoginManager().getCachedRaveID();
    	LeaderboardView navigation = MidaLor.getManager().getMeManager().getCache().loadLeaderboardView(key, -1, qpage, myID, -1, -1, true);
    	
    	return postProcess(key, navigation);
    }
    
    /**
     * Adjacent reads put qpage in the sixth argument and -1 in the start and page slots, unlike
     * getMyFriendsScores.
     */
    public List<RaveScore> getMyFriendsScoresAdjacent (String key, int qpage) {
        
    	String myID = MidaLor.getManager().getLoginManager().getCachedRaveID();
    	LeaderboardView navigation = MidaLor.getManager().getMeManager().getCache().loadLeaderboardView(key, -1, -1, myID, -1, qpage, true);

    	return postProcess(key, navigation);
    }
    
    public List<RaveScore> getMyGlobalScores (String key, int qpage) {
        
    	String myID = MidaLor.getManager().getLoginManager().getCachedRaveID();
    	LeaderboardView navigation;
    	RaveMeCache cache = MidaLor.getManager().getMeManager().getCache();
    	
    	// A guest with a cached high score gets a view built around that score and no user ID.
    	// Every other session gets a view built around the cached login ID.
    	if (MidaLor.isLoggedInAsGuest()) {
    		Integer highScore = MidaLor.getManager().getMeManager().getCache().getHighScore(key);
    		if (highScore != null) {
    			navigation = cache.loadLeaderboardView(key, -1, qpage, null, highScore, -1, false);
    		} else {
    			navigation = cache.loadLeaderboardView(key, -1, qpage, myID, -1, -1, false);
    		}
    	} else {
    		navigation = cache.loadLeaderboardView(key, -1, qpage, myID, -1, -1, false);
    	}
    	
    	return postProcess(key, navigation);
    }
    
    public List<RaveScore> getMyGlobalScoresAdjacent (String key, int qpage) {
        
    	String myID = MidaLor.getManager().getLoginManager().getCachedRaveID();
    	LeaderboardView navigation;
    	RaveMeCache cache = MidaLor.getManager().getMeManager().getCache();
    	
    	// Same guest rule as getMyGlobalScores, with qpage in the adjacent slot.
    	if (MidaLor.isLoggedInAsGuest()) {
    		Integer highScore = MidaLor.getManager().getMeManager().getCache().getHighScore(key);
    		if (highScore != null) {
    			navigation = cache.loadLeaderboardView(key, -1, -1, null, highScore, qpage, false);
    		} else {
    			navigation = cache.loadLeaderboardView(key, -1, -1, myID, -1, qpage, false);
    		}
    	} else {
			navigation = cache.loadLeaderboardView(key, -1, -1, myID, -1, qpage, false);
    	}
    	
    	return postProcess(key, navigation);
    }
    
    /**
     * Only logged-in sessions do anything here. The score is cached locally first, so later reads
     * can inject it even before, or without, a server answer.
     */
    public void submitScore(String key, int score, RaveCompletionListener listener) {
        if (MidaLor.isLoggedIn()) {
        	
        	// the score is saved to the local cache first
        	MidaLor.getManager().getMeManager().getCache().saveScoreToLocalLB(key, score);
        	
        	// The body nests the score and a server-formatted timestamp under a leaderboard
        	// object. A JSON error is reported to the listener and nothing is sent.
        	JSONObject requestBody;
            try {
                requestBody = new JSONObject().put("leaderboard",
                			new JSONObject().put("score", score).put("timestamp", RaveServerGateway.toServerDate(new Date())));
            } catch (JSONException e) {
                callSafely("RaveLeaderboardsManager", listener, new RaveException(e));
                return;
            }
            
        	// Guests never reach the server: the listener completes at once with no error.
        	if (MidaLor.isLoggedInAsGuest()) {
        		callSafely("RaveLeaderboardsManager", listener, null);
        	} else {
            
	        	final boolean waitForResponse;
	        	// In offline mode the request is still queued, but waitForResponse stops its
	        	// handler from calling the listener a second time.
	        	if (MidaLor.isOfflineMode()) {
	        		// in offline mode the listener is completed right away
	        		callSafely("RaveLeaderboardsManager", listener, null);
	        		waitForResponse = false;
	        	} else {
	        		waitForResponse = true;
	        	}
	        	
	            JsonObjectRequest request = getServerGateway().createJSONPOSTRequest(
	            		String.format(PATH_ME_APPLICATION_LEADERBOARDS_SCORES, key), 
	            		requestBody, new RaveServerGateway.RaveServerJSONResponseHandler() {
	
					@Override
					public void onResponse(JSONObject response, RaveException error) {
						// Only online submissions report here, passing the server error, if any,
						// to the listener.
						if (waitForResponse) {
							callSafely("RaveLeaderboardsManager", listener, error);
						}
					}
	            });
	            
	            MidaLor.getManager().getServerGateway().queueRequest(request);
        	}
        }
	}
    
    /**
     * Each update registers the wrapped listener on the me-manager before starting the fetch. The
     * last argument is true for friends and false for global.
     */
    public void updateFriendsScores(String key, int start, int qpage, RaveCompletionListener listener) {
        MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
    	MidaLor.getManager().getMeManager().getLeaderboardScores(key, start, qpage, true);
    }
    
    public void updateGlobalScores(String key, int start, int qpage, RaveCompletionListener listener) {
        MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
    	MidaLor.getManager().getMeManager().getLeaderboardScores(key, start, qpage, false);
    }
    
    public void updateLeaderboard(String key, RaveCompletionListener l) {
        MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, l));
    	MidaLor.getManager().getMeManager().getLeaderboard(key);
	}
	
	public void updateLeaderboards(RaveCompletionListener l) {
        MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, l));
    	MidaLor.getManager().getMeManager().getLeaderboards();
	}
	
    public void updateMyFriendsScores (String key, int qpage, RaveCompletionListener listener) {
    	final String raveID = MidaLor.getManager().getLoginManager().getCachedRaveID();
        MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
    	MidaLor.getManager().getMeManager().getLeaderboardScoresForUser(key, raveID, qpage, true);
    }
    
    public void updateMyFriendsScoresAdjacent (String key, int qpage, RaveCompletionListener listener) {
        final String raveID = MidaLor.getManager().getLoginManager().getCachedRaveID();
        MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
    	MidaLor.getManager().getMeManager().getLeaderboardScoresForUserAdjacent(key, raveID, qpage, true);
    }
    
    
    /**
     * Guests with a cached high score are fetched by score rather than by user ID, matching the
     * view that getMyGlobalScores reads.
     */
    public void updateMyGlobalScores (String key, int qpage, RaveCompletionListener listener) {
    	final String raveID = MidaLor.getManager().getLoginManager().getCachedRaveID();
    	
        MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
        
    	if (MidaLor.isLoggedInAsGuest()) {
    		Integer highScore = MidaLor.getManager().getMeManager().getCache().getHighScore(key);
    		if (highScore != null) {
    	    	MidaLor.getManager().getMeManager().getLeaderboardScoresForScore(key, highScore, qpage);
    		} else {
    			MidaLor.getManager().getMeManager().getLeaderboardScoresForUser(key, raveID, qpage, false);
    		}
    	} else {
    		MidaLor.getManager().getMeManager().getLeaderboardScoresForUser(key, raveID, qpage, false);
    	}
    }
    
    public void updateMyGlobalScoresAdjacent (String key, int qpage, RaveCompletionListener listener) {
        final String raveID = MidaLor.getManager().getLoginManager().getCachedRaveID();
        MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
    	if (MidaLor.isLoggedInAsGuest()) {
    		Integer highScore = MidaLor.getManager().getMeManager().getCache().getHighScore(key);
    		if (highScore != null) {
    	    	MidaLor.getManager().getMeManager().getLeaderboardScoresForScoreAdjacent(key, highScore, qpage);
    		} else {
    			MidaLor.getManager().getMeManager().getLeaderboardScoresForUserAdjacent(key, raveID, qpage, false);
    		}
    	} else {
    		MidaLor.getManager().getMeManager().getLeaderboardScoresForUserAdjacent(key, raveID, qpage, false);
    	}
    }

}
