/*
 * Issues a GET to "third_party" with an Object request type and maps replies to
 * MeThirdPartyResponseEntity; the one-argument constructor overrides the path.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.MeThirdPartyResponseEntity;

public class GetMeThirdParty extends AbsNetworkAction<Object> {

    private static final String PATH = "third_party";

    public GetMeThirdParty() {
        this(PATH);
    }

    public GetMeThirdParty(String pPath) {
        super(pPath, ActionMethod.GET, MeThirdPartyResponseEntity.class);
    }

}
