/*
 * Checks the size threshold of ScanHelp's junk scan. One temp file on external storage is grown to
 * exactly NOTIFY_SIZE and then one byte past it, and the scan is rerun each time. Only the larger
 * size posts notification 103, whose content intent opens SilverActivity.
 */
package com.zenvavex.onekeyclean.cleanmore.junk;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.zenvavex.onekeyclean.cleanmore.junk.mode.JunkGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanHelpTest {
    /**
     * Total from the last finished scan; -1 means no result yet.
     */
    private long found;

    private void scan(Application app) throws InterruptedException {
        found = -1;
        ScanHelp.getInstance(app).startScan(new ScanHelp.ScanListener() {
            @Override
            public void onScanFinished(List<JunkGroup> groups, long totalSize) {
                found = totalSize;
            }
        });
        // Polls up to 300 rounds of idle plus a 10 ms sleep, about 3 s, stopping as soon as the
        // listener has set found; resetting it to -1 first makes a second scan wait for its own
        // result.
        for (int i = 0; i < 300 && found < 0; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void moreThan200MbOfJunkPostsNotificationThatOpensJunkClean() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        File tmp = new File(Environment.getExternalStorageDirectory(), "big.tmp");
        RandomAccessFile file = new RandomAccessFile(tmp, "rw");
        // setLength sizes the file without writing its bytes, and the scan counts its length as
        // junk.
        file.setLength(ScanHelp.NOTIFY_SIZE);
        scan(app);
        assertEquals(ScanHelp.NOTIFY_SIZE, found);
        // At exactly NOTIFY_SIZE no notification is posted, so the limit is strictly greater than.
        assertNull(shadowOf(nm).getNotification(103));

        file.setLength(ScanHelp.NOTIFY_SIZE + 1);
        file.close();
        scan(app);
        Notification notification = shadowOf(nm).getNotification(103);
        assertNotNull(notification);

        notification.contentIntent.send();
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SilverActivity.class.getName(), started.getComponent().getClassName());
        tmp.delete();
    }
}
