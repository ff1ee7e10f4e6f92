package co.midalor.sdk.util;

import co.midalor.util.logger.RaveLog;

/**
 * Text helpers for logging.
 */
public final class GGTextUtils {

	/** The longest piece logged in one line; the log truncates longer lines. */
	private static final int CHUNK_LENGTH = 4000;

	private GGTextUtils() {
	}

	/**
	 * Logs a possibly long text at debug level under a label, cut into pieces the log does not
	 * truncate.
	 */
	public static void print(String tag, String label, String text) {
		// A null text is logged as "label: null"; all of it shows only at DEBUG level.
		if (text == null || text.length() <= CHUNK_LENGTH) {
			RaveLog.d(tag, label + ": " + text);
			return;
		}
		// Ceiling division: 9000 characters give 3 pieces of 4000, 4000 and 1000.
		int parts = (text.length() + CHUNK_LENGTH - 1) / CHUNK_LENGTH;
		for (int i = 0; i < parts; i++) {
			int end = Math.min(text.length(), (i + 1) * CHUNK_LENGTH);
			RaveLog.d(tag, label + " (" + (i + 1) + "/" + parts + "): " + text.substring(i * CHUNK_LENGTH, end));
		}
	}
}
