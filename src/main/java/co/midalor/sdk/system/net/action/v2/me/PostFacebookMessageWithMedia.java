/*
 * Describes a POST to "facebook/message_with_media" sent as IMAGE content through
 * AbsActionWithImage, with success mapped to BaseResponseEntity and errors to FacebookErrorEntity.
 * The nested builder creates an empty PostFacebookMessageWithMediaEntity. Its chained setters then
 * write the message and token into that same instance.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsActionWithImage;
import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.FacebookErrorEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostFacebookMessageWithMediaEntity;
import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

/**
 * Posts a message to facebook with media(image) on behalf of user.
 */
public class PostFacebookMessageWithMedia extends AbsActionWithImage<PostFacebookMessageWithMediaEntity> {

    private static final String PATH = "facebook/message_with_media";

    public PostFacebookMessageWithMedia() {
        this(PATH);
    }

    /**
     * Accepts any path; the no-argument constructor passes PATH.
     */
    public PostFacebookMessageWithMedia(String path) {
        super(path, AbsNetworkAction.ActionMethod.POST, BaseResponseEntity.class, FacebookErrorEntity.class,
            AbsNetworkAction.ContentType.IMAGE);
    }

    public static class PostFacebookMessageWithMediaEntityBuilder extends IAction.RequestEntityBuilder<PostFacebookMessageWithMediaEntity> {

        private static final long serialVersionUID = -1961379013031895166L;

        @Override
        public PostFacebookMessageWithMediaEntity initRequestEntityBuilder() {
            // The setters below write through pEntity, so they rely on this method having assigned
            // it first.
            pEntity = new PostFacebookMessageWithMediaEntity();
            return pEntity;
        }

        @SuppressWarnings("javadoc")
        public PostFacebookMessageWithMediaEntityBuilder setFacebookMessage(String message) {
            // Returning this allows chaining, for example setFacebookMessage(m).setToken(t) fills
            // both fields on one entity.
            pEntity.setMessage(message);
            return this;
        }

        @SuppressWarnings("javadoc")
        public PostFacebookMessageWithMediaEntityBuilder setToken(String token) {
            pEntity.setToken(token);
            return this;
        }
    }
}
