/*
 * Drives QQActivity over files written to the emulated external storage. The scan must group QQ
 * folders into kinds, each with a size, and show a total; cleaning one kind must delete its files
 * and update the list. startScanned builds the activity, then polls until the progress bar is
 * gone, which marks the end of a background scan. QQTestFiles supplies the seeded files and finds
 * list rows by the name they show.
 */
package com.zenvavex.onekeyclean.cleanmore.qq.activity;

import static com.zenvavex.onekeyclean.cleanmore.qq.activity.QQTestFiles.await;
import static com.zenvavex.onekeyclean.cleanmore.qq.activity.QQTestFiles.make;
import static com.zenvavex.onekeyclean.cleanmore.qq.activity.QQTestFiles.row;
import static com.zenvavex.onekeyclean.cleanmore.qq.activity.QQTestFiles.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils;
import com.zenvavex.onekeyclean.cleanmore.utils.QQUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class QQActivityTest {

    @Before
    public void setUp() {
        // QQUtil reads the account folders once per class loader; each test sets its own.
        QQUtil.qqAccounts.clear();
    }

    /**
     * Returns only once the scan has finished; await keeps running the main looper so the worker's
     * posted result reaches the views before the bar is checked.
     */
    static QQActivity startScanned() throws InterruptedException {
        final QQActivity activity = Robolectric.buildActivity(QQActivity.class).setup().get();
        await(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return activity.findViewById(R.id.pb_qq_progress).getVisibility() == View.GONE;
            }
        });
        return activity;
    }

    @Test
    public void scanListsEachKindWithSizeAndTotal_cleaningAKindDeletesItsFiles() throws Exception {
        // Listing 123456 as an account lets the scan reach the per-account ptt folder, including
        // the nested b/c.amr.
        QQUtil.qqAccounts.add("123456");
        File voice1 = make("Tencent/MobileQQ/123456/ptt/a.amr", 100);
        File voice2 = make("Tencent/MobileQQ/123456/ptt/b/c.amr", 50);
        File cache = make("Tencent/MobileQQ/diskcache/x", 30);
        make("Tencent/MobileQQ/chatpic/chatimg/ab/p.jpg", 20);
        make("Tencent/QQfile_recv/r.txt", 10);

        final QQActivity activity = startScanned();
        final ListView list = activity.findViewById(R.id.lv_qq_types);
        // Four kinds: voice 100 + 50 = 150, cache 30, pictures 20, received 10, for a total of 210
        // bytes.
        assertEquals(4, list.getCount());
        String total = activity.getString(R.string.qq_total, FormatUtils.formatFileSize(210));
        assertEquals(total, text(activity, R.id.tv_qq_total));
        View voiceRow = row(list, R.id.tv_type_name, activity.getString(R.string.qq_type_voice));
        assertEquals(FormatUtils.formatFileSize(150), text(voiceRow, R.id.tv_type_size));
        assertEquals(FormatUtils.formatFileSize(30), text(row(list, R.id.tv_type_name,
                activity.getString(R.string.qq_type_cache)), R.id.tv_type_size));
        assertEquals(FormatUtils.formatFileSize(20), text(row(list, R.id.tv_type_name,
                activity.getString(R.string.qq_type_pic)), R.id.tv_type_size));
        assertEquals(FormatUtils.formatFileSize(10), text(row(list, R.id.tv_type_name,
                activity.getString(R.string.qq_type_receive)), R.id.tv_type_size));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_qq_empty).getVisibility());

        // Cleaning voice runs in the background; the wait ends when the list is down to three
        // kinds and the progress bar is hidden again.
        voiceRow.findViewById(R.id.btn_type_action).performClick();
        await(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return list.getCount() == 3 && activity.findViewById(R.id.pb_qq_progress).getVisibility() == View.GONE;
            }
        });
        // Only the voice files are gone and the cache file of another kind remains, so the total
        // drops to 210 - 150 = 60.
        assertFalse(voice1.exists() || voice2.exists());
        assertTrue(cache.exists());
        assertEquals(activity.getString(R.string.qq_total, FormatUtils.formatFileSize(60)),
                text(activity, R.id.tv_qq_total));
    }

    @Test
    public void noQQFoldersShowsEmptyState_noAccountFolderScansSharedFoldersOnly() throws Exception {
        // With no seeded files and no account, the list is empty and the empty-state text shows.
        QQActivity activity = startScanned();
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_qq_types)).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_qq_empty).getVisibility());

        // A file in the shared thumb folder, with still no account listed, is counted as cache, so
        // a fresh scan shows a single 40-byte row.
        make("Tencent/MobileQQ/thumb/t", 40);
        activity = startScanned();
        ListView list = activity.findViewById(R.id.lv_qq_types);
        assertEquals(1, list.getCount());
        assertEquals(FormatUtils.formatFileSize(40), text(row(list, R.id.tv_type_name,
                activity.getString(R.string.qq_type_cache)), R.id.tv_type_size));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_qq_empty).getVisibility());
    }
}
