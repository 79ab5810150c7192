/*
 * Checks that BatteryManagerDefender turns battery-changed broadcasts into BatteryInfo reports of
 * level in percent, status and an estimated time. A sticky broadcast sent before register is
 * delivered on registering, and two plain broadcasts follow. A low-battery broadcast must add no
 * report, and unregister ends delivery to the listener.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryManagerDefenderTest {

    /**
     * Builds a battery-changed intent carrying only the five extras these cases vary.
     */
    private static Intent battery(int level, int scale, int status, int plugged, int voltage) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage);
    }

    @Test
    public void reportsLevelStatusAndEstimateFromBatteryBroadcasts() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> seen = new ArrayList<>();
        BatteryManagerDefender defender = new BatteryManagerDefender();
        defender.setChargeListener(new BatteryManagerDefender.OnBatteryChargeListener() {
            @Override
            public void onBatteryChanged(BatteryInfo info) {
                seen.add(info.mLevel + "/" + info.mStatus + "/" + info.mEstimateTime);
            }
        });
        // sticky: the current state arrives on register
        context.sendStickyBroadcast(battery(45, 50, BatteryManager.BATTERY_STATUS_CHARGING,
                BatteryManager.BATTERY_PLUGGED_AC, 4000));
        // Registering after the sticky send still delivers it, so the first report is 45 of a
        // scale of 50, shown as 90.
        defender.register(context);
        // Broadcasts reach the receiver through the main looper, so it is idled before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();

        context.sendBroadcast(battery(60, 100, BatteryManager.BATTERY_STATUS_CHARGING,
                BatteryManager.BATTERY_PLUGGED_USB, 4000));
        context.sendBroadcast(battery(60, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 4000));
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        shadowOf(Looper.getMainLooper()).idle();
        defender.unregister(context);

        // 90%: 0.1 x 4000 / 42 = 9.5 -> 10; 60% on USB: 0.4 x 4000 / 21 -> 76; unplugged: 1600
        assertEquals("90/" + BatteryManager.BATTERY_STATUS_CHARGING + "/10", seen.get(0));
        assertEquals("60/" + BatteryManager.BATTERY_STATUS_CHARGING + "/76", seen.get(1));
        assertEquals("60/" + BatteryManager.BATTERY_STATUS_DISCHARGING + "/1600", seen.get(2));
        // There are exactly three reports, one per battery-changed broadcast, so
        // ACTION_BATTERY_LOW added none.
        assertEquals(3, seen.size());
    }
}
