/*
 * Shows the about screen: it logs an optional analytics event, sets the title text and a version
 * line, and closes the screen when the title is tapped.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.ImmersiveActivity;

import java.util.HashMap;

public class AboutsActivity extends ImmersiveActivity {
    private TextView titleText;
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abouts);

        // The event is sent only when the "一键清理" extra is present; its event ID comes from the
        // "statistics_key" extra, which is null if that extra is absent.
        String key = this.getIntent().getStringExtra("一键清理");
        if(key != null){
            String eventID = this.getIntent().getStringExtra("statistics_key");
            HashMap<String, String> map = new HashMap<>();
            map.put("一键清理", key);
            MobclickAgent.onEvent(this,eventID,map);
        }

        initTitle();
        initVersion();

    }

    private void initVersion() {
        versionText = (TextView) findViewById(R.id.tv_app_version);
        // The version is a hardcoded literal formatted into the version string resource, not read
        // from the installed package.
        versionText.setText(getString(R.string.version, "2.20"));
    }

    // 顶部布局初始化
    private void initTitle() {
        titleText = (TextView) findViewById(R.id.junk_title_txt);
        titleText.setText(getString(R.string.abouts_us));
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
