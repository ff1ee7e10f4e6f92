package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostActivityBragEntity;
import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

import java.util.List;

/**
 * The Class PostActivityBrags.
 */
public class PostActivityBrags extends AbsNetworkAction<PostActivityBragEntity> {
    /**
     * The Class PostActivityBragEntityBuilder.
     */
    public static class PostActivityBragEntityBuilder extends IAction.RequestEntityBuilder<PostActivityBragEntity> {

        /**
         * Serialization UID of this builder.
         */
        private static final long serialVersionUID = -1961379013031895166L;

        /**
         * Init request entity builder.
         *
         * @return the post activity brag request entity
         */
        @Override
        public PostActivityBragEntity initRequestEntityBuilder() {
            // Creates the entity that the setters below write into. The setters cast and
            // dereference pEntity, so this must run before them.
            pEntity = new PostActivityBragEntity();
            return pEntity;
        }

        /**
         * Sets the message type.
         *
         * @param aMsgType
         *            the msg type
         * @return the post activity brag entity builder
         */
        public PostActivityBragEntityBuilder setMessageType(final String aMsgType) {
            pEntity.setMsgType(aMsgType);
            return this;
        }

        /**
         * Sets the recipient list.
         *
         * @param aRecipientsList
         *            the recipients list
         * @return the post activity brag entity builder
         */
        public PostActivityBragEntityBuilder setRecipientsList(final List<String> aRecipientsList) {
            pEntity.setRecipients(aRecipientsList);
            return this;
        }
    }

    /** The Constant PATH. */
    private static final String PATH = "activities/brag";

    /**
     * Instantiates a new post activity brags.
     */
    public PostActivityBrags() {
        // Posts to the relative path "activities/brag".
        this(PATH);
    }

    /**
     * Instantiates a new post activity brags.
     *
     * @param aPath
     *            the path
     */
    public PostActivityBrags(final String aPath) {
        // POST with a BaseResponseEntity response. The body is the PostActivityBragEntity produced
        // by the builder.
        super(aPath, ActionMethod.POST, BaseResponseEntity.class);
    }
}
