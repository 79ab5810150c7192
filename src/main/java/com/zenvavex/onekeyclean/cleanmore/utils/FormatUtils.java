package com.zenvavex.onekeyclean.cleanmore.utils;

import com.zenvavex.onekeyclean.R;

import java.util.Locale;

/**
 * Readable size and time text.
 */
public class FormatUtils {

    /**
     * Bytes as B, KB, MB or GB, two decimals above bytes.
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024f * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024f * 1024 * 1024));
    }

    /**
     * Minutes as hours and minutes, or minutes alone under an hour.
     */
    public static String formatTime(int minutes) {
        if (minutes >= 60) {
            return C.getContext().getString(R.string.time_hours_minutes, minutes / 60, minutes % 60);
        }
        return C.getContext().getString(R.string.time_minutes, minutes);
    }
}
