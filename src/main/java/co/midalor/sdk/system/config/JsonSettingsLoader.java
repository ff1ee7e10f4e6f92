package co.midalor.sdk.system.config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import co.midalor.sdk.Constants;
import co.midalor.sdk.RaveSettings;
import co.midalor.util.logger.RaveLog;

/**
 * Loads settings from JSON objects of the form {"RaveSettings.General.ServerURL": "https://..."}
 * (legacy keys such as "RaveServerURL" too): first the raw resource named
 * {@link Constants#CONFIG_RAW_FILE_NAME}, if the application has one, then the given stream, whose
 * values win. Unknown keys are logged and skipped.
 */
public class JsonSettingsLoader {

	private static final String TAG = JsonSettingsLoader.class.getSimpleName();

	private final Context context;
	private final InputStream configStream;

	/**
	 * @param configStream a custom configuration, or null; it is read but not closed
	 */
	public JsonSettingsLoader(Context context, InputStream configStream) {
		this.context = context;
		this.configStream = configStream;
	}

	public void loadSettings() throws IOException, JSONException {
		// getIdentifier returns 0 when the raw resource does not exist, so that file is optional.
		int rawId = context.getResources().getIdentifier(Constants.CONFIG_RAW_FILE_NAME,
				Constants.CONFIG_RAW_FILE_TYPE, context.getPackageName());
		if (rawId != 0) {
			InputStream raw = context.getResources().openRawResource(rawId);
			try {
				apply(read(raw));
			} finally {
				// The raw resource is closed here, but the caller's stream is left open.
				raw.close();
			}
		}
		if (configStream != null) {
			// The stream is applied second, so its values overwrite those from the raw file.
			apply(read(configStream));
		}
	}

	private static JSONObject read(InputStream in) throws IOException, JSONException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, count);
		}
		// The whole stream is buffered and decoded as UTF-8. Malformed JSON throws, and settings
		// already applied from the raw file stay set.
		return new JSONObject(bytes.toString("UTF-8"));
	}

	private static void apply(JSONObject json) throws JSONException {
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// An unknown key only logs a warning; the remaining keys are still applied.
			if (!RaveSettings.isKnownSetting(key)) {
				RaveLog.w(TAG, "Unknown setting " + key + " in the configuration, skipped");
				continue;
			}
			// A JSON null clears the setting. Other values are stored as text, so 30 becomes "30"
			// and true becomes "true".
			RaveSettings.set(key, json.isNull(key) ? null : String.valueOf(json.get(key)));
		}
	}
}
