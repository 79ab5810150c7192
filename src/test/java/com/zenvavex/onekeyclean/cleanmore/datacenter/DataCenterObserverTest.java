/*
 * Verifies that DataCenterObserver turns package-added and package-removed broadcasts into updates
 * for its observers and keeps its apps JSON in step with the package manager. The singleton is
 * reset and an observer records each callback in order. Broadcasts are delivered by idling the
 * main looper, and the recorded list is checked afterwards.
 */
package com.zenvavex.onekeyclean.cleanmore.datacenter;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataCenterObserverTest {

    /**
     * Builds a minimal installed package whose ApplicationInfo carries the same package name, so
     * both the package and its application report that name.
     */
    private static PackageInfo app(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }

    @Test
    public void installAndRemoveReachObserversAsTaggedPairsAndAppsJsonListsApps() {
        Application context = RuntimeEnvironment.getApplication();
        // Installed before getInstance, so the first apps JSON read below already has it to list.
        shadowOf(context.getPackageManager()).installPackage(app("com.example.old"));
        // the singleton outlives the application of an earlier test
        ReflectionHelpers.setStaticField(DataCenterObserver.class, "instance", null);
        DataCenterObserver observer = DataCenterObserver.getInstance(context);
        final List<Object> updates = new ArrayList<>();
        observer.addObserver(new MarketObserver() {
            public void onObservableAttached(MarketObservable observable) {
                updates.add("attached");
            }

            public void onObservableUpdated(MarketObservable observable, Object param) {
                updates.add(param);
            }

            public void onObservableDetached(MarketObservable observable) {
            }
        });
        assertTrue(observer.getAppsJson().contains("\"package\":\"com.example.old\""));

        shadowOf(context.getPackageManager()).installPackage(app("com.example.fresh"));
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fresh")));
        // Idling after each broadcast runs its receiver before the next one is sent, which fixes
        // the install-then-remove order the assertions rely on.
        shadowOf(getMainLooper()).idle();
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.old")));
        shadowOf(getMainLooper()).idle();

        // The attach callback is recorded before either broadcast, so it is entry 0.
        assertEquals("attached", updates.get(0));
        // Each update param is a Pair of a tag and the package name taken from the intent's
        // package: URI.
        assertEquals(Pair.create("pref.app.install", "com.example.fresh"), updates.get(1));
        assertEquals(Pair.create("pref.app.remove", "com.example.old"), updates.get(2));
        assertTrue(observer.getAppsJson().contains("com.example.fresh"));
    }
}
