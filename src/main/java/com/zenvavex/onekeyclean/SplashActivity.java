package com.zenvavex.onekeyclean;

import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    public static class MessageEventB {
        public boolean showFloatToolbar;

        public MessageEventB(boolean showFloatToolbar) {
            this.showFloatToolbar = showFloatToolbar;
        }
    }
}
