/*
 * Issues a GET to "gplus" with an Object request type and maps replies to MeGplusResponseEntity;
 * the one-argument constructor overrides the path.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.MeGplusResponseEntity;

public class GetMeGplus extends AbsNetworkAction<Object> {

    private static final String PATH = "gplus";

    public GetMeGplus() {
        this(PATH);
    }

    public GetMeGplus(String pPath) {
        super(pPath, ActionMethod.GET, MeGplusResponseEntity.class);
    }

}
