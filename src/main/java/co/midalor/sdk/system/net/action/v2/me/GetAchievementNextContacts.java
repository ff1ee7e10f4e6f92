/*
 * Issues a GET to "application/achievements/next/contacts" with a GetNextAchievementRequestEntity
 * as request type, and maps replies to GetAchievementNextContactsResponseEntity. The one-argument
 * constructor lets callers use another path.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetAchievementNextContactsResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetNextAchievementRequestEntity;

public class GetAchievementNextContacts extends
        AbsNetworkAction<GetNextAchievementRequestEntity> {

    private static final String PATH = "application/achievements/next/contacts";

    public GetAchievementNextContacts() {
        this(PATH);
    }

    public GetAchievementNextContacts(String pPath) {
        super(pPath, ActionMethod.GET, GetAchievementNextContactsResponseEntity.class);
    }

}
