/*
 * Turns calls on the "me" API interface into network action objects and hands each one to the
 * inherited initAction, returning the int that initAction gives back. A method may create a bare
 * action, set fields on it, fill a request entity through a RequestEntityBuilder passed to
 * initEntity, or build a string query map passed to prepareAction, and it does this before calling
 * initAction. The controller keeps no state of its own beyond constants. NOT_SPECIFIED (-1) marks
 * integer query values to leave out, and the three negative task ids let getScheduledActionId tag
 * scheduled contact uploads by their source. Feed query parameters are gathered separately by the
 * nested GetFeedsRequestBuilder, whose map getFeedsByQuery forwards to the feed action.
 */
package co.midalor.sdk.system.net.action.v2.me;

import android.os.Handler;
import android.text.TextUtils;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.sdk.system.dao.User;
import co.midalor.sdk.system.net.action.IActionController;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.enums.ContactsPostField;
import co.midalor.sdk.system.net.action.v2.enums.ContactsSource;
import co.midalor.sdk.system.net.action.v2.enums.FeedType;
import co.midalor.sdk.system.net.action.v2.enums.OrderType;
import co.midalor.sdk.system.net.action.v2.me.pojo.DeleteContactRequestEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.FacebookEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GplusEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.TwitterEntity;
import co.midalor.sdk.system.net.controllers.AbsApiController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class MeApiController.
 */
public class MeApiController extends AbsApiController<IMeApiResponseProcessor> implements IMeApiController {

    /** The Constant FACEBOOK_CONTACTS_UPDATE_ON_SCHEDULE_TASK_ID. */
    public static final int FACEBOOK_CONTACTS_UPDATE_ON_SCHEDULE_TASK_ID = -100;

    /** The Constant GPLUS_CONTACTS_UPDATE_ON_SCHEDULE_TASK_ID. */
    public static final int GPLUS_CONTACTS_UPDATE_ON_SCHEDULE_TASK_ID = -101;

    /** The Constant PHONEBOOK_CONTACTS_UPDATE_ON_SCHEDULE_TASK_ID. */
    public static final int PHONEBOOK_CONTACTS_UPDATE_ON_SCHEDULE_TASK_ID = -102;

    /** The Constant NOT_SPECIFIED. */
    private static final int NOT_SPECIFIED = -1;

    /** The Constant PATH_SEGMENT. */
    private static final String PATH_SEGMENT = "me";

    /**
     * Instantiates a new me api controller.
     * 
     * @param aHandler
     *            the handler
     * @param aActionController
     *            the action controller
     */
    public MeApiController(final Handler aHandler, final IActionController aActionController) {
        // Passes the fixed "me" segment up to AbsApiController together with the handler and the
        // action controller.
        super(aHandler, aActionController, PATH_SEGMENT);
    }

    /**
     * Adds the int value to map procedure.
     * 
     * @param aMap
     *            the map
     * @param aKey
     *            the key
     * @param aValue
     *            the value
     */
    private void addIntValueToMapProcedure(final Map<String, String> aMap, final String aKey, final int aValue) {
        // Skips the put when the map is null, the key is null or empty, or the value equals
        // NOT_SPECIFIED, so callers can pass -1 for any optional parameter. A genuine value of -1
        // can therefore never reach the query. Otherwise the int is stored in decimal form, so 25
        // becomes "25".
        if ((aMap != null) && (aValue != NOT_SPECIFIED) && (!TextUtils.isEmpty(aKey))) {
            aMap.put(aKey, Integer.toString(aValue));
        }
    }

    /**
     * Gets the leaderboard scores.
     * 
     * @param aLeaderboardKey
     *            the leaderboard key
     * @param aRank
     *            the rank
     * @param aPageSize
     *            the page size
     * @param aUserUUID
     *            the user uuid
     * @param aScore
     *            the score
     * @param aPageIndex
     *            the page index
     * @param aContactsOnly
     *            the contacts only
     * @return the leaderboard scores
     */
    private int getLeaderboardScores(final String aLeaderboardKey, final int aRank, final int aPageSize,
            final String aUserUUID, final int aScore, final int aPageIndex, final boolean aContactsOnly) {
        // Shared body of the five public leaderboard-score methods. Each passes NOT_SPECIFIED, or
        // null for the user UUID, for the parameters it does not use, so only the given ones end
        // up in the query map.
        final GetLeaderboardScores getScores = new GetLeaderboardScores();
        getScores.setLeaderboardKey(aLeaderboardKey);
        getScores.setContactsOnly(aContactsOnly);
        Map<String, String> queryMap = new HashMap<String, String>();
        // The rank argument is sent under the "page" key, and further down the page index goes
        // under "adjacent". Tracing getLeaderboardScoresForScore("k", 500, 20): page is -1 and
        // skipped, page_size=20, user_uuid is null and skipped, score=500, and adjacent is -1 and
        // skipped, so the map ends up with two entries.
        addIntValueToMapProcedure(queryMap, "page", aRank);
        addIntValueToMapProcedure(queryMap, "page_size", aPageSize);
        // The UUID is added only when it is non-empty, because TextUtils.isEmpty treats null and
        // "" alike.
        if (!TextUtils.isEmpty(aUserUUID)) {
            queryMap.put("user_uuid", aUserUUID);
        }
        addIntValueToMapProcedure(queryMap, "score", aScore);
        addIntValueToMapProcedure(queryMap, "adjacent", aPageIndex);
        // prepareAction is called here even when every optional value was skipped and the map is
        // empty.
        getScores.prepareAction(queryMap);
        return initAction(getScores);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#attachGiftTypeForExternalIdsWithKey(java.lang.String,
     * java.lang.String, int, java.lang.String)
     */
    @Override
    public int attachGiftTypeForExternalIdsWithKey(final String aGiftUuid, final String aExternalIDType,
            int aQuantity, final String aContentKey) {
        // The argument order differs from the constructor's: the method takes gift UUID, id type,
        // quantity and content key, while the constructor receives content key, quantity, id type
        // and gift UUID.
        return initAction(new PostGiftContent(aContentKey, aQuantity, aExternalIDType, aGiftUuid));
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#connectFacebook(boolean)
     */
    @Override
    public int connectFacebook(boolean shouldReplace) {
        FacebookEntity requestFacebookEntity = new FacebookEntity();
        // The token is looked up at call time from the shared MidaLor.authenticationManager under
        // the "Facebook" name and placed in the request entity. shouldReplace goes to the action
        // unchanged.
        requestFacebookEntity.setToken(MidaLor.authenticationManager.getToken("Facebook"));
        return initAction(new PostFacebook(shouldReplace, requestFacebookEntity));
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#connectGplus(boolean)
     */
    @Override
    public int connectGplus(boolean shouldReplace) {
        GplusEntity entity = new GplusEntity();
        // Same flow as connectFacebook, with the token looked up under "Google+" and wrapped in a
        // GplusEntity.
        entity.setToken(MidaLor.authenticationManager.getToken("Google+"));
        return initAction(new PostGplus(shouldReplace, entity));
    }

    /*
     * (non-Javadoc)
     *
     * @see co.midalor.sdk.system.net.action.v2.me.IMeApiController#connectThirdParty(java.lang.String,
     * java.lang.Object, boolean)
     */
    @Override
    @SuppressWarnings("unchecked")
    public int connectThirdParty(final String aProvider, final Object aProviderUserProfile, boolean shouldReplace) {
        // The provider name and profile object are handed to the action as they are, with no
        // conversion in this controller.
        return initAction(new PostThirdParty(aProvider, aProviderUserProfile, shouldReplace));
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#connectTwitter(boolean)
     */
    @Override
    public int connectTwitter(boolean shouldReplace) {
        TwitterEntity requestTwitterEntity = new TwitterEntity();
        // Twitter uses two values, both looked up under "Twitter": the access token goes into the
        // entity's key field and the token secret into its secret field.
        String key = MidaLor.authenticationManager.getToken("Twitter", LoginProvider.TokenType.TOKEN_ACCESS);
        String secret = MidaLor.authenticationManager.getToken("Twitter", LoginProvider.TokenType.TOKEN_SECRET);
        requestTwitterEntity.setKey(key);
        requestTwitterEntity.setSecret(secret);
        return initAction(new PostTwitter(shouldReplace, requestTwitterEntity));
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#deleteAchievement(java.lang.String)
     */
    @Override
    public int deleteAchievement(final String aAchievementUUID) {
        final DeleteAchievement deleteAchievement = new DeleteAchievement();
        deleteAchievement.setAchievementUuid(aAchievementUUID);
        return initAction(deleteAchievement);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#deleteContact(java.lang.String)
     */
    @Override
    public int deleteContact(String aContactUUID) {
        // The contact is identified by a new User that carries only the given UUID, wrapped inside
        // the delete request entity.
        final DeleteContactRequestEntity entity = new DeleteContactRequestEntity();
        final User user = new User();
        user.setUuid(aContactUUID);
        entity.setUser(user);
        final DeleteContact deleteContact = new DeleteContact();
        // The anonymous builder returns the entity built above instead of creating a new one. This
        // is why entity is final and fully filled before initEntity is called.
        deleteContact.initEntity(new IAction.RequestEntityBuilder<DeleteContactRequestEntity>() {
            @Override
            public DeleteContactRequestEntity initRequestEntityBuilder() {
                return entity;
            }
        });
        return initAction(deleteContact);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#disconnectFacebook()
     */
    @Override
    public int disconnectFacebook() {
        return initAction(new DeleteFacebook());
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#disconnectGplus()
     */
    @Override
    public int disconnectGplus() {
        return initAction(new DeleteGplus());
    }

    /*
     * (non-Javadoc)
     *
     * @see co.midalor.sdk.system.net.action.v2.me.IMeApiController#disconnectThirdParty(co.midalor.sdk.system.net.action.v2.me.DeleteThirdParty.DeleteThirdPartyRequestEntityBuilder)
     */
    @Override
    public int disconnectThirdParty(DeleteThirdParty.DeleteThirdPartyRequestEntityBuilder aDeleteThirdPartyRequestEntityBuilder) {
        DeleteThirdParty deleteThirdParty = new DeleteThirdParty();
        // The caller supplies the builder, so all request fields for the disconnect come from
        // outside this controller.
        deleteThirdParty.initEntity(aDeleteThirdPartyRequestEntityBuilder);
        return initAction(deleteThirdParty);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#disconnectTwitter()
     */
    @Override
    public int disconnectTwitter() {
        return initAction(new DeleteTwitter());
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#fetchIdentities()
     */
    @Override
    public int fetchIdentities() {
        // Passes false, and fetchIdentitiesForApplication differs only by passing true to the same
        // action class.
        return initAction(new GetIdentities(false));
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#fetchIdentitiesForApplication()
     */
    @Override
    public int fetchIdentitiesForApplication() {
        return initAction(new GetIdentities(true));
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#getAchievementNextContacts()
     */
    @Override
    public int getAchievementNextContacts() {
        return initAction(new GetAchievementNextContacts());
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#getAchievements()
     */
    @Override
    public int getAchievements() {
        return initAction(new GetAchievements());
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#getContacts(java.lang.String)
     */
    @Override
    public int getContacts(final String aThirdPartySource) {
        final GetContacts getContacts = new GetContacts();
        // With a null source no query map is prepared at all, so the action carries no parameters.
        if (aThirdPartySource != null) {
            final Map<String, String> queryMap = new HashMap<String, String>(2);
            queryMap.put("with_third_party", aThirdPartySource);
            getContacts.prepareAction(queryMap);
        }
        return initAction(getContacts);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#getContacts(java.lang.String, int, int)
     */
    @Override
    public int getContacts(final String aThirdPartySource, final int aLimit, final int aOffset) {
        final GetContacts getContacts = new GetContacts();
        final Map<String, String> queryMap = new HashMap<String, String>(2);
        // Unlike the one-argument overload, offset and limit are always sent, including zero,
        // while the third-party key is still added only when non-null. For example,
        // getContacts(null, 20, 40) yields offset=40 and limit=20 and nothing else.
        if (aThirdPartySource != null) {
            queryMap.put("with_third_party", aThirdPartySource);
        }
        queryMap.put("offset", Integer.toString(aOffset));
        queryMap.put("limit", Integer.toString(aLimit));
        getContacts.prepareAction(queryMap);
        return initAction(getContacts);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#getFacebookContacts()
     */
    @Override
    public int getFacebookContacts() {
        return initAction(new GetFacebookContacts());
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#getFeedsByQuery(co.midalor.sdk.system.net.action.v2.enums.FeedType,
     * co.midalor.sdk.system.net.action.v2.me.MeApiController.GetFeedsRequestBuilder)
     */
    @Override
    public int getFeedsByQuery(final FeedType aFeedType, final GetFeedsRequestBuilder aGetFeedsRequestBuilder) {
        final GetActivities getAction = new GetActivities();
        getAction.setFeedType(aFeedType);
        // The builder must be non-null because getQueryMap is called on it. Its result becomes the
        // action's query and may be empty.
        getAction.prepareAction(aGetFeedsRequestBuilder.getQueryMap());
        return initAction(getAction);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#getFriendsListForApplication(java.lang.String)
     */
    @Override
    public int getFriendsListForApplication(final String aAppUuid) {
        final GetFriendsForApplication getFriends = new GetFriendsForApplication();
        // The app UUID is set as a field on the action rather than as a query map entry.
        getFriends.setAppUuid(aAppUuid);
        return initAction(getFriends);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#getGiftRequests()
     */
    @Override
    public int getGiftRequests() {
        return initAction(new GetGiftRequests());
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#getGifts()
     */
    @Override
    public int getGifts() {
        return initAction(new GetGifts());
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#getGiftsCount()
     */
    @Override
    public int getGiftsCount() {
        return initAction(new GetGiftsCount());
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#getLeaderboard(java.lang.String)
     */
    @Override
    public int getLeaderboard(final String aLeaderboardKey) {
        GetLeaderboard getLeaderbard = new GetLeaderboard();
        getLeaderbard.setKey(aLeaderboardKey);
        return initAction(getLeaderbard);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#
     * getLeaderboardScores(java.lang.String, int, int, boolean)
     */
    @Override
    public int getLeaderboardScores(final String aLeaderboardKey, final int aRank, final int aPageSize,
            final boolean aContactsOnly) {
        // Page-based lookup that sends rank and page size. Score, user and adjacent index are left
        // out, and the contacts-only flag is set on the action.
        return getLeaderboardScores(aLeaderboardKey, aRank, aPageSize, null, NOT_SPECIFIED, NOT_SPECIFIED,
                aContactsOnly);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#
     * getLeaderboardScoresForScore(java.lang.String, int, int)
     */
    @Override
    public int getLeaderboardScoresForScore(final String aLeaderboardKey, final int aScore, final int aPageSize) {
        // Centred on a score: rank and adjacent index are omitted, and contacts-only is fixed to
        // false.
        return getLeaderboardScores(aLeaderboardKey, NOT_SPECIFIED, aPageSize, null, aScore, NOT_SPECIFIED, false);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#
     * getLeaderboardScoresForScoreAdjacent(java.lang.String, int, int)
     */
    @Override
    public int getLeaderboardScoresForScoreAdjacent(final String aLeaderboardKey, final int aScore,
            final int aPageIndex) {
        // Sends only the score and the adjacent page index, leaving page size out as well, with
        // contacts-only fixed to false.
        return getLeaderboardScores(aLeaderboardKey, NOT_SPECIFIED, NOT_SPECIFIED, null, aScore, aPageIndex, false);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#
     * getLeaderboardScoresForUser(java.lang.String, java.lang.String, int, boolean)
     */
    @Override
    public int getLeaderboardScoresForUser(final String aLeaderboardKey, final String aUserUUID,
            final int aPageSize, final boolean aContactsOnly) {
        // Centred on a user: sends user_uuid and page_size, and omits rank, score and the adjacent
        // index.
        return getLeaderboardScores(aLeaderboardKey, NOT_SPECIFIED, aPageSize, aUserUUID, NOT_SPECIFIED,
                NOT_SPECIFIED, aContactsOnly);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#
     * getLeaderboardScoresForUserAdjacent(java.lang.String, java.lang.String, int, boolean)
     */
    @Override
    public int getLeaderboardScoresForUserAdjacent(final String aLeaderboardKey, final String aUserUUID,
            final int aPageIndex, final boolean aContactsOnly) {
        // Sends user_uuid and the adjacent page index only, with the contacts-only flag passed
        // through to the action.
        return getLeaderboardScores(aLeaderboardKey, NOT_SPECIFIED, NOT_SPECIFIED, aUserUUID, NOT_SPECIFIED,
                aPageIndex, aContactsOnly);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#getLeaderboards()
     */
    @Override
    public int getLeaderboards() {
        return initAction(new GetLeaderboards());
    }

    /*
     * (non-Javadoc)
     *
     * @see co.midalor.sdk.system.net.action.v2.me.IMeApiController#getMe()
     */
    @Override
    public int getMe() {
        return initAction(new GetMe());
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#getMeFacebook(java.lang.String)
     */
    @Override
    public int getMeFacebook(final String aExpectedUid) {
        final GetMeFacebook action = new GetMeFacebook();
        // expected_uid is optional: when it is null, prepareAction is never called for this
        // action.
        if (aExpectedUid != null) {
            final Map<String, String> queryMap = new HashMap<String, String>(2);
            queryMap.put("expected_uid", aExpectedUid);
            action.prepareAction(queryMap);
        }
        return initAction(action);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#getMeGameRecommendations(java.lang.String, int, int)
     */
    @Override
    public int getMeGameRecommendations(final String aPlatform, final int aPageLimit, final int aOffset) {
        final GetMeGameRecommendations action = new GetMeGameRecommendations();
        final Map<String, String> queryMap = new HashMap<String, String>(2);
        // Offset and limit are always sent, and the platform argument goes out under the
        // "app_uuid" key.
        queryMap.put("offset", Integer.toString(aOffset));
        queryMap.put("limit", Integer.toString(aPageLimit));
        queryMap.put("app_uuid", aPlatform);
        action.prepareAction(queryMap);
        return initAction(action);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#getMeGplus(java.lang.String)
     */
    @Override
    public int getMeGplus(final String aExpectedUid) {
        final GetMeGplus action = new GetMeGplus();
        // Same optional expected_uid handling as getMeFacebook.
        if (aExpectedUid != null) {
            final Map<String, String> queryMap = new HashMap<String, String>(2);
            queryMap.put("expected_uid", aExpectedUid);
            action.prepareAction(queryMap);
        }
        return initAction(action);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#getMeThirdParty(java.lang.String, java.lang.String)
     */
    @Override
    public int getMeThirdParty(final String aSource, final String aExpectedUid) {
        final GetMeThirdParty action = new GetMeThirdParty();
        final Map<String, String> queryMap = new HashMap<String, String>(3);
        // Unlike the single-provider variants, prepareAction is always called here, because source
        // is always put into the map even when its value is null. expected_uid is added only when
        // it is non-null.
        queryMap.put("source", aSource);
        if (aExpectedUid != null) {
            queryMap.put("expected_uid", aExpectedUid);
        }
        action.prepareAction(queryMap);
        return initAction(action);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#getMeTwitter(java.lang.String)
     */
    @Override
    public int getMeTwitter(final String aExpectedUid) {
        final GetMeTwitter action = new GetMeTwitter();
        // Same optional expected_uid handling as getMeFacebook.
        if (aExpectedUid != null) {
            final Map<String, String> queryMap = new HashMap<String, String>(2);
            queryMap.put("expected_uid", aExpectedUid);
            action.prepareAction(queryMap);
        }
        return initAction(action);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#getNextAchievement()
     */
    @Override
    public int getNextAchievement() {
        return initAction(new GetNextAchievement());
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#getRandomUsersForApplication
     * (java.lang.String, boolean, int)
     */
    @Override
    public int getRandomUsersForApplication(final String aUuid, final boolean aIsExcludeContacts, final int aLimit) {
        // Application UUID, exclude-contacts flag and limit are set as action fields, not through
        // a query map.
        final GetMeUsersByAppUuid getApp = new GetMeUsersByAppUuid();
        getApp.setAppUuid(aUuid);
        getApp.setExcludeContacts(aIsExcludeContacts);
        getApp.setLimit(aLimit);
        return initAction(getApp);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#getScheduledActionId(co.midalor.
     * sdk.system.net.action.v2.IAction)
     */
    @Override
    public int getScheduledActionId(final IAction<?> aAction) {
        // Only PostContacts actions get a scheduled id, chosen by their source: Facebook gives
        // -100, Google+ gives -101 and phonebook contacts give -102. A PostContacts with the GG
        // source, or any other kind of action, gets NOT_SPECIFIED (-1).
        if (aAction instanceof PostContacts<?>) {
            switch (((PostContacts<?>) aAction).getSource()) {
                case FACEBOOK :
                    return FACEBOOK_CONTACTS_UPDATE_ON_SCHEDULE_TASK_ID;
                case GPLUS :
                    return GPLUS_CONTACTS_UPDATE_ON_SCHEDULE_TASK_ID;
                case CONTACTS :
                    return PHONEBOOK_CONTACTS_UPDATE_ON_SCHEDULE_TASK_ID;
                default :
                    break;
            }
        }
        return NOT_SPECIFIED;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#
     * postActivityBrags(java.lang.String, java.util.List)
     */
    @Override
    public int postActivityBrags(final String aMsgType, final List<String> aRecipients) {
        final PostActivityBrags postBrags = new PostActivityBrags();
        // The builder's setters write into the entity it creates in initRequestEntityBuilder. The
        // message type and recipients are then attached to the action through initEntity.
        final PostActivityBrags.PostActivityBragEntityBuilder activityBragBuilder = new PostActivityBrags.PostActivityBragEntityBuilder();
        activityBragBuilder.setMessageType(aMsgType).setRecipientsList(aRecipients);
        postBrags.initEntity(activityBragBuilder);
        return initAction(postBrags);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#postContacts(java.lang.String,
     * co.midalor.sdk.system.net.action.v2.enums.ContactsSource,
     * co.midalor.sdk.system.net.action.v2.enums.ContactsPostField, java.util.List)
     */
    @Override
    public int postContacts(String aAppUUID, final ContactsSource aSource, final ContactsPostField aPostField,
            final List<String> aContacts) {
        // Delegates with a delay of 0 seconds, so the immediate path and the scheduled path build
        // the same action.
        return postContactsOnSchedule(aAppUUID, aSource, aPostField, aContacts, 0);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#postContactsOnSchedule
     * (java.lang.String, co.midalor.sdk.system.net.action.v2.enums.ContactsSource,
     * co.midalor.sdk.system.net.action.v2.enums.ContactsPostField, java.util.List, long)
     */
    @SuppressWarnings("unchecked")
    @Override
    public int postContactsOnSchedule(String aAppUUID, final ContactsSource aSource,
            final ContactsPostField aPostField, final List<String> aContacts, long aSecondsFromNow) {
        // Raw types let one variable hold the three unrelated builder classes, and the unchecked
        // warning is suppressed on the method for this.
        PostContacts action = null;
        IAction.RequestEntityBuilder builder = null;

        // aSource must be non-null, since a switch on a null enum throws NullPointerException.
        // Each branch picks the builder class that matches the source.
        switch (aSource) {
            case FACEBOOK :
                // Facebook uploads ignore aPostField and aContacts and take the token from the
                // source's extra data.
                action = new PostContacts<>();
                builder = new PostContacts.PostFacebookContactsRequestEntityBuilder();
                ((PostContacts.PostFacebookContactsRequestEntityBuilder) builder).setFacebookToken(aSource.getExtraData());
                break;
            case GPLUS :
                // Google+ uploads take the token from the source's extra data and add the app
                // UUID, and the contacts list is not used.
                action = new PostContacts<>();
                builder = new PostContacts.PostGplusContactsRequestEntityBuilder();
                ((PostContacts.PostGplusContactsRequestEntityBuilder) builder).setGplusToken(aSource.getExtraData());
                ((PostContacts.PostGplusContactsRequestEntityBuilder) builder).setAppUUID(aAppUUID);
                break;
            case CONTACTS :
            // Phonebook and GG sources share one builder. aPostField decides whether the list is
            // sent as emails, usernames or UUIDs, and setSources stores the source's enum name in
            // lower case.
            case GG :
                action = new PostContacts<>();
                builder = new PostContacts.PostContactsRequestEntityBuilder();
                switch (aPostField) {
                    case EMAILS :
                        ((PostContacts.PostContactsRequestEntityBuilder) builder).setSources(aSource).setEmails(aContacts);
                        break;
                    case USERNAMES :
                        ((PostContacts.PostContactsRequestEntityBuilder) builder).setSources(aSource).setUsers(aContacts);
                        break;
                    case UUIDS :
                        ((PostContacts.PostContactsRequestEntityBuilder) builder).setSources(aSource).setUUIDs(aContacts);
                        break;
                    default :
                        break;
                }
                break;
            default :
                break;
        }
        // The source must be set before the action is sent. PostContacts.getPath builds its URL
        // from it, and getScheduledActionId reads it to pick the task id.
        action.setSource(aSource);
        action.initEntity(builder);
        // Passes the delay in seconds through to the two-argument initAction. postContacts reaches
        // this line with 0.
        return initAction(action, aSecondsFromNow);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#postFacebookContacts
     * (java.lang.String)
     */
    @Override
    public int postFacebookContacts(final String aFacebookToken) {
        final PostMeFacebookContacts action = new PostMeFacebookContacts();
        // Reuses PostFacebookToken's builder, so the body has the same token shape as
        // postFacebookToken while the action class differs.
        final PostFacebookToken.PostFacebookTokenRequestEntityBuilder builder = new PostFacebookToken.PostFacebookTokenRequestEntityBuilder();
        builder.setFacebookToken(aFacebookToken);
        action.initEntity(builder);
        return initAction(action);
    }

    /* (non-Javadoc)
     * @see co.midalor.sdk.system.net.action.v2.me.IMeApiController#postFacebookMessageWithMedia(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public int postFacebookMessageWithMedia(String aToken, String aMsg, String aImgUrl) {
        final PostFacebookMessageWithMedia action = new PostFacebookMessageWithMedia();
        final PostFacebookMessageWithMedia.PostFacebookMessageWithMediaEntityBuilder builder = new PostFacebookMessageWithMedia.PostFacebookMessageWithMediaEntityBuilder();
        // The message and token go into the entity, while the image URL is set on the action
        // itself rather than in the body.
        builder.setFacebookMessage(aMsg).setToken(aToken);
        action.setImageUrl(aImgUrl);
        action.initEntity(builder);
        return initAction(action);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#postFacebookToken(java.lang.String)
     */
    @Override
    public int postFacebookToken(final String aFacebookToken) {
        final PostFacebookToken action = new PostFacebookToken();
        final PostFacebookToken.PostFacebookTokenRequestEntityBuilder builder = new PostFacebookToken.PostFacebookTokenRequestEntityBuilder();
        builder.setFacebookToken(aFacebookToken);
        action.initEntity(builder);
        return initAction(action);
    }

    /*
     * (non-Javadoc)
     *
     * @see co.midalor.sdk.system.net.action.v2.me.IMeApiController#postFbBrag(java.lang.String, java.lang.String)
     */
    @Override
    public int postFbBrag(String aFbToken, String aFbMsg) {
        final PostFbBrag action = new PostFbBrag();
        final PostFbBrag.PostFbBragRequestEntityBuilder builder = new PostFbBrag.PostFbBragRequestEntityBuilder();
        // Token and message are set through the chained builder setters before initEntity attaches
        // the builder.
        builder.setFbToken(aFbToken).setMessage(aFbMsg);
        action.initEntity(builder);
        return initAction(action);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#
     * postProfileImage(java.lang.String)
     */
    @Override
    public int postProfileImage(String aImgUrl) {
        PostMeProfileImageUpload postMeAction = new PostMeProfileImageUpload();
        // Only the image URL is set, as a field of the action, and no request entity builder is
        // used.
        postMeAction.setImageUrl(aImgUrl);
        return initAction(postMeAction);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#
     * postTwitterMessage(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public int postTwitterMessage(String aTokenKey, String aTokenSecret, String aTwtMessage) {
        final PostTwitterMessage action = new PostTwitterMessage();
        final PostTwitterMessage.PostTwitterMessageEntityBuilder builder = new PostTwitterMessage.PostTwitterMessageEntityBuilder();
        // Key, secret and message are passed in by the caller here, rather than read from the
        // authentication manager as connectTwitter does.
        builder.setTwitterMessage(aTwtMessage).setTokenKey(aTokenKey).setTokenSecret(aTokenSecret);
        action.initEntity(builder);
        return initAction(action);
    }

    /* (non-Javadoc)
     * @see co.midalor.sdk.system.net.action.v2.me.IMeApiController#postTwitterMessageWithMedia(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public int postTwitterMessageWithMedia(String aTokenKey, String aTokenSecret, String aTwtMessage, String aImgUrl) {
        final PostTwitterMessageWithMedia action = new PostTwitterMessageWithMedia();
        final PostTwitterMessageWithMedia.PostTwitterMessageWithMediaEntityBuilder builder = new PostTwitterMessageWithMedia.PostTwitterMessageWithMediaEntityBuilder();
        builder.setTwitterMessage(aTwtMessage).setTokenKey(aTokenKey).setTokenSecret(aTokenSecret);
        // As with the Facebook media post, the image URL stays on the action while the message and
        // tokens go into the entity.
        action.setImageUrl(aImgUrl);
        action.initEntity(builder);
        return initAction(action);
    }

    /*
     * (non-Javadoc)
     *
     * @see co.midalor.sdk.system.net.action.v2.me.IMeApiController#putMe(co.midalor.sdk.system.net.action.v2.me.PutMe.PutMeRequestEntityBuilder)
     */
    @Override
    public int putMe(PutMe.PutMeRequestEntityBuilder aPutMeRequestEntityBuilder) {
        final PutMe action = new PutMe();
        // The caller's builder decides which profile fields are sent.
        action.initEntity(aPutMeRequestEntityBuilder);
        return initAction(action);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#requestGift(
     * java .lang.String, java.lang.String, java.util.List)
     */
    @Override
    public int requestGift(final String aGiftUUID, final String aMessage,
            final List<String> aRecipientUUIDs) {
        // Gift UUID, message and recipient UUIDs are passed straight to the action's constructor.
        return initAction(new RequestGift(aGiftUUID, aMessage, aRecipientUUIDs));
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#sendGift(java
     * .lang.String, java.lang.String, java.util.List)
     */
    @Override
    public int sendGift(final String aGiftUUID, final String aMessage, final List<String> aRecipientUUIDs) {
        return initAction(new SendGift(aGiftUUID, aMessage, aRecipientUUIDs));
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * co.midalor.sdk.system.net.action.v2.me.IMeApiController#sendGiftToExternalContacts
     * (java.lang.String, java.util.List, java.util.List)
     */
    @Override
    public int sendGiftToExternalContacts(final String aContentKey, final List<String> aExternalIds,
            final List<String> aEmails) {
        // External ids and emails are passed to the action as two separate lists, together with
        // the content key.
        return initAction(new SendGiftExternal(aContentKey, aExternalIds, aEmails));
    }

    /**
     * Builds the query parameters for feed requests.
     */
    public static class GetFeedsRequestBuilder {
        /**
         * Query key names used by getQueryMap, and each value is sent only once its field has been
         * set.
         */
        private static final String ANCHOR_UUID_QPARAM = "anchorUUID";

        private static final int DEF_TIMEOFFSET = -1; // while the time offset equals this value, it is left out of the query

        private static final String ORDER_QPARAM = "order";

        private static final String TIME_OFFSET_QPARAM = "time_offset";

        /**
         * Null until setAnchorUUID is called. An empty string is treated like null and left out of
         * the query.
         */
        private String anchorUUID;

        /**
         * Null means no order parameter is sent.
         */
        private OrderType order;

        /**
         * Starts at DEF_TIMEOFFSET, so a fresh builder sends no time offset.
         */
        private int timeOffset = DEF_TIMEOFFSET;

        /**
         * Sets the sort order for the list of results by creation time.
         *
         * @return this builder
         */
        public GetFeedsRequestBuilder addOrder(final OrderType aOrder) {
            // Returns this so calls can be chained, as in new
            // GetFeedsRequestBuilder().addOrder(o).addTimeOffset(30).
            order = aOrder;
            return this;
        }

        /**
         * Sets the time offset sent with the query.
         *
         * @return this builder
         */
        public GetFeedsRequestBuilder addTimeOffset(int aTimeOffset) {
            // Passing -1 puts the builder back to leaving the offset out of the query.
            timeOffset = aTimeOffset;
            return this;
        }

        /**
         * Returns the anchor activity UUID.
         *
         * @return the anchor UUID if set, null otherwise.
         */
        String getAnchorUUID() {
            return anchorUUID;
        }

        /**
         * Returns the sort order for the list of results by creation time.
         *
         * @return the order specified if any, null otherwise
         */
        OrderType getOrder() {
            return order;
        }

        /**
         * Returns a map in which the key is the query parameter and the value is its value.
         *
         * @return a map with query parameters
         */
        public Map<String, String> getQueryMap() {
            // A new map is built on every call from the current field values, so later setter
            // calls affect only maps built later. For example, anchor "a1", offset 30 and a chosen
            // order give three entries: anchorUUID=a1, time_offset=30 and order; a fresh builder
            // gives an empty map.
            Map<String, String> queryMap = new HashMap<String, String>();
            if (!TextUtils.isEmpty(anchorUUID)) {
                queryMap.put(ANCHOR_UUID_QPARAM, anchorUUID);
            }
            if (timeOffset != DEF_TIMEOFFSET) {
                queryMap.put(TIME_OFFSET_QPARAM, Integer.toString(timeOffset));
            }
            if (order != null) {
                // The order is sent as the text of its enum constant's name().
                queryMap.put(ORDER_QPARAM, order.name());
            }
            return queryMap;
        }

        /**
         * Returns the time offset.
         *
         * @return the time offset
         */
        int getTimeOffset() {
            return timeOffset;
        }

        /**
         * Sets an activity UUID by which feeds are calculated
         *
         * @param aAnchorUUID the anchor activity UUID
         */
        public void setAnchorUUID(String aAnchorUUID) {
            // Unlike the add methods, this setter returns void and cannot be chained.
            anchorUUID = aAnchorUUID;
        }
    }
}
