package com.zenvavex.onekeyclean.cleanmore.wechat;

import android.support.v7.app.AppCompatActivity;

public class WeChatActivity extends AppCompatActivity {
}
