/*
 * Describes a POST to "contacts/facebook" typed on PostFacebookTokenRequestEntity, the same
 * request type PostFacebookToken uses, with the response mapped to
 * PostMeFacebookContactsResponseEntity; it defines no builder of its own.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostFacebookTokenRequestEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostMeFacebookContactsResponseEntity;

/**
 * Retrieves the user's facebook contacts.
 */
public class PostMeFacebookContacts extends AbsNetworkAction<PostFacebookTokenRequestEntity> {
    private static final String PATH = "contacts/facebook";

    public PostMeFacebookContacts() {
        this(PATH);
    }

    public PostMeFacebookContacts(String path) {
        super(path, ActionMethod.POST, PostMeFacebookContactsResponseEntity.class);
    }
}
