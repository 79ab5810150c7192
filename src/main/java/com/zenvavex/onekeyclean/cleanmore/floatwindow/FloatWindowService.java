package com.zenvavex.onekeyclean.cleanmore.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * Keeps the floating ball alive while the "floatview" switch is on. Started with the ball's layout
 * ("layoutResId") and its root view id ("rootLayoutId"); it shows the ball again through
 * FloatWindowManager when it is missing and refreshes its memory figure periodically. Stopped by
 * FloatWindowManager.stopFloatWindow.
 */
public class FloatWindowService extends Service {

    private static final long REFRESH_INTERVAL = 5000;

    private Handler handler = new Handler();
    private int layoutResId;
    private int rootLayoutId;

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            FloatWindowManager windowManager = FloatWindowManager.getInstance(getApplicationContext());
            if (!windowManager.isShowing()) {
                windowManager.showSmallView(getApplicationContext(), layoutResId, rootLayoutId);
            }
            windowManager.getSmallView().bindViews();
            handler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        layoutResId = intent.getIntExtra("layoutResId", 0);
        rootLayoutId = intent.getIntExtra("rootLayoutId", 0);
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
        // Restarted with the same extras if the system kills it.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(refreshTask);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
