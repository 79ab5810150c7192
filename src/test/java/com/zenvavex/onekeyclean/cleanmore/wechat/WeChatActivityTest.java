/*
 * Robolectric tests of the WeChat cleaning screen. Files are made under storage paths with the
 * QQTestFiles helpers, then the activity is started. Each test waits until the progress bar is
 * gone, which marks the end of the scan, and then checks the kind list, the total size and what
 * delete removes.
 */
package com.zenvavex.onekeyclean.cleanmore.wechat;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WeChatActivityTest {

    @Test
    public void scanListsKindsWithSizes_deleteRemovesTheSelectedKinds() throws Exception {
        String account = "Tencent/MicroMsg/0123456789abcdef0123456789abcdef/";
        File image = make(account + "image2/ab/p.jpg", 100);
        File voice = make(account + "voice2/cd/v.amr", 50);
        File download = make("Tencent/MicroMsg/Download/f.pdf", 30);
        // other.db lies inside the account folder but belongs to no kind. The total of 180 is 100
        // + 50 + 30, which leaves its 10 out, and the file must survive the delete.
        File unknown = make(account + "other.db", 10);

        final WeChatActivity activity = Robolectric.buildActivity(WeChatActivity.class).setup().get();
        // The scan ends asynchronously, so await polls until the progress bar is GONE before
        // anything is read.
        await(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return activity.findViewById(R.id.pb_wechat_progress).getVisibility() == View.GONE;
            }
        });
        final ListView list = activity.findViewById(R.id.lv_wechat_kinds);
        // Three rows: image, voice and the file kind, which comes from the shared Download folder
        // rather than the account folder.
        assertEquals(3, list.getCount());
        assertEquals(activity.getString(R.string.qq_total, FormatUtils.formatFileSize(180)),
                text(activity, R.id.tv_wechat_total));
        assertEquals(FormatUtils.formatFileSize(100), text(row(list, R.id.tv_file_name,
                activity.getString(R.string.wechat_kind_image)), R.id.tv_file_size));
        assertEquals(FormatUtils.formatFileSize(30), text(row(list, R.id.tv_file_name,
                activity.getString(R.string.wechat_kind_file)), R.id.tv_file_size));
        View voiceRow = row(list, R.id.tv_file_name, activity.getString(R.string.wechat_kind_voice));
        assertEquals(FormatUtils.formatFileSize(50), text(voiceRow, R.id.tv_file_size));

        // Only the voice row is ticked, so delete must remove only v.amr.
        voiceRow.findViewById(R.id.cb_file_select).performClick();
        activity.findViewById(R.id.btn_wechat_delete).performClick();
        // The delete also finishes asynchronously, and the list dropping to two rows marks its
        // end.
        await(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return list.getCount() == 2;
            }
        });
        assertFalse(voice.exists());
        assertTrue(image.exists() && download.exists() && unknown.exists());
        // The total falls by the voice size: 180 - 50 = 130.
        assertEquals(activity.getString(R.string.qq_total, FormatUtils.formatFileSize(130)),
                text(activity, R.id.tv_wechat_total));
    }

    @Test
    public void noWeChatFolderShowsEmptyState() throws Exception {
        // No files are made here, so the scan ends with the empty view shown.
        final WeChatActivity activity = Robolectric.buildActivity(WeChatActivity.class).setup().get();
        await(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return activity.findViewById(R.id.pb_wechat_progress).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_wechat_empty).getVisibility());
    }
}
