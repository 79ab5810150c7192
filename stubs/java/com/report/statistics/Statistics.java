// Stand-in for the statistics SDK (com.report.statistics.Statistics), which cannot be had here:
// each call is only written to the log.
package com.report.statistics;

import android.app.Activity;
import android.util.Log;

public class Statistics {
    private static final String TAG = "Statistics";

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }
}
