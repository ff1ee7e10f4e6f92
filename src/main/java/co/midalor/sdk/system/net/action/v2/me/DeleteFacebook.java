/*
 * Issues a DELETE to the "facebook" path with an Object request type and maps replies to
 * DeleteFacebookResponseEntity. Unlike the other Delete actions, it also hands FacebookErrorEntity
 * to the four-argument superclass constructor.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.DeleteFacebookResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.FacebookErrorEntity;

public class DeleteFacebook extends AbsNetworkAction<Object> {

    private static final String PATH = "facebook";

    public DeleteFacebook() {
        this(PATH);
    }

    public DeleteFacebook(String pPath) {
        super(pPath, ActionMethod.DELETE, DeleteFacebookResponseEntity.class, FacebookErrorEntity.class);
    }
}
