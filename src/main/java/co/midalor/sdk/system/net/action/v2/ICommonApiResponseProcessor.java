/*
 * Receives parsed responses, with one callback per response entity type, in addition to the base
 * processor's methods.
 */
package co.midalor.sdk.system.net.action.v2;

import co.midalor.sdk.system.net.action.v2.me.pojo.GetAchievementsResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetLeaderboardsResponseEntity;
import co.midalor.sdk.system.net.action.v2.pojo.DeleteGiftContentResponseEntity;
import co.midalor.sdk.system.net.action.v2.pojo.GetGameRecommendationsResponseEntity;
import co.midalor.sdk.system.net.action.v2.pojo.GetGiftContentResponseEntity;
import co.midalor.sdk.system.net.action.v2.pojo.IBaseResponseProcessor;

public interface ICommonApiResponseProcessor extends IBaseResponseProcessor {

	void GetAchievements(GetAchievementsResponseEntity responseEntity);

	void GetGameRecommendations(GetGameRecommendationsResponseEntity responseEntity);

	void GetLeaderboards(GetLeaderboardsResponseEntity responseEntity);

	void DeleteGiftContent(DeleteGiftContentResponseEntity responseEntity);

	void GetGiftContent(GetGiftContentResponseEntity responseEntity);

}
