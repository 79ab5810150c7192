/*
 * Gives the cleaner tests a shared toolkit: it fills and empties external storage with sized or
 * picture files, opens one cleaner activity at a time, and drives its list by ticking rows and
 * confirming the delete dialog. The shared state is last, the controller of the cleaner opened
 * most recently. scan closes the previous cleaner before setting it, close tears it down and
 * clears it, and stopLast expects scan to have run first. Waits, ticks and layouts drain the main
 * looper so that work posted to it reaches the views before a test reads them.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.filebrowser.FileControl;
import com.zenvavex.onekeyclean.cleanmore.filebrowser.bean.FileInfo;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.filemanager.adapter.FileItemAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Makes files under external storage, opens cleaners and waits for their scans and deletes. */
class CleanerTestHelper {

    /**
     * Creates or truncates the file at the relative name under external storage, making parent
     * directories first. It then sets the length so the cleaner sees exactly that size without any
     * content being written. A name with a slash, such as docs/ten.iso, lands in a subfolder.
     */
    static File makeFile(String name, long size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        raf.setLength(size);
        raf.close();
        return file;
    }

    /** Makes a picture file, a 64 x 64 PNG, under external storage. */
    static File makePicture(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Writes a blank 64 x 64 RGB image through ImageIO so the file decodes as a real picture.
        // Unlike makeFile, it does not create parent directories.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Empties the external storage. */
    static void clearStorage() {
        delete(Environment.getExternalStorageDirectory(), false);
    }

    /**
     * Deletes depth first, because a directory with contents cannot be removed, so children must
     * go before their parent. With self false the root is kept. For a plain file listFiles gives
     * null, which the loop treats as having no children.
     */
    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i], true);
        }
        if (self) {
            file.delete();
        }
    }

    /** Ticks the check box of the row at the position. */
    static void tick(Activity activity, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // lay the list out first, as scan does. The layout afterwards lets the tick reach the
        // title and buttons.
        list(activity).findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.cb_file_check).performClick();
        layout(activity);
    }

    /** Taps the delete button and confirms the dialog. */
    static void deleteSelected(Activity activity) {
        activity.findViewById(R.id.btn_bottom_delete).performClick();
        // Clicks OK on whichever dialog was shown last, so that dialog must be the one the delete
        // button just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 3000 times, 10 ms apart (about 30 seconds). It drains the main looper before
     * each check and fails the test on timeout instead of returning.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * Static, so it outlives a single test until close runs; it is null after close.
     */
    private static ActivityController<? extends Activity> last;

    /** Closes the cleaner opened last, as leaving it would. */
    static void close() {
        if (last != null) {
            last.pause().stop().destroy();
            last = null;
        }
    }

    /** Stops the cleaner opened last, as the home key does. */
    static ActivityController<? extends Activity> stopLast() {
        // Leaves the activity created, so a test can restart and resume it later. It needs a prior
        // scan, because last is null otherwise.
        return last.pause().stop();
    }

    /** Closes the last cleaner, starts this one and waits until its scan has finished. */
    static <T extends Activity> T scan(Class<T> cleaner) throws Exception {
        // Closing the old cleaner and calling release on the FileControl singleton come before the
        // new cleaner is built, so nothing from an earlier cleaner is still running when it
        // starts.
        close();
        FileControl.getInstance(null).release();
        ActivityController<T> controller = Robolectric.buildActivity(cleaner).setup();
        last = controller;
        final T activity = controller.get();
        final String end = activity.getString(R.string.scan_progress_end);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView progress = (TextView) activity.findViewById(R.id.scan_progress);
                // A cleaner with no scan_progress view counts as finished at once.
                return progress == null || end.contentEquals(progress.getText());
            }
        });
        layout(activity);
        return activity;
    }

    static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.ducuments_recyclerview);
    }

    static FileItemAdapter adapter(Activity activity) {
        return (FileItemAdapter) list(activity).getAdapter();
    }

    /**
     * Gives the paths in the adapter's current order, which the tests compare against an expected
     * order.
     */
    static List<String> paths(Activity activity) {
        List<String> paths = new ArrayList<>();
        for (FileInfo info : adapter(activity).getData()) {
            paths.add(info.filePath);
        }
        return paths;
    }

    /**
     * Forces a measure and layout at a fixed 1080 x 1920 so the list binds rows for
     * findViewHolderForAdapterPosition and getChildAt, then drains the main looper.
     */
    static void layout(Activity activity) {
        RecyclerView list = list(activity);
        if (list != null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
