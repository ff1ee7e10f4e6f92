/*
 * Offers the leaderboard API as static calls keyed by leaderboard key. Each call forwards
 * unchanged to the shared MidaLor.leaderboardsManager, so this class and RaveLeaderboard reach the
 * same code. The get methods return what the manager reads from the local cache right away. The
 * update methods start a fetch through the me-manager and report completion to the listener.
 */
package co.midalor.sdk.core;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.MidaLor;

import java.util.List;

public class RaveLeaderboards {

	/**
	 * Null when no cached leaderboard has this key.
	 */
	public static Integer getFriendsPosition(String key) {
		return MidaLor.leaderboardsManager.getFriendsPosition(key);
	}
	
	/**
	 * The returned list is never null, even when the cache has no view for the key. It may contain
	 * an extra row for the local high score, added by the manager.
	 */
	public static List<RaveScore> getFriendsScores(String key, int start, int qpage) {
		return MidaLor.leaderboardsManager.getFriendsScores(key, start, qpage);
	}
	
	public static Integer getGlobalPosition(String key) {
		return MidaLor.leaderboardsManager.getGlobalPosition(key);
	}
		
	public static List<RaveScore> getGlobalScores(String key, int start, int qpage) {
		return MidaLor.leaderboardsManager.getGlobalScores(key, start, qpage);
	}
	
	public static Integer getHighScore(String key) {
		return MidaLor.leaderboardsManager.getHighScore(key);
	}
	
    /**
     * Scans the cached leaderboards and returns the first one with this key, or null. Each call
     * builds new wrappers.
     */
    public static RaveLeaderboard getLeaderboard(String key) {
        return MidaLor.leaderboardsManager.getLeaderboard(key);
    }
    
	/**
	 * Each call returns a new list of wrappers over every cached leaderboard.
	 */
	public static List<RaveLeaderboard> getLeaderboards() {
		return MidaLor.leaderboardsManager.getLeaderboards();
	}

    public static List<RaveScore> getMyFriendsScores(String key, int qpage) {
        return MidaLor.leaderboardsManager.getMyFriendsScores(key, qpage);
    }
    
    /**
     * Adjacent reads hand qpage to the cache in a different argument slot than getMyFriendsScores
     * does.
     */
    public static List<RaveScore> getMyFriendsScoresAdjacent(String key, int qpage) {
        return MidaLor.leaderboardsManager.getMyFriendsScoresAdjacent(key, qpage);
    }
    
    public static List<RaveScore> getMyGlobalScores(String key, int qpage) {
        return MidaLor.leaderboardsManager.getMyGlobalScores(key, qpage);
    }
    
    public static List<RaveScore> getMyGlobalScoresAdjacent(String key, int qpage) {
        return MidaLor.leaderboardsManager.getMyGlobalScoresAdjacent(key, qpage);
    }
	
	/**
	 * The listener may be called before the server answers: it completes right away for guests and
	 * in offline mode.
	 */
	public static void submitScore(String key, int score, RaveCompletionListener listener) {
		MidaLor.leaderboardsManager.submitScore(key, score, listener);
	}
	
    public static void updateFriendsScores(String key, int start, int qpage, RaveCompletionListener listener) {
        MidaLor.leaderboardsManager.updateFriendsScores(key, start, qpage, listener);
    }
    
    public static void updateGlobalScores(String key, int start, int qpage, RaveCompletionListener listener) {
        MidaLor.leaderboardsManager.updateGlobalScores(key, start, qpage, listener);
    }
	
    public static void updateLeaderboard(String key, RaveCompletionListener listener) {
        MidaLor.leaderboardsManager.updateLeaderboard(key, listener);
    }

	public static void updateLeaderboards(RaveCompletionListener listener) {
		MidaLor.leaderboardsManager.updateLeaderboards(listener);
	}
	
    public static void updateMyFriendsScores(String key, int qpage, RaveCompletionListener listener) {
        MidaLor.leaderboardsManager.updateMyFriendsScores(key, qpage, listener);
    }
    
    public static void updateMyFriendsScoresAdjacent(String key, int qpage, RaveCompletionListener listener) {
        MidaLor.leaderboardsManager.updateMyFriendsScoresAdjacent(key, qpage, listener);
    }
    
    public static void updateMyGlobalScores(String key, int qpage, RaveCompletionListener listener) {
        MidaLor.leaderboardsManager.updateMyGlobalScores(key, qpage, listener);
    }
    
    public static void updateMyGlobalScoresAdjacent(String key, int qpage, RaveCompletionListener listener) {
        MidaLor.leaderboardsManager.updateMyGlobalScoresAdjacent(key, qpage, listener);
    }

}
