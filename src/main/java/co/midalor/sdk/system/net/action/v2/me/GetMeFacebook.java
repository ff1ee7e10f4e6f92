/*
 * Issues a GET to "facebook" and maps replies to MeFacebookResponseEntity. It also hands
 * FacebookErrorEntity to the four-argument superclass constructor.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.FacebookErrorEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.MeFacebookResponseEntity;

public class GetMeFacebook extends AbsNetworkAction<Object> {

    private static final String PATH = "facebook";

    public GetMeFacebook() {
        this(PATH);
    }

    public GetMeFacebook(String pPath) {
        super(pPath, ActionMethod.GET, MeFacebookResponseEntity.class, FacebookErrorEntity.class);
    }

}
