/*
 * Describes a POST to "twitter/message", with success mapped to BaseResponseEntity and errors to
 * ErrorEntity. The nested builder creates a PostTwitterMessageEntity. The token key and secret go
 * onto the object returned by getTwitter(), while the message is set on the outer entity.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostTwitterMessageEntity;
import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;
import co.midalor.sdk.system.net.action.v2.pojo.ErrorEntity;

/**
 * Posts a message to twitter on behalf of user.
 */
public class PostTwitterMessage extends AbsNetworkAction<PostTwitterMessageEntity> {

    private static final String PATH = "twitter/message";

    public PostTwitterMessage() {
        this(PATH);
    }

    public PostTwitterMessage(String path) {
        super(path, ActionMethod.POST, BaseResponseEntity.class, ErrorEntity.class);
    }

    public static class PostTwitterMessageEntityBuilder extends IAction.RequestEntityBuilder<PostTwitterMessageEntity> {

        @Override
        public PostTwitterMessageEntity initRequestEntityBuilder() {
            // Unlike the Facebook builders, no nested object is created here, so setTokenKey and
            // setTokenSecret depend on PostTwitterMessageEntity returning one from getTwitter().
            pEntity = new PostTwitterMessageEntity();
            return pEntity;
        }

        @SuppressWarnings("javadoc")
        public PostTwitterMessageEntityBuilder setTokenKey(String key) {
            // Key and secret are stored in the nested twitter object, not as top-level fields of
            // the message entity.
            pEntity.getTwitter().setKey(key);
            return this;
        }

        @SuppressWarnings("javadoc")
        public PostTwitterMessageEntityBuilder setTokenSecret(String secret) {
            pEntity.getTwitter().setSecret(secret);
            return this;
        }

        @SuppressWarnings("javadoc")
        public PostTwitterMessageEntityBuilder setTwitterMessage(String message) {
            pEntity.setMessage(message);
            return this;
        }
    }
}
