package com.zenvavex.onekeyclean.cleanmore.utils;

import android.content.Context;

/**
 * Holds the application context (set by MarketApplication) and the app-wide switches.
 */
public class C {
    private static Context context;
    /** Whether screens may ask for native (feed) ads. */
    public static boolean nativeAdRequest;
    /** Whether the home screen may prompt for the news shortcut. */
    public static boolean shortcutPromptEnabled;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
