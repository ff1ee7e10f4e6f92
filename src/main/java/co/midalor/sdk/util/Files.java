package co.midalor.sdk.util;

import java.io.File;

import android.content.Context;

/**
 * File helpers of the SDK: the scene engine's name helpers ({@link co.midalor.xmlscene.util.Files},
 * inherited) and the application's cache directory.
 */
public final class Files extends co.midalor.xmlscene.util.Files {

	/**
	 * Only static helpers; the inherited name helpers are reached through this class as well.
	 */
	private Files() {
	}

	/**
	 * @return the directory where the application keeps its cached files
	 */
	public static File getApplicationCacheDir(Context context) {
		return context.getCacheDir();
	}
}
