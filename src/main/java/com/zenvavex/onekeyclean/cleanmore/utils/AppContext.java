package com.zenvavex.onekeyclean.cleanmore.utils;

import android.content.Context;

/**
 * Holds the application context (set by MarketApplication).
 */
public class AppContext {
    private static Context context;
    /** Whether the news lists mix in native ads. */
    public static boolean newsNativeAds;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
