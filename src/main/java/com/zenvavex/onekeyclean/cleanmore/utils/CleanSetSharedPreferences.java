/*
 * Writes single long values into the private "clean_set" preferences file, using one fixed key per
 * setter. Each call overwrites the value stored before under that key.
 */
package com.zenvavex.onekeyclean.cleanmore.utils;

import android.content.Context;

/**
 * Stores the result of the last clean of each cleaner.
 */
public class CleanSetSharedPreferences {
    private static final String FILE_NAME = "clean_set";

    private static void put(Context context, String key, long value) {
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting a failure.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static void saveApkCleanSize(Context context, long size) {
        put(context, "apk_clean_size", size);
    }

    public static void setFileCleanCount(Context context, long count) {
        put(context, "file_clean_count", count);
    }

    public static void setMusicCleanCount(Context context, long count) {
        put(context, "music_clean_count", count);
    }

    public static void setLastCleanCount(Context context, long count) {
        put(context, "last_clean_count", count);
    }

    public static void setVideoCleanedCount(Context context, long count) {
        put(context, "video_cleaned_count", count);
    }

    public static void saveCleanedSize(Context context, long size) {
        put(context, "cleaned_size", size);
    }
}
