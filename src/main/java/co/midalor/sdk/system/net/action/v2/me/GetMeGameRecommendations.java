/*
 * Issues a GET to "applications/recommendations" with an Object request type and maps replies to
 * GetMeGameRecommendationsResponseEntity.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetMeGameRecommendationsResponseEntity;

public class GetMeGameRecommendations extends AbsNetworkAction<Object> {

    public GetMeGameRecommendations() {
        this("applications/recommendations");
    }

    public GetMeGameRecommendations(String pPath) {
        super(pPath, ActionMethod.GET, GetMeGameRecommendationsResponseEntity.class);
    }

}
