package co.midalor.sdk.system;

import android.os.Bundle;

import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.sdk.system.cache.RaveMeCache;
import co.midalor.sdk.system.dao.Leaderboard;
import co.midalor.sdk.system.dao.LeaderboardView;
import co.midalor.sdk.system.dao.Score;
import co.midalor.sdk.system.dao.User;
import co.midalor.sdk.system.net.action.v2.enums.ContactsPostField;
import co.midalor.sdk.system.net.action.v2.enums.ContactsSource;
import co.midalor.sdk.system.net.action.v2.enums.FeedType;
import co.midalor.sdk.system.net.action.v2.enums.UserKind;
import co.midalor.sdk.system.net.action.v2.me.DeleteThirdParty;
import co.midalor.sdk.system.net.action.v2.me.GetFriendsForApplication;
import co.midalor.sdk.system.net.action.v2.me.IMeApiResponseProcessor;
import co.midalor.sdk.system.net.action.v2.me.MeApiController;
import co.midalor.sdk.system.net.action.v2.me.PutMe;
import co.midalor.sdk.system.net.action.v2.me.pojo.ContainerForGetContactsResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.ContainerForGetFacebookContactsResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.ContainerForGetGiftRequestResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.ContainerForGetGiftsResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.ContainerGetMeGameRecommendationsResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.DeleteFacebookResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.DeleteGplusResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.DeleteThirdPartyResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.DeleteTwitterResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.FacebookErrorEntity;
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
import co.midalor.sdk.system.net.action.v2.pojo.ErrorEntity;
import co.midalor.util.logger.RaveLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Manager for the current user's own data. Outgoing calls go through the MeApiController from the
 * mediator. Replies come back through MyResponseProcessor, which writes any cacheable payload to
 * RaveMeCache before publishing it, so a listener that reads the cache on notification sees the
 * new data.
 */
public class RaveMeManager extends RaveBaseManager<IMeApiResponseProcessor, MeApiController> {

	/**
	 * Receives every reply for this manager. Each handler publishes under DEF_OP_ID, so a result
	 * is not tied to the call that asked for it. Listeners tell replies apart only by the type of
	 * the published object. Most handlers publish getData(), but a few publish the whole response
	 * entity, so the payload type is not uniform.
	 */
	public class MyResponseProcessor implements IMeApiResponseProcessor {
		/**
		 * Called only for FacebookErrorEntity replies. A reply with no error body returns at once.
		 * Only the two codes below act; any other code leaves the login state alone.
		 */
		private void handleFacebookError(ErrorEntity entity) {
			if (entity.getError() == null)
				return;

			// These error codes log the user out of Facebook
			switch (entity.getError().getCode()) {
			case 302:
			case 731:
				// The provider lookup can return null when no Facebook provider is registered, and
				// then the logout is skipped.
				LoginProvider fp = MidaLor.getManager().getLoginProvider("Facebook");
				if (fp != null)
					fp.logOut();
				break;
			}
		}

		@Override
		public void DeleteAchievement(BaseResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity);
		}

		@Override
		public void DeleteContact(BaseResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity);
		}

		@Override
		public void DeleteFacebook(DeleteFacebookResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void DeleteGplus(DeleteGplusResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void DeleteThirdParty(DeleteThirdPartyResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void DeleteTwitter(DeleteTwitterResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void Error(ErrorEntity entity) {
			// The Facebook check runs before publishing, so a logout triggered by the error has
			// already happened when listeners hear about it.
			if (entity instanceof FacebookErrorEntity) {
				handleFacebookError(entity);
			}
			// Every error with an error body, Facebook or not, is published with the server's code
			// and message.
			if (entity.getError() != null)
				publishError(entity.getError().getCode(), entity.getError().getMessage());
		}

		@Override
		public void GetAchievementNextContacts(GetAchievementNextContactsResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void GetAchievements(GetAchievementsResponseEntity entity) {
			// The full achievement list is saved with the flag set to true. GetNextAchievement
			// saves a single item with it set to false. Keep the two flags distinct when changing
			// either call.
			cache.saveAchievements(entity.getData(), true);
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void GetActivities(GetActivitiesByQueryResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void GetApplicationIdentities(GetIdentitiesResponseEntity entity) {
			// Only the merged identities list is published, not the rest of the reply data.
			// GetIdentities does the same.
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData().getMergedIdentities());
		}

		@Override
		public void GetContacts(GetContactsResponseEntity entity) {
			// The users are cached, but listeners get the whole data container, not just the
			// users.
			cache.saveContacts(entity.getData().getUsers());
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void GetFacebookContacts(GetFacebookContactsResponseEntity entity) {
			cache.saveFacebookContacts(entity.getData().getUsers());
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void GetFriendsForApplication(GetFriendsForApplicationResponseEntity entity, Bundle responseBundle) {
			// The original request action travels in the bundle under "ACTION_PARAM". The cast
			// assumes this handler only ever gets bundles from a GetFriendsForApplication request.
			GetFriendsForApplication requestEntity = (GetFriendsForApplication) responseBundle.get("ACTION_PARAM");
			String appUuid = requestEntity.getAppUuid();
			// Friends are cached under the app UUID taken from the request.
			// getFriendsForApplicationFromCache must be given the same UUID to find them again.
			cache.saveFriends(entity.getData().getUsers(), appUuid);
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void GetGiftRequests(GetGiftRequestsResponseEntity entity) {
			cache.saveGiftRequests(entity.getData().getRequests());
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void GetGifts(GetGiftsResponseEntity entity) {
			cache.saveGifts(entity.getData().getGifts());
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void GetGiftsCount(GetGiftsCountResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void GetIdentities(GetIdentitiesResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData().getMergedIdentities());
		}

		@Override
		public void GetLeaderboard(GetLeaderboardResponseEntity entity) {
			cache.saveLeaderboard(entity.getData().getLeaderboard());
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData().getLeaderboard());
		}

		@Override
		public void GetLeaderboardScores(GetLeaderboardScoresResponseEntity entity, Bundle responseBundle) {
			// The request object is passed to the cache untyped. The stored leaderboard view is
			// keyed by that request's parameters, which getCachedScores later matches field by
			// field.
			Object requestObj = responseBundle.get("ACTION_PARAM");
			cache.saveLeaderboardView(entity, requestObj);
			// Only the score list is published, not the leaderboard view that was cached.
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData().getScores());
		}

		@Override
		public void GetLeaderboards(GetLeaderboardsResponseEntity entity) {
			cache.saveLeaderboards(entity.getData());
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void GetMe(GetMeResponseEntity entity) {
			User user = entity.getData().getUser();
			// The fetched profile replaces the cached ACTIVE user before listeners are told. PutMe
			// does the same with the updated profile.
			cache.saveUser(UserKind.ACTIVE, user);
			publishOperationResult(RaveMeManager.DEF_OP_ID, user);
		}

		@Override
		public void GetMeFacebook(MeFacebookResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void GetMeGameRecommendations(GetMeGameRecommendationsResponseEntity entity) {
			cache.saveApps(entity.getData().getApplications());
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void GetMeGplus(MeGplusResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void GetMeThirdParty(MeThirdPartyResponseEntity entity) {
			String uuid = entity.getData().getUser().getUuid();
			// The third party id is stored against the user's UUID. PostThirdParty keeps the same
			// mapping, so a fetch and a connect leave the cache in the same shape.
			getCache().saveUserThirdPartyToken(uuid, entity.getData().getUser().getThirdPartyId());
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void GetMeTwitter(MeTwitterResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void GetMeUsersByAppUuid(GetUsersByAppUuidResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData().getUsers());
		}

		@Override
		public void GetNextAchievement(GetNextAchievementResponseEntity entity) {
			// Arrays.asList wraps the single achievement so the list-based save can be reused.
			cache.saveAchievements(Arrays.asList(entity.getData()), false);
			// Unlike most handlers, this publishes the whole response entity rather than
			// getData(), so listeners receive the wrapper.
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity);
		}

		@Override
		public void PostActivityBrags(BaseResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void PostContacts(BaseResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void PostFacebook(PostFacebookResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void PostFacebookMessageWithMedia(BaseResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void PostFacebookToken(FacebookResponseEntity entity) {
			// Publishes the whole entity, not getData().
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity);
		}

		@Override
		public void PostFbBrag(BaseResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void PostGiftContent(BaseResponseEntity entity) {
			// Publishes the whole entity, not getData().
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity);
		}

		@Override
		public void PostGplus(PostGplusResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void PostMeFacebookContacts(PostMeFacebookContactsResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void PostMeProfileImageUpload(BaseResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void PostThirdParty(PostThirdPartyResponseEntity entity) {
			String thirdPartyId = entity.getData().getUser().getThirdPartyId();
			String uuid = entity.getData().getUser().getUuid();
			getCache().saveUserThirdPartyToken(uuid, thirdPartyId);
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void PostTwitter(PostTwitterResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void PostTwitterMessage(BaseResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void PostTwitterMessageWithMedia(BaseResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void PutMe(PutMeResponseEntity entity) {
			User user = entity.getData().getUser();
			// Saved as the ACTIVE user, the same as GetMe, so a successful update is what later
			// cache reads return.
			cache.saveUser(UserKind.ACTIVE, user);
			publishOperationResult(RaveMeManager.DEF_OP_ID, user);
		}

		@Override
		public void RequestGift(RequestGiftResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void SendGift(SendGiftResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

		@Override
		public void SendGiftExternal(SendGiftExternalResponseEntity entity) {
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity.getData());
		}

	};

	/**
	 * Shared operation id for every result and error published by this manager. It is negative, so
	 * it cannot match a request id taken from a non-negative counter.
	 */
	private static final int DEF_OP_ID = -1;

	private static final String TAG = RaveMeManager.class.getSimpleName();

	private RaveMeCache cache;

	public RaveMeManager(RaveSessionMediator mediator) {
		super(mediator);
		// The cache is built on the same mediator as the manager, so both work against the same
		// session.
		cache = new RaveMeCache(mediator);
	}

	/**
	 * The Facebook token is read when this runs, not when the brag was first asked for. When it
	 * runs from the permission callback, the token is taken after the permission grant.
	 */
	private void _postFbBrag(String bragText) {
		String fbToken = MidaLor.authenticationManager.getToken("Facebook");

		mMediator.getApiController(MeApiController.class).postFbBrag(fbToken, bragText);
	}

	/**
	 * Returns null, not an empty list, when either the leaderboard or a view with exactly these
	 * paging, around and ordering parameters is missing from the cache. Callers must treat null as
	 * "not cached".
	 */
	private List<Score> getCachedScores(String leaderboardKey, int defaultResultsPerPage, int defaultPageNumber,
			String aroundSpecifier, int aroundResultsCountEachSide, int beforeResultsCount, boolean ascending) {
		Leaderboard cachedLb = cache.loadLeaderboardByKey(leaderboardKey);
		if (cachedLb == null) {
			return null;
		}

		// The view is looked up by the full parameter set, so a request that differs in any one
		// value, for example ascending, misses the cache.
		LeaderboardView cachedLbView = cache.loadLeaderboardView(leaderboardKey, defaultResultsPerPage,
				defaultPageNumber, aroundSpecifier, aroundResultsCountEachSide, beforeResultsCount, ascending);
		if (cachedLbView == null) {
			return null;
		}

		return cache.loadScoresByLeaderboardViewId(cachedLbView.getId());
	}

	/**
	 * Common path for all public getContacts overloads. In offline mode the cache is used and
	 * contactTitle is ignored.
	 */
	private void getContacts(String contactTitle, Integer limit, Integer offset) {
		if (MidaLor.isOfflineMode()) {
			getContactsFromCache(limit, offset);
		} else {
			// The unpaged request is used only when both limit and offset are null. If only one is
			// null, the paged variant receives that null.
			if (limit == null && offset == null) {
				mMediator.getApiController(MeApiController.class).getContacts(contactTitle);
			} else {
				mMediator.getApiController(MeApiController.class).getContacts(contactTitle, limit, offset);
			}
		}
	}

	/**
	 * Publishes at once from the cache, with no network call. An empty cache is still published,
	 * as a container with whatever loadContacts returned.
	 */
	private void getContactsFromCache(Integer limit, Integer offset) {
		ContainerForGetContactsResponseEntity entity = new ContainerForGetContactsResponseEntity();
		// Same rule as the network path: both null means all contacts, otherwise a paged load.
		if (limit == null && offset == null) {
			entity.setUsers(cache.loadContacts());
		} else {
			entity.setUsers(cache.loadContacts(limit, offset));
		}

		publishOperationResult(RaveMeManager.DEF_OP_ID, entity);
	}

	private void getFacebookContactsFromCache() {
		ContainerForGetFacebookContactsResponseEntity entity = new ContainerForGetFacebookContactsResponseEntity();
		entity.setUsers(cache.loadFacebookContacts());
		publishOperationResult(RaveMeManager.DEF_OP_ID, entity);
	}

	/**
	 * This sets extra data on the enum constant itself. Enum constants are shared, so the token
	 * stays attached to that constant for every later use, not just this call. Sources other than
	 * FACEBOOK and GPLUS are left as they were.
	 */
	private void prepareContactsSource(ContactsSource contactSource) {
		switch (contactSource) {
		case FACEBOOK:
			contactSource.setExtraData(MidaLor.authenticationManager
					.getToken("Facebook"));
			break;
		case GPLUS:
			contactSource.setExtraData(MidaLor.authenticationManager.getToken("Google+"));
			break;
		default:
			break;
		}
	}

	/**
	 * Attaches a specific type of gift to certain external ids to be sent.
	 * 
	 * @param giftId
	 *            The id of the gift
	 * @param giftKey
	 *            The key of the gift to be sent
	 * @param externalIdType
	 *            The type of the external id (i.e. 3)
	 * @param externalIdsKey
	 *            A key for associating the specific gift to the external ids
	 */
	public void attachGiftTypeForExternalIdsWithKey(String giftId, String giftKey, int externalIdType,
			String externalIdsKey) {

		// Forwards to the controller as is. No reply handler in this processor is specific to this
		// call.
		MeApiController apiControllerInstance = mMediator.getApiController(MeApiController.class);
		apiControllerInstance.attachGiftTypeForExternalIdsWithKey(giftId, giftKey, externalIdType, externalIdsKey);
	}

	/**
	 * Connects Facebook account with your Rave account using the app's own UI
	 * elements
	 * 
	 * @param publishRequired
	 *            A boolean value indicating if the publish_actions permission is
	 *            required.
	 */
	public void connectFacebook(boolean publishRequired) {
		// Only starts the connect flow. The reply, if any, arrives through the processor.
		mMediator.getApiController(MeApiController.class).connectFacebook(publishRequired);
	}

	/**
	 * Connect Google+ account with your Rave account using the app's own UI
	 * elements
	 * 
	 * @param publishRequired
	 *            A boolean value indicating if the publish_actions permission is
	 *            required.
	 */
	public void connectGplus(boolean publishRequired) {
		mMediator.getApiController(MeApiController.class).connectGplus(publishRequired);
	}

	/**
	 * @hide Connect a third party account with your Rave account user a custom
	 *       UI
	 * @param source
	 *            A valid third party source (i.e. Fyber)
	 * @param token
	 *            An access token that is valid to access API resources
	 * @param useWebOAuth
	 *            A boolean value indicating if information is required to be
	 *            fetched about the user. Usually this value is set to false.
	 */
	public void connectThirdParty(String source, Object token, boolean useWebOAuth) {
		// The token is passed untyped, so its form depends on the chosen source.
		mMediator.getApiController(MeApiController.class).connectThirdParty(source, token, useWebOAuth);
	}

	/**
	 * Connect existing tokens to allow access to Twitter
	 * 
	 * @param publishRequired
	 *            A boolean value indicating if the publish_actions permission is
	 *            required.
	 */
	public void connectTwitter(boolean publishRequired) {
		mMediator.getApiController(MeApiController.class).connectTwitter(publishRequired);
	}

	/**
	 * Delete a reached achievement from Rave
	 * 
	 * @param achievementId
	 */
	public void deleteAchievement(String achievementId) {
		// The local achievement is removed before the server request is sent. If the request
		// fails, the cache is not restored here.
		cache.deleteAchievement(achievementId);
		mMediator.getApiController(MeApiController.class).deleteAchievement(achievementId);
	}

	/**
	 * Delete a contact from Rave cache and local database
	 * 
	 * @param contactId
	 */
	public void deleteContact(String contactId) {
		// As with achievements, the contact leaves the cache first. A failed server delete does
		// not put it back.
		getCache().deleteContact(contactId);
		mMediator.getApiController(MeApiController.class).deleteContact(contactId);
	}

	/**
	 * Disconnects Facebook from your Rave account.
	 */
	public void disconnectFacebook() {
		mMediator.getApiController(MeApiController.class).disconnectFacebook();
	}

	/**
	 * Disconnects Google+ from your Rave account.
	 */
	public void disconnectGplus() {
		mMediator.getApiController(MeApiController.class).disconnectGplus();
	}

	/**
	 * Disconnects an existing third party profile and deletes existing third
	 * party tokens
	 * 
	 * @param source
	 *            The type of the existing third party profile you want to disconnect
	 */
	public void disconnectThirdParty(String source) {

		// The source is the only field set on the delete request.
		DeleteThirdParty.DeleteThirdPartyRequestEntityBuilder requestEntity = new DeleteThirdParty.DeleteThirdPartyRequestEntityBuilder()
				.setSource(source);
		MeApiController apiControllerInstance = mMediator.getApiController(MeApiController.class);
		apiControllerInstance.disconnectThirdParty(requestEntity);
	}

	/**
	 * Disconnects Twitter from your Rave account.
	 */
	public void disconnectTwitter() {
		mMediator.getApiController(MeApiController.class).disconnectTwitter();
	}

	/**
	 * Gets associated contacts of achievements
	 */
	public void getAchievementNextContacts() {
		mMediator.getApiController(MeApiController.class).getAchievementNextContacts();
	}

	/**
	 * Gets all achievements reached by a user.
	 */
	public void getAchievements() {
		mMediator.getApiController(MeApiController.class).getAchievements();
	}

	/**
	 * Gets activity feeds of the given type matching the built query
	 * 
	 * @param feedType
	 *            The type of feed to query
	 * @param requestBuilder
	 *            The query parameters
	 */
	public void getActivityByQuery(FeedType feedType, MeApiController.GetFeedsRequestBuilder requestBuilder) {
		// The feed type and the query built by the caller are passed straight through. The reply
		// is published unchanged by GetActivities.
		mMediator.getApiController(MeApiController.class).getFeedsByQuery(feedType, requestBuilder);
	}

	@Override
	public Class<MeApiController> getApiController() {
		// Tells the base class which controller type this manager drives.
		return MeApiController.class;
	}

	public RaveMeCache getCache() {
		return cache;
	}

	/**
	 * Gets a list of all contacts including users from Facebook, Google+ & Twitter who
	 * have authenticated through an existing Rave user session.
	 */
	public void getContacts() {
		// All nulls select the unpaged, untitled request, or the full cached list when offline.
		getContacts(null, null, null);
	}

	/**
	 * Gets a list of 10 contacts including users from Facebook, Google+ &
	 * Twitter who have authenticated through an existing Rave user session.
	 *
	 * @param page
	 *            Skips the contacts by page number and returns a list of 10
	 *            contacts
	 */
	public void getContacts(int page) {
		// A page size of 10 is fixed here. For example, getContacts(2) becomes getContacts(null,
		// 10, 2). The page number fills the offset slot as is and is not multiplied by the limit.
		getContacts(10, page);
	}

	/**
	 * Gets a list of limited contacts including users from Facebook, Google+ &
	 * Twitter who have authenticated through an existing Rave user session.
	 *
	 * @param limit
	 *            Returns a limited amount of contacts per page
	 * @param page
	 *            Skips the contacts by page number per limit and returns the
	 *            limited number of contacts
	 */
	public void getContacts(int limit, int page) {
		// Boxing the ints makes both values non-null, so the paged request is always chosen.
		getContacts(null, Integer.valueOf(limit), Integer.valueOf(page));
	}

	/**
	 * Gets a list of contacts that match a specific name including users from
	 * Facebook, Google+ & Twitter who have authenticated through an existing
	 * Rave user session.
	 *
	 * @param contactTitle
	 *            A String value for the contact you are searching before
	 *            getting all contacts
	 */
	public void getContacts(String contactTitle) {
		// A null limit and offset keep the search unpaged.
		getContacts(contactTitle, null, null);
	}

	/**
	 * Gets a list of contacts that match a specific name per page including
	 * users from Facebook, Google+ & Twitter who have authenticated through an
	 * existing Rave user session.
	 *
	 * @param contactTitle
	 *            A String value for the contact you are searching before
	 *            getting all contacts
	 * @param limit
	 *            Returns a limited amount of contacts per page
	 * @param page
	 *            Skips the contacts by page number per limit and returns the
	 *            limited number of contacts
	 */
	public void getContacts(String contactTitle, int limit, int page) {
		// Both values are boxed, so a titled search is always paged here.
		getContacts(contactTitle, Integer.valueOf(limit), Integer.valueOf(page));
	}

	/**
	 * Gets a list of contacts including users from Facebook, Google+ &
	 * Twitter who have authenticated previously through an existing Rave user
	 * session.
	 */
	public void getContactsFromCache() {
		// Both null, so the whole cached contact list is loaded.
		getContactsFromCache(null, null);
	}

	/**
	 * @hide Gets a list of 10 contacts including users from Facebook, Google+ & Twitter who have
	 * authenticated previously through an existing Rave user session.
	 * 
	 * @param page
	 *            Skips the contacts by page number and returns a list of 10
	 *            contacts
	 */
	public void getContactsFromCache(int page) {
		// The same fixed page size of 10 as getContacts(int), applied to the cache.
		getContactsFromCache(10, page);
	}

	/**
	 * @hide Gets a list of limited contacts from cache including users from Facebook,
	 * Google+ & Twitter who have authenticated previously through an existing Rave user
	 * session.
	 * 
	 * @param limit
	 *            Returns a limited amount of contacts per page
	 * @param page
	 *            Skips the contacts by page number per limit and returns the
	 *            limited number of contacts
	 */
	public void getContactsFromCache(int limit, int page) {
		// Boxed values are never null, so the paged cache load is always used.
		getContactsFromCache(Integer.valueOf(limit), Integer.valueOf(page));
	}

	/**
	 * Gets a list of Facebook contacts corresponding to current logged in user
	 * session
	 */
	public void getFacebookContacts() {
		// Always calls the network. There is no offline branch here, unlike getContacts and
		// getGifts.
		mMediator.getApiController(MeApiController.class).getFacebookContacts();
	}

	/**
	 * Gets a list of friends corresponding to a particular application that are
	 * previously or are authenticated in current logged in user session
	 * 
	 * @param appUuid
	 *            A UUID of a particular valid application
	 */
	public void getFriendsForApplication(String appUuid) {
		// The app UUID is carried on the request. The reply handler reads it back from the bundle
		// to key the cache.
		MeApiController apiControllerInstance = mMediator.getApiController(MeApiController.class);
		apiControllerInstance.getFriendsListForApplication(appUuid);
	}

	/**
	 * Gets a list of friends from cache corresponding to a particular application that are
	 * previously or are authenticated in current logged in user session
	 * 
	 * @param appUuid
	 *            A UUID of a particular valid application
	 */
	public void getFriendsForApplicationFromCache(String appUuid) {
		// Reuses the contacts container type for friends, so listeners get the same shape as a
		// contacts reply.
		ContainerForGetContactsResponseEntity entity = new ContainerForGetContactsResponseEntity();
		entity.setUsers(cache.loadFriends(appUuid));
		publishOperationResult(RaveMeManager.DEF_OP_ID, entity);
	}

	/**
	 * Gets a list of related app recommendations from Rave
	 *
	 * @param page
	 *            Skips the game recommendations by page number
	 * @param limit
	 *            Returns a limited amount of game recommendations per page
	 */
	public void getGameRecommendations(int page, int limit) {
		// Offline, apps come from the cache as (page, limit). Online, the controller takes (limit,
		// page). The argument order differs between the two branches.
		if (MidaLor.isOfflineMode()) {
			ContainerGetMeGameRecommendationsResponseEntity entity = new ContainerGetMeGameRecommendationsResponseEntity();
			entity.setApplications(cache.loadApps(page, limit));
			publishOperationResult(RaveMeManager.DEF_OP_ID, entity);
		} else {
			// The application id is read from settings on each call, not stored in the manager.
			mMediator.getApiController(MeApiController.class).getMeGameRecommendations(
					RaveSettings.get("RaveApplicationID"), limit, page);
		}
	}

	/**
	 * Gets a list of all gift requests from Rave
	 */
	public void getGiftRequests() {
		// Always calls the network. Cached requests are read only through
		// getGiftRequestsFromCache.
		mMediator.getApiController(MeApiController.class).getGiftRequests();
	}

	/**
	 * Gets a list of all cached gift requests from Rave
	 */
	public void getGiftRequestsFromCache() {
		ContainerForGetGiftRequestResponseEntity entity = new ContainerForGetGiftRequestResponseEntity();
		entity.setRequests(cache.loadGiftRequests());
		publishOperationResult(RaveMeManager.DEF_OP_ID, entity);
	}

	/**
	 * Gets a list of all communal and personal gifts from Rave
	 */
	public void getGifts() {
		// Offline mode serves the cached gifts and publishes them immediately.
		if (MidaLor.isOfflineMode()) {
			getGiftsFromCache();
		} else {
			mMediator.getApiController(MeApiController.class).getGifts();
		}
	}

	/**
	 * Gets a current number of gifts for the logged in user
	 */
	public void getGiftsCount() {
		// The count is published without being cached.
		mMediator.getApiController(MeApiController.class).getGiftsCount();
	}

	/**
	 * Gets a list of cached communal and personal gifts from Rave
	 */
	public void getGiftsFromCache() {
		ContainerForGetGiftsResponseEntity entity = new ContainerForGetGiftsResponseEntity();
		entity.setGifts(cache.loadGifts());
		publishOperationResult(RaveMeManager.DEF_OP_ID, entity);
	}

	/**
	 * Gets all the current user's application-specific identify information for
	 * all external login providers associated with the active Rave user
	 * account. Rave allows a Rave user account to have multiple associated
	 * logins. User identity includes things like birthdate, email, first name,
	 * gender, last name and username.
	 */
	public int getIdentities() {
		// Returns whatever int the controller gives back. The identities themselves arrive later
		// through GetIdentities.
		return mMediator.getApiController(MeApiController.class).fetchIdentities();
	}

	/**
	 * Gets all the current user's application-specific identify information for
	 * all external login providers associated with the active application
	 */
	public int getIdentitiesForApplication() {
		// Same as getIdentities, but the reply arrives through GetApplicationIdentities.
		return mMediator.getApiController(MeApiController.class).fetchIdentitiesForApplication();
	}

	/**
	 * Gets a leaderboard from Rave
	 *
	 * @param leaderboardName
	 *            The name of the leaderboard you want to get i.e. (hisc)
	 */
	public void getLeaderboard(String leaderboardName) {
		mMediator.getApiController(MeApiController.class).getLeaderboard(leaderboardName);
	}

	/**
	 * Gets a specific score on a specific leaderboard for the active Rave user
	 * and friends
	 *
	 * @param leaderboardName
	 *            The name of the leaderboard you want to get i.e. (hisc)
	 * @param limit
	 *            Returns a limited amount of certain scores for a particular
	 *            leaderboard
	 * @param page
	 *            Skips the scores by page number
	 * @param showAll
	 *            A boolean value to show all the details about a specific score
	 */
	public void getLeaderboardScores(String leaderboardName, int limit, int page, boolean showAll) {
		// The parameters go straight to the controller. The reply caches a leaderboard view keyed
		// by them.
		mMediator.getApiController(MeApiController.class).getLeaderboardScores(leaderboardName, limit, page, showAll);
	}

	/**
	 * Gets a list of specific leaderboard scores that match a given score
	 *
	 * @param leaderboardName
	 *            The name of the leaderboard you want to get i.e. (hisc)
	 * @param score
	 *            An integer value for the score and will get all scores related
	 *            to that particular score
	 * @param limit
	 *            Returns a limited amount of certain scores for a particular
	 *            leaderboard
	 */
	public void getLeaderboardScoresForScore(String leaderboardName, int score, int limit) {
		// The score and limit go straight to the controller; no local check is made.
		mMediator.getApiController(MeApiController.class).getLeaderboardScoresForScore(leaderboardName, score, limit);
	}

	/**
	 * Gets a list of specific leaderboard scores that resulted on both sides of
	 * a given score
	 *
	 * @param leaderboardName
	 *            The name of the leaderboard you want to get i.e. (hisc)
	 * @param score
	 *            An integer value for the score and will get all scores related
	 *            to that particular score on both sides of the score
	 * @param limit
	 *            Returns a limited amount of certain scores for a particular
	 *            leaderboard
	 */
	public void getLeaderboardScoresForScoreAdjacent(String leaderboardName, int score, int limit) {
		// Same as the single-sided form but asks for scores on both sides of the given score.
		mMediator.getApiController(MeApiController.class).getLeaderboardScoresForScoreAdjacent(leaderboardName, score,
				limit);
	}

	/**
	 * Gets a specific leaderboard score by its application-specific user id
	 *
	 * @param leaderboardName
	 *            The name of the leaderboard you want to get i.e. (hisc)
	 * @param userId
	 *            An application-specific id for the user
	 * @param limit
	 *            Returns a limited amount of certain scores for a particular
	 *            leaderboard
	 * @param page
	 *            A boolean flag passed on with the request
	 */
	public void getLeaderboardScoresForUser(String leaderboardName, String userId, int limit, boolean page) {
		// The boolean named page is passed through unchanged as the controller's last argument.
		mMediator.getApiController(MeApiController.class).getLeaderboardScoresForUser(leaderboardName, userId, limit,
				page);
	}

	/**
	 * Gets a specific leaderboard score by its application-specific user id on
	 * both sides of the user id in the list of scores
	 *
	 * @param leaderboardName
	 *            The name of the leaderboard you want to get i.e. (hisc)
	 * @param userId
	 *            An application-specific id for the user
	 * @param limit
	 *            Returns a limited amount of certain scores for a particular
	 *            leaderboard
	 * @param page
	 *            A boolean flag passed on with the request
	 */
	public void getLeaderboardScoresForUserAdjacent(String leaderboardName, String userId, int limit, boolean page) {
		// Passes the same arguments as getLeaderboardScoresForUser to the adjacent variant.
		mMediator.getApiController(MeApiController.class).getLeaderboardScoresForUserAdjacent(leaderboardName, userId,
				limit, page);
	}

	/**
	 * Gets a list of all leaderboards from Rave
	 */
	public void getLeaderboards() {
		// The reply replaces the cached leaderboards before it is published.
		mMediator.getApiController(MeApiController.class).getLeaderboards();
	}

	/**
	 * Gets the current user profile from the current user session.
	 */
	public void getMe() {
		// The reply saves the profile as the ACTIVE user.
		mMediator.getApiController(MeApiController.class).getMe();
	}

	/**
	 * Gets the current user's Facebook profile data including UUID, birthdate,
	 * display name, email, gender, name and last login provider
	 *
	 * @param permissions
	 *            String for a list of profile fields you want to get from a
	 *            third party
	 */
	public void getMeFacebook(String permissions) {
		// The permissions string is passed through untouched.
		mMediator.getApiController(MeApiController.class).getMeFacebook(permissions);
	}

	/**
	 * Gets the current user's Google+ profile data including UUID, birthdate,
	 * display name, email, gender, name and last login provider
	 */
	public void getMeGplus(String permissions) {
		mMediator.getApiController(MeApiController.class).getMeGplus(permissions);
	}

	/**
	 * @hide Gets the current user's third party profile data including UUID, birthdate,
	 * display name, email, gender, name and last login provider
	 * 
	 * @param source
	 *            A valid third party source (i.e. fyber)
	 * @param permissions
	 *            String for a list of profile fields you want to get from a
	 *            third party
	 */
	public void getMeThirdParty(String source, String permissions) {
		// Source and permissions go straight through. The reply caches the third party id under
		// the user's UUID.
		mMediator.getApiController(MeApiController.class).getMeThirdParty(source, permissions);
	}

	/**
	 * Gets the current user's Twitter profile data including UUID, birthdate, display name,
	 * email, gender, name and last login provider
	 * 
	 * @param permissions
	 *            String for a list of profile fields you want to get from a
	 *            third party
	 */
	public void getMeTwitter(String permissions) {
		mMediator.getApiController(MeApiController.class).getMeTwitter(permissions);
	}

	/**
	 * Get the next achievement based on the active Rave user
	 */
	public void getNextAchievement() {
		// The reply saves a one-item achievement list with the flag set to false.
		mMediator.getApiController(MeApiController.class).getNextAchievement();
	}

	/**
	 * Gets random users who play this particular game
	 */
	public void getRandomUsersForApplication() {
		// Uses the configured application id, then the defaults of the next overload.
		getRandomUsersForApplication(RaveSettings.get("RaveApplicationID"));
	}

	/**
	 * Gets random users who plays this particular game while specifying app id
	 * 
	 * @param appUuid
	 *            A UUID of a particular application
	 */
	public void getRandomUsersForApplication(String appUuid) {
		MeApiController apiControllerInstance = mMediator.getApiController(MeApiController.class);
		// The defaults are the current user not excluded and at most 5 users.
		apiControllerInstance.getRandomUsersForApplication(appUuid, false, 5);
	}

	/**
	 * Gets random users who uses a particular game while specifying whether or
	 * not to include the current user in the results
	 * 
	 * @param appUuid
	 *            A UUID of a particular application
	 * @param myselfExcluded
	 *            A boolean value which decides if the current logged in user is
	 *            excluded or not
	 * @param limit
	 *            An integer value for viewing the amount of random users per app
	 */
	public void getRandomUsersForApplication(String appUuid, boolean myselfExcluded, int limit) {
		mMediator.getApiController(MeApiController.class).getRandomUsersForApplication(appUuid, myselfExcluded, limit);
	}

	@Override
	public IMeApiResponseProcessor getResponseProcessor() {
		// A new processor is made on every call, so it holds no state between replies.
		return new MyResponseProcessor();
	}

	/**
	 * Post user name and brags over several networks at the same time. (i.e., a
	 * new high score)
	 * 
	 * @param activityId
	 *            A UUID of a particular activity
	 * @param stringList
	 *            A string list (i.e., "I've just completed level 7. High score!
	 *            13,460".)
	 */
	public void postActivityBrags(String activityId, List<String> stringList) {
		// The activity id and the strings are passed through as given.
		mMediator.getApiController(MeApiController.class).postActivityBrags(activityId, stringList);
	}

	/**
	 * Post contacts from an external other app sources into a particular
	 * category (i.e. Players, Staff, etc) using dynamic source
	 * 
	 * @param e
	 *            An enum value representing the contact source
	 * @param entitlement
	 *            Category to associate external user ids
	 * @param users
	 *            List of external user ids
	 */
	public void postContacts(ContactsSource e, ContactsPostField entitlement, List<String> users) {
		// This must run before the post so the Facebook or Google+ token is attached to the source
		// that is sent.
		prepareContactsSource(e);
		// The application id always comes from settings, not from the caller.
		mMediator.getApiController(MeApiController.class).postContacts(RaveSettings.get("RaveApplicationID"), e,
				entitlement, users);
	}

	/**
	 * Post contacts on a scheduled timeframe into a particular category (i.e.
	 * Players, Staff, etc) using dynamic source
	 * 
	 * @param e
	 *            An enum value representing the contact source
	 * @param entitlement
	 *            Category to associate external user ids
	 * @param users
	 *            List of external user ids
	 * @param startDateEpochSeconds
	 *            Start time of the schedule in epoch seconds
	 */
	public void postContactsOnSchedule(ContactsSource e, ContactsPostField entitlement, List<String> users,
			long startDateEpochSeconds) {
		// Same token preparation as postContacts, and it must also come before the request.
		prepareContactsSource(e);
		mMediator.getApiController(MeApiController.class).postContactsOnSchedule(RaveSettings.get("RaveApplicationID"),
				e, entitlement, users, startDateEpochSeconds);
	}

	/**
	 * Sends selected Facebook friends known as contacts to Rave.
	 * 
	 * @param arrayOfIdsJson
	 *            An array of user IDs in JSON form
	 */
	public void postFacebookContacts(String arrayOfIdsJson) {
		// The JSON is passed as a raw string and is not checked here.
		mMediator.getApiController(MeApiController.class).postFacebookContacts(arrayOfIdsJson);
	}

	/**
	 * Posts encoded text and an image to Facebook
	 * 
	 * @param text
	 *            Text to post to Facebook
	 * @param base64EncodedPng
	 *            A Base64 encoded PNG image
	 */
	public void postFacebookMessageWithImage(String text, String base64EncodedPng) {
		// The Facebook token is read at call time. If no token is held, the controller gets
		// whatever getToken returns.
		mMediator.getApiController(MeApiController.class).postFacebookMessageWithMedia(
				MidaLor.authenticationManager.getToken("Facebook"), text,
				base64EncodedPng);
	}

	/**
	 * Posts brag text to Facebook. Requests publish permission first if it has
	 * not been granted yet.
	 * 
	 * @param bragText
	 *            Brag text to post to Facebook
	 */
	public void postFbBrag(final String bragText) {
		LoginProvider facebookLoginProvider = MidaLor.getManager()
				.getLoginProvider("Facebook");
		if (facebookLoginProvider == null) {
			// With no Facebook provider, only a warning is logged. No result or error is
			// published, so listeners hear nothing.
			RaveLog.w(TAG, "No Facebook Login Provider");
		} else {
			// With permission already granted, the post goes out at once. Otherwise it waits for
			// the grant callback. If that callback never runs, nothing is posted.
			if (facebookLoginProvider.hasPublishPermission()) {
				_postFbBrag(bragText);
			} else {
				// The text is final so the callback can post it later.
				facebookLoginProvider.requestPublishPermission(new Runnable() {
					@Override
					public void run() {
						_postFbBrag(bragText);
					}
				});
			}
		}
	}

	/**
	 * Post profile image to Rave
	 * 
	 * @param base64EncodedImage
	 *            Base64 encoded image
	 */
	public void postProfileImage(String base64EncodedImage) {
		mMediator.getApiController(MeApiController.class).postProfileImage(base64EncodedImage);
	}

	/**
	 * Posts encoded text to Twitter.
	 * 
	 * @param message
	 *            Text you want to post to Twitter
	 */
	public void postTwitterMessage(String message) {
		// Twitter needs both the access token and its secret. Each is read separately from the
		// authentication manager.
		String accessToken = MidaLor.authenticationManager.getToken("Twitter",
				LoginProvider.TokenType.TOKEN_ACCESS);
		String tokenSecret = MidaLor.authenticationManager.getToken("Twitter",
				LoginProvider.TokenType.TOKEN_SECRET);
		mMediator.getApiController(MeApiController.class).postTwitterMessage(accessToken, tokenSecret, message);
	}

	/**
	 * Posts encoded text and a file to Twitter
	 * 
	 * @param message
	 *            Text you want to post to Twitter
	 * @param file
	 *            File you want to post to Twitter
	 */
	public void postTwitterMessageWithImage(String message, String file) {
		String accessToken = MidaLor.authenticationManager.getToken("Twitter",
				LoginProvider.TokenType.TOKEN_ACCESS);
		String tokenSecret = MidaLor.authenticationManager.getToken("Twitter",
				LoginProvider.TokenType.TOKEN_SECRET);
		// The same token pair as postTwitterMessage, plus the file argument passed through
		// unchanged.
		mMediator.getApiController(MeApiController.class).postTwitterMessageWithMedia(accessToken, tokenSecret, message,
				file);
	}

	/**
	 * Put api allows to update name email birthdate gender realname and
	 * displayname at current version
	 *
	 * @param user
	 *            Object user
	 */
	public void putMe(User user) {
		PutMe.PutMeRequestEntityBuilder requestEntity = new PutMe.PutMeRequestEntityBuilder();
		// An empty gender is sent as null, so it is left out rather than sent blank. The other
		// fields are copied as they are, and user.getName() fills the real name field.
		requestEntity.setBirthdate(user.getBirthdate()).setDisplayName(user.getDisplayName())
				.setRealName(user.getName()).setUserName(user.getUsername()).setEmail(user.getEmail())
				.setGender("".equals(user.getGender()) ? null : user.getGender());
		// The reply stores the returned user as ACTIVE, so the cache reflects the server's
		// version, not the object passed in.
		mMediator.getApiController(MeApiController.class).putMe(requestEntity);
	}

	/**
	 * Request a particular gift by its id to send to friends
	 *
	 * @param giftId
	 *            UUID of a particular gift
	 * @param friendIds
	 *            A list of friend ids in a particular application
	 */
	public void requestGiftById(String giftId, List<String> friendIds) {
		// Exactly one of id and key is set. Requesting by id leaves the key null.
		mMediator.getApiController(MeApiController.class).requestGift(giftId, null, friendIds);
	}

	/**
	 * Request a particular gift by its key to send to friends
	 *
	 * @param giftKey
	 *            The key of a particular gift
	 * @param friendIds
	 *            A list of friend ids in a particular application
	 */
	public void requestGiftByKey(String giftKey, List<String> friendIds) {
		// The mirror of requestGiftById: the id is null and the key is set.
		mMediator.getApiController(MeApiController.class).requestGift(null, giftKey, friendIds);
	}

	/**
	 * Send a particular gift by its id to a friend
	 *
	 * @param giftId
	 *            UUID of a particular gift
	 * @param friendIds
	 *            A list of friend ids in a particular application
	 */
	public void sendGiftById(String giftId, List<String> friendIds) {
		// Sends by id with a null key.
		mMediator.getApiController(MeApiController.class).sendGift(giftId, null, friendIds);
	}

	/**
	 * Send a particular gift by its key to a friend
	 *
	 * @param giftKey
	 *            The key of a particular gift
	 * @param friendIds
	 *            A list of friend ids in a particular application
	 */
	public void sendGiftByKey(String giftKey, List<String> friendIds) {
		// Sends by key with a null id.
		mMediator.getApiController(MeApiController.class).sendGift(null, giftKey, friendIds);
	}

	/**
	 * Send a particular gift by its key to the Facebook and Google+ ids of
	 * external contacts
	 *
	 * @param giftKey
	 *            The key of a particular gift
	 * @param externalUserIds
	 *            Contacts whose Facebook and Google+ ids receive the gift
	 */
	public void sendGiftExternalByKey(String giftKey, List<RaveContact> externalUserIds) {
		List<String> fbIds = new ArrayList<String>();
		List<String> gpIds = new ArrayList<String>();

		// Each contact adds its Facebook id and its Google+ id to separate lists. A contact with
		// both appears in both lists, and one with neither adds nothing. Input order and
		// duplicates are kept. An empty input sends two empty lists.
		for (RaveContact raveContact : externalUserIds) {
			String fbId = raveContact.getExternalIds().get("Facebook");
			String gpId = raveContact.getExternalIds().get("Google+");
			if (fbId != null) {
				fbIds.add(fbId);
			}
			if (gpId != null) {
				gpIds.add(gpId);
			}
		}
		MeApiController meApiControllerInstance = mMediator.getApiController(MeApiController.class);
		meApiControllerInstance.sendGiftToExternalContacts(giftKey, fbIds, gpIds);
	}

	/**
	 * Set Facebook token. Useful when a token has now been generated in your
	 * own UI.
	 * 
	 * @param token
	 *            Facebook token for the current logged in user
	 */
	public void setFacebookToken(String token) {
		// The token is posted to the server. The whole response entity is published when the reply
		// arrives.
		mMediator.getApiController(MeApiController.class).postFacebookToken(token);
	}
}
