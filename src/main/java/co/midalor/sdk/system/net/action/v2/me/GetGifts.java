/*
 * Issues a GET to "gifts" with an Object request type and maps replies to GetGiftsResponseEntity;
 * the one-argument constructor overrides the path.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetGiftsResponseEntity;

public class GetGifts extends AbsNetworkAction<Object> {

    public GetGifts() {
        this("gifts");
    }

    public GetGifts(String pPath) {
        super(pPath, ActionMethod.GET, GetGiftsResponseEntity.class);
    }

}
