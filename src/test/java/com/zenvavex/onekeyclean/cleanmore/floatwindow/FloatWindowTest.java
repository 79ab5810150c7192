package com.zenvavex.onekeyclean.cleanmore.floatwindow;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.home.HomeActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.FloatWindowActivity;
import com.zenvavex.onekeyclean.cleanmore.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetBallOfEarlierTests() throws Exception {
        Field instance = FloatWindowManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A touch at screen point (rawX, rawY) that lands at (x, y) inside the ball. */
    private static MotionEvent touch(int action, float rawX, float rawY, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        event.setLocation(x, y);
        return event;
    }

    /** Presses at screen point (fromX, fromY), at (x, y) inside the ball, and lifts at (toX, toY). */
    private static void press(FloatWindowSmallView ball, float fromX, float fromY, float toX, float toY, float x, float y) {
        ball.onTouchEvent(touch(MotionEvent.ACTION_DOWN, fromX, fromY, x, y));
        if (fromX != toX || fromY != toY) {
            ball.onTouchEvent(touch(MotionEvent.ACTION_MOVE, toX, toY, x, y));
        }
        ball.onTouchEvent(touch(MotionEvent.ACTION_UP, toX, toY, x, y));
        shadowOf(getMainLooper()).idle();
    }

    private FloatWindowActivity openScreen() {
        FloatWindowActivity activity = Robolectric.buildActivity(FloatWindowActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void clickSwitch(FloatWindowActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_content);
        list.getChildAt(0).findViewById(R.id.btn_settings).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void switchShowsBallThatDragsSnapsOpensHomeAndGoesAway() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1L << 30;
        memory.totalMem = 4L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        FloatWindowActivity activity = openScreen();
        clickSwitch(activity);
        FloatWindowManager manager = FloatWindowManager.getInstance(app);
        FloatWindowSmallView ball = manager.getSmallView();
        assertTrue(manager.isShowing());
        // the service it starts fills in the used-memory percent
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(FloatWindowService.class, service).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
        assertEquals("75%", ((TextView) ball.findViewById(R.id.tv_float_window)).getText().toString());

        // dropped in the left half: snaps to the left edge at the height it was dropped
        press(ball, 300, 300, 100, 400, 10, 10);
        int y = ball.layoutParams.y;
        assertTrue(ball.layoutParams.x <= 0);
        // a plain tap 30px lower on the ball leaves it where it is (not at an earlier drag's
        // point) and opens home
        press(ball, 10, 430, 10, 430, 10, 40);
        assertEquals(y, ball.layoutParams.y);
        assertTrue(ball.layoutParams.x <= 0);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // the title leaves the screen and saves the switch; the next visit shows it on
        activity.findViewById(R.id.junk_title_txt).performClick();
        assertTrue(SharedPreferencesUtil.getBoolean("floatview", false));

        FloatWindowActivity again = openScreen();
        clickSwitch(again);
        assertFalse(manager.isShowing());
        assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        again.findViewById(R.id.junk_title_txt).performClick();
        assertFalse(SharedPreferencesUtil.getBoolean("floatview", true));
    }
}
