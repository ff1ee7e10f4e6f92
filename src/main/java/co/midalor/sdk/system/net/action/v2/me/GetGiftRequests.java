/*
 * Issues a GET to the fixed "requests" path and maps replies to GetGiftRequestsResponseEntity; no
 * constructor takes another path.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetGiftRequestsResponseEntity;

public class GetGiftRequests extends AbsNetworkAction<Object> {

    public GetGiftRequests() {
        super("requests", ActionMethod.GET, GetGiftRequestsResponseEntity.class);
    }

}
