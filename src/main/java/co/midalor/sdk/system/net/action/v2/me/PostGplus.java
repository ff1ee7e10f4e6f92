/*
 * Describes a POST to "gplus" carrying a force flag and a GplusEntity, with success mapped to
 * PostGplusResponseEntity; no error entity class is passed. Both values are stored as fields. The
 * anonymous builder copies them onto a new PostGplusRequestEntity, reading them from the enclosing
 * instance.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.GplusEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostGplusRequestEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostGplusResponseEntity;

public class PostGplus extends AbsNetworkAction<PostGplusRequestEntity> {

    private static final String PATH = "gplus";
    private boolean force;
    private GplusEntity entity;

    /**
     * The path parameter lets callers override the endpoint; the two-argument constructor passes
     * PATH.
     */
    public PostGplus(String path, boolean force, GplusEntity entity) {
        super(path, ActionMethod.POST, PostGplusResponseEntity.class);
        this.force = force;
        this.entity = entity;
        initEntity(new IAction.RequestEntityBuilder<PostGplusRequestEntity>() {

            private static final long serialVersionUID = -1961379013031895166L;

            @Override
            public PostGplusRequestEntity initRequestEntityBuilder() {
                pEntity = new PostGplusRequestEntity();
                // Reads the outer fields through PostGplus.this, so the values are those held when
                // the builder runs.
                pEntity.setForce(PostGplus.this.force);
                pEntity.setGplusEntity(PostGplus.this.entity);
                return pEntity;
            }
        });
    }

    public PostGplus(boolean force, GplusEntity entity) {
        this(PATH, force, entity);
    }

}
