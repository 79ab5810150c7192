/*
 * Listens for battery broadcasts and reports the level, the status and an estimated charge time to
 * a single listener. The caller calls setChargeListener, which also creates the shared
 * BatteryInfo, then register with a Context, and later unregister with the same Context. Each
 * ACTION_BATTERY_CHANGED broadcast is parsed into that one BatteryInfo, which is updated in place
 * and handed to the listener. Low and okay broadcasts are received but ignored.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

public class BatteryManagerDefender {
    public interface OnBatteryChargeListener{
        void onBatteryChanged(BatteryInfo batteryInfo);
    }
    private final String logTag="BatteryManagerDefender";
    /**
     * Works out to 21, half of acFactor; wireless charging uses 21 × 1.6 = 33.6.
     */
    private final float usbFactor=84f/4;
    private final float acFactor=42f;
    private final BatteryChangedReceiver receiver;
    private BatteryInfo batteryInfo;
    private OnBatteryChargeListener chargeListener;

    public BatteryManagerDefender() {
        receiver = new BatteryChangedReceiver();
    }

    /**
     * An inner class, so each receiver holds a reference to its BatteryManagerDefender.
     */
    public class BatteryChangedReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
                int level = getLevel(intent);
                int status = getStatus(intent);
                int time = computeEstimateTime(intent, level);
                batteryInfo.mLevel = level;
                batteryInfo.mStatus = status;
                batteryInfo.mEstimateTime = time;
                // The same BatteryInfo object is passed every time, so a listener that keeps it
                // sees later readings.
                chargeListener.onBatteryChanged(batteryInfo);
            }
        }
    };

    /**
     * setChargeListener must come first: registering for the sticky ACTION_BATTERY_CHANGED
     * delivers the current state right away, and onReceive uses both batteryInfo and
     * chargeListener.
     */
    public void register(Context context) {
        IntentFilter intentFilter = createFilter();
        context.registerReceiver(receiver, intentFilter);
    }
    public void unregister(Context context){
        context.unregisterReceiver(receiver);
    }
    private IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        return intentFilter;
    }

    /**
     * Remaining fraction × voltage ÷ factor, rounded. Example: level 50, voltage 4200 on AC gives
     * 0.5 × 4200 ÷ 42 = 50; on USB it gives 100; wireless gives 62.5 + 0.5, truncated to 63. An
     * unplugged or unknown type keeps factor 1, giving 2100.
     */
    private int computeEstimateTime(Intent intent, int level) {
        int pluggedType = getPluggedType(intent);
        int voltage = getVoltage(intent);
        float factor = 1;
        switch (pluggedType) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                factor = acFactor;
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                factor = usbFactor;
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                factor = usbFactor * 1.6f;
                break;
        }
        float useableCap = 1.0f - level / 100.0f;
        int estimateTime = (int) (useableCap * voltage / factor + 0.5f);
        return estimateTime;
    }

    private int getPluggedType(Intent intent) {
        // Returns -1 when the extra is absent, which computeEstimateTime treats like unplugged.
        int value = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        switch (value) {
            case BatteryManager.BATTERY_PLUGGED_AC://插在交流电上
                Log.e(logTag, "onReceive: " + BatteryManager.BATTERY_PLUGGED_AC);
                break;
            case BatteryManager.BATTERY_PLUGGED_USB: //插在USB孔上
                Log.e(logTag, "onReceive: " + BatteryManager.BATTERY_PLUGGED_USB);
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                Log.e(logTag, "onReceive: " + BatteryManager.BATTERY_PLUGGED_WIRELESS);
                break;
        }
        return value;
    }

    private int getStatus(Intent intent) {
        int value = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        switch (value) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                Log.e(logTag, "onReceive: status:" + BatteryManager.BATTERY_STATUS_CHARGING);
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                Log.e(logTag, "onReceive: status:" + BatteryManager.BATTERY_STATUS_DISCHARGING);
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                Log.e(logTag, "onReceive: status:" + BatteryManager.BATTERY_STATUS_FULL);
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                Log.e(logTag, "onReceive: status:" + BatteryManager.BATTERY_STATUS_NOT_CHARGING);
                break;
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                Log.e(logTag, "onReceive: status:" + BatteryManager.BATTERY_STATUS_UNKNOWN);
                break;
        }
        return value;
    }

    private int getLevel(Intent intent) {
        int levelValue = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        Log.e(logTag, "onReceive: " + levelValue);
        int scaleValue = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        Log.e(logTag, "onReceive: " + scaleValue);
        // Integer division truncates: level 2 on scale 3 gives 66.
        int value = levelValue * 100 / scaleValue;//除数不能为0
        return value;
    }

    private int getVoltage(Intent intent) {
        return intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
    }

    /**
     * Replacing the listener keeps the existing BatteryInfo, so readings carry on in the same
     * object.
     */
    public void setChargeListener(OnBatteryChargeListener listener){
        this.chargeListener = listener;
        if (batteryInfo==null) {
            batteryInfo = new BatteryInfo();
        }
    }
}
