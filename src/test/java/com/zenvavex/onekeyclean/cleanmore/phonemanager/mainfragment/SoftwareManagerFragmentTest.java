/*
 * Robolectric tests for the app tab of HomeActivity and for SoftwareListviewAdapter, checking what
 * each row's download button shows and does. The setup goes through three shared pieces. The
 * PushManager engine is reset by newEngine before and after each test. DownloadStatusHelper's
 * table is filled by save with an id, a package and a state. The shadow package manager gets
 * packages through install and installWithoutLauncher. open must run before button is used, and it
 * stores the controller in home so a test can pause and resume the screen.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.mainfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvavex.killbackground.download.DownloadAppInfo;
import com.zenvavex.killbackground.download.DownloadStatusHelper;
import com.zenvavex.killbackground.download.EngineReset;
import com.zenvavex.killbackground.download.PushManager;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.home.HomeActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.NewsTestServer;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.DownloadManagerActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.adapter.SoftwareListviewAdapter;
import com.zenvavex.onekeyclean.cleanmore.utils.SharedPreferencesUtil;
import com.zenvavex.retrofit2service.RetrofitService;
import com.zenvavex.retrofit2service.bean.SoftwareBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SoftwareManagerFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by open, so a test can later pause and resume the same home screen.
     */
    private ActivityController<HomeActivity> home;

    /**
     * Runs both before and after each test, so no download state from one test reaches the next.
     */
    @Before
    @After
    public void newEngine() throws Exception {
        EngineReset.reset();
    }

    @Test
    public void appTabListsAppsNotInstalledWithTheirStates() throws Exception {
        // The server lists six apps, as the retry test's count of 6 shows, so installing weather
        // leaves the five rows asserted below.
        install("com.standin.weather");
        // The saved states map to button texts as asserted below: 2 is running, 1 pending and 32
        // install. The 9999 row is under another id, so its app still shows download_no.
        save(1001, "com.standin.notes", 2);
        save(1003, "com.standin.music", 1);
        save(1004, "com.standin.reader", 32);
        save(1005, "com.standin.camera", 32);
        save(9999, "com.standin.map", 16);
        // The engine's live record of the camera (failed) wins over its table row (install).
        final SoftwareBean.DataBean camera = bean(1005, "com.standin.camera", "files/apk/missing.apk");
        // The URL names a file the server lacks, and the wait holds until the engine's record for
        // the camera reaches state 16.
        PushManager.getInstance(app).downloadBean(app, true, camera, true, true, null, true, null, 16);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return PushManager.getInstance(app).getDownloadInfo(camera).downloadState == 16;
            }
        });

        RecyclerView list = openAppTab();

        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.status_running), button(list, "随手记事").getText().toString());
        assertEquals(app.getString(R.string.status_pending), button(list, "轻听音乐").getText().toString());
        assertEquals(app.getString(R.string.status_install), button(list, "掌上阅读").getText().toString());
        assertEquals(app.getString(R.string.download_again), button(list, "美拍相机").getText().toString());
        // A table row under another app id is not this app's.
        assertEquals(app.getString(R.string.download_no), button(list, "出行地图").getText().toString());

        // The download icon opens the download manager; the engine's states are written to the table.
        View tab = (View) list.getParent().getParent();
        tab.findViewById(R.id.iv_clean_advertisement).performClick();
        assertEquals(DownloadManagerActivity.class.getName(),
                shadowOf((Activity) list.getContext()).getNextStartedActivity().getComponent().getClassName());
        DownloadStatusHelper table = new DownloadStatusHelper(app);
        // 16 has replaced the 32 saved for the camera at the start of the test.
        assertEquals(16, table.queryByPackage(table.getWritableDatabase(), "com.standin.camera").getDownloadState());
    }

    @Test
    public void rowButtonDownloadsShowsProgressInstallsAndThenOpens() throws Exception {
        final RecyclerView list = openAppTab();
        final TextView button = button(list, "随手记事");
        final List<String> shown = new ArrayList<>();
        // Every text the button passes through is recorded, so a progress value like 100% still
        // counts after it has been replaced by the time the wait ends.
        button.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });

        button.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return app.getString(R.string.status_install).equals(button.getText().toString());
            }
        });
        assertTrue(shown.toString(), shown.contains("100%"));
        // getNextStartedActivity removes the intent it returns, so the null check after the next
        // tap sees only what that tap started.
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // Installed with no launcher entry: a tap opens nothing.
        installWithoutLauncher("com.standin.notes");
        button.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Installed now: the button opens the app.
        install("com.standin.notes");
        button.performClick();
        assertEquals("com.standin.notes", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());

        // The ListView twin opens it too once the engine has seen the install (state 64).
        SoftwareBean.DataBean notes = bean(1001, "com.standin.notes", "files/apk/com.standin.notes.apk");
        // The result of isInstalling is ignored. The call is what moves the engine's notes record
        // to 64, as the next line checks.
        PushManager.getInstance(app).isInstalling("com.standin.notes");
        assertEquals(64, PushManager.getInstance(app).getDownloadInfo(notes).downloadState);
        View row = new SoftwareListviewAdapter(new ArrayList<>(Collections.singletonList(notes)))
                .getView(0, null, new ListView(app));
        row.findViewById(R.id.tv_download).performClick();
        assertEquals("com.standin.notes", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());

        // Installed outside the app: back on the tab its row reads "open", and a tap opens it and fetches nothing.
        install("com.standin.music");
        // The tab only shows the outside install after pausing and resuming, and the row text is
        // then polled.
        home.pause().resume();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return app.getString(R.string.status_open).equals(button(list, "轻听音乐").getText().toString());
            }
        });
        button(list, "轻听音乐").performClick();
        assertEquals("com.standin.music", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        // Once the states are flushed, the absence of any music row shows that the tap fetched
        // nothing.
        PushManager.getInstance(app).flushDownloadStates();
        DownloadStatusHelper table = new DownloadStatusHelper(app);
        assertNull(table.queryByPackage(table.getWritableDatabase(), "com.standin.music"));
    }

    @Test
    public void serverDownShowsRetryPanelAndRetryLoads() throws Exception {
        final View root = openShowingRetryPanel(NewsTestServer.serverDown());
        final RecyclerView list = root.findViewById(R.id.rvp_software);
        assertEquals(0, list.getAdapter().getItemCount());

        root.findViewById(R.id.btn_load_again).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Nothing is installed in this test, so all six server apps appear.
                return list.getAdapter().getItemCount() == 6;
            }
        });
        assertEquals(View.GONE, root.findViewById(R.id.ll_load_again).getVisibility());
    }

    @Test
    public void errorStatusShowsRetryPanelAndAListOfInstalledAppsStopsTheSpinner() throws Exception {
        // Every listed package is installed, so a successful load ends with zero rows. The spinner
        // must still stop in that case.
        for (String pkg : new String[]{"notes", "weather", "music", "reader", "camera", "map"}) {
            install("com.standin." + pkg);
        }
        final View root = openShowingRetryPanel(
                NewsTestServer.clientAt(app.getString(R.string.server_base_url) + "no-such-api/"));
        assertEquals(View.GONE, root.findViewById(R.id.pb_news).getVisibility());

        root.findViewById(R.id.btn_load_again).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return root.findViewById(R.id.pb_news).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.GONE, root.findViewById(R.id.ll_load_again).getVisibility());
        assertEquals(0, ((RecyclerView) root.findViewById(R.id.rvp_software)).getAdapter().getItemCount());
    }

    @Test
    public void aRecycledListRowShowsOnlyItsNewItem() throws Exception {
        // The notes row is saved with state 2, which gives the running text, while music has no
        // row and falls back to download_no.
        save(1001, "com.standin.notes", 2);
        final SoftwareBean.DataBean notes = bean(1001, "com.standin.notes", "files/apk/missing.apk");
        ArrayList<SoftwareBean.DataBean> items = new ArrayList<>();
        items.add(notes);
        items.add(bean(1003, "com.standin.music", ""));
        SoftwareListviewAdapter adapter = new SoftwareListviewAdapter(items);
        ListView parent = new ListView(app);
        View row = adapter.getView(0, null, parent);
        TextView button = row.findViewById(R.id.tv_download);
        assertEquals(app.getString(R.string.status_running), button.getText().toString());
        // The row view made for notes is reused for music at position 1.
        adapter.getView(1, row, parent);
        assertEquals(app.getString(R.string.download_no), button.getText().toString());

        // The row's first item fails its download: the row, now the music app's, keeps its text.
        PushManager.getInstance(app).downloadBean(app, true, notes, true, true, null, true, null, 16);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return PushManager.getInstance(app).getDownloadInfo(notes).downloadState == 16;
            }
        });
        // Idling runs any update the failure posted to the main thread before the text is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.download_no), button.getText().toString());
    }

    /** Starts the home screen and selects its app tab. */
    private View open() {
        SharedPreferencesUtil.put("newUser", false);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ((TabLayout) home.get().findViewById(R.id.tabLayout)).getTabAt(1).select();
        for (Fragment page : home.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof SoftwareManagerFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no app tab");
    }

    /** Opens the app tab and waits for its list. */
    private RecyclerView openAppTab() throws Exception {
        final RecyclerView list = open().findViewById(R.id.rvp_software);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Both items and attached children are needed, because button searches only the
                // list's child views.
                return list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0;
            }
        });
        return list;
    }

    /**
     * Only attached children are searched, so a row scrolled off screen is reported as missing.
     */
    private static TextView button(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                return row.findViewById(R.id.tv_download);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private SoftwareBean.DataBean bean(long id, String pkg, String file) {
        SoftwareBean.DataBean bean = new SoftwareBean.DataBean();
        bean.setId(id);
        bean.setPackage(pkg);
        // With an empty file the URL is just the server base URL.
        bean.setUrl(app.getString(R.string.server_base_url) + file);
        return bean;
    }

    private void save(long id, String pkg, int state) {
        DownloadStatusHelper table = new DownloadStatusHelper(app);
        table.save(table.getWritableDatabase(), new DownloadAppInfo(bean(id, pkg, ""), state));
        table.close();
    }

    /** Opens the app tab against the given client and waits for its retry panel. */
    private View openShowingRetryPanel(RetrofitService.ApiService api) throws Exception {
        // getInstance is called first, so apiService has been set up before its value is kept in
        // up.
        RetrofitService.getInstance();
        RetrofitService.ApiService up = RetrofitService.apiService;
        RetrofitService.apiService = api;
        try {
            final View root = open();
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return root.findViewById(R.id.ll_load_again).getVisibility() == View.VISIBLE;
                }
            });
            return root;
        } finally {
            // The swapped client is only in place while the screen opens. Restoring it here, even
            // when the wait fails, is why the later retry click reaches the real service.
            RetrofitService.apiService = up;
        }
    }

    /** Installs the package with a launcher activity. */
    private void install(String pkg) {
        ShadowPackageManager pm = installWithoutLauncher(pkg);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // An activity with a MAIN/LAUNCHER filter lets the package's launch intent resolve.
        // Without it a tap opens nothing, as the download test checks.
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    private ShadowPackageManager installWithoutLauncher(String pkg) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        return pm;
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Tries up to 200 times at 50 ms, about ten seconds. Idling the main looper after each
        // sleep delivers callbacks posted from background threads, and the last call fails with
        // "timed out" if the condition never held.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }
}
