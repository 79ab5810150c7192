/*
 * Hosts a guide view full screen without a title bar. It reads the type and step extras from its
 * intent, asks WindowFactory for the matching view and adds it to its frame. Resume and pause are
 * reported to two analytics libraries, and both stop and back press tell WindowFactory to dismiss
 * all guides.
 */
package com.zenvavex.onekeyclean.cleanmore.jurisdictionview;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.report.statistics.Statistics;
import com.umeng.analytics.MobclickAgent;
import com.zenvavex.onekeyclean.R;

/**
 * 引导窗口
 */

public class WindowActivity extends Activity {

    /**
     * Static reference to the last created instance. WindowFactory.dismissAll, which onStop calls,
     * clears it.
     */
    public static WindowActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature and fullscreen flags are set before setContentView, because window
        // features cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_activity);

        // Each new launch overwrites this field, so it always refers to the most recently created
        // activity.
        instance = this;

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.window_view);
        // A missing type extra falls back to 0, the auto-start guide; a missing step extra reads
        // as null.
        int type = getIntent().getIntExtra("type", 0);
        String step = getIntent().getStringExtra("step");
        frameLayout.addView(WindowFactory.getInstance().createView(this, type, step));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(WindowActivity.this);
        Statistics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(WindowActivity.this);
        Statistics.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WindowFactory.getInstance().dismissAll();
    }

    @Override
    public void onBackPressed() {
        // onStop also calls dismissAll once the activity leaves the screen, so a back press can
        // lead to dismissAll running twice.
        super.onBackPressed();
        WindowFactory.getInstance().dismissAll();
    }
}
