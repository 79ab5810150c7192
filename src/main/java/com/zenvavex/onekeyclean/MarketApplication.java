package com.zenvavex.onekeyclean;

import android.app.Application;

public class MarketApplication extends Application {
    private static MarketApplication instance;

    public static MarketApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
