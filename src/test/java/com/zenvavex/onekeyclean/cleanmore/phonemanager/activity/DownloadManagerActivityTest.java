/*
 * Checks the download manager screen against both the download table and the PushManager engine.
 * Two apps are saved to the table, and the engine is made to record state 16 for one of them. The
 * screen must show both rows, with the engine's state overriding the table's. Deleting that row
 * through the confirm dialog must remove it from the table, the engine and the list. Once the
 * other package is installed, a pause and resume must relabel its row.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenvavex.killbackground.download.DownloadAppInfo;
import com.zenvavex.killbackground.download.DownloadStatusHelper;
import com.zenvavex.killbackground.download.EngineReset;
import com.zenvavex.killbackground.download.PushManager;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.model.DownloadInfo;
import com.zenvavex.retrofit2service.bean.SoftwareBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs as both setup and teardown so that each test starts and ends with a reset engine.
     */
    @Before
    @After
    public void newEngine() throws Exception {
        EngineReset.reset();
    }

    @Test
    public void listsStoredDownloadsAndDeletesOneAfterConfirming() throws Exception {
        final DownloadStatusHelper table = new DownloadStatusHelper(app);
        // Two rows go into the table. The screen later shows the notes app at position 1 and the
        // music app at position 0.
        table.save(table.getWritableDatabase(), new DownloadAppInfo(bean(1003, "com.standin.music", "轻听音乐"), 32));
        table.save(table.getWritableDatabase(), new DownloadAppInfo(bean(1001, "com.standin.notes", "随手记事"), 2));
        // The engine's record of the notes: a failed download.
        final SoftwareBean.DataBean notes = bean(1001, "com.standin.notes", "随手记事");
        // A one-element array lets the anonymous listener record the latest state it was told
        // about. It stays 0 until onInfoChanged runs.
        final int[] told = {0};
        PushManager.getInstance(app).addSoftwareListener(new PushManager.SoftwareDownloadListener() {
            public void onInfoAdded(DownloadInfo info) {
            }

            public void onInfoChanged(DownloadInfo info) {
                told[0] = info.downloadState;
            }
        });
        // Asks the engine to download the notes bean from a file under the server base URL. The
        // wait below needs both the engine's record at 16 and the listener having heard
        // STATE_FAILED.
        PushManager.getInstance(app).downloadBean(app, true, notes, true, true, null, true, null, 16);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // the listeners hear of the failure too
                return PushManager.getInstance(app).getDownloadInfo(notes).downloadState == 16
                        && told[0] == PushManager.STATE_FAILED;
            }
        });

        ActivityController<DownloadManagerActivity> controller = Robolectric.buildActivity(DownloadManagerActivity.class).setup();
        final RecyclerView list = controller.get().findViewById(R.id.rv_content);
        // On resume the rows take the engine's state over the table's.
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Two children means both table rows are bound. The second row reading
                // download_again shows that the engine's state has replaced the table's.
                return list.getChildCount() == 2 && app.getString(R.string.download_again).equals(
                        ((TextView) list.getChildAt(1).findViewById(R.id.tv_download)).getText().toString());
            }
        });

        // Tapping delete only opens the confirm dialog, so the item count stays 2 until OK is
        // pressed.
        list.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(2, list.getAdapter().getItemCount());
        confirm.findViewById(R.id.btn_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(table.queryByPackage(table.getWritableDatabase(), "com.standin.notes"));
        assertNull(PushManager.getInstance(app).getDownloadInfo(notes));
        assertEquals(1, list.getAdapter().getItemCount());
        // The remaining music row moves to position 0 and reads status_install while its package
        // is absent.
        assertEquals(app.getString(R.string.status_install),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_download)).getText().toString());

        // The package is installed; back on the screen the row reads "open".
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.standin.music";
        // Registers the package with Robolectric's package manager. The pause and resume then lets
        // the screen look again, and the row must change to status_open.
        shadowOf(app.getPackageManager()).installPackage(installed);
        controller.pause().resume();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return app.getString(R.string.status_open).equals(
                        ((TextView) list.getChildAt(0).findViewById(R.id.tv_download)).getText().toString());
            }
        });
    }

    private SoftwareBean.DataBean bean(long id, String pkg, String title) {
        SoftwareBean.DataBean bean = new SoftwareBean.DataBean();
        bean.setId(id);
        bean.setPackage(pkg);
        bean.setTitle(title);
        bean.setUrl(app.getString(R.string.server_base_url) + "files/apk/missing.apk");
        return bean;
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 seconds), draining the main looper between
     * checks. A final assert turns a timeout into a failure with a message.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }
}
