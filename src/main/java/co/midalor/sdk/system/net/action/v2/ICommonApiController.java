/*
 * Declares one int-returning request method per common call, each taking a udid plus call-specific
 * identifiers or flags.
 */
package co.midalor.sdk.system.net.action.v2;

public interface ICommonApiController {

	int getAchievements(String udid);

	int getGameRecommedations(String udid, int appUpdate, int friendUpdate);

	int getLeaderboard(String udid, String leaderboardId);

	int getLeaderboards(String udid);

	int detachGiftTypeForExternalId(String udid, String externalId);

	int fetchGiftTypeForExternalId(String udid, String externalId);

}
