/*
 * Hosts the download manager screen: after inflating a layout with a content container, it passes
 * itself to addActivity, sets up the title bar and places a new DownLoadManagerFragment in that
 * container. Tapping the title closes the screen.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.ImmersiveActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.fragment.DownLoadManagerFragment;

public class DownloadManagerActivity extends ImmersiveActivity implements
        View.OnClickListener {
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        addActivity(this);
        initViews();
        showFragment();//显示下载管理Fragment
    }

    private void showFragment() {
        DownLoadManagerFragment downLoadManagerFragment = DownLoadManagerFragment.newInstance();
        // replace removes any fragment already in fl_content, and the "DownLoadManagerFragment"
        // tag lets later code find this instance with findFragmentByTag.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,downLoadManagerFragment,"DownLoadManagerFragment").commit();
    }

    private void initViews() {
        // 标题初始化
        initTitle();
    }

    // 标题栏初始化
    private void initTitle() {
        titleText = (TextView) findViewById(R.id.junk_title_txt);
        titleText.setText(getResources().getString(R.string.download_manager));
        titleText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the title view is registered with this listener, so other ids fall through to the
        // empty default.
        switch (v.getId()) {
            case R.id.junk_title_txt:
                finish();
                break;
            default:
                break;
        }
    }


}
