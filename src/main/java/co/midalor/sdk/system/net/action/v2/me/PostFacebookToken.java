/*
 * Describes a POST to "facebook/token" with success mapped to FacebookResponseEntity and errors to
 * FacebookErrorEntity. The nested builder wraps a fresh FacebookEntity inside the request.
 * setFacebookToken then stores the token in that inner object rather than on the request itself.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.FacebookEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.FacebookErrorEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.FacebookResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostFacebookTokenRequestEntity;

/**
 * Posts a facebook token and receives a facebook token back in the response.
 */
public class PostFacebookToken extends AbsNetworkAction<PostFacebookTokenRequestEntity> {
    private static final String PATH = "facebook/token";

    public PostFacebookToken() {
        this(PATH);
    }

    public PostFacebookToken(String path) {
        super(path, ActionMethod.POST, FacebookResponseEntity.class, FacebookErrorEntity.class);
    }

    public static class PostFacebookTokenRequestEntityBuilder extends IAction.RequestEntityBuilder<PostFacebookTokenRequestEntity> {

        private static final long serialVersionUID = -1961379013031895166L;

        @Override
        public PostFacebookTokenRequestEntity initRequestEntityBuilder() {
            pEntity = new PostFacebookTokenRequestEntity();
            // The inner FacebookEntity is created up front because setFacebookToken calls
            // getFacebook() and sets the token on whatever it returns.
            pEntity.setFacebook(new FacebookEntity());
            return pEntity;
        }

        @SuppressWarnings("javadoc")
        public PostFacebookTokenRequestEntityBuilder setFacebookToken(String token) {
            // Writes into the nested FacebookEntity, so the token appears under the request's
            // facebook object; returns the builder for chaining.
            pEntity.getFacebook().setToken(token);
            return this;
        }
    }
}
