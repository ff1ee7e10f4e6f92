/*
 * Issues a GET to "gifts/count" and maps replies to GetGiftsCountResponseEntity. It reuses
 * GetMeRequestEntity as its request type.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetGiftsCountResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetMeRequestEntity;

public class GetGiftsCount extends
        AbsNetworkAction<GetMeRequestEntity> {

    public GetGiftsCount() {
        this("gifts/count");
    }

    public GetGiftsCount(String pPath) {
        super(pPath, ActionMethod.GET, GetGiftsCountResponseEntity.class);
    }

}
