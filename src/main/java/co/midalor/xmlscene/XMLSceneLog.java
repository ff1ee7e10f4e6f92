/*
 * Thin wrapper over android.util.Log at error and warning level. String.valueOf turns a null
 * message into the text "null" rather than passing null on.
 */
package co.midalor.xmlscene;

import android.util.Log;

/**
 * The engine's log: writes to android.util.Log.
 */
public final class XMLSceneLog {

    private XMLSceneLog() {
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}
