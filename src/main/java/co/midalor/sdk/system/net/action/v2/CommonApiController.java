/*
 * Builds the network actions behind the common API calls, fills in their query parameters, and
 * passes each one to initAction from AbsApiController, returning the int that initAction gives.
 * The controller is created with the path segment applications.
 */
package co.midalor.sdk.system.net.action.v2;

import android.os.Handler;
import android.text.TextUtils;

import co.midalor.sdk.system.net.action.IActionController;
import co.midalor.sdk.system.net.controllers.AbsApiController;

import java.util.HashMap;
import java.util.Map;

public class CommonApiController extends AbsApiController<ICommonApiResponseProcessor>
		implements ICommonApiController {

	private static final String PATH_SEGMENT = "applications";

	/**
	 * Sentinel meaning no value, which addIntValueToMapProcedure skips.
	 */
	private int DEF_INT_VALUE_FOR_QUERY_PARAMS = -1;

	public CommonApiController(Handler handler, IActionController controller) {
		super(handler, controller, PATH_SEGMENT);
	}

	private void addIntValueToMapProcedure(Map<String, String> map, String key,
			int value) {
		// Adds nothing for a null map, an empty key or the -1 sentinel; for example, value 5
		// stores "5" and value -1 stores nothing.
		if ((map != null) && (DEF_INT_VALUE_FOR_QUERY_PARAMS != value)
				&& !TextUtils.isEmpty(key)) {
			String v = Integer.toString(value);
			map.put(key, v);
		}
	}

	@Override
	public int detachGiftTypeForExternalId(String externalId, String giftTypeExternalId) {
		// The gift type id goes in as the source and the external id as the ref of the request
		// body.
		DeleteGiftContent action = new DeleteGiftContent(giftTypeExternalId, externalId);
		return initAction(action, true);
	}

	@Override
	public int fetchGiftTypeForExternalId(String externalId, String giftTypeExternalId) {
		GetGiftContent action = new GetGiftContent(giftTypeExternalId, externalId);
		Map<String, String> query = new HashMap<String, String>(2);
		// The same pair is sent as the query parameters ref and source.
		query.put("ref", externalId);
		query.put("source", giftTypeExternalId);
		action.prepareAction(query);
		return initAction(action, true);
	}

	@Override
	public int getAchievements(String pAppUuid) {
		GetAchievements achievements = new GetAchievements();
        achievements.setAppUuid(pAppUuid);
		return initAction(achievements);
	}

    @Override
    public int getGameRecommedations(String pAppUuid, int pMaxResults, int pOffset) {
    	GetGameRecommendations action = new GetGameRecommendations();
    	Map<String, String> query = new HashMap<String, String>(2);
    	// Example: an offset of 20 and max results of 10 give offset=20 and limit=10, alongside
    	// app_uuid.
    	query.put("offset", Integer.toString(pOffset));
    	query.put("limit", Integer.toString(pMaxResults));
    	query.put("app_uuid", pAppUuid);
    	action.prepareAction(query);
    	return initAction(action);
    }

	@Override
	public int getLeaderboard(String pAppUuid, String pLeaderboardName) {
		return 0;
	}

	@Override
	public int getLeaderboards(String pAppUuid) {
		return 0;
	}

	@Override
	public int getScheduledActionId(IAction<?> action) {
		return -1;
	}

}
