/*
 * Declares one callback per kind of server reply for the account calls, each taking the parsed
 * response entity; it extends IBaseResponseProcessor, so implementers must also provide that
 * interface's methods. Callback names start with a capital letter, and several match request
 * classes in this package, such as GetMeTwitter, GetMeUsersByAppUuid and GetNextAchievement, whose
 * response types they receive. Replies with no specific body use BaseResponseEntity, and two
 * callbacks also receive an Android Bundle.
 */
package co.midalor.sdk.system.net.action.v2.me;

import android.os.Bundle;

import co.midalor.sdk.system.net.action.v2.me.pojo.DeleteFacebookResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.DeleteGplusResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.DeleteThirdPartyResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.DeleteTwitterResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.FacebookResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetAchievementNextContactsResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetAchievementsResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetActivitiesByQueryResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetContactsResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetFacebookContactsResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetFriendsForApplicationResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetGiftRequestsResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetGiftsCountResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetGiftsResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetIdentitiesResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetLeaderboardResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetLeaderboardScoresResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetLeaderboardsResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetMeGameRecommendationsResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetMeResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetNextAchievementResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetUsersByAppUuidResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.MeFacebookResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.MeGplusResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.MeThirdPartyResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.MeTwitterResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostFacebookResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostGplusResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostMeFacebookContactsResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostThirdPartyResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.PostTwitterResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.PutMeResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.RequestGiftResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.SendGiftExternalResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.SendGiftResponseEntity;
import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;
import co.midalor.sdk.system.net.action.v2.pojo.IBaseResponseProcessor;

public interface IMeApiResponseProcessor extends IBaseResponseProcessor {

  /**
   * Takes the plain BaseResponseEntity, as do the other callbacks whose reply has no dedicated
   * entity class: DeleteContact, PostActivityBrags, PostContacts, PostFacebookMessageWithMedia,
   * PostFbBrag, PostGiftContent, PostMeProfileImageUpload, PostTwitterMessage and
   * PostTwitterMessageWithMedia.
   */
  void DeleteAchievement(BaseResponseEntity pEntity);

  void DeleteContact(BaseResponseEntity pEntity);

  /**
   * Each linked provider, Facebook, Gplus, Twitter and ThirdParty, has its own delete, get and
   * post callback with a provider-specific entity.
   */
  void DeleteFacebook(DeleteFacebookResponseEntity pEntity);

  void DeleteGplus(DeleteGplusResponseEntity pEntity);

  void DeleteThirdParty(DeleteThirdPartyResponseEntity pEntity);

  void DeleteTwitter(DeleteTwitterResponseEntity pEntity);

  void GetAchievementNextContacts(GetAchievementNextContactsResponseEntity pEntity);

  void GetAchievements(GetAchievementsResponseEntity pEntity);

  void GetActivities(GetActivitiesByQueryResponseEntity pEntity);

  /**
   * Receives the same GetIdentitiesResponseEntity type as GetIdentities, so the two differ only in
   * which callback is invoked.
   */
  void GetApplicationIdentities(GetIdentitiesResponseEntity pEntity);

  void GetContacts(GetContactsResponseEntity pEntity);

  void GetFacebookContacts(GetFacebookContactsResponseEntity pEntity);

  /**
   * One of two callbacks that also receive a Bundle, the other being GetLeaderboardScores; the
   * Bundle's keys are not defined here.
   */
  void GetFriendsForApplication(GetFriendsForApplicationResponseEntity pEntity, Bundle pBundle);

  void GetGiftRequests(GetGiftRequestsResponseEntity pEntity);

  void GetGifts(GetGiftsResponseEntity pEntity);

  void GetGiftsCount(GetGiftsCountResponseEntity pEntity);

  void GetIdentities(GetIdentitiesResponseEntity pEntity);

  void GetLeaderboards(GetLeaderboardsResponseEntity pEntity);

  /**
   * Told apart from GetLeaderboards above by its singular name and its own
   * GetLeaderboardResponseEntity type.
   */
  void GetLeaderboard(GetLeaderboardResponseEntity pEntity);

  /**
   * Takes a Bundle after the entity, as GetFriendsForApplication does.
   */
  void GetLeaderboardScores(GetLeaderboardScoresResponseEntity pEntity, Bundle pBundle);

  void GetMe(GetMeResponseEntity pEntity);
  
  void GetMeFacebook(MeFacebookResponseEntity pEntity);

  void GetMeGameRecommendations(GetMeGameRecommendationsResponseEntity pEntity);

  void GetMeGplus(MeGplusResponseEntity pEntity);

  void GetMeThirdParty(MeThirdPartyResponseEntity pEntity);

  /**
   * Receives MeTwitterResponseEntity, the type the GetMeTwitter request binds its reply to.
   */
  void GetMeTwitter(MeTwitterResponseEntity pEntity);

  /**
   * Receives GetUsersByAppUuidResponseEntity, the type the GetMeUsersByAppUuid request binds its
   * reply to.
   */
  void GetMeUsersByAppUuid(GetUsersByAppUuidResponseEntity pEntity);

  /**
   * Receives GetNextAchievementResponseEntity, the reply type bound by the GetNextAchievement
   * request.
   */
  void GetNextAchievement(GetNextAchievementResponseEntity pEntity);

  void PostActivityBrags(BaseResponseEntity pEntity);

  void PostContacts(BaseResponseEntity pEntity);

  void PostFacebook(PostFacebookResponseEntity pEntity);

  /**
   * Takes FacebookResponseEntity, unlike PostFacebook, which takes PostFacebookResponseEntity.
   */
  void PostFacebookToken(FacebookResponseEntity pEntity);

  void PostFacebookMessageWithMedia(BaseResponseEntity pEntity);

  void PostFbBrag(BaseResponseEntity pEntity);

  void PostGiftContent(BaseResponseEntity pEntity);

  void PostGplus(PostGplusResponseEntity pEntity);

  void PostMeFacebookContacts(PostMeFacebookContactsResponseEntity pEntity);

  void PostMeProfileImageUpload(BaseResponseEntity pEntity);

  void PostThirdParty(PostThirdPartyResponseEntity pEntity);

  void PostTwitter(PostTwitterResponseEntity pEntity);

  void PostTwitterMessage(BaseResponseEntity pEntity);

  void PostTwitterMessageWithMedia(BaseResponseEntity pEntity);

  void PutMe(PutMeResponseEntity pEntity);

  void RequestGift(RequestGiftResponseEntity pEntity);

  void SendGift(SendGiftResponseEntity pEntity);

  /**
   * Takes its own SendGiftExternalResponseEntity, separate from the SendGiftResponseEntity that
   * SendGift receives.
   */
  void SendGiftExternal(SendGiftExternalResponseEntity pEntity);
}
