/*
 * Describes a POST to the "facebook" path whose request body is built from a force flag and a
 * FacebookEntity, with success mapped to PostFacebookResponseEntity and errors to
 * FacebookErrorEntity. Both values are stored as fields. The anonymous builder passed to
 * initEntity reads them from the enclosing instance when initRequestEntityBuilder runs, not from
 * captured constructor parameters. writeExternal and readExternal carry the same two fields across
 * Java externalization, after the superclass state, in the fixed order force then entity.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.FacebookEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.FacebookErrorEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostFacebookRequestEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostFacebookResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Pushes a facebook token to the user's account. The force flag is sent along with the token.
 */
public class PostFacebook extends AbsNetworkAction<PostFacebookRequestEntity> {
    private static final String PATH = "facebook";

    private boolean force;
    private FacebookEntity entity;

    /**
     * Don't use this constructor! You are free to use it only when you need to manually instantiate
     * this class via java reflection API
     */
    public PostFacebook() {
        super(PATH, ActionMethod.POST, PostFacebookResponseEntity.class,
            FacebookErrorEntity.class);
    }

    /**
     * The path parameter lets a caller send to a different path; the two-argument constructor
     * supplies PATH.
     */
    public PostFacebook(String path, boolean force, FacebookEntity entity) {
        super(path, ActionMethod.POST, PostFacebookResponseEntity.class,
            FacebookErrorEntity.class);
        this.force = force;
        this.entity = entity;
        initEntity(new IAction.RequestEntityBuilder<PostFacebookRequestEntity>() {

            private static final long serialVersionUID = 5394757813622331932L;

            @Override
            public PostFacebookRequestEntity initRequestEntityBuilder() {
                // pEntity is the builder's own field; it is assigned here before being filled and
                // returned.
                pEntity = new PostFacebookRequestEntity();
                pEntity.setFacebook(PostFacebook.this.entity);
                pEntity.setForce(PostFacebook.this.force);
                return pEntity;
            }
        });
    }

    public PostFacebook(boolean force, FacebookEntity entity) {
        this(PATH, force, entity);
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        // Superclass state is read first so the stream position matches writeExternal, which
        // writes superclass state first.
        super.readExternal(input);

        // Order must mirror writeExternal exactly: a boolean first, then the entity object, or the
        // stream is misread.
        force = input.readBoolean();
        entity = (FacebookEntity) input.readObject();

    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        super.writeExternal(output);

        output.writeBoolean(force);
        output.writeObject(entity);

    }
}
