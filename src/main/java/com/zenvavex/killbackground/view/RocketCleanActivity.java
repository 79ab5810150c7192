/*
 * Hosts the rocket-clean fragment under a title bar, and onRocketLaunched makes that title bar
 * visible. It also sends an analytics event when the intent carries a page tag.
 */
package com.zenvavex.killbackground.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenvavex.onekeyclean.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机加速：承载火箭清理界面；火箭飞走后显示标题栏，下面是清理结果。
 */
public class RocketCleanActivity extends AppCompatActivity {
    private View titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rocket_host);
        // The same key names the intent extra and the event map entry; the event id comes from the
        // statistics_key extra.
        String pageTag = getIntent().getStringExtra("一键清理");
        if (pageTag != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("一键清理", pageTag);
            MobclickAgent.onEvent(this, getIntent().getStringExtra("statistics_key"), map);
        }
        titleBar = findViewById(R.id.rl_rocket_title);
        ((TextView) findViewById(R.id.tv_base_title)).setText(R.string.phone_accelerate_title);
        findViewById(R.id.iv_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and replacing it again would build a new one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, RocketCleanFragment.newInstance()).commit();
        }
    }

    /**
     * titleBar is assigned in onCreate, so a call before then throws NullPointerException.
     */
    public void onRocketLaunched() {
        titleBar.setVisibility(View.VISIBLE);
    }
}
