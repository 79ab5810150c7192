/*
 * Drives the lock screen through battery broadcasts, news and ad loading, swipe unlocking, failed
 * loads and its settings popup. Tests that swap the static RetrofitService.apiService for a
 * NewsTestServer client put the original back in a finally block, so later tests reach the normal
 * server. battery builds the ACTION_BATTERY_CHANGED intents. awaitNews and awaitRetryPanel wait on
 * the news list or the retry panel. swipe feeds a down, move and up gesture to the LockScreen view
 * and reports whether the activity began finishing.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.NewsTestServer;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.server.LockScreenService;
import com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils;
import com.zenvavex.onekeyclean.cleanmore.utils.SharedPreferencesUtil;
import com.zenvavex.retrofit2service.RetrofitService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Scale is fixed at 100, so the level is the percentage itself (60 gives 60%). Voltage is the
     * same 4200 in every intent.
     */
    private static Intent battery(int level, int status, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_VOLTAGE, 4200);
    }

    /** Runs the main looper until the list holds news besides its footer. */
    private static void awaitNews(LockScreenActivity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.rv_content);
        NewsTestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 1;
            }
        });
    }

    private static boolean swipe(LockScreenActivity activity, float distance) {
        LockScreen lockScreen = activity.findViewById(R.id.ll_full_screen);
        long now = SystemClock.uptimeMillis();
        // The down goes through onInterceptTouchEvent, as a parent view would receive it, and the
        // move and up go to onTouchEvent. All three share one timestamp and a y of 10, so only the
        // x distance differs between calls.
        lockScreen.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 10, 0));
        lockScreen.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, distance, 10, 0));
        lockScreen.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, distance, 10, 0));
        // Advances the main looper clock by 500 ms, so delayed work started by the release runs
        // before isFinishing is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity.isFinishing();
    }

    @Test
    public void showsDateStoredBatteryStateNewsWithAdsAndUnlocksPastThirtyPercent() throws Exception {
        // the phone's battery state, stored before the screen opens
        app.sendStickyBroadcast(battery(60, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC));
        // the server's answers to the news and the ad interval, held until both are in
        final List<Runnable> answers = new CopyOnWriteArrayList<>();
        // getInstance is called first so the static apiService exists before it is saved for
        // restoring.
        RetrofitService.getInstance();
        RetrofitService.ApiService reachable = RetrofitService.apiService;
        // This executor never runs callbacks; it only stores them in answers, so the test decides
        // when the news and ad interval responses are delivered.
        RetrofitService.apiService = NewsTestServer.clientAt(app.getString(R.string.server_base_url), new Executor() {
            public void execute(Runnable answer) {
                answers.add(answer);
            }
        });
        final LockScreenActivity activity;
        try {
            // The requests started during setup keep the held client. Restoring apiService in
            // finally, right after the build, means nothing later in the test, or in later tests,
            // uses it.
            activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        } finally {
            RetrofitService.apiService = reachable;
        }
        // Only non-emptiness is checked, so the assertion does not depend on the current date.
        assertFalse(((TextView) activity.findViewById(R.id.tv_date)).getText().toString().isEmpty());

        TextView status = activity.findViewById(R.id.tv_charge_status);
        // The text comes from the sticky broadcast sent before creation: level 60 over scale 100.
        assertEquals("电量 60%", ((TextView) activity.findViewById(R.id.tv_battery_level)).getText().toString());
        assertEquals(60, ((ProgressBar) activity.findViewById(R.id.pb_battery)).getProgress());
        // 0.4 x 4200 / 42 = 40 minutes to go
        assertEquals(app.getString(R.string.charge_estimate, FormatUtils.formatTime(40)), status.getText().toString());
        // Each pair is a level and a status, sent with plugged 0. A level of 100 while charging
        // and a FULL status must give the same text; discharging and not charging must share the
        // other text.
        int[][] states = {{100, BatteryManager.BATTERY_STATUS_CHARGING}, {90, BatteryManager.BATTERY_STATUS_FULL},
                {90, BatteryManager.BATTERY_STATUS_DISCHARGING}, {90, BatteryManager.BATTERY_STATUS_NOT_CHARGING}};
        String[] texts = {"已充满", "已充满", "未在充电", "未在充电"};
        for (int i = 0; i < states.length; i++) {
            // A plain broadcast reaches the receiver the running activity registered. Idling
            // delivers it before the status text is read.
            app.sendBroadcast(battery(states[i][0], states[i][1], 0));
            shadowOf(getMainLooper()).idle();
            assertEquals(texts[i], status.getText().toString());
        }

        // Waits until both captured responses are present, then runs them on the test thread in
        // the order they arrived.
        NewsTestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return answers.size() == 2;
            }
        });
        for (Runnable answer : answers) {
            answer.run();
        }
        // the first ad after two news rows
        NewsTestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return NewsTestServer.isAd((RecyclerView) activity.findViewById(R.id.rv_content), 2);
            }
        });
        // The news progress bar must be hidden once the rows are in.
        assertEquals(View.GONE, activity.findViewById(R.id.pb_news).getVisibility());

        // the screen is 320 px wide: 90 px springs back, 100 px unlocks
        assertFalse(swipe(activity, 90));
        assertTrue(swipe(activity, 100));
    }

    /** Starts the lock screen and runs the main looper until its retry panel shows. */
    private static LockScreenActivity awaitRetryPanel() throws Exception {
        // Each call builds a fresh activity, whose request goes to whatever apiService holds at
        // that moment.
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        View retry = activity.findViewById(R.id.ll_load_again);
        NewsTestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return retry.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.pb_news).getVisibility());
        return activity;
    }

    @Test
    public void aFailedLoadShowsTheRetryPanel() throws Exception {
        RetrofitService.getInstance();
        RetrofitService.ApiService reachable = RetrofitService.apiService;
        try {
            // an error status, then no server at all
            RetrofitService.apiService = NewsTestServer.clientAt(app.getString(R.string.server_base_url) + "no-such-api/");
            awaitRetryPanel();
            RetrofitService.apiService = NewsTestServer.serverDown();
            LockScreenActivity activity = awaitRetryPanel();
            View retry = activity.findViewById(R.id.ll_load_again);
            // The working client is put back before the retry click, so the reload can succeed and
            // hide the panel.
            RetrofitService.apiService = reachable;
            activity.findViewById(R.id.btn_load_again).performClick();
            awaitNews(activity);
            assertEquals(View.GONE, retry.getVisibility());
        } finally {
            // Restores the static client even when an assertion fails, since every test shares it.
            RetrofitService.apiService = reachable;
        }
    }

    @Test
    public void theGearOpensSettingsOrClosesLockScreenNewsForGood() {
        // The preference is set to true first so the close item can be seen switching it to false.
        // The getBoolean default of true below means a missing key would fail the check.
        SharedPreferencesUtil.put("chargeDefend", true);
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        activity.findViewById(R.id.settings).performClick();
        // Returns the popup the gear click just showed; its content view holds both menu items.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_settings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The gear is clicked again to open a new popup for the second item.
        activity.findViewById(R.id.settings).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_close_news).performClick();
        // Closing the news must write false under chargeDefend, stop LockScreenService and finish
        // the activity.
        assertFalse(SharedPreferencesUtil.getBoolean("chargeDefend", true));
        assertEquals(LockScreenService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
