/*
 * Checks that AntivirusDao.containsMd5 finds a hash present in the database shipped in the assets
 * and rejects one that is absent. It first waits for the app's own copy of that database into the
 * files directory.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.dao;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AntivirusDaoTest {

    @Test
    public void theShippedTableAnswersWhetherItHoldsAnMd5() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app copies the database out of its assets at start, on a thread of its own
        long size = 0;
        InputStream asset = app.getAssets().open("antivirus.db");
        // Counts the asset's bytes. Only the counts are used, so a new buffer on each pass does no
        // harm.
        for (int n; (n = asset.read(new byte[1024])) != -1; ) {
            size += n;
        }
        asset.close();
        File db = new File(app.getFilesDir(), "antivirus.db");
        // Polls up to 100 times at 50 ms, about five seconds, until the copy is as long as the
        // asset. The asserts run even if the copy never gets there.
        for (int i = 0; i < 100 && db.length() < size; i++) {
            Thread.sleep(50);
        }
        assertTrue(AntivirusDao.containsMd5(app, "e840bf2c13032741553fbb995ccc48a2"));
        assertFalse(AntivirusDao.containsMd5(app, "00000000000000000000000000000000"));
    }
}
