/*
 * Issues a GET on an empty path by default with a GetMeRequestEntity, and maps replies to
 * GetMeResponseEntity.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetMeRequestEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetMeResponseEntity;

public class GetMe extends AbsNetworkAction<GetMeRequestEntity> {

    public GetMe() {
        this("");
    }

    public GetMe(String pPath) {
        super(pPath, ActionMethod.GET, GetMeResponseEntity.class);
    }

}
