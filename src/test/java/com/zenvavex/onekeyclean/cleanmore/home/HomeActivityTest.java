/*
 * Drives the home screen under Robolectric from launch to exit: the splash hands over to
 * HomeActivity, whose tabs, hot-news list and tool grid are checked, then the back-press exit, the
 * first-run recommendation dialog with its one-key download, and the shortcut offer on leaving.
 * Work finished off the main thread is awaited with NewsTestServer.waitFor and a Callable that is
 * re-checked until it returns true. The download engine is reset before and after each test. The
 * static helpers at the end find a showing dialog, a tab's icon resource and the first
 * RecyclerView in a view tree.
 */
package com.zenvavex.onekeyclean.cleanmore.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavex.killbackground.download.DownloadAppInfo;
import com.zenvavex.killbackground.download.DownloadStatusHelper;
import com.zenvavex.killbackground.download.EngineReset;
import com.zenvavex.killbackground.download.PushManager;
import com.zenvavex.killbackground.view.RocketCleanActivity;
import com.zenvavex.killbackground.view.customwidget.RecommendDialog;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.SplashActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.NewsTestServer;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.PureNewsActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.mainfragment.HotNewsFragment;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.model.DownloadInfo;
import com.zenvavex.onekeyclean.cleanmore.utils.C;
import com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils;
import com.zenvavex.onekeyclean.cleanmore.utils.SharedPreferencesUtil;
import com.zenvavex.onekeyclean.cleanmore.utils.StatisticUseTimeTotal;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.FileCategoryActivity;
import com.zenvavex.onekeyclean.cleanmore.qq.activity.QQActivity;
import com.zenvavex.onekeyclean.cleanmore.uninstall.UninstallActivity;
import com.zenvavex.onekeyclean.cleanmore.wechat.WeChatActivity;
import com.zenvavex.retrofit2service.bean.SoftwareBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application APP = RuntimeEnvironment.getApplication();

    /**
     * Running the reset both before and after each test keeps engine state from leaking into or
     * out of any test, whichever runs first.
     */
    @Before
    @After
    public void newEngine() throws Exception {
        EngineReset.reset();
    }

    @Test
    public void launcherHandsOverToTheHomeTabsAndTheHotTabShowsNews() throws Exception {
        // The package's launcher intent must resolve to SplashActivity, the screen a user actually
        // starts from.
        Intent launch = APP.getPackageManager().getLaunchIntentForPackage(APP.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash starts HomeActivity and finishes; that very intent builds home below, so any
        // extras it carries reach the home screen.
        Intent handOver = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), handOver.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, handOver).setup().get();

        // the server's toolbar-ad switch (on for channel 12) comes as the sticky event
        NewsTestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return EventBus.getDefault().getStickyEvent(SplashActivity.MessageEventB.class) != null;
            }
        });
        // A sticky event stays readable after it is posted, which is why waiting for it to exist
        // is enough before checking its flag.
        assertTrue(EventBus.getDefault().getStickyEvent(SplashActivity.MessageEventB.class).showFloatToolbar);

        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        // tabIcon reads the resource each tab's drawable was created from, so selection is checked
        // by which icon is set: selecting tab 2 gives it the selected icon and returns tab 0 to
        // the normal one.
        assertEquals(R.drawable.tab_home_selected, tabIcon(tabs, 0));
        tabs.getTabAt(2).select();
        assertEquals(R.drawable.tab_hot_selected, tabIcon(tabs, 2));
        assertEquals(R.drawable.tab_home_normal, tabIcon(tabs, 0));

        // Index 2 relies on the fragment manager listing the tab fragments in tab order.
        final Fragment hot = home.getSupportFragmentManager().getFragments().get(2);
        assertTrue(hot instanceof HotNewsFragment);
        // its news, with the first ad after two news rows
        NewsTestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView news = findRecycler(hot.getView());
                // findRecycler returns null while the fragment has no view, so the condition stays
                // false until the list exists, has an adapter and holds an ad at position 2, after
                // news rows 0 and 1.
                return news != null && news.getAdapter() != null && NewsTestServer.isAd(news, 2);
            }
        });

        // the grid's tiles open their screens with the page tag and the statistics key
        tabs.getTabAt(0).select();
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.rv_home);
        // Tile 0 leads to the rocket clean screen, carrying the page title under its extra key and
        // "home_module" as the statistics key.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent rocket = shadowOf(home).getNextStartedActivity();
        assertEquals(RocketCleanActivity.class.getName(), rocket.getComponent().getClassName());
        assertEquals(home.getString(R.string.phone_accelerate), rocket.getStringExtra("一键清理"));
        assertEquals("home_module", rocket.getStringExtra("statistics_key"));
        // targets[tile - 1] pairs grid positions 1 to 4 with the screen each tile should open, one
        // started intent per click.
        Class<?>[] targets = {WeChatActivity.class, QQActivity.class, UninstallActivity.class, FileCategoryActivity.class};
        for (int tile = 1; tile <= 4; tile++) {
            grid.findViewHolderForAdapterPosition(tile).itemView.performClick();
            assertEquals(targets[tile - 1].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first back press only shows the exit toast; the second, sent at once and so inside
        // the window, finishes the activity.
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void newUserGetsUninstalledRecommendationsAndOneKeyDownloadReachesEngineTableAndListeners() throws Exception {
        // An installed package that the recommendations are expected to skip.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.standin.video";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(APP.getPackageManager()).installPackage(installed);
        // Last reported download state per app id, filled by the listener's onInfoChanged;
        // onInfoAdded is not needed here.
        final Map<Long, Integer> states = new HashMap<>();
        PushManager.getInstance(APP).addSoftwareListener(new PushManager.SoftwareDownloadListener() {
            public void onInfoAdded(DownloadInfo info) {
            }

            public void onInfoChanged(DownloadInfo info) {
                states.put(info.appId, info.downloadState);
            }
        });
        // No newUser preference is set here, so the screen takes the first-run path that shows the
        // recommendation dialog.
        Robolectric.buildActivity(HomeActivity.class).setup();
        NewsTestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(RecommendDialog.class) != null;
            }
        });
        Dialog dialog = shown(RecommendDialog.class);
        // folder 7 holds 10 apps: the installed one is left out and at most 8 are offered
        assertEquals(8, ((RecyclerView) dialog.findViewById(R.id.rv_recommend)).getAdapter().getItemCount());
        TextView download = (TextView) dialog.findViewById(R.id.btn_recommend_download);
        // The download button names how many apps are selected, 8 at the start.
        assertTrue(download.getText().toString().contains("8"));
        download.performClick();
        assertFalse(dialog.isShowing());
        NewsTestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Done means all 8 apps have reported and none is still pending or running,
                // whether it ended well or not; the failed check follows.
                return states.size() == 8 && !states.containsValue(PushManager.STATE_PENDING)
                        && !states.containsValue(PushManager.STATE_RUNNING);
            }
        });
        assertFalse(states.containsValue(PushManager.STATE_FAILED));
        assertFalse(states.containsKey(1007L));
        // A finished download starts an install intent, recognised by the APK MIME type.
        Intent install = shadowOf(APP).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Letting 500 ms of main-looper time pass runs delayed tasks before the engine table is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        DownloadStatusHelper table = new DownloadStatusHelper(APP);
        List<DownloadAppInfo> rows = table.queryAll(table.getWritableDatabase());
        table.close();
        // One row per downloaded app, each left in the install state.
        assertEquals(8, rows.size());
        for (DownloadAppInfo row : rows) {
            assertEquals(PushManager.STATE_INSTALL, row.getDownloadState());
        }
        // a second start does not ask again
        assertFalse(SharedPreferencesUtil.getBoolean("newUser", true));
    }

    @Test
    public void anUncheckedRecommendationStaysOutOfTheSelectionWhenTheGridRebinds() {
        RecommendDialog dialog = new RecommendDialog(Robolectric.buildActivity(Activity.class).setup().get());
        List<SoftwareBean.DataBean> apps = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            apps.add(new SoftwareBean.DataBean());
            apps.get(i).setFileSize(100);
        }
        dialog.show();
        dialog.showSoftware(apps);
        RecyclerView grid = (RecyclerView) dialog.findViewById(R.id.rv_recommend);
        shadowOf(Looper.getMainLooper()).idle();
        // All three start selected; clicking child 0 unchecks it, leaving 2.
        grid.getChildAt(0).performClick();
        // Rebinding must not bring the unchecked app back; clicking child 1 then leaves exactly 1
        // app of 100 bytes for the button text, where a re-added first app would make it 2.
        grid.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(1).performClick();
        assertEquals(String.format(APP.getString(R.string.one_key_download), 1, FormatUtils.formatFileSize(100)),
                ((TextView) dialog.findViewById(R.id.btn_recommend_download)).getText().toString());
    }

    @Test
    public void afterAMinuteOfUseLeavingOffersTheNewsShortcut() throws Exception {
        C.shortcutPromptEnabled = true; // as SplashActivity sets it
        // Marks the user as returning, so the recommendation dialog stays out of the way of the
        // prompt.
        SharedPreferencesUtil.put("newUser", false);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // resumed 61 s ago; a short pause then keeps that time
        Field lastActive = StatisticUseTimeTotal.class.getDeclaredField("lastActiveTime");
        lastActive.setAccessible(true);
        lastActive.setLong(StatisticUseTimeTotal.getInstance(), System.currentTimeMillis() - 61000);
        // With over a minute counted, the back press below opens a prompt instead of the exit
        // toast.
        controller.pause().resume();
        home.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt is identified by its fixed title text.
        assertEquals("\u6e29\u99a8\u63d0\u793a", ((TextView) prompt.findViewById(R.id.tv_dialog_title)).getText().toString());
        prompt.findViewById(R.id.btn_dialog_ok).performClick();
        List<Intent> broadcasts = shadowOf(APP).getBroadcastIntents();
        // The OK button's request is the latest broadcast, the launcher's install-shortcut action.
        Intent request = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", request.getAction());
        Intent target = request.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(PureNewsActivity.class.getName(), target.getComponent().getClassName());
        // Accepting the prompt also closes the home screen.
        assertTrue(home.isFinishing());
    }

    /** The showing dialog of the class (the update offer may show as well). */
    static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The isShowing check skips a matching dialog that has already been dismissed.
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        // Null while no such dialog shows, which keeps waitFor polling.
        return null;
    }

    static int tabIcon(TabLayout tabs, int position) {
        // Works only for tabs with a custom view holding iv_tab; the shadow drawable reports the
        // resource id it was loaded from.
        ImageView icon = (ImageView) tabs.getTabAt(position).getCustomView().findViewById(R.id.iv_tab);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Depth-first search returning the first RecyclerView in pre-order; a null view or a tree
     * without one gives null.
     */
    static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
