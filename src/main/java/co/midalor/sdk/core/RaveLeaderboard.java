/*
 * Wraps one cached leaderboard record. The descriptive getters read straight from that record.
 * Every score query, refresh and submission goes to the shared MidaLor.leaderboardsManager with
 * this board's key. Nothing is fetched here: the update methods only start a refresh, and its
 * outcome arrives through the listener.
 */
package co.midalor.sdk.core;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.dao.Leaderboard;

import java.util.List;

public class RaveLeaderboard {

	/**
	 * The record this wrapper reads. It is set once in the constructor and also supplies the key
	 * that every manager call passes on.
	 */
	private Leaderboard daoLeaderboard;
	
	public RaveLeaderboard(Leaderboard daoLeaderboard) {
		this.daoLeaderboard = daoLeaderboard;
	}
	
	public String getDesc() {
	    return daoLeaderboard.getDescription();
	}
	
	/**
	 * Backed by the record's contacts position.
	 */
	public Integer getFriendsPosition() {
	    return daoLeaderboard.getContactsPosition();
	}
	
	/**
	 * Reads cached friends rows for this key from start onward. The manager may add a row for the
	 * local high score to the returned list.
	 */
	public List<RaveScore> getFriendsScores(int start, int qpage) {
		return MidaLor.leaderboardsManager.getFriendsScores(getKey(), start, qpage);
	}
	
	public Integer getGlobalPosition() {
	    return daoLeaderboard.getGlobalPosition();
	}
	
	public List<RaveScore> getGlobalScores(int start, int qpage) {
	    return MidaLor.leaderboardsManager.getGlobalScores(getKey(), start, qpage);
	}
	
	public Integer getHighScore() {
	    return daoLeaderboard.getHighScore();
	}
	
	public String getKey() {
        return daoLeaderboard.getKey();
	}
	
	public List<RaveScore> getMyFriendsScores(int qpage) {
	    return MidaLor.leaderboardsManager.getMyFriendsScores(getKey(), qpage);
	}
    
    public List<RaveScore> getMyFriendsScoresAdjacent(int qpage) {
        return MidaLor.leaderboardsManager.getMyFriendsScoresAdjacent(getKey(), qpage);
    }
    
    public List<RaveScore> getMyGlobalScores(int qpage) {
        return MidaLor.leaderboardsManager.getMyGlobalScores(getKey(), qpage);
    }
    
    public List<RaveScore> getMyGlobalScoresAdjacent(int qpage) {
        return MidaLor.leaderboardsManager.getMyGlobalScoresAdjacent(getKey(), qpage);
    }
	
	public String getName() {
	    return daoLeaderboard.getName();
	}
	
	public Integer getSorter() {
	    return daoLeaderboard.getSorter();
	}
	
	public boolean isAscending() {
	    return daoLeaderboard.getIsAsc();
	}
	
	/**
	 * Forwards to the manager, which stores the score locally first and posts it to the server
	 * only for non-guest sessions. Nothing happens unless a user is logged in.
	 */
	public void submitScore(int score, RaveCompletionListener listener) {
	    MidaLor.leaderboardsManager.submitScore(getKey(), score, listener);
	}
	
    /**
     * Only starts a refresh. The listener is told when it completes, and the rows are then read
     * with the matching get method.
     */
    public void updateFriendsScores(int start, int qpage, RaveCompletionListener listener) {
        MidaLor.leaderboardsManager.updateFriendsScores(getKey(), start, qpage, listener);
    }
    
    public void updateGlobalScores(int start, int qpage, RaveCompletionListener listener) {
        MidaLor.leaderboardsManager.updateGlobalScores(getKey(), start, qpage, listener);
    }
    
    public void updateMyFriendsScores(int qpage, RaveCompletionListener listener) {
        MidaLor.leaderboardsManager.updateMyFriendsScores(getKey(), qpage, listener);
    }
    
    public void updateMyFriendsScoresAdjacent(int qpage, RaveCompletionListener listener) {
        MidaLor.leaderboardsManager.updateMyFriendsScoresAdjacent(getKey(), qpage, listener);
    }
    
    public void updateMyGlobalScores(int qpage, RaveCompletionListener listener) {
        MidaLor.leaderboardsManager.updateMyGlobalScores(getKey(), qpage, listener);
    }
    
    public void updateMyGlobalScoresAdjacent(int qpage, RaveCompletionListener listener) {
        MidaLor.leaderboardsManager.updateMyGlobalScoresAdjacent(getKey(), qpage, listener);
    }
	
}
