/*
 * Stores and reads values in the private share_data preferences file.
 */
package com.talnevio.universalbrother.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean values are stored as booleans, everything else as strings.
 */
public class SharedPrefsUtil {

    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any non-boolean is stored through String.valueOf, so an Integer 5 becomes "5" and
            // null becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background without blocking the caller.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        }
        // The default must be a Boolean, a String or null; any other type fails the String cast.
        return prefs.getString(key, (String) defaultValue);
    }
}
