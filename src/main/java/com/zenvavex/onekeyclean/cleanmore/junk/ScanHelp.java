package com.zenvavex.onekeyclean.cleanmore.junk;

import android.content.Context;

public class ScanHelp {
    private static ScanHelp instance;
    private final Context context;
    private volatile boolean scanning;

    private ScanHelp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ScanHelp getInstance(Context context) {
        if (instance == null) {
            instance = new ScanHelp(context);
        }
        return instance;
    }

    public boolean isScanning() {
        return scanning;
    }
}
