package co.midalor.sdk.ui;

import android.content.Context;
import co.midalor.sdk.Constants;
import co.midalor.sdk.RaveAssetsContext;
import co.midalor.sdk.RaveSettings;
import co.midalor.util.logger.RaveLog;

/**
 * The client side of a scene server. With the SceneServerHost setting, scene files come from the
 * scene server's skin directory; each start (the application coming to the front) drops the cached
 * scenes, styles, images and strings so that files changed there meanwhile are read anew. Without
 * the setting it does nothing.
 */
public class RaveSceneClient {

	private static final String TAG = RaveSceneClient.class.getSimpleName();

	private final Context context;
	private boolean started;

	public RaveSceneClient(Context context) {
		this.context = context;
	}

	public void start() {
		String host = RaveSettings.get(RaveSettings.General.SceneServerHost);
		// Without a host there is no scene server, so the caches are kept. A second start before
		// stop() also returns here, so the caches are cleared once per start.
		if (host == null || started) {
			return;
		}
		started = true;
		RaveLog.d(TAG, "Scenes of " + host + " read from " + Constants.getSkinDefaultDirectoryPath(context));
		RaveAssetsContext.getInstance().resetCachedResources();
	}

	public void stop() {
		started = false;
	}
}
