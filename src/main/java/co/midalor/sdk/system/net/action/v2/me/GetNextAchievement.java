/*
 * Describes a GET request to the relative path "application/achievements/next", typed on
 * GetNextAchievementRequestEntity with replies bound to GetNextAchievementResponseEntity; the
 * one-argument constructor substitutes another path.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetNextAchievementRequestEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetNextAchievementResponseEntity;

public class GetNextAchievement extends AbsNetworkAction<GetNextAchievementRequestEntity> {

  private static final String PATH = "application/achievements/next";


  public GetNextAchievement() {
    this(PATH);
  }

  public GetNextAchievement(String pPath) {
    super(pPath, ActionMethod.GET, GetNextAchievementResponseEntity.class);
  }
}
