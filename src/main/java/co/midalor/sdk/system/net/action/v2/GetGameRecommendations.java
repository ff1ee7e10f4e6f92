/*
 * GET action on recommendations, parsed into GetGameRecommendationsResponseEntity; it sets no body
 * builder, so its request entity is null.
 */
package co.midalor.sdk.system.net.action.v2;

import co.midalor.sdk.system.net.action.v2.pojo.GetGameRecommendationsResponseEntity;

public class GetGameRecommendations extends AbsNetworkAction<Object> {
	
	public GetGameRecommendations() {
		this("recommendations");
	}

	public GetGameRecommendations(String path) {
        super(path, ActionMethod.GET, GetGameRecommendationsResponseEntity.class);
    }

}
