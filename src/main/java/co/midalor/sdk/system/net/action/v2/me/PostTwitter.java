/*
 * Describes a POST to "twitter" carrying a force flag and a TwitterEntity, with success mapped to
 * PostTwitterResponseEntity and no error entity class given. Both values are stored as fields. The
 * anonymous builder copies them onto a new PostTwitterRequestEntity through the enclosing
 * instance.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostTwitterRequestEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostTwitterResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.TwitterEntity;

/**
 * Pushes a twitter token to the user's account. The force flag is sent along with the token.
 */
public class PostTwitter extends AbsNetworkAction<PostTwitterRequestEntity> {

    private static final String PATH = "twitter";
    private boolean force;
    private TwitterEntity entity;

    /**
     * The path parameter allows a different endpoint; the two-argument constructor supplies PATH.
     */
    public PostTwitter(String path, boolean force, TwitterEntity entity) {
        super(path, ActionMethod.POST, PostTwitterResponseEntity.class);
        this.force = force;
        this.entity = entity;
        initEntity(new IAction.RequestEntityBuilder<PostTwitterRequestEntity>() {

            private static final long serialVersionUID = -1961379013031895166L;

            @Override
            public PostTwitterRequestEntity initRequestEntityBuilder() {
                pEntity = new PostTwitterRequestEntity();
                // Values are read from the enclosing instance at build time rather than from
                // constructor parameters.
                pEntity.setForce(PostTwitter.this.force);
                pEntity.setTwitterEntity(PostTwitter.this.entity);
                return pEntity;
            }
        });
    }

    public PostTwitter(boolean force, TwitterEntity entity) {
        this(PATH, force, entity);
    }

}
