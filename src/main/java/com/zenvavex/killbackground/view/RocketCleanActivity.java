package com.zenvavex.killbackground.view;

import android.support.v7.app.AppCompatActivity;

public class RocketCleanActivity extends AppCompatActivity {

    public void onRocketLaunched() {
    }
}
