/*
 * Describes a POST to "third_party" carrying a source name, an untyped payload object and a force
 * flag, with success mapped to PostThirdPartyResponseEntity. The anonymous builder passes all
 * three fields to the PostThirdPartyRequestEntity constructor. writeExternal and readExternal move
 * the same fields after the superclass state, in the order source, force, entity.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostThirdPartyRequestEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostThirdPartyResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class PostThirdParty extends AbsNetworkAction<PostThirdPartyRequestEntity> {
    private static final String PATH = "third_party";
    /**
     * Typed as Object so any payload fits, but writeExternal passes it to writeObject, which with
     * ObjectOutputStream requires a Serializable value.
     */
    private Object entity;
    private String source;
    private boolean force;

    /**
     * Don't use this constructor! You are free to use it only when you need to manually instantiate
     * this class via java reflection API
     */
    public PostThirdParty() {
        // The fields keep Java defaults (null, null, false) until readExternal fills them.
        super();
    }

    public PostThirdParty(String source, Object entity, boolean force) {
        this(PATH, source, entity, force);
    }

    /**
     * Parameter order here is source, entity, force, while the stream order is source, force,
     * entity.
     */
    public PostThirdParty(String path, String source, Object entity, boolean force) {
        super(path, ActionMethod.POST, PostThirdPartyResponseEntity.class);
        this.source = source;
        this.entity = entity;
        this.force = force;
        initEntity(new IAction.RequestEntityBuilder<PostThirdPartyRequestEntity>() {

            private static final long serialVersionUID = -1961379013031895166L;

            @Override
            public PostThirdPartyRequestEntity initRequestEntityBuilder() {
                pEntity = new PostThirdPartyRequestEntity(PostThirdParty.this.source,
                        PostThirdParty.this.entity, PostThirdParty.this.force);
                return pEntity;
            }
        });
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        super.readExternal(input);
        // The read order must match writeExternal (String, boolean, Object); keep both methods in
        // step when adding fields.
        source = (String) input.readObject();
        force = input.readBoolean();
        entity = input.readObject();

    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        super.writeExternal(output);
        output.writeObject(source);
        output.writeBoolean(force);
        output.writeObject(entity);
    }

}
