/*
 * Read-only view of a DAO Achievement; each getter reads straight from the wrapped object.
 */
package co.midalor.sdk.core;

import co.midalor.sdk.system.dao.Achievement;

public class RaveAchievement {
	private Achievement daoAchievement;
	
	/**
	 * Constructs a RaveAchievement based on a DAO model object.
	 */
	public RaveAchievement(Achievement daoAchievement) {
		// The argument must be non-null, since every getter dereferences it.
		this.daoAchievement = daoAchievement;
	}
	
	public String getDescription() {
		return daoAchievement.getDescription();
	}
	
	public String getImageUrl() {
		return daoAchievement.getImageUrl();
	}
	
	public String getKey() {
		return daoAchievement.getKey();
	}
	
	public String getName() {
		return daoAchievement.getName();
	}
	
	public Boolean isUnlocked() {
		return daoAchievement.getUnlocked();
	}
}
