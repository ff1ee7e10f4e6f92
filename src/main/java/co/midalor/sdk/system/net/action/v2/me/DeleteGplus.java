/*
 * Issues a DELETE to the "gplus" path with an Object request type and maps replies to
 * DeleteGplusResponseEntity; the one-argument constructor accepts a different path.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.DeleteGplusResponseEntity;

public class DeleteGplus extends AbsNetworkAction<Object> {

    private static final String PATH = "gplus";

    public DeleteGplus() {
        this(PATH);
    }

    public DeleteGplus(String pPath) {
        super(pPath, ActionMethod.DELETE, DeleteGplusResponseEntity.class);
    }

}
