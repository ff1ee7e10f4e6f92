/*
 * Fetches the contacts tied to one application with a GET on "applications/%s/contacts". The uuid
 * given to setAppUuid is substituted into that pattern whenever getPath is called. The uuid is the
 * only extra state, and it is externalized right after the superclass fields, in the same order it
 * is read back.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetFriendsForApplicationResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class GetFriendsForApplication extends AbsNetworkAction<Object> {

    private static final String PATH = "applications/%s/contacts";

    private String mAppUuid;

    public GetFriendsForApplication() {
        this(PATH);
    }

    public GetFriendsForApplication(String pPath) {
        super(pPath, ActionMethod.GET, GetFriendsForApplicationResponseEntity.class);
    }

    public String getAppUuid() {
        return mAppUuid;
    }

    @Override
    public String getPath() {
        String pattern = super.getPath();
        // Uuid "x9" gives "applications/x9/contacts"; an unset uuid is formatted as the text
        // "null".
        return String.format(pattern, mAppUuid);
    }

    @Override
    public void readExternal(ObjectInput pInput) throws IOException, ClassNotFoundException {
        super.readExternal(pInput);
        mAppUuid = (String) pInput.readObject();
    }

    public void setAppUuid(String pAppUuid) {
        mAppUuid = pAppUuid;
    }

    @Override
    public void writeExternal(ObjectOutput pOutput) throws IOException {
        super.writeExternal(pOutput);
        pOutput.writeObject(mAppUuid);
    }

}
