/*
 * Checks which selected apps DeleteHelp.killJunkProcesses kills, recording kills through the
 * FreeingActivityManager shadow. setUp installs six running processes into the shadow package
 * manager with their system flags, and makes com.example.keyboard the enabled default input
 * method. Each test passes a list of InstalledAppAndRAM entries and compares the recorded kills,
 * in order.
 */
package com.zenvavex.onekeyclean.cleanmore.shortcut;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.zenvavex.onekeyclean.cleanmore.junk.mode.InstalledAppAndRAM;
import com.zenvavex.onekeyclean.cleanmore.junk.mode.JunkChild;
import com.zenvavex.onekeyclean.cleanmore.junk.root.RootStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.zenvavex.killbackground.view.RocketCleanActivityTest.FreeingActivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FreeingActivityManager.class)
public class DeleteHelpTest {
    private Context context;
    private List<JunkChild> selected = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The shadow's killed list and memory info are static, so they are reset before each test.
        FreeingActivityManager.killed.clear();
        FreeingActivityManager.memory = new ActivityManager.MemoryInfo();
        // One plain user app is selected in every test; an entry counts as selected as built,
        // without setting select.
        selected.add(app("com.example.user"));
        // the default keyboard
        InputMethodInfo keyboard = new InputMethodInfo("com.example.keyboard", "Ime", "Keyboard", null);
        shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Collections.singletonList(keyboard));
        // Listing the keyboard as enabled and also storing its id as the secure default makes
        // com.example.keyboard the current input method.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, keyboard.getId());
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                process("com.example.user", 0),
                process("com.example.system", ApplicationInfo.FLAG_SYSTEM),
                process("com.example.updated", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP),
                process("com.example.keyboard", 0),
                process("com.yenet.tylauncher", 0),
                process(context.getPackageName(), 0)));
    }

    @After
    public void tearDown() {
        RootStatus.getInstance().setRootApk(false);
    }

    private static InstalledAppAndRAM app(String packageName) {
        InstalledAppAndRAM app = new InstalledAppAndRAM();
        app.packageName = packageName;
        return app;
    }

    private ActivityManager.RunningAppProcessInfo process(String name, int flags) {
        // This app's own package is already known to the package manager, so it is not installed
        // again; every other name gets a PackageInfo carrying the given flags.
        if (!name.equals(context.getPackageName())) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.flags = flags;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        // The process gets pid 1000 and a package list holding only its own name.
        return new ActivityManager.RunningAppProcessInfo(name, 1000, new String[]{name});
    }

    @Test
    public void killsOnlyKillableAppsSparingSystemSelfFilteredAndKeyboard() {
        for (String name : new String[]{"com.example.system", "com.example.updated", "com.example.keyboard",
                "com.yenet.tylauncher", context.getPackageName()}) {
            selected.add(app(name));
        }
        DeleteHelp.killJunkProcesses(context, selected);

        // Of the six selected, the plain system app, the keyboard, com.yenet.tylauncher and this
        // app are spared. The updated system app is killed along with the user app, and kills
        // follow selection order.
        assertEquals(Arrays.asList("com.example.user", "com.example.updated"), FreeingActivityManager.killed);
    }

    @Test
    public void killsOnlyTheSelectedApp() {
        DeleteHelp.killJunkProcesses(context, selected);

        assertEquals(Collections.singletonList("com.example.user"), FreeingActivityManager.killed);
    }

    @Test
    public void killsNothingWhenNothingSelectedOrRooted() {
        ((InstalledAppAndRAM) selected.get(0)).select = 0;
        // With select at 0 the entry is not selected, so this call kills nothing.
        DeleteHelp.killJunkProcesses(context, selected);
        ((InstalledAppAndRAM) selected.get(0)).select = 1;
        // With root reported, the re-selected app is still not killed; tearDown clears the flag
        // because RootStatus is a shared instance.
        RootStatus.getInstance().setRootApk(true);
        DeleteHelp.killJunkProcesses(context, selected);

        assertEquals(Collections.emptyList(), FreeingActivityManager.killed);
    }
}
