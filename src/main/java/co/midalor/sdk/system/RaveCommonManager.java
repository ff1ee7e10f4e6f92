package co.midalor.sdk.system;

import android.database.Cursor;

import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.system.cache.RaveCommonCache;
import co.midalor.sdk.system.dao.Achievement;
import co.midalor.sdk.system.dao.AchievementDao;
import co.midalor.sdk.system.dao.Application;
import co.midalor.sdk.system.dao.Leaderboard;
import co.midalor.sdk.system.dao.LeaderboardDao;
import co.midalor.sdk.system.net.action.v2.CommonApiController;
import co.midalor.sdk.system.net.action.v2.ICommonApiResponseProcessor;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetAchievementsResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetLeaderboardsResponseEntity;
import co.midalor.sdk.system.net.action.v2.pojo.DeleteGiftContentResponseEntity;
import co.midalor.sdk.system.net.action.v2.pojo.ErrorEntity;
import co.midalor.sdk.system.net.action.v2.pojo.GetGameRecommendationsResponseEntity;
import co.midalor.sdk.system.net.action.v2.pojo.GetGiftContentResponseEntity;
import co.midalor.util.logger.RaveLog;

import java.util.List;

/**
 * Manager for recommendations, achievements, leaderboards and gift content. Most fetch methods are
 * asynchronous, and their results arrive in MyResponseProcessor.
 */
public class RaveCommonManager extends RaveBaseManager<ICommonApiResponseProcessor, CommonApiController> {
	/** LOG TAG */
	private static final String TAG = RaveCommonManager.class.getSimpleName();

	/** Default operation ID */
	private static final int DEF_OP_ID = -1;

	/** instance of REST/Cache data provider */
	private RaveCommonCache cache;

	/**
	 * Interface response processor implementation
	 */
	public class MyResponseProcessor implements ICommonApiResponseProcessor {

		@Override
		public void Error(ErrorEntity error) {
			RaveLog.i(TAG, "error:" + error);
			publishError(error.getError().getCode(), error.getError().getMessage());
		}

		@Override
		public void GetGameRecommendations(GetGameRecommendationsResponseEntity result) {
			RaveLog.d(TAG, "GetGameRecommendations:" + result);
			// The cache is assigned only after super() returns. This handler runs on a server
			// reply, which comes after construction.
			getCache().saveApps(result.getApplications());
			publishOperationResult(DEF_OP_ID, result.getApplications());
		}

		@Override
		public void GetAchievements(GetAchievementsResponseEntity result) {
			RaveLog.d(TAG, "GetAchievements:" + result);
			// Insert-or-replace in one transaction, so a fresh fetch updates stored achievements
			// without duplicating them.
			getAchievementDao().insertOrReplaceInTx(result.getData());
			publishOperationResult(DEF_OP_ID, result.getData());
		}

		@Override
		public void GetGiftContent(GetGiftContentResponseEntity result) {
			// Gift content results are published only and are not stored locally.
			publishOperationResult(DEF_OP_ID, result.getData());
		}

		@Override
		public void DeleteGiftContent(DeleteGiftContentResponseEntity result) {
			publishOperationResult(DEF_OP_ID, result.getData());
		}

		@Override
		public void GetLeaderboards(GetLeaderboardsResponseEntity result) {
			RaveLog.d(TAG, "GetLeaderboards:" + result);
			getLeaderboardDao().insertOrReplaceInTx(result.getData());
			publishOperationResult(DEF_OP_ID, result.getData());
		}
	}

	/**
	 * Constructor
	 * @param mediator mediator
	 */
	public RaveCommonManager(RaveSessionMediator mediator) {
		super(mediator);
		cache = new RaveCommonCache(mediator);
	}

	/**
	 * Gets ApiController class
	 * @return rave controller
	 */
	@Override
	public Class<CommonApiController> getApiController() {
		return CommonApiController.class;
	}

	/**
	 * Gets common response processor
	 * @return common response processor
	 */
	@Override
	public ICommonApiResponseProcessor getResponseProcessor() {
		return new MyResponseProcessor();
	}

	private AchievementDao getAchievementDao() {
		return mMediator.getDaoSession().getAchievementDao();
	}

	private LeaderboardDao getLeaderboardDao() {
		return mMediator.getDaoSession().getLeaderboardDao();
	}

	/**
	 * Fetches game recommendations
	 * @param skip The number of entries to skip
	 * @param limit Number of results to display
	 */
	public void getGameRecommendations(int skip, int limit) {
		// The argument order here is limit then skip, the opposite of this method's parameters.
		// Keep it that way when editing either side.
		mMediator.getApiController(CommonApiController.class).getGameRecommedations(RaveSettings.get("RaveApplicationID"), limit, skip);
	}

	/**
	 * @return RaveCommonCache 
	 */
	public RaveCommonCache getCache() {
		return cache;
	}

	/**
	 * Gets the stored game recommendations
	 * @return Cursor over the rows of games in the Database.
	 */
	public Cursor getGamesRecommendations() {
		// Raw query over the whole APPLICATION table; the caller owns the returned Cursor and must
		// close it.
		return mMediator.getDaoSession().getDatabase().query("APPLICATION", null, null, null, null, null, null);
	}

	/**
	 * @return List of Applications from the Database.
	 */
	public List<Application> getGamesRecommendationsList() {
		return mMediator.getDaoSession().getApplicationDao().loadAll();
	}

	/**
	 * Gets the user's achievements in the current application.
	 */
	public void getAchievements() {
		mMediator.getApiController(CommonApiController.class).getAchievements(RaveSettings.get("RaveApplicationID"));
	}

	/**
	 * Gets the stored achievements filtered by their unlocked state
	 * @param unlocked unlocked state to match
	 * @return List of matching achievements from the Database.
	 */
	public List<Achievement> getAchiewementsList(boolean unlocked) {
		return getAchievementDao().queryBuilder().where(AchievementDao.Properties.Unlocked.eq(unlocked)).build().list();
	}

	/**
	 * Gets the achievement by key
	 * @param key Achievement key from the server
	 * @return Achievement with the provided key.
	 */
	public Achievement getAchievementByKey(String key) {
		List<Achievement> achievements = getAchievementDao().queryBuilder().where(AchievementDao.Properties.Key.eq(key)).list();
		// First row wins when several achievements share a key; null when there are none.
		if (achievements != null && achievements.size() >= 1) {
			return achievements.get(0);
		}

		return null;
	}

	/**
	 *  Gets the requested leaderboard
	 * @param key leaderboard key
	 * @param period leaderboard period
	 */
	public void getLeaderboard(String key, String period) {
		mMediator.getApiController(CommonApiController.class).getLeaderboard(key, period);
	}

	/**
	 * Gets the leaderboards information
	 *
	 */
	public void getLeaderboards() {
		mMediator.getApiController(CommonApiController.class).getLeaderboards(RaveSettings.get("RaveApplicationID"));
	}

	/**
	 * Get cursor object for the list of leaderborards available in database
	 * @return Database cursor
	 */
	public Cursor getLeaderboardsCursor() {
		// The caller owns this Cursor and must close it.
		return getLeaderboardDao().getDatabase().query("LEADERBOARD", null, null, null, null, null, null);
	}

	/**
	 * @return List of Leaderboard from the Database.
	 */
	public List<Leaderboard> getLeaderboardsList() {
		return getLeaderboardDao().loadAll();
	}

	/**
	 * Fetches the given gift type defined by external_id
	 * @param externalId Gift ID from the given developer system
	 * @param providerKey Provider key
	 */
	public void fetchGiftTypeForExternalId(String externalId, String providerKey) {
		mMediator.getApiController(CommonApiController.class).fetchGiftTypeForExternalId(externalId, providerKey);
	}

	/**
	 * Detaches the given gift type from a provider
	 * @param externalId Gift ID from the given developer system
	 * @param providerKey Provider key
	 */
	public void detachGiftTypeForExternalId(String externalId, String providerKey) {
		mMediator.getApiController(CommonApiController.class).detachGiftTypeForExternalId(externalId, providerKey);
	}
}
