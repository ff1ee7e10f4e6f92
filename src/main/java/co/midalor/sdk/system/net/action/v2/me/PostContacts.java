package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.enums.ContactsSource;
import co.midalor.sdk.system.net.action.v2.me.pojo.FacebookEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GplusEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostContactsRequestEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostFacebookContactsRequestEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostGplusContactsRequestEntity;
import co.midalor.sdk.system.net.action.v2.pojo.App;
import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

/**
 * The Class PostContacts.
 *
 * @param <E>
 *            the element type
 */
public class PostContacts<E> extends AbsNetworkAction<E> {

    /**
     * The Class PostContactsRequestEntityBuilder.
     */
    public static class PostContactsRequestEntityBuilder extends IAction.RequestEntityBuilder<PostContactsRequestEntity> {

        /**
         * Serialization UID of this builder.
         */
        private static final long serialVersionUID = -1961379013031895166L;

        /**
         * Init request entity builder.
         *
         * @return the post contacts request entity
         */
        @Override
        public PostContactsRequestEntity initRequestEntityBuilder() {
            // The setters below write into this entity, so it must already exist before any of
            // them is called.
            pEntity = new PostContactsRequestEntity();
            return pEntity;
        }

        /**
         * Sets the emails.
         *
         * @param aEmails
         *            the emails
         * @return the post contacts request entity builder
         */
        public PostContactsRequestEntityBuilder setEmails(final List<String> aEmails) {
            pEntity.setEmails(aEmails);
            return this;
        }

        /**
         * Sets the sources.
         *
         * @param aSource
         *            the source
         * @return the post contacts request entity builder
         */
        public PostContactsRequestEntityBuilder setSources(final ContactsSource aSource) {
            // The source is sent in lower case: CONTACTS becomes "contacts" and GG becomes "gg".
            pEntity.setSource(aSource.name().toLowerCase());
            return this;
        }

        /**
         * Sets the uu ids.
         *
         * @param aUUIDs
         *            the uu ids
         * @return the post contacts request entity builder
         */
        public PostContactsRequestEntityBuilder setUUIDs(final List<String> aUUIDs) {
            pEntity.setUUIDS(aUUIDs);
            return this;
        }

        /**
         * Sets the users.
         *
         * @param aUsers
         *            the users
         * @return the post contacts request entity builder
         */
        public PostContactsRequestEntityBuilder setUsers(final List<String> aUsers) {
            pEntity.setUsernames(aUsers);
            return this;
        }
    }

    /**
     * The Class PostFacebookContactsRequestEntityBuilder.
     */
    public static class PostFacebookContactsRequestEntityBuilder
            extends IAction.RequestEntityBuilder<PostFacebookContactsRequestEntity> {

        /**
         * Serialization UID of this builder.
         */
        private static final long serialVersionUID = -1961379013031895166L;

        /**
         * Init request entity builder.
         *
         * @return the post facebook contacts request entity
         */
        @Override
        public PostFacebookContactsRequestEntity initRequestEntityBuilder() {
            pEntity = new PostFacebookContactsRequestEntity();
            // The nested Facebook entity is created here so that setFacebookToken can write into
            // it directly.
            pEntity.setFacebookEntity(new FacebookEntity());
            return pEntity;
        }

        /**
         * Sets the facebook token.
         *
         * @param aFacebookToken
         *            the facebook token
         * @return the post facebook contacts request entity builder
         */
        public PostFacebookContactsRequestEntityBuilder setFacebookToken(final String aFacebookToken) {
            pEntity.getFacebookEntity().setToken(aFacebookToken);
            return this;
        }
    }

    /**
     * The Class PostGplusContactsRequestEntityBuilder.
     */
    public static class PostGplusContactsRequestEntityBuilder
            extends IAction.RequestEntityBuilder<PostGplusContactsRequestEntity> {

        /**
         * Serialization UID of this builder.
         */
        private static final long serialVersionUID = -1961379013031895166L;

        /**
         * Init request entity builder.
         *
         * @return the post gplus contacts request entity
         */
        @Override
        public PostGplusContactsRequestEntity initRequestEntityBuilder() {
            pEntity = new PostGplusContactsRequestEntity();
            // The Google+ entity and the App are both created up front. setGplusToken and
            // setAppUUID dereference them.
            pEntity.setGplusEntity(new GplusEntity());
            pEntity.setApp(new App());
            return pEntity;
        }

        /**
         * Sets the app uuid.
         *
         * @param aAppUUID
         *            the app uuid
         * @return the post gplus contacts request entity builder
         */
        public PostGplusContactsRequestEntityBuilder setAppUUID(final String aAppUUID) {
            pEntity.getApp().setUUID(aAppUUID);
            return this;
        }

        /**
         * Sets the gplus token.
         *
         * @param aGplusToken
         *            the gplus token
         * @return the post gplus contacts request entity builder
         */
        public PostGplusContactsRequestEntityBuilder setGplusToken(final String aGplusToken) {
            pEntity.getGplusEntity().setToken(aGplusToken);
            return this;
        }
    }

    /** The Constant PATH. */
    private static final String PATH = "contacts";

    /** The m contacts source. */
    private ContactsSource mContactsSource;

    /**
     * Instantiates a new post contacts.
     */
    public PostContacts() {
        this(PATH);
    }

    /**
     * Instantiates a new post contacts.
     *
     * @param requestEntity
     *            the request entity
     */
    public PostContacts(final Class<?> requestEntity) {
        // This constructor always uses PATH and passes an explicit request entity class.
        super(PATH, ActionMethod.POST, BaseResponseEntity.class, requestEntity);
    }

    /**
     * Instantiates a new post contacts.
     *
     * @param aPath
     *            the path
     */
    public PostContacts(final String aPath) {
        super(aPath, ActionMethod.POST, BaseResponseEntity.class);
    }

    /*
     * (non-Javadoc)
     *
     * @see co.midalor.sdk.system.net.action.v2.AbsNetworkAction#getPath()
     */
    @Override
    public String getPath() {
        // The path depends on the contacts source, so setSource, or readExternal, must have run
        // first.
        return mContactsSource.getPathWithSource(PATH);
    }

    /**
     * Gets the source.
     *
     * @return the source
     */
    public ContactsSource getSource() {
        return mContactsSource;
    }

    /**
     * Reads the base state first and then the source. This must mirror the order used in
     * writeExternal.
     */
    @Override
    public void readExternal(final ObjectInput aIn) throws IOException, ClassNotFoundException {
        super.readExternal(aIn);

        // Restores the source so that getPath and getScheduledActionId still work after
        // deserialization.
        mContactsSource = (ContactsSource) aIn.readObject();
    }

    /**
     * Sets the source.
     *
     * @param aContactsSource
     *            the new source
     */
    public void setSource(final ContactsSource aContactsSource) {
        mContactsSource = aContactsSource;
    }

    /**
     * Writes the source after the base state, in the order readExternal reads it back.
     */
    @Override
    public void writeExternal(final ObjectOutput aOut) throws IOException {
        super.writeExternal(aOut);

        aOut.writeObject(mContactsSource);
    }
}
