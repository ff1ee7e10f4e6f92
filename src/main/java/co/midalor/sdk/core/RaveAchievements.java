package co.midalor.sdk.core;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.MidaLor;

import java.util.List;

/**
 * Class for the MidaLor achievements functionality.
 */
public class RaveAchievements
{
	/**
	 * The logger tag for this class.
	 */
	protected static final String TAG = RaveAchievements.class.getSimpleName();

	/**
	 * Gets an Achievement object for a given achievement key, from local cache.
	 * 
	 * @param key The achievement key
	 *            
	 * @return the achievement or null if an achievement for the given key is not found
	 */
	public static RaveAchievement getAchievementByKey(String key)
	{
		// Reads only the local cache, with no network call; it returns null when the key is
		// unknown.
		return MidaLor.achievementsManager.getAchievementByKey(key);
	}

	/**
	 * Gets list of achievements from local cache.
	 * 
	 * @return list of achievements
	 */
	public static List<RaveAchievement> getAchievements()
	{
		// Local cache only. Call updateAchievements first to refresh the list from the server.
		return MidaLor.achievementsManager.getAchievements();
	}

	/**
	 * Updates and unlocks(if not already) the specified achievement for the current Rave user.
	 * 
	 * @param achievementKey The achievement identifier
	 * 
	 * @param listener Callback that will be called when the request is finished
	 */
	public static void unlockAchievement(String achievementKey, RaveCompletionListener listener)
	{
		// The local cache is marked unlocked before the server request is sent.
		MidaLor.achievementsManager.unlockAchievement(achievementKey, listener);
	}

	/**
	 * Fetches the achievements for the current Rave user.
	 * 
	 * @param listener Callback that will be called when the request is finished
	 */
	public static void updateAchievements(RaveCompletionListener listener)
	{
		// The listener is called when the fetch completes or fails.
		MidaLor.achievementsManager.updateAchievements(listener);
	}
}
