/*
 * Issues a GET to "application/achievements" with a GetAchievementsRequestEntity as request type,
 * and maps replies to GetAchievementsResponseEntity; the one-argument constructor overrides the
 * path.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetAchievementsRequestEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetAchievementsResponseEntity;

public class GetAchievements extends AbsNetworkAction<GetAchievementsRequestEntity> {

    public GetAchievements() {
        this("application/achievements");
    }

    public GetAchievements(String pPath) {
        super(pPath, ActionMethod.GET, GetAchievementsResponseEntity.class);
    }

}
