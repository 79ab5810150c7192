/*
 * Tests the junk-clean screen end to end under Robolectric. A running app with a cache file, a log
 * and a plain text file are set up on external storage, and the screen's scan is awaited. Cleaning
 * is then checked for which files it deletes and which processes it ends through the
 * FreeingActivityManager shadow. A further test cleans with everything deselected and expects
 * nothing to change, and one checks RadarScan's default size and stopScan without a start.
 */
package com.zenvavex.onekeyclean.cleanmore.junk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.zenvavex.killbackground.view.RocketCleanActivityTest.FreeingActivityManager;
import com.zenvavex.killbackground.view.customwidget.RadarScan;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shadow records killed package names in a static list, so setUp clears it for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FreeingActivityManager.class)
public class SilverActivityTest {
    private File cache;
    private File log;
    private File keep;

    @Before
    public void setUp() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        FreeingActivityManager.killed.clear();
        // Its memory info is static too and is replaced with an empty one.
        FreeingActivityManager.memory = new ActivityManager.MemoryInfo();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.busy";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.busy";
        // The busy package is installed and has a running process, making it a candidate for the
        // clean to stop.
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.busy", 1000, new String[]{"com.example.busy"})));
        File root = Environment.getExternalStorageDirectory();
        // Expected junk is 3000 bytes under the running app's cache folder and a 1000-byte .log;
        // notes.txt (500 bytes) must survive, so the junk total is 4000.
        cache = write(new File(root, "Android/data/com.example.busy/cache/img.bin"), 3000);
        log = write(new File(root, "Download/debug.log"), 1000);
        keep = write(new File(root, "Download/notes.txt"), 500);
    }

    /**
     * Creates missing parent folders and writes size zero bytes, so the file's length is exactly
     * size.
     */
    static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    private SilverActivity scan() throws InterruptedException {
        SilverActivity activity = Robolectric.buildActivity(SilverActivity.class).setup().get();
        // The junk list becomes visible when the scan is done; up to 300 rounds of 10 ms are
        // allowed.
        for (int i = 0; i < 300 && activity.findViewById(R.id.elv_junk).getVisibility() != View.VISIBLE; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return activity;
    }

    private void waitForCleanOver(SilverActivity activity) throws InterruptedException {
        // Returns once the "cleanover" fragment is added or after 100 rounds, which is how the
        // nothing-selected test gets past without it.
        for (int i = 0; i < 100 && activity.getSupportFragmentManager().findFragmentByTag("cleanover") == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void scanListsJunkWithSizesAndCleanFreesSelected() throws Exception {
        SilverActivity activity = scan();
        TextView sizeText = (TextView) activity.findViewById(R.id.tv_junk_size);
        assertTrue(sizeText.getText().toString().contains(FormatUtils.formatFileSize(4000)));
        assertEquals(3, ((android.widget.ExpandableListView) activity.findViewById(R.id.elv_junk)).getExpandableListAdapter().getGroupCount());

        activity.findViewById(R.id.btn_junk_clean).performClick();
        waitForCleanOver(activity);

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("cleanover"));
        assertFalse(cache.exists());
        assertFalse(log.exists());
        assertTrue(keep.exists());
        // Only the busy app is stopped, exactly once.
        assertEquals(Collections.singletonList("com.example.busy"), FreeingActivityManager.killed);
        String result = ((TextView) activity.findViewById(R.id.tv_clean_result)).getText().toString();
        assertTrue(result, result.contains(FormatUtils.formatFileSize(4000)));
    }

    @Test
    public void aRadarMadeInCodeHasTheDefaultSizeAndStopsBeforeAnyStart() {
        RadarScan radar = new RadarScan(RuntimeEnvironment.getApplication());
        // measure(0, 0) passes UNSPECIFIED specs of size 0, so the 800 px width is the view's own
        // default.
        radar.measure(0, 0);
        assertEquals(800, radar.getMeasuredWidth());
        radar.stopScan();
        // Stopping before any start must just leave scanning false.
        assertFalse(radar.scanning);
    }

    @Test
    public void cleanWithNothingSelectedDoesNothing() throws Exception {
        SilverActivity activity = scan();
        // Everything starts selected, so one click on select-all clears the selection.
        activity.findViewById(R.id.cb_top_select_all).performClick();
        activity.findViewById(R.id.btn_junk_clean).performClick();
        // The fragment never appears here, so this waits its full 100 rounds.
        waitForCleanOver(activity);

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("cleanover"));
        assertTrue(cache.exists() && log.exists());
        assertTrue(FreeingActivityManager.killed.isEmpty());
        assertEquals(activity.getString(R.string.junk_nothing_selected), ShadowToast.getTextOfLatestToast());
    }
}
