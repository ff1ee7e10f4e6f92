/*
 * Describes a GET request to the relative path "twitter", with the reply bound to
 * MeTwitterResponseEntity; the one-argument constructor swaps in another path.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.MeTwitterResponseEntity;

public class GetMeTwitter extends AbsNetworkAction<Object> {

  private static final String  PATH = "twitter";


  public GetMeTwitter() {
    this(PATH);
  }

  public GetMeTwitter(String pPath) {
    super(pPath, ActionMethod.GET, MeTwitterResponseEntity.class);
  }
}
