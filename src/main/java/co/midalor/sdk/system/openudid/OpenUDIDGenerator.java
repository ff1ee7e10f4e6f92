package co.midalor.sdk.system.openudid;

import java.security.SecureRandom;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * The device id the SDK sends to the server: made once per installation and kept in the
 * application's preferences. It is the device's ANDROID_ID when that is usable, otherwise a random
 * 64-bit number in hex.
 */
public final class OpenUDIDGenerator {

	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";
	/** The ANDROID_ID that many devices of one old Android version share. */
	private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

	private OpenUDIDGenerator() {
	}

	/**
	 * Synchronized so that two first calls in one process cannot each store a different random id.
	 */
	public static synchronized String getOpenUDID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(PREF_KEY, null);
		if (id == null) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// A missing id, or the shared one, would not tell devices apart.
			if (id == null || id.length() == 0 || SHARED_ANDROID_ID.equals(id)) {
				id = Long.toHexString(new SecureRandom().nextLong());
			}
			// commit() writes before it returns. Later calls return this stored value even if
			// ANDROID_ID changes.
			prefs.edit().putString(PREF_KEY, id).commit();
		}
		return id;
	}
}
