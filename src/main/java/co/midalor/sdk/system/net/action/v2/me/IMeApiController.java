/*
 * Declares the client calls for account features: linking and unlinking Facebook, Google+, Twitter
 * and other providers, contacts, gifts, achievements, leaderboards, feeds, recommendations and
 * profile changes. Every method returns an int whose meaning is set by the implementing class, not
 * here. Most take plain values, but disconnectThirdParty, getFeedsByQuery and putMe take builders
 * nested in DeleteThirdParty, MeApiController and PutMe instead.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.enums.ContactsPostField;
import co.midalor.sdk.system.net.action.v2.enums.ContactsSource;
import co.midalor.sdk.system.net.action.v2.enums.FeedType;

import java.util.List;

public interface IMeApiController {

  int connectFacebook(boolean pShouldReplace);

  int connectGplus(boolean pShouldReplace);

  /**
   * The provider string picks the third-party network; the provider's user profile is untyped
   * here and passed on as given.
   */
  int connectThirdParty(String pProvider, Object pProviderUserProfile, boolean pShouldReplace);

  int connectTwitter(boolean pShouldReplace);

  int deleteAchievement(String pAchievementId);

  int deleteContact(String pContactId);

  int disconnectFacebook();

  int disconnectGplus();

  int disconnectThirdParty(DeleteThirdParty.DeleteThirdPartyRequestEntityBuilder pRequest);

  int disconnectTwitter();

  int fetchIdentities();

  int fetchIdentitiesForApplication();

  int getAchievementNextContacts();

  int getAchievements();

  int getContacts(String pContactType);

  /**
   * Overload of the one-argument getContacts that takes a state plus an offset and a limit instead
   * of a contact type.
   */
  int getContacts(String pState, int pOffset, int pLimit);

  int getFacebookContacts();

  int getFeedsByQuery(FeedType pFeedType, MeApiController.GetFeedsRequestBuilder pRequest);

  int getFriendsListForApplication(String pAppUuid);

  int getGiftRequests();

  int getGifts();

  int getGiftsCount();

  int getLeaderboard(String pLeaderboardId);

  /**
   * pClipCount and pTopCount are two separate counts; pShowErrorDialog appears on three
   * leaderboard score calls, this one and the two ForUser variants.
   */
  int getLeaderboardScores(String pLeaderboardId, int pClipCount, int pTopCount, boolean pShowErrorDialog);

  int getLeaderboardScoresForScore(String pLeaderboardId, int pScore, int pLimit);

  /**
   * Takes the same parameters as getLeaderboardScoresForScore; only the name separates the
   * adjacent variant.
   */
  int getLeaderboardScoresForScoreAdjacent(String pLeaderboardId, int pScore, int pLimit);

  int getLeaderboardScoresForUser(String pLeaderboardId, String pUuid, int pLimit, boolean pShowErrorDialog);

  int getLeaderboardScoresForUserAdjacent(String pLeaderboardId, String pUuid, int pLimit, boolean pShowErrorDialog);

  int getLeaderboards();

  int getMe();

  int getMeFacebook(String pExpectedUid);

  int getMeGameRecommendations(String pUuid, int pLimit, int pOffset);

  int getMeGplus(String pExpectedUid);

  int getMeThirdParty(String pProvider, String pExpectedUid);

  int getMeTwitter(String pExpectedUid);

  int getNextAchievement();

  /**
   * Its three arguments line up with the app UUID, exclude_contacts and limit values that
   * GetMeUsersByAppUuid sends.
   */
  int getRandomUsersForApplication(String pAppUuid, boolean pExcludeContacts, int pLimit);

  int postActivityBrags(String pActivityId, List<String> pBrags);

  int postContacts(String pContactType, ContactsSource pImportMethod, ContactsPostField pSelectField, List<String> pFields);

  /**
   * Same parameters as postContacts, plus a GMT offset held in a long.
   */
  int postContactsOnSchedule(String pContactType, ContactsSource pImportMethod, ContactsPostField pSelectField, List<String> pFields,
      long pGmtOffset);

  int postFacebookContacts(String pCallbackUrl);

  int postFacebookMessageWithMedia(String pBody, String pTitle, String pAppUrl);

  int postFacebookToken(String pToken);

  int postFbBrag(String pPageId, String pFieldId);

  int postProfileImage(String pImagePath);

  int postTwitterMessage(String pMessage, String pToken, String pTokenSecret);

  int postTwitterMessageWithMedia(String pMessage, String pToken, String pTokenSecret, String pImagePath);

  int putMe(PutMe.PutMeRequestEntityBuilder pRequest);

  int requestGift(String pBody, String pBrag, List<String> pGifts);

  int sendGift(String pBody, String pSubject, List<String> pRecipients);

  int sendGiftToExternalContacts(String pMessage, List<String> pContactUuids, List<String> pGiftUuids);

  /**
   * The external IDs arrive as a single String, not as a List like the recipients and contacts in
   * the other gift calls.
   */
  int attachGiftTypeForExternalIdsWithKey(String pExternalIds, String pGiftTypeUuid, int pLimit, String pKey);
}
