package com.zenvavex.onekeyclean.cleanmore.home;

import android.support.v7.app.AppCompatActivity;

public class HomeActivity extends AppCompatActivity {
}
