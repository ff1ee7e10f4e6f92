/*
 * Issues a DELETE to "third_party" with a DeleteThirdPartyRequestEntity, which the nested builder
 * prepares. Only a no-argument constructor exists, so unlike its siblings this action cannot be
 * pointed at another path.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.DeleteThirdPartyRequestEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.DeleteThirdPartyResponseEntity;

public class DeleteThirdParty extends AbsNetworkAction<DeleteThirdPartyRequestEntity> {

    private static final String PATH = "third_party";

    public DeleteThirdParty() {
        super(PATH, ActionMethod.DELETE, DeleteThirdPartyResponseEntity.class);
    }

    public static class DeleteThirdPartyRequestEntityBuilder extends IAction.RequestEntityBuilder<DeleteThirdPartyRequestEntity> {

        @Override
        public DeleteThirdPartyRequestEntity initRequestEntityBuilder() {
            pEntity = new DeleteThirdPartyRequestEntity();
            // Starts the source as an empty string rather than null, so an entity built without
            // setSource still carries a non-null source.
            pEntity.setSource("");
            return pEntity;
        }

        /**
         * Overwrites the source on the entity made by initRequestEntityBuilder and returns the
         * builder so calls can be chained.
         */
        public DeleteThirdPartyRequestEntityBuilder setSource(String pSource) {
            pEntity.setSource(pSource);
            return this;
        }

    }
}
