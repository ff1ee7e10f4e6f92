package co.midalor.util.logger;

import java.util.Locale;

import android.util.Log;

/**
 * The SDK's log: android.util.Log filtered by the level set from the LogLevel setting. Each level
 * also lets through the levels listed before it; QUIET lets nothing through. A null message is
 * logged as an empty one.
 */
public final class RaveLog {

	/**
	 * Order matters: allows() compares ordinals, so a level passes everything declared at or
	 * before it, and DEBUG passes all.
	 */
	public enum LogLevel {
		QUIET, ERROR, WARN, INFO, VERBOSE, DEBUG
	}

	/**
	 * Volatile so a level set on one thread is seen by loggers on others; ERROR by default.
	 */
	private static volatile LogLevel level = LogLevel.ERROR;

	private RaveLog() {
	}

	/**
	 * @param logLevel one of quiet, error, warn, info, verbose, debug, in any case
	 */
	public static void setLogLevel(String logLevel) {
		// An unknown name throws IllegalArgumentException and a null one NullPointerException; the
		// level is then unchanged.
		level = LogLevel.valueOf(logLevel.toUpperCase(Locale.US));
	}

	private static boolean allows(LogLevel messageLevel) {
		// With level WARN (2), ERROR (1) and WARN pass, INFO (3) does not.
		return messageLevel.ordinal() <= level.ordinal();
	}

	private static String text(String msg) {
		return msg == null ? "" : msg;
	}

	public static void e(String tag, String msg) {
		if (allows(LogLevel.ERROR)) {
			Log.e(tag, text(msg));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (allows(LogLevel.ERROR)) {
			Log.e(tag, text(msg), tr);
		}
	}

	public static void w(String tag, String msg) {
		if (allows(LogLevel.WARN)) {
			Log.w(tag, text(msg));
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (allows(LogLevel.WARN)) {
			Log.w(tag, text(msg), tr);
		}
	}

	public static void i(String tag, String msg) {
		if (allows(LogLevel.INFO)) {
			Log.i(tag, text(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (allows(LogLevel.VERBOSE)) {
			Log.v(tag, text(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (allows(LogLevel.DEBUG)) {
			Log.d(tag, text(msg));
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (allows(LogLevel.DEBUG)) {
			Log.d(tag, text(msg), tr);
		}
	}
}
