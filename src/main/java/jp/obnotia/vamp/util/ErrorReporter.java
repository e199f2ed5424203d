package jp.obnotia.vamp.util;

import android.util.Log;

/**
 * The SDK's one logger, on android.util.Log under the tag "VAMP".
 */
public class ErrorReporter {
    private static final String TAG = "VAMP";

    public static void debug(String message) {
        // String.valueOf turns a null message into "null"; android.util.Log throws on a null
        // message.
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void warn(String message, Throwable throwable) {
        Log.w(TAG, String.valueOf(message), throwable);
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    /** An unexpected failure: logged as an error with its stack trace. */
    public static void report(String message, Throwable throwable) {
        // Same as error with a throwable; it has no other side effect.
        error(message, throwable);
    }
}
