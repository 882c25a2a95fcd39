// Stand-in for the Batch SDK's logger: writes to the Android log.
package com.batch.android.core;

import android.util.Log;

/**
 * Logs every message to Android under the tag Batch, ignoring the internal flag.
 */
public final class Logger {
    private static final String TAG = "Batch";

    private Logger() {
    }

    public static void error(boolean internal, String message) {
        Log.e(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void exception(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
