package com.zenvavex.onekeyclean.cleanmore.junk;

import android.support.v7.app.AppCompatActivity;

public class SilverActivity extends AppCompatActivity {

    public static class CleanDataModeEvent {
    }
}
