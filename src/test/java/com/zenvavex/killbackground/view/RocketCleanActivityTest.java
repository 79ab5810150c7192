/*
 * Robolectric tests for the memory-boost screen. A custom ActivityManager shadow records each
 * background kill and adds FREED bytes of available memory for it. setUp installs three running
 * processes: an ordinary app, a system app and this app itself. Each test launches
 * RocketCleanActivity, either plainly or through the shortcut intent, and drives the main looper
 * until the "cleanover" fragment exists. The tests then check which package was killed, the stored
 * and shown freed size, and the news list that follows.
 */
package com.zenvavex.killbackground.view;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.NewsTestServer;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.mainfragment.NewsItemFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RocketCleanActivityTest.FreeingActivityManager.class)
public class RocketCleanActivityTest {
    /**
     * This is 64 MiB per killed process, so one kill makes the measured gain exactly FREED.
     */
    static final long FREED = 64L * 1024 * 1024;

    /** Records each kill and frees FREED bytes of memory for it. */
    @Implements(ActivityManager.class)
    public static class FreeingActivityManager extends ShadowActivityManager {
        /**
         * A copy-on-write list, so kills recorded from any thread are seen by the assertions.
         */
        public static final List<String> killed = new CopyOnWriteArrayList<>();
        public static ActivityManager.MemoryInfo memory;

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
            // Raising availMem on the shared MemoryInfo object is what the activity reads back as
            // memory freed.
            memory.availMem += FREED;
        }
    }

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        FreeingActivityManager.killed.clear();
        FreeingActivityManager.memory = new ActivityManager.MemoryInfo();
        // Every test starts from 100 MiB available and an empty kill list.
        FreeingActivityManager.memory.availMem = 100L * 1024 * 1024;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(FreeingActivityManager.memory);
        // Only the first process should be killed: the second carries FLAG_SYSTEM and the third is
        // this app.
        shadowOf(am).setProcesses(Arrays.asList(
                process("com.example.busy", 0), process("com.example.system", ApplicationInfo.FLAG_SYSTEM),
                process(context.getPackageName(), 0)));
    }

    private ActivityManager.RunningAppProcessInfo process(String name, int flags) {
        // This app is already known to the package manager, so only the other two packages are
        // installed here.
        if (!name.equals(context.getPackageName())) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.flags = flags;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo(name, 1000, new String[]{name});
        return proc;
    }

    private RocketCleanActivity launchUntilCleanOver(Intent intent) throws InterruptedException {
        RocketCleanActivity activity = Robolectric.buildActivity(RocketCleanActivity.class, intent).setup().get();
        // Up to 300 rounds of 50 ms looper time plus a 5 ms real sleep, which gives background
        // work time to post back. The loop stops early once the "cleanover" fragment appears.
        for (int i = 0; i < 300 && activity.getSupportFragmentManager().findFragmentByTag("cleanover") == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        // A final idle runs anything posted in the last round before the fragment is checked.
        shadowOf(getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("cleanover"));
        return activity;
    }

    @Test
    public void accelerateKillsKillableAppsFliesRocketAndShowsFreedMemory() throws Exception {
        RocketCleanActivity activity = launchUntilCleanOver(new Intent(context, RocketCleanActivity.class));

        // the system app and this app are left alone
        assertEquals(Arrays.asList("com.example.busy"), FreeingActivityManager.killed);
        assertEquals(13, shadowOf(activity).getResultCode());
        // One kill frees 64 MiB, so that value is what ends up under "cleaned_size" in the
        // "clean_set" preferences.
        assertEquals(FREED, context.getSharedPreferences("clean_set", 0).getLong("cleaned_size", -1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_rocket_title).getVisibility());
        String result = ((TextView) activity.findViewById(R.id.tv_clean_result)).getText().toString();
        // The result text must contain FREED formatted the same way the app formats file sizes.
        assertTrue(result, result.contains(com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils.formatFileSize(FREED)));
        // the news list of this source below the result, an ad on top
        Fragment cleanOver = activity.getSupportFragmentManager().findFragmentByTag("cleanover");
        final Fragment news = cleanOver.getChildFragmentManager().findFragmentById(R.id.fl_clean_news);
        assertTrue(news instanceof NewsItemFragment);
        assertEquals("RocketcleanFragment", ((NewsItemFragment) news).sourceTag);
        // The news list loads asynchronously, so the test waits until row 0 of the list is an ad.
        NewsTestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return NewsTestServer.isAd((RecyclerView) news.getView().findViewById(R.id.rv_content), 0);
            }
        });
    }

    @Test
    public void oneKeyCleanShortcutIntentOpensRocketScreenAndCleans() throws Exception {
        Intent shortcut = new Intent(Intent.ACTION_MAIN);
        shortcut.addCategory(Intent.CATEGORY_DEFAULT);
        shortcut.setClass(context, RocketCleanActivity.class);
        // The shortcut uses ACTION_MAIN with CATEGORY_DEFAULT, so the activity must resolve for it
        // and be exported.
        ResolveInfo resolved = context.getPackageManager().resolveActivity(shortcut, 0);
        assertTrue(resolved.activityInfo.exported);

        launchUntilCleanOver(shortcut);
        assertEquals(Arrays.asList("com.example.busy"), FreeingActivityManager.killed);
    }
}
