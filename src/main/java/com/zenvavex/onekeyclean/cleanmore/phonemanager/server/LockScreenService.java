/*
 * While the service runs, a receiver registered in onCreate starts LockScreenActivity in a new
 * task each time the screen turns off, and onDestroy unregisters that receiver. START_STICKY asks
 * the system to recreate the service if it is killed, and onBind returns null, so the service can
 * only be started, not bound.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.server;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.LockScreenActivity;

/**
 * Charge protection: runs while the settings' "chargeDefend" switch is on, and every time the
 * screen turns off it starts LockScreenActivity, which shows over the keyguard.
 */
public class LockScreenService extends Service {

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Intent lockScreen = new Intent(context, LockScreenActivity.class);
                // An activity started from a service context, outside any task, needs
                // FLAG_ACTIVITY_NEW_TASK.
                lockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lockScreen);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenOffReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
