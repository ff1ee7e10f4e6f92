/*
 * Issues a GET to "application/leaderboards" with a GetLeaderboardsRequestEntity, and maps replies
 * to GetLeaderboardsResponseEntity; the one-argument constructor overrides the path.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetLeaderboardsRequestEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetLeaderboardsResponseEntity;

public class GetLeaderboards extends AbsNetworkAction<GetLeaderboardsRequestEntity> {

    private static final String PATH = "application/leaderboards";

    public GetLeaderboards() {
        this(PATH);
    }

    public GetLeaderboards(String pPath) {
        super(pPath, ActionMethod.GET, GetLeaderboardsResponseEntity.class);
    }
}
