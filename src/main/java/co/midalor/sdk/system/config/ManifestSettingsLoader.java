package co.midalor.sdk.system.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import co.midalor.sdk.RaveSettings;

/**
 * Loads settings from the application's meta-data in the manifest, e.g.
 * {@code <meta-data android:name="RaveSettings.General.ServerURL" android:value="https://..."/>}.
 * Meta-data whose name is not a known setting belongs to someone else and is left alone.
 */
public class ManifestSettingsLoader {

	private final Context context;

	public ManifestSettingsLoader(Context context) {
		this.context = context;
	}

	/**
	 * Copies each meta-data entry that names a known setting into RaveSettings, overwriting any
	 * value set before. Throws if the package manager does not know the application's own package.
	 */
	public void loadSettings() throws PackageManager.NameNotFoundException {
		ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA);
		Bundle metaData = info.metaData;
		// An application without any meta-data gets a null bundle, not an empty one.
		if (metaData == null) {
			return;
		}
		for (String key : metaData.keySet()) {
			if (RaveSettings.isKnownSetting(key)) {
				// aapt stores true/false and numbers as Boolean and Integer: settings take text
				RaveSettings.set(key, String.valueOf(metaData.get(key)));
			}
		}
	}
}
