/*
 * Issues a GET to "contacts/facebook", the same path ContactsSource.FACEBOOK derives from
 * "contacts", and maps replies to GetFacebookContactsResponseEntity.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetContactsRequestEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetFacebookContactsResponseEntity;

public class GetFacebookContacts extends AbsNetworkAction<GetContactsRequestEntity> {

    public GetFacebookContacts() {
        this("contacts/facebook");
    }

    public GetFacebookContacts(String pPath) {
        super(pPath, ActionMethod.GET, GetFacebookContactsResponseEntity.class);
    }
}
