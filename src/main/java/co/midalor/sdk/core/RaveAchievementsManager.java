/*
 * Serves achievement reads from the Me manager's local cache and wraps each DAO object as a
 * RaveAchievement. Unlock and refresh requests go to the server. An unlock marks the cached copy
 * first, so local reads show it unlocked before the PUT completes.
 */
package co.midalor.sdk.core;

import android.content.Context;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.dao.Achievement;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

public class RaveAchievementsManager extends RaveCoreManager
{
	/**
	 * The logger tag for this class.
	 */
	private static final String TAG = "RaveAchievementsManager";

	/**
	 * Path for the me identifier application achievements endpoint.
	 * All formatted with Achievement Key: %s
	 */
	private static final String PATH_ME_APPLICATION_ACHIEVEMENTS = "/me/application/achievements/%s";

	/**
	 * Constructs this manager.
	 * 
	 * @param context
	 *            {@link Context} - The android context to use for system
	 *            related calls
	 */
	public RaveAchievementsManager(Context context)
	{
		super(context);
	}

	public RaveAchievement getAchievementByKey(String key)
	{
		Achievement daoAchievement = MidaLor.getManager().getMeManager().getCache().loadAchievementByKey(key);
		// Returns null when the cache has no achievement for the key.
		return daoAchievement != null ? new RaveAchievement(daoAchievement) : null;
	}

	public List<RaveAchievement> getAchievements()
	{
		List<Achievement> daoAchievements = MidaLor.getManager().getMeManager().getCache().loadAchievements();
		// A new list is built on each call, keeping the cache's order.
		ArrayList<RaveAchievement> achievements = new ArrayList<RaveAchievement>();
		for(Achievement achievement : daoAchievements)
			achievements.add(new RaveAchievement(achievement));
		return achievements;
	}

	public void unlockAchievement(String key, final RaveCompletionListener listener)
	{
		Achievement ach = MidaLor.getManager().getMeManager().getCache().loadAchievementByKey(key);
		// The cache is updated only when the key is cached, but the PUT below is sent either way.
		if (ach != null) {
			ach.setUnlocked(true);
			MidaLor.getManager().getMeManager().getCache().updateAchievement(ach);
		}
		
		// For example, key "first_win" becomes "/me/application/achievements/first_win".
		String urlString = String.format(PATH_ME_APPLICATION_ACHIEVEMENTS, key);
		sendSimpleJSONRequest(Request.Method.PUT, urlString, null, TAG, listener);
	}

	public void updateAchievements(RaveCompletionListener listener)
	{
		// The callback is installed before the fetch starts so that the fetch result reaches this
		// listener.
		MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
		MidaLor.getManager().getMeManager().getAchievements();
	}
}
