/*
 * Describes a POST to "activities/brag/fb" with success mapped to BaseResponseEntity; unlike the
 * other Facebook actions, no error entity class is passed. The nested builder creates a
 * PostFbBragEntity holding an empty FacebookEntity. setFbToken fills the token on that inner
 * object, while setMessage sets the message on the outer entity.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.FacebookEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostFbBragEntity;
import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

/**
 * Adds a new activity from a Facebook brag.
 */
public class PostFbBrag extends AbsNetworkAction<PostFbBragEntity> {
    private static final String PATH = "activities/brag/fb";

    public PostFbBrag() {
        this(PATH);
    }

    public PostFbBrag(String path) {
        super(path, ActionMethod.POST, BaseResponseEntity.class);
    }

    /**
     * Constructs {@link PostFbBragEntity} objects and is used in order to build the entity.
     *
     */
    public static class PostFbBragRequestEntityBuilder extends IAction.RequestEntityBuilder<PostFbBragEntity> {

        private static final long serialVersionUID = -1961379013031895166L;

        @Override
        public PostFbBragEntity initRequestEntityBuilder() {
            pEntity = new PostFbBragEntity();
            // Created here because setFbToken reaches the token through getFacebook(), which needs
            // an object to write into.
            pEntity.setFacebook(new FacebookEntity());
            return pEntity;
        }

        @SuppressWarnings("javadoc")
        public PostFbBragRequestEntityBuilder setFbToken(String token) {
            // Token goes to the nested FacebookEntity, not to the brag entity itself.
            pEntity.getFacebook().setToken(token);
            return this;
        }

        @SuppressWarnings("javadoc")
        public PostFbBragRequestEntityBuilder setMessage(String message) {
            pEntity.setMessage(message);
            return this;
        }
    }
}
