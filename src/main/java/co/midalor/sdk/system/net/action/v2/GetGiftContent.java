/*
 * GET action on gifts/contents, parsed into GetGiftContentResponseEntity, with an empty request
 * entity type.
 */
package co.midalor.sdk.system.net.action.v2;

import co.midalor.sdk.system.net.action.v2.pojo.GetGiftContentResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class GetGiftContent extends AbsNetworkAction<EmptyRequestEntity> {

    /**
     * The constructor's arguments are not stored; fetchGiftTypeForExternalId sends these ids as
     * query parameters instead.
     */
    public GetGiftContent(String source, String externalId) {
        super("gifts/contents", ActionMethod.GET,
                GetGiftContentResponseEntity.class);

    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
    }

}
