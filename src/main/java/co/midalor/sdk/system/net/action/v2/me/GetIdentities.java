/*
 * Issues a GET for identities with an EmptyRequestEntity and maps replies to
 * GetIdentitiesResponseEntity; the boolean constructor chooses the path through createPath.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.EmptyRequestEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetIdentitiesResponseEntity;

public class GetIdentities extends AbsNetworkAction<EmptyRequestEntity> {

    public GetIdentities() {
        this("");
    }

    public GetIdentities(String pPath) {
        super(pPath, ActionMethod.GET, GetIdentitiesResponseEntity.class);
    }

    public GetIdentities(boolean pApplication) {
        this(createPath(pApplication));
    }

    /**
     * true gives "application/identities" and false gives "identities"; the no-argument
     * constructor skips this and passes an empty path.
     */
    private static String createPath(boolean pApplication) {
        if (pApplication) {
            return "application/identities";
        }
        else {
            return "identities";
        }
    }

}
