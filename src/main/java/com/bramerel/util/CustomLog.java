/*
 * Forwards to android.util.Log only while the shared static DEBUG_MODE flag is true, prefixing
 * each tag with a fixed label; when the flag is false every method skips logging and returns 0.
 */
package com.bramerel.util;

import android.util.Log;

public class CustomLog {
    private static final String TAG = "Photlas > ";

    /**
     * Defaults to false, so nothing is logged until a caller sets it.
     */
    public static boolean DEBUG_MODE;

    public static int i(String tag, String msg) {
        if (DEBUG_MODE) {
            return Log.i(TAG + tag, msg);
        }
        return 0;
    }

    public static int w(String tag, String msg) {
        if (DEBUG_MODE) {
            return Log.w(TAG + tag, msg);
        }
        return 0;
    }

    public static int d(String tag, String msg) {
        if (DEBUG_MODE) {
            return Log.d(TAG + tag, msg);
        }
        return 0;
    }

    public static int e(String tag, String msg) {
        if (DEBUG_MODE) {
            return Log.e(TAG + tag, msg);
        }
        return 0;
    }

    public static int v(String tag, String msg) {
        if (DEBUG_MODE) {
            return Log.v(TAG + tag, msg);
        }
        return 0;
    }
}
