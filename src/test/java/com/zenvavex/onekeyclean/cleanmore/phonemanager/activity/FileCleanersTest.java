/*
 * Runs each behaviour across all six cleaners in CLEANERS. Storage is cleared before each test,
 * and often before each row, and the last cleaner is closed after each test. Each pass builds
 * files with CleanerTestHelper and opens a cleaner with scan, which waits for the scan to end. It
 * then drives ticks, select all and the delete dialog, and checks the list order, the title, the
 * delete button's total, the files on disk and the fragment tagged cleanover. Most files are made
 * just above TEN_MB so that FileManagerActivity lists them alongside the specific cleaners.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import static com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.CleanerTestHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.filebrowser.FileCategoryHelper;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.CleanOverFragment;
import com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils;
import com.zenvavex.onekeyclean.cleanmore.wechat.detail.PicDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

/** The jobs of the six file cleaners, each run on every cleaner. */
@RunWith(RobolectricTestRunner.class)
public class FileCleanersTest {
    /**
     * 10485760 bytes. In the first test FileManagerActivity lists large.iso at TEN_MB + 1 but not
     * docs/ten.iso at exactly TEN_MB.
     */
    private static final long TEN_MB = 10 * 1024 * 1024;
    /** Cleaner, a file of its kind, its title. */
    private static final Object[][] CLEANERS = {
            {ApkManagerActivity.class, "a.apk", R.string.apk_clean},
            {MusicManagerActivity.class, "b.mp3", R.string.music_clean},
            {PicManagerActivity.class, "c.jpg", R.string.picture_clean},
            {VideoManagerActivity.class, "d.mp4", R.string.video_clean},
            {ZipManagerActivity.class, "e.zip", R.string.zip_clean},
            {FileManagerActivity.class, "f.mp4", R.string.documents_clean},
    };

    @Before
    public void setUp() {
        clearStorage();
    }

    @After
    public void tearDown() {
        close();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> cleaner(Object[] row) {
        // An unchecked cast of the first column, which holds an Activity subclass in every row.
        return (Class<? extends Activity>) row[0];
    }

    private static Fragment cleanOver(Activity activity) {
        // Gives null until the cleaner adds a fragment under the tag cleanover.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("cleanover");
    }

    @Test
    public void scanListsOnlyTheFilesOfItsKindThenShowsScanFinished() throws Exception {
        // Makes one 1000-byte file for each of the first five rows. The sixth row's f.mp4 is never
        // made, so the video cleaner has just d.mp4 to find.
        for (int i = 0; i < 5; i++) {
            makeFile((String) CLEANERS[i][1], 1000);
        }
        File large = makeFile("large.iso", TEN_MB + 1);
        makeFile("docs/ten.iso", TEN_MB);
        makeFile("notes.txt", 1000);
        for (Object[] row : CLEANERS) {
            Activity activity = scan(cleaner(row));
            // For example, the music cleaner must list just <storage>/b.mp3, ignoring notes.txt,
            // the .iso files and the other kinds, while the file cleaner must list just large.iso.
            String expected = row[0] == FileManagerActivity.class ? large.getPath()
                    : new File(large.getParentFile(), (String) row[1]).getPath();
            assertEquals(Collections.singletonList(expected), paths(activity));
            assertEquals(activity.getString(R.string.scan_progress_end), text(activity, R.id.scan_progress));
        }
    }

    @Test
    public void scanWithNothingFoundShowsTheCleanResultWithZero() throws Exception {
        // Storage is empty from setUp, so every scan finds nothing and must lead straight to the
        // clean result with count 0.
        for (Object[] row : CLEANERS) {
            Activity activity = scan(cleaner(row));
            assertTrue(row[0].toString(), cleanOver(activity) instanceof CleanOverFragment);
            assertEquals(0, cleanOver(activity).getArguments().getLong("count"));
            assertEquals(View.GONE, activity.findViewById(R.id.cb_top_select_all).getVisibility());
        }
    }

    @Test
    public void tickingUpdatesTotalAndTitleAndSelectAllSelectsAndClearsAll() throws Exception {
        for (Object[] row : CLEANERS) {
            clearStorage();
            // Both files are above TEN_MB, so every cleaner, including the file cleaner, lists
            // them. Their sizes sum to 2 * TEN_MB + 3, the total expected after select all.
            makeFile("one-" + row[1], TEN_MB + 1);
            makeFile("two-" + row[1], TEN_MB + 2);
            Activity activity = scan(cleaner(row));
            CheckBox all = (CheckBox) activity.findViewById(R.id.cb_top_select_all);
            String deleteText = activity.getString(R.string.file_delete_withdata);

            tick(activity, 0);
            assertEquals(activity.getString(R.string.selected_num, 1), text(activity, R.id.tv_base_title));
            assertEquals(String.format(deleteText, FormatUtils.formatFileSize(adapter(activity).getData().get(0).fileSize)),
                    text(activity, R.id.btn_bottom_delete));
            assertFalse(all.isChecked());
            // Ticking every row by hand must check select all. Its first click then clears all,
            // restoring the cleaner's own title and a zero total, and a second click selects both
            // rows again.
            tick(activity, 1);
            assertTrue(all.isChecked());
            assertEquals(row[0].toString(), activity.getString(R.string.no_zh), all.getText().toString());

            all.performClick();
            assertEquals(activity.getString((Integer) row[2]), text(activity, R.id.tv_base_title));
            assertEquals(String.format(deleteText, FormatUtils.formatFileSize(0)), text(activity, R.id.btn_bottom_delete));
            all.performClick();
            assertEquals(activity.getString(R.string.selected_num, 2), text(activity, R.id.tv_base_title));
            assertEquals(String.format(deleteText, FormatUtils.formatFileSize(2 * TEN_MB + 3)),
                    text(activity, R.id.btn_bottom_delete));
        }
    }

    @Test
    public void deleteRemovesTheSelectedFilesThenShowsTheCleanResult() throws Exception {
        for (final Object[] row : CLEANERS) {
            clearStorage();
            makeFile("one-" + row[1], TEN_MB + 1);
            // For the file cleaner the second file is two-f.iso rather than two-f.mp4. Both files
            // exceed TEN_MB, so the scan must list two rows.
            makeFile("two-" + (row[0] == FileManagerActivity.class ? "f.iso" : row[1]), TEN_MB + 2);
            final Activity activity = scan(cleaner(row));
            assertEquals(row[0].toString(), 2, paths(activity).size());
            tick(activity, 0);
            File first = new File(adapter(activity).getData().get(0).filePath);
            deleteSelected(activity);
            // The title returning to the cleaner's own string marks the first delete as done.
            // Afterwards one row must remain, and its file must still exist.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return activity.getString((Integer) row[2]).equals(text(activity, R.id.tv_base_title));
                }
            });
            assertFalse(first.exists());
            assertEquals(1, paths(activity).size());
            assertTrue(new File(paths(activity).get(0)).exists());

            // Layout passes around the select all click bind the remaining row before the click
            // and the delete. Deleting the last file must bring up the clean result with count 1
            // and leave storage empty.
            layout(activity);
            activity.findViewById(R.id.cb_top_select_all).performClick();
            layout(activity);
            deleteSelected(activity);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return cleanOver(activity) != null;
                }
            });
            assertEquals(row[0].toString(), 1, cleanOver(activity).getArguments().getLong("count"));
            assertEquals(0, Environment.getExternalStorageDirectory().list().length);
        }
    }

    @Test
    public void theListLosesDeletedRowsOnlyOnTheMainThread() throws Exception {
        for (Object[] row : CLEANERS) {
            clearStorage();
            makeFile("one-" + row[1], TEN_MB + 1);
            makeFile("two-" + row[1], TEN_MB + 2);
            Activity activity = scan(cleaner(row));
            tick(activity, 0);
            File first = new File(adapter(activity).getData().get(0).filePath);
            deleteSelected(activity);
            // the main thread stays idle while the worker deletes
            for (int i = 0; i < 1000 && (first.exists() || i < 50 && adapter(activity).getData().size() == 2); i++) {
                Thread.sleep(10);
            }
            assertFalse(first.exists());
            assertEquals(row[0].toString(), 2, adapter(activity).getData().size());
        }
    }

    @Test
    public void closingTheCleanerWhileItDeletesStillDeletesTheFilesAndToastsTheFailure() throws Exception {
        for (Object[] row : CLEANERS) {
            clearStorage();
            final File one = makeFile("one-" + row[1], TEN_MB + 2);
            File two = makeFile("two-" + row[1], TEN_MB + 1);
            Activity activity = scan(cleaner(row));
            // Replaces the second file with a directory of the same name holding a file, after the
            // scan has already listed it. The delete of that path is then expected to fail and
            // produce a toast, as in aFileThatCannotBeDeletedStaysListedWithAToast.
            two.delete();
            makeFile(two.getName() + "/inside", 1);
            activity.findViewById(R.id.cb_top_select_all).performClick();
            layout(activity);
            ShadowToast.reset();
            deleteSelected(activity);
            // The cleaner is closed right after confirming. The first file must still disappear
            // and a toast must appear, and the sleep and final drain let leftover posts run before
            // the next row.
            close();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !one.exists() && ShadowToast.getTextOfLatestToast() != null;
                }
            });
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void deletingAllWhileTheCleanerIsStoppedShowsTheCleanResult() throws Exception {
        for (Object[] row : CLEANERS) {
            clearStorage();
            final File one = makeFile("one-" + row[1], TEN_MB + 1);
            final Activity activity = scan(cleaner(row));
            activity.findViewById(R.id.cb_top_select_all).performClick();
            layout(activity);
            deleteSelected(activity);
            // Stops the cleaner as the home key does and waits for the file to vanish. It then
            // drains the looper and restarts the cleaner, and the clean result must be present
            // once the cleaner has resumed.
            ActivityController<? extends Activity> cleaner = stopLast();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !one.exists();
                }
            });
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            cleaner.restart().resume();
            assertTrue(row[0].toString(), cleanOver(activity) instanceof CleanOverFragment);
        }
    }

    @Test
    public void aFileThatCannotBeDeletedStaysListedWithAToast() throws Exception {
        final File apk = makeFile("a.apk", 1000);
        final Activity activity = scan(ApkManagerActivity.class);
        // Turns the single apk into a directory with a file inside, so the delete is expected to
        // fail. The toast must read can_not_clean, the row must stay listed, and no clean result
        // may appear.
        apk.delete();
        makeFile("a.apk/inside", 1);
        tick(activity, 0);
        deleteSelected(activity);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getString(R.string.can_not_clean).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(Collections.singletonList(apk.getPath()), paths(activity));
        assertEquals(null, cleanOver(activity));
    }

    @Test
    public void theCleanersThatAskForItListTheirFilesLargestFirst() throws Exception {
        for (Object[] row : CLEANERS) {
            if (row[0] == PicManagerActivity.class) {
                continue; // the picture grid asks for no order
            }
            clearStorage();
            // Files are made in the order middle, largest, smallest, so creation order differs
            // from the expected size order. Their sizes differ by one byte above TEN_MB.
            File middle = makeFile("m-" + row[1], TEN_MB + 2);
            File largest = makeFile("l-" + row[1], TEN_MB + 3);
            File smallest = makeFile("s-" + row[1], TEN_MB + 1);
            assertEquals(row[0].toString(), Arrays.asList(largest.getPath(), middle.getPath(), smallest.getPath()),
                    paths(scan(cleaner(row))));
        }
    }

    @Test
    public void tappingAnItemOpensItWithTheSystemOrAPictureInPicDetail() throws Exception {
        for (Object[] row : CLEANERS) {
            clearStorage();
            boolean pictures = row[0] == PicManagerActivity.class;
            // The picture cleaner needs a decodable image for its grid and detail views. The other
            // cleaners get a sized file above TEN_MB so that every cleaner lists it.
            File file = pictures ? makePicture((String) row[1]) : makeFile((String) row[1], TEN_MB + 1);
            Activity activity = scan(cleaner(row));
            final View cell = list(activity).findViewHolderForAdapterPosition(0).itemView;
            cell.performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (pictures) {
                // the grid and the detail screen show the picture
                waitFor(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return ((ImageView) cell.findViewById(R.id.iv_file_icon)).getDrawable() != null;
                    }
                });
                assertEquals(PicDetailActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(file.getPath(), started.getStringExtra("extra_path"));
                // Builds the detail screen from the started intent itself, so it opens the path
                // passed under extra_path.
                final PicDetailActivity detail = Robolectric.buildActivity(PicDetailActivity.class, started).setup().get();
                waitFor(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return ((ImageView) detail.findViewById(R.id.iv_pic_detail)).getDrawable() != null;
                    }
                });
            } else {
                // For the other cleaners the tap must start a view intent whose type is what
                // FileCategoryHelper gives for the path and whose URI comes from the app's file
                // provider authority.
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(FileCategoryHelper.getMimeType(file.getPath()), started.getType());
                assertEquals("com.zenvavex.onekeyclean.fileprovider", started.getData().getAuthority());
            }
        }
    }
}
