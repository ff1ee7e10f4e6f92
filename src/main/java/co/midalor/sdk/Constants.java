package co.midalor.sdk;

import android.content.Context;
import android.net.Uri;

import co.midalor.sdk.util.Files;

/**
 * A container for constants used throughout the SDK. 
 */
public class Constants {

    private static final String TAG = "Constants";

    /** The current version of the Rave SDK. */
    public static final String VERSION = "2.10.9-306";
    
    /**
     * The name of the Raw file (in the sdk package) that contains the config for the SDK. 
     */
    public static final String CONFIG_RAW_FILE_NAME = "config";
    
    /** The type/extension of the Raw file (in the sdk package) that contains the config. */
    public static final String CONFIG_RAW_FILE_TYPE = "raw";
    
    /** The directory where Rave shared media will be stored on the device. */
    public static final String SHARED_DATA_DIRECTORY = ".midalor";

    // ---- Login constants ---- //

    public static final String SOCIAL_PROVIDER_TWITTER = "Twitter";

    public static final String SOCIAL_PROVIDER_FACEBOOK = "Facebook";

    public static final String SOCIAL_PROVIDER_GPLUS = "Google+";
    
    /** the current Rave SDK protocol version. */
    public static final String CORE_PROTOCOL_VERSION = "v5";

    // ---- Other Constants ---- //

    /** For internal-use only. */
    public static final boolean VERBOSE_LOGGING = false;

    // ---- Skin Constants ---- //

    /** The name of the preference file use to store skin preferences. */
    public static final String SKIN_PREFERENCES_FILE_NAME = "skin_preferences";

    /** The preference key to store whether or not downloading a skin is allowed over WiFi. */
    public static final String SKIN_DOWNLOAD_OVER_WIFI_PREFERENCES_KEY = "download_skin_over_wifi_preferences_key";

    /** The default value to whether or not downloading a skin is allowed over WiFi. */
    public static final boolean SKIN_DOWNLOAD_OVER_WIFI_DEFAULT_VALUE = true;
    
    /** The preference key to store whether or not downloading a skin is allowed over mobile. */
    public static final String SKIN_DOWNLOAD_OVER_MOBILE_PREFERENCES_KEY = "download_skin_over_mobile_preferences_key";

    /** The default value to whether or not downloading a skin is allowed over mobile. */
    public static final boolean SKIN_DOWNLOAD_OVER_MOBILE_DEFAULT_VALUE = false;

    /** The preference key to store whether or not downloading a skin is allowed over roaming. */
    public static final String SKIN_DOWNLOAD_OVER_ROAMING_PREFERENCES_KEY = "download_skin_over_roaming_preferences_key";

    /** The default value to whether or not downloading a skin is allowed over roaming. */
    public static final boolean SKIN_DOWNLOAD_OVER_ROAMING_DEFAULT_VALUE = false;

    /** The mime type used to identify skin downloads vs. non-skin downloads. */
    public static final String SKIN_DOWNLOAD_MIME_TYPE = "gg/skin/mime/type";

    /** The broadcast action sent upon skin download completion. */
    public static final String SKIN_DOWNLOAD_COMPLETE_BROADCAST_ACTION = "co.midalor.sdk.net.action.DOWNLOAD_COMPLETE";

    /** The default value of the cached skin directory (relative to the Application cache directory). */
    public static final String SKIN_DOWNLOAD_DEFAULT_CACHE_DIRECTORY_PATH = "gg_skin";
    
    public static final String SKIN_DEFAULT_DIRECTORY = "gg_skin_default";
    
    public static final String SKIN_SCENE_SERVER = "scene_server_skin";
    
    /** Bundle key for the file path of a downloaded skin. */
    public static final String SKIN_FILE_PATH_BUNDLE_KEY = "gg_skin_file_path_bundle_key";
    
    /**
     * Process-wide cache of the skin directory, filled on the first call and never reset.
     */
    private static String skinPath = null;

    /**
     * Same as passing a null root, so the application cache directory is used.
     */
    public static String getSkinDefaultDirectoryPath(Context context) {
        return getSkinDefaultDirectoryPath(context, null);
    }
	
	/**
	 * Returns the path for the directory where skins are stored on this device.
	 * Once computed, the path is cached and returned on later calls.
	 * 
	 * @param context
	 *            the context
	 * @param rootPath
	 *            the directory to be used as the root directory (if null, uses
	 *            default)
	 * @return the path of the directory for skins on this device
	 */
	public static String getSkinDefaultDirectoryPath(Context context,
			String rootPath) {
		
		// Once cached, later calls return the first path even if rootPath or the scene server host
		// setting has changed.
		if(skinPath != null) {
			return skinPath;
		}
		
		if (rootPath == null) {
			rootPath = Files.getApplicationCacheDir(context).getAbsolutePath();
		}

		Uri uri = null;
		// With a scene server host configured, skins go under "scene_server_skin"; otherwise under
		// "gg_skin_default". For a root of "/data/cache" this gives
		// "/data/cache/scene_server_skin" or "/data/cache/gg_skin_default".
		if(RaveSettings.get(RaveSettings.General.SceneServerHost) != null) {
			uri = Uri.parse(rootPath).buildUpon().appendPath(SKIN_SCENE_SERVER).build();
		} else {
			uri = Uri.parse(rootPath).buildUpon().appendPath(SKIN_DEFAULT_DIRECTORY).build();
		}

		// Builder output is never null here, so skinPath is always set on the first call.
		if(uri != null) {
			skinPath = uri.getPath();
		}
		
		return skinPath;
	}
	
    // ---- Rave Manager Preferences ---- //
    /**
     * A key for storing a cached map of settings in shared preferences.
     */
    public static final String SETTINGS_CACHE_PREFERENCES_KEY = "settings_cache";

    /** A preference key for storing whether the user's contact info is being shared or not. */
    public static final String IS_CONTACTS_CONNECTED_PREFERENCES_KEY = "IsContactsConnected";
    /** A preference key for storing the last email used. */
    public static final String LAST_USED_EMAIL_PREFERENCES_KEY = "LastUsedEmail";

}
