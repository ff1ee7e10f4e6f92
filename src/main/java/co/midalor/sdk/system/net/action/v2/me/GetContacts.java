/*
 * Issues a GET to "contacts" with a GetContactsRequestEntity as request type, and maps replies to
 * GetContactsResponseEntity.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetContactsRequestEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetContactsResponseEntity;

public class GetContacts extends AbsNetworkAction<GetContactsRequestEntity> {

    public GetContacts() {
        this("contacts");
    }

    public GetContacts(String pPath) {
        super(pPath, ActionMethod.GET, GetContactsResponseEntity.class);
    }
}
