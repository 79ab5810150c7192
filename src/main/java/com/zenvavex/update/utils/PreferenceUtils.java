/*
 * Reads and writes long values in the app's default shared preferences. putLong uses apply, so the
 * disk write finishes in the background.
 */
package com.zenvavex.update.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtils {

    public static long getLong(Context context, String key, long defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }
}
