/*
 * Describes a POST to "twitter/message_with_media" sent as IMAGE content through
 * AbsActionWithImage, with success mapped to BaseResponseEntity and errors to ErrorEntity. The
 * nested builder creates an empty PostTwitterMessageWithMediaEntity. Its chained setters write the
 * token key, token secret and message directly onto it, with no nested object as in
 * PostTwitterMessage.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsActionWithImage;
import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostTwitterMessageWithMediaEntity;
import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;
import co.midalor.sdk.system.net.action.v2.pojo.ErrorEntity;

/**
 * Posts a message to twitter with media(image) on behalf of user.
 */
public class PostTwitterMessageWithMedia extends AbsActionWithImage<PostTwitterMessageWithMediaEntity> {

    private static final String PATH = "twitter/message_with_media";

    public PostTwitterMessageWithMedia() {
        this(PATH);
    }

    /**
     * Any path is accepted; the no-argument constructor passes PATH.
     */
    public PostTwitterMessageWithMedia(String path) {
        super(path, AbsNetworkAction.ActionMethod.POST, BaseResponseEntity.class, ErrorEntity.class,
            AbsNetworkAction.ContentType.IMAGE);
    }

    /**
     * Constructs {@link PostTwitterMessageWithMediaEntity} objects and is used in order to build the entity.
     *
     */
    public static class PostTwitterMessageWithMediaEntityBuilder extends IAction.RequestEntityBuilder<PostTwitterMessageWithMediaEntity> {

        @Override
        public PostTwitterMessageWithMediaEntity initRequestEntityBuilder() {
            // The setters all write through pEntity, so this must have assigned it before any of
            // them is called.
            pEntity = new PostTwitterMessageWithMediaEntity();
            return pEntity;
        }

        @SuppressWarnings("javadoc")
        public PostTwitterMessageWithMediaEntityBuilder setTokenKey(String key) {
            // Stored as a flat field of the entity, whereas PostTwitterMessage puts the key on a
            // nested twitter object.
            pEntity.setTokenKey(key);
            return this;
        }

        @SuppressWarnings("javadoc")
        public PostTwitterMessageWithMediaEntityBuilder setTokenSecret(String secret) {
            pEntity.setTokenSecret(secret);
            return this;
        }

        @SuppressWarnings("javadoc")
        public PostTwitterMessageWithMediaEntityBuilder setTwitterMessage(String message) {
            // Returning this lets key, secret and message be set in a single chain.
            pEntity.setMessage(message);
            return this;
        }

    }
}
