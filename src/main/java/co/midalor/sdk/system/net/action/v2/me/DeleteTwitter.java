/*
 * Issues a DELETE to the "twitter" path with an Object request type and maps replies to
 * DeleteTwitterResponseEntity; the one-argument constructor accepts a different path.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.DeleteTwitterResponseEntity;

public class DeleteTwitter extends AbsNetworkAction<Object> {

    private static final String PATH = "twitter";

    public DeleteTwitter() {
        this(PATH);
    }

    public DeleteTwitter(String pPath) {
        super(pPath, ActionMethod.DELETE, DeleteTwitterResponseEntity.class);
    }

}
