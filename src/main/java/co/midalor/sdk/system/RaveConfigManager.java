/*
 * Fetches the application's configuration for the installed version, stores it, and decides
 * whether a new skin must be downloaded. fetchConfigBundleMetadata queues a GET request, and its
 * handler builds a RaveApplicationConfiguration and hands it to saveApplicationConfig. That method
 * compares it with the previous configuration, writes a serialized copy to the cache directory
 * when a download is needed, and sets it on the mediator. getApplicationConfig reads the file only
 * when the mediator holds nothing. Success and each failure reach the listener through callSafely,
 * with null meaning success.
 */
package co.midalor.sdk.system;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import co.midalor.sdk.Constants;
import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.core.RaveCoreManager;
import co.midalor.sdk.system.net.RaveServerGateway;
import co.midalor.sdk.system.net.action.v2.skin.GGSkinDownloader;
import co.midalor.util.logger.RaveLog;

import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration  manager
 */
public class RaveConfigManager extends RaveCoreManager {
	
    /** log tag*/
    private static final String TAG = RaveConfigManager.class.getSimpleName();
    
    /** application config key */
    private static final String APP_CONFIG = "appConfig";
    
    /** mediator */
    private RaveSessionMediator mMediator = null;

    /**
     * Constructor
     * @param context activity context
     * @param mediator mediator
     */
	public RaveConfigManager(Context context, RaveSessionMediator mediator) {
		super(context);
		mMediator = mediator;
	}

	/**
	 * Fetch current config information 
	 * @param listener completion listener
	 */
	public void fetchConfigBundleMetadata(final RaveCompletionListener listener){
		String appVersion;
		try {
			// Reads the versionName of this app's own package; it can be null when the manifest
			// sets none, which is checked next.
			appVersion = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			callSafely(TAG, listener,
					new RaveException("Unable to determine version of application (is android:versionName set in Manifest?)"));
			return;
		}
		if (appVersion == null) {
			callSafely(TAG, listener,
					new RaveException("Unable to determine version of application (is android:versionName set in Manifest?)"));
			return;
		}

		// Strip any suffix after a dash from the version name
		if (appVersion.contains("-")) {
			// Example: a version name of 2.1.0-beta becomes 2.1.0, so the server sees only the
			// part before the first dash.
			appVersion = appVersion.substring(0, appVersion.indexOf("-"));
		}
		
		// With version 2.1.0 the endpoint is /applications/<application
		// id>/config?app_version=2.1.0.
		String endpoint = "/applications/" + RaveSettings.get(RaveSettings.General.ApplicationID) + "/config" + "?app_version=" + appVersion;
		
		JsonObjectRequest request = getServerGateway().createJSONGETRequest(
				endpoint, null, new RaveServerGateway.RaveServerJSONResponseHandler() {
					
					@Override
					public void onResponse(JSONObject response, RaveException error) {
						if(error != null) {
							callSafely(TAG, listener, error);
						} else {
							try {
								// Both objects must be present. A missing or non-object key throws
								// JSONException, the configuration is not saved, and the listener
								// receives the wrapped exception.
								JSONObject controlSettings = response.getJSONObject("control");
								JSONObject configBundle = response.getJSONObject("config_bundle");
								
								RaveApplicationConfiguration config = new RaveApplicationConfiguration(controlSettings, configBundle);
								saveApplicationConfig(config);
								// Reached only after saving, so the listener can read the new
								// configuration through getApplicationConfig.
								callSafely(TAG, listener, null);
								
							} catch(JSONException e) {
								callSafely(TAG, listener, new RaveException(e));
							}
						}	
					}
				});
		
		// Nothing is sent until the request is queued; the handler runs later, when the response
		// or an error arrives.
		getServerGateway().queueRequest(request);
	}
	
	/**
	 * Get current saved configuration object
	 * @return RaveApplicationConfiguration
	 */
	public RaveApplicationConfiguration getApplicationConfig() {
		RaveApplicationConfiguration config = mMediator.getApplicationConfig();
		// The mediator's copy takes precedence; the cache file is only a fallback when nothing is
		// held in memory.
		if (config == null) {
			File f = new File(getContext().getCacheDir(), APP_CONFIG);
			if (f.exists()) {
				ObjectInputStream in = null;
				try {
					in = new ObjectInputStream(new FileInputStream(f));
					config = (RaveApplicationConfiguration) in.readObject();
				} catch (Exception e) {
					RaveLog.e(TAG, null, e);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							RaveLog.e(TAG, null, e);
						}
					}
				}
				// Runs only when the file existed, and stores even a null result, so a failed read
				// is attempted again on the next call.
				mMediator.setApplicationConfig(config);
			}
		}
		
		return config;
	}
	
    public void startSkinDownloading(Context context, RaveApplicationConfiguration.ConfigBundle configBundle) {
        String urlString = configBundle.getUrl();
        // isEmpty covers both a null and an empty URL, and in either case no download starts.
        if(!TextUtils.isEmpty(urlString)) {
            Uri url =  Uri.parse(urlString);
            GGSkinDownloader downloader = new GGSkinDownloader();
            downloader.downloadSkin(context, url);
        }
	}
	
    private boolean isNeedDownloadSkin(Context context, RaveApplicationConfiguration newConfig, RaveApplicationConfiguration oldConfig){
        boolean ret = true;
        RaveLog.d(TAG, "downloadSkin new:" + newConfig + " old:" + oldConfig);
        // Cases, in order: no configs at all or no context gives true; only a new config gives
        // true; two configs with equal, non-null MD5s defer to checkIfUnzippedSkinExists;
        // differing or missing MD5s give true; only an old config gives false.
        if ((newConfig == null && oldConfig == null) || context == null) {
            RaveLog.d(TAG, "isNeedDownloadSkin:" + ret);
        } else if (oldConfig == null && newConfig != null) {
            RaveLog.d(TAG, "isNeedDownloadSkin:" + ret);
        } else if (oldConfig != null && newConfig != null) {
            RaveApplicationConfiguration.ConfigBundle oldConfigBundle = oldConfig.getConfigBundle();
            RaveApplicationConfiguration.ConfigBundle newConfigBundle = newConfig.getConfigBundle();
            // check md5
            if (oldConfigBundle.getMd5() != null && newConfigBundle.getMd5() != null) {
                if (oldConfigBundle.getMd5().equals(newConfigBundle.getMd5())) {
                    ret = checkIfUnzippedSkinExists(context, newConfigBundle);
                } else {
                    RaveLog.d(TAG, "isNeedDownloadSkin:" + ret);
                }
            } else {
                RaveLog.d(TAG, "isNeedDownloadSkin:" + ret);
            }
        } else {
            ret = false;
            RaveLog.d(TAG, "isNeedDownloadSkin:" + ret);
        }
        return ret;
    }
    
    public boolean checkIfUnzippedSkinExists(Context context, RaveApplicationConfiguration.ConfigBundle cb){
        boolean needDownload = false;
        // check if corresponding unzipped files location exists and not null
        String filesPath = Constants.getSkinDefaultDirectoryPath(context);
        // A null path skips both checks and yields false.
        if (filesPath != null) {
            File unzippedSkins = new File(filesPath);
            if (!unzippedSkins.exists()) {
                RaveLog.d(TAG, "checkIfUnzippedSkinExists:" + (!needDownload));
                // Returns true, meaning the skin directory is absent and a download is needed.
                return !needDownload;
            }

            String[] list = unzippedSkins.list();
            if (list.length == 0) {
                RaveLog.d(TAG, "checkIfUnzippedSkinExists:" + (!needDownload));
                // Also true when the directory exists but is empty; a directory with any entry
                // yields false.
                return !needDownload;
            }
        }
        RaveLog.d(TAG, "checkIfUnzippedSkinExists:" + needDownload);
        return needDownload;
    }
    
    private boolean saveApplicationConfig(RaveApplicationConfiguration configuration) {
        boolean needDownloadSkin = false;
        RaveLog.d(TAG, "saveApplicationConfig:" + configuration);
        Context context = mMediator.getContext();
        // Must run before setApplicationConfig below; afterwards the mediator would return the new
        // configuration, and the comparison would be against itself.
        RaveApplicationConfiguration oldConfig = getApplicationConfig();
        needDownloadSkin = isNeedDownloadSkin(context, configuration, oldConfig);
        if (needDownloadSkin) {
            RaveLog.d(TAG, "cache config:" + needDownloadSkin);
            File f = new File(mMediator.getContext().getCacheDir(), APP_CONFIG);
            if (f.exists()) {
                // Removes the previous cached copy before writing the new one; when no download is
                // needed, the old file is kept unchanged.
                f.delete();
            }
            
            ObjectOutputStream out = null;
            
            try {
                out = new ObjectOutputStream(new FileOutputStream(f));
                out.writeObject(configuration);
                out.flush();
            } catch (Exception e) {
                RaveLog.e(TAG, null, e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        RaveLog.e(TAG, null, e);
                    }
                }
            }
        }
        // The in-memory copy is always replaced, even when the file was not rewritten.
        mMediator.setApplicationConfig(configuration);
        // A download starts here only when one is needed and the RaveAutoInstallConfigUpdates
        // setting is enabled; otherwise this method starts none.
        if(needDownloadSkin && RaveSettings.getAsBoolean("RaveAutoInstallConfigUpdates")) {
            startSkinDownloading(context, configuration.getConfigBundle());
        }
        return needDownloadSkin;
    }
}
