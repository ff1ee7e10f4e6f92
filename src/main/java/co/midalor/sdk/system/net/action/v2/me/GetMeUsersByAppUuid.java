/*
 * Builds a GET request listing the users of one application: getPath joins the base path and the
 * app UUID, the setters add query parameters, and only the UUID joins the externalized state.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetUsersByAppUuidResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

public class GetMeUsersByAppUuid extends AbsNetworkAction<Object> {

  private static final String PATH_FORMAT = "%sapplications/%s/users";
  private String              mAppUuid;

  private boolean             mExcludeContacts;
  private int                 mLimit;


  public GetMeUsersByAppUuid() {
    this("");

    // The query map is created here, after the delegated constructor has run, so the setters below
    // have a map to write into.
    pQueryMap = new HashMap<String, String>();
  }

  public GetMeUsersByAppUuid(String pPath) {
    super(pPath, ActionMethod.GET, GetUsersByAppUuidResponseEntity.class);
  }


  @Override
  public String getPath() {
    // E.g. base path "" and UUID "abc" give "applications/abc/users"; a UUID that was never set
    // formats as "null".
    return String.format(PATH_FORMAT, super.getPath(), mAppUuid);
  }

  @Override
  public void readExternal(ObjectInput pIn) throws IOException, ClassNotFoundException {
    super.readExternal(pIn);

    // Must read in the order writeExternal writes: superclass state first, then the UUID.
    mAppUuid = (String) pIn.readObject();
  }

  public void setAppUuid(String pAppUuid) {
    mAppUuid = pAppUuid;
  }

  public void setExcludeContacts(boolean pExcludeContacts) {
    mExcludeContacts = pExcludeContacts;

    // Stored as the string "true" or "false"; a later call overwrites the earlier entry under the
    // same key.
    pQueryMap.put("exclude_contacts", mExcludeContacts ? "true" : "false");
  }

  public void setLimit(int pLimit) {
    mLimit = pLimit;

    // Sent as a decimal string, e.g. 25 becomes "25"; a later call replaces the earlier value.
    pQueryMap.put("limit", Integer.toString(mLimit));
  }

  @Override
  public void writeExternal(ObjectOutput pOut) throws IOException {
    super.writeExternal(pOut);

    pOut.writeObject(mAppUuid);
  }
}
