package com.zenvavex.onekeyclean.cleanmore.web;

import android.support.v7.app.AppCompatActivity;

public class WebHtmlActivity extends AppCompatActivity {
}
