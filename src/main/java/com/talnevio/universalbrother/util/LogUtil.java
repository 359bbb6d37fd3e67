/*
 * Forwards to android.util.Log: debug uses the fixed tag "universalbrother", and the other two
 * take the caller's tag.
 */
package com.talnevio.universalbrother.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "universalbrother";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debugWithTag(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
