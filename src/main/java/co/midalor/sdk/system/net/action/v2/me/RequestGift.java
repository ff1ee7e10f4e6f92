/*
 * Describes a POST to the fixed path "requests", marked as an IPendingAction, with success mapped
 * to RequestGiftResponseEntity. A uuid, a key and a list of user strings are stored as fields. The
 * anonymous builder passes them to the RequestGiftRequestEntity constructor. writeExternal and
 * readExternal move them after the superclass state in the order uuid, key, users.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.IPendingAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.RequestGiftRequestEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.RequestGiftResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

public class RequestGift extends AbsNetworkAction<RequestGiftRequestEntity>
    implements
    IPendingAction {

    private String uuid;
    private String key;
    /**
     * Written with writeObject, so the List implementation held here must be serializable for
     * writeExternal to succeed.
     */
    private List<String> users;

    public RequestGift(String uuid, String key, List<String> users) {
        super("requests", ActionMethod.POST, RequestGiftResponseEntity.class);

        this.uuid = uuid;
        this.key = key;
        this.users = users;

        initEntity(new IAction.RequestEntityBuilder<RequestGiftRequestEntity>() {

            @Override
            public RequestGiftRequestEntity initRequestEntityBuilder() {
                // Reads the fields through RequestGift.this when the builder runs, so values
                // restored by readExternal are also visible here.
                return new RequestGiftRequestEntity(RequestGift.this.uuid, RequestGift.this.key,
                        RequestGift.this.users);
            }
        });
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        super.readExternal(input);

        uuid = (String) input.readObject();
        key = (String) input.readObject();
        // The cast is unchecked: element types of the restored list are not verified, and a wrong
        // type surfaces only when an element is used as a String.
        users = (List<String>) input.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        super.writeExternal(output);

        output.writeObject(uuid);
        output.writeObject(key);
        output.writeObject(users);
    }
}
