/*
 * Sends a DELETE to "contacts" with a DeleteContactRequestEntity as its request type, and expects
 * a BaseResponseEntity. Both externalization overrides only delegate to the superclass, so the
 * action holds no state of its own beyond what AbsNetworkAction serializes.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.DeleteContactRequestEntity;
import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class DeleteContact extends AbsNetworkAction<DeleteContactRequestEntity> {
    private static final String PATH = "contacts";

    public DeleteContact() {
        this(PATH);
    }

    public DeleteContact(String pPath) {
        super(pPath, ActionMethod.DELETE, BaseResponseEntity.class);
    }

    @Override
    public void readExternal(ObjectInput pInput) throws IOException, ClassNotFoundException {
        super.readExternal(pInput);
    }

    @Override
    public void writeExternal(ObjectOutput pOutput) throws IOException {
        super.writeExternal(pOutput);
    }

}
