/*
 * Hosts PureNewsFragment under a red toolbar titled with the hot-news string and logs a shortcut
 * analytics event each time it is created. finish() is turned into a double-confirm exit: a call
 * more than 3 seconds after the last one only shows a toast, so any caller of finish(), not just
 * Back, needs two calls to close the screen.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.ImmersiveActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.fragment.PureNewsFragment;
import com.zenvavex.onekeyclean.cleanmore.utils.ToastUtil;

import java.util.HashMap;

/**
 * 新闻
 */
public class PureNewsActivity extends ImmersiveActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pure_news);

        HashMap<String, String> map = new HashMap<>();
        map.put("一键清理", "今日热点快捷方式点击");
        MobclickAgent.onEvent(this, "shortcut", map);

        noFinishAnimation(true);

        setupViews();
    }

    private void setupViews()
    {
        setupToolbar();
        showPureNewsFragment();
    }

    private void showPureNewsFragment()
    {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        PureNewsFragment fragment = new PureNewsFragment();
        // commitAllowingStateLoss lets the replace go through even if state has already been
        // saved; any fragment already in fl_content is replaced.
        transaction.replace(R.id.fl_content, fragment).commitAllowingStateLoss();
    }

    private void setupToolbar()
    {
        //设置标题栏
        View toolbar = findViewById(R.id.rl_toolbar);
        toolbar.setBackgroundResource(R.color.clean_bg_red);

        //标题
        ((TextView) findViewById(R.id.junk_title_txt)).setText(R.string.hot_title);
    }

    private long lastBackPressTime;

    @Override
    public void finish()
    {
        long currentTime = System.currentTimeMillis();

        //第一次按返回键需要弹出的吐司
        if (currentTime - lastBackPressTime < 3000) {
            super.finish();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtil.showLongToast(getResources().getString(R.string.exit));
        }
    }


}
