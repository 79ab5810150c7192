/*
 * Tests QQDetailActivity, the per-kind file list reached from the scanned QQ screen, for
 * selecting, deleting and exporting into QQfile_export. openDetail builds the detail activity from
 * the intent the QQ screen started, so both screens share the scan that QQScanHelp holds. setUp
 * clears the accounts, marks storage as mounted and empties the export folder, so earlier copies
 * do not count as already existing. registerFreeSpace controls what StatFs reports, which steers
 * the export's space check.
 */
package com.zenvavex.onekeyclean.cleanmore.qq.activity;

import static com.zenvavex.onekeyclean.cleanmore.qq.activity.QQTestFiles.await;
import static com.zenvavex.onekeyclean.cleanmore.qq.activity.QQTestFiles.make;
import static com.zenvavex.onekeyclean.cleanmore.qq.activity.QQTestFiles.row;
import static com.zenvavex.onekeyclean.cleanmore.qq.activity.QQTestFiles.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ListView;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.constants.Constants;
import com.zenvavex.onekeyclean.cleanmore.qq.QQScanHelp;
import com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils;
import com.zenvavex.onekeyclean.cleanmore.utils.QQUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class QQDetailActivityTest {
    private final File exportDir = new File(Constants.ROOT_PATH + "/storage/QQfile_export");

    @Before
    public void setUp() {
        QQUtil.qqAccounts.clear();
        // The exports depend on external storage, so the tests mark it mounted before any activity
        // starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File[] old = exportDir.listFiles();
        if (null != old) {
            for (File f : old) {
                f.delete();
            }
        }
    }

    /** Scans through the QQ screen and opens the detail of the kind named kindName there. */
    private static QQDetailActivity openDetail(int kindName) throws InterruptedException {
        QQActivity qq = QQActivityTest.startScanned();
        row((ListView) qq.findViewById(R.id.lv_qq_types), R.id.tv_type_name, qq.getString(kindName))
                .findViewById(R.id.btn_type_action).performClick();
        return Robolectric.buildActivity(QQDetailActivity.class,
                shadowOf(qq).getNextStartedActivity()).setup().get();
    }

    /**
     * Registers StatFs figures for the external storage root with total, free and available blocks
     * all equal to blocks, so the space check sees that many free blocks.
     */
    private static void registerFreeSpace(int blocks) {
        File sd = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(sd, blocks, blocks, blocks);
    }

    @Test
    public void picturesListSelectingShowsSizeOnDeleteLabel_deleteRemovesSelected() throws Exception {
        make("Tencent/MobileQQ/chatpic/chatimg/g1/p1.jpg", 100);
        final File p2 = make("Tencent/MobileQQ/chatpic/chatimg/g1/p2.jpg", 200);
        make("Tencent/MobileQQ/chatpic/chatimg/g2/p3.jpg", 300);

        final QQDetailActivity detail = openDetail(R.string.qq_type_pic);
        final ListView list = detail.findViewById(R.id.lv_detail_files);
        // The three pictures in g1 and g2 appear as one flat list; with nothing selected, the
        // delete button shows only its label.
        assertEquals(3, list.getCount());
        String delete = detail.getString(R.string.file_delete);
        assertEquals(delete, text(detail, R.id.btn_detail_delete));

        row(list, R.id.tv_file_name, "p2.jpg").findViewById(R.id.cb_file_select).performClick();
        // Selecting p2 appends the selected size, 200 bytes, to the label.
        assertEquals(delete + FormatUtils.formatFileSize(200), text(detail, R.id.btn_detail_delete));

        // Deletion runs off the main thread; the wait ends once a row is gone and the label is
        // bare again.
        detail.findViewById(R.id.btn_detail_delete).performClick();
        await(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return list.getCount() == 2 && delete.equals(text(detail, R.id.btn_detail_delete));
            }
        });
        assertFalse(p2.exists());
        assertTrue(new File(p2.getParentFile(), "p1.jpg").exists());
        // The shared scan total falls from 600 to 100 + 300 = 400, so deletion also updates
        // QQScanHelp.
        assertEquals(400, QQScanHelp.getInstance().getTotalSize());
        assertEquals(detail.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportCopiesReceivedFilesAndCountsSuccessExistingFailed() throws Exception {
        File a = make("Tencent/QQfile_recv/a.txt", 5);
        make("Tencent/QQfile_recv/sub/b.txt", 6);
        File gone = make("Tencent/QQfile_recv/c.txt", 7);
        // 1000 blocks are far more than the 5 + 6 + 7 = 18 bytes being exported.
        registerFreeSpace(1000);

        final QQDetailActivity detail = openDetail(R.string.qq_type_receive);
        // c.txt is deleted after the list is built, so exporting it fails; the expected toast
        // reads 2 copied, 0 existing, 1 failed.
        assertTrue(gone.delete());
        detail.findViewById(R.id.cb_select_all).performClick();
        detail.findViewById(R.id.btn_detail_export).performClick();
        final String first = detail.getString(R.string.qq_export_result, 2, 0, 1);
        await(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return first.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // b.txt from the sub folder lands directly in the export folder, and copying leaves the
        // source a.txt in place.
        assertEquals(5, new File(exportDir, "a.txt").length());
        assertEquals(6, new File(exportDir, "b.txt").length());
        assertTrue(a.exists());

        detail.findViewById(R.id.cb_select_all).performClick();
        detail.findViewById(R.id.btn_detail_export).performClick();
        // A second export of all three finds both earlier copies present and fails on c.txt again,
        // giving 0, 2, 1.
        final String second = detail.getString(R.string.qq_export_result, 0, 2, 1);
        await(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return second.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void exportOverLimitsWarnsFirst_withoutEnoughSpaceItDoesNotExport() throws Exception {
        // 101 pictures of 30 bytes each, 3030 bytes in all, raise the count warning, whose message
        // carries 101.
        for (int i = 0; i < 101; i++) {
            make("Tencent/MobileQQ/chatpic/chatimg/many/" + i + ".jpg", 30);
        }
        // Two sparse files: 1.1 GB each by their length, no data written.
        File[] big = {make("Tencent/QQfile_recv/big.bin", 0), make("Tencent/QQfile_recv/big2.bin", 0)};
        for (File f : big) {
            try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
                // 1100L << 20 is 1100 MiB, or 1,153,433,600 bytes, per file.
                raf.setLength(1100L << 20);
            }
        }
        registerFreeSpace(1); // 4 KB free: the 101 pictures' 3030 B fit, but not 1.5 times them

        QQDetailActivity pics = openDetail(R.string.qq_type_pic);
        pics.findViewById(R.id.cb_select_all).performClick();
        pics.findViewById(R.id.btn_detail_export).performClick();
        // Exporting first shows the count warning; only its positive button goes on to the space
        // check.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(pics.getString(R.string.wechat_export_limit_count, 101),
                shadowOf(warning).getMessage().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The space check then fails with a toast, and nothing reaches the export folder.
        assertEquals(pics.getString(R.string.qq_no_space), ShadowToast.getTextOfLatestToast());
        assertFalse(exportDir.exists() && exportDir.list().length > 0);

        QQDetailActivity received = openDetail(R.string.qq_type_receive);
        received.findViewById(R.id.cb_select_all).performClick();
        // The two files together are 2200 MiB, shown on the delete label; for these, export warns
        // with that size instead of a count.
        assertEquals(received.getString(R.string.file_delete) + FormatUtils.formatFileSize(2200L << 20),
                text(received, R.id.btn_detail_delete));
        received.findViewById(R.id.btn_detail_export).performClick();
        assertEquals(received.getString(R.string.wechat_export_limit_size, FormatUtils.formatFileSize(2200L << 20)),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Removes the two sparse files once the size warning has been checked.
        big[0].delete();
        big[1].delete();
    }
}
