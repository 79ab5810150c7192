/*
 * Tests the settings list, the update check and the about screen. The list is opened from the home
 * screen's settings entry, and its rows are clicked through view holders after the main looper is
 * idled. checkFromUpdateRow clicks the update row and polls for a dialog, because the server
 * answers off the test thread. Version comparison is driven by changing the installed package's
 * versionCode through the shadow package manager.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.home.HomeActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.server.LockScreenService;
import com.zenvavex.onekeyclean.cleanmore.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rowsOpenTheirScreensAndChargeSwitchDrivesTheLockScreenService() {
        // reached from the home screen's settings entry
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        home.findViewById(R.id.tv_home_settings).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView rows = activity.findViewById(R.id.rv_content);
        // There are five rows. Position 0 is the update check; positions 1, 2 and 4 open screens;
        // position 3 holds the charge switch.
        assertEquals(5, rows.getAdapter().getItemCount());
        Class<?>[] targets = {ShortcutActivity.class, FloatWindowActivity.class, null, AboutsActivity.class};
        for (int i = 0; i < targets.length; i++) {
            // The null entry skips position 3, the charge switch row, which is tested below.
            if (targets[i] == null) continue;
            rows.findViewHolderForAdapterPosition(i + 1).itemView.performClick();
            assertEquals(targets[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        // the charge switch saves its state at once and starts, then stops, the lock-screen service
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.btn_settings).performClick();
        // The preference must be written at the click itself. Defaults of false, then true, make a
        // missing key fail each check.
        assertTrue(SharedPreferencesUtil.getBoolean(SettingsActivity.CHARGE_DEFEND_KEY, false));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.btn_settings).performClick();
        assertFalse(SharedPreferencesUtil.getBoolean(SettingsActivity.CHARGE_DEFEND_KEY, true));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void updateRowOffersANewerServerVersionAndNoEqualOrOlderOne() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView rows = activity.findViewById(R.id.rv_content);
        // the stand-in server knows 2.21 (221), newer than this 2.20 (220)
        Dialog offer = checkFromUpdateRow(rows);
        assertTrue(offer.isShowing());
        assertEquals(app.getString(R.string.update_title), ((TextView) offer.findViewById(R.id.tv_dialog_title)).getText());
        offer.dismiss();

        // Installing 221 makes the two versions equal, and 230 makes the installed one newer;
        // neither may get a dialog.
        for (int installed : new int[]{221, 230}) {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            info.versionCode = installed;
            // Replaces the package info that the app reads for its own version code.
            shadowOf(app.getPackageManager()).installPackage(info);
            assertNull(checkFromUpdateRow(rows));
        }
    }

    /** Taps the update row and waits for the server's answer; the dialog shown, or null. */
    private static Dialog checkFromUpdateRow(RecyclerView rows) throws Exception {
        // Clears the recorded dialogs, so a dialog from an earlier check is not taken for this
        // one.
        ShadowDialog.reset();
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Polls at most 40 times with 50 ms sleeps, about two seconds in all. Each pass idles the
        // looper so an answer posted to the main thread can show its dialog. If no dialog appears,
        // the method returns null.
        for (int i = 0; i < 40 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutsActivity activity = Robolectric.buildActivity(AboutsActivity.class).setup().get();
        // The about screen must show 2.20, the same version the update test treats as 220.
        assertEquals("版本号：2.20", ((TextView) activity.findViewById(R.id.tv_app_version)).getText().toString());
    }
}
