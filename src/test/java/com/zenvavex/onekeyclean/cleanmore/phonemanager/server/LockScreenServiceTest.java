/*
 * Checks, under Robolectric, that a started LockScreenService answers a screen-off broadcast by
 * launching LockScreenActivity, and that after it is destroyed it no longer answers. The service
 * must be created and started before the broadcast is sent. The main looper must then be idled so
 * the queued broadcast reaches the receiver.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.server;

import android.app.Application;
import android.content.Intent;

import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.LockScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {

    @Test
    public void whileRunningAScreenOffBringsUpTheLockScreenAndAfterStoppingNothingDoes() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<LockScreenService> service =
                Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        // A service is not an activity and has no task of its own, so starting an activity from it
        // needs FLAG_ACTIVITY_NEW_TASK; the test requires that flag.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // After destroy, a second screen-off must start nothing, which holds only if the receiver
        // went away with the service.
        service.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
