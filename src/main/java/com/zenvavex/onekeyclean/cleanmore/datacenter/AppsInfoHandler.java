/*
 * Keeps two live maps of apps keyed by package name. The constructor fills them from the package
 * manager, and a receiver for package-added and package-removed broadcasts keeps them current
 * after that. Every app goes into the all-apps map, but the installed map gets only non-system
 * apps and updated system apps. After each change the receiver sends the handler a message with
 * the package name as obj, so the change is seen on that handler's thread.
 */
package com.zenvavex.onekeyclean.cleanmore.datacenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.zenvavex.onekeyclean.cleanmore.junk.mode.InstalledApp;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the installed apps by package and tells the handler when an app is installed or removed
 * (MSG_APP_INSTALL / MSG_APP_REMOVE, the package name as obj).
 */
public class AppsInfoHandler {
    private final Context appContext;
    private final Handler handler;
    /** 用户安装的应用（含更新过的系统应用） */
    private final ConcurrentHashMap<String, InstalledApp> installedApps = new ConcurrentHashMap<>();
    /** 全部应用 */
    private final ConcurrentHashMap<String, InstalledApp> allApps = new ConcurrentHashMap<>();

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A package broadcast carries its package as a "package:" URI; without one there is
            // nothing to update.
            if (intent.getData() == null) {
                return;
            }
            // The scheme-specific part of a URI such as "package:com.example.app" is the package
            // name itself.
            String packageName = intent.getData().getSchemeSpecificPart();
            // An update arrives as a removal with EXTRA_REPLACING set, followed by an add.
            // Skipping that removal keeps the entry, and the add then overwrites it and sends
            // MSG_APP_INSTALL.
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                try {
                    addApp(appContext.getPackageManager().getPackageInfo(packageName, 0));
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package is gone before the lookup, neither map changes and no message
                    // is sent.
                    return;
                }
                handler.obtainMessage(DataCenterObserver.MSG_APP_INSTALL, packageName).sendToTarget();
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !replacing) {
                installedApps.remove(packageName);
                allApps.remove(packageName);
                handler.obtainMessage(DataCenterObserver.MSG_APP_REMOVE, packageName).sendToTarget();
            }
        }
    };

    public AppsInfoHandler(Context appContext, Handler handler) {
        this.appContext = appContext;
        this.handler = handler;
        List<PackageInfo> packages = appContext.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            addApp(packageInfo);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        appContext.registerReceiver(packageReceiver, filter);
    }

    private void addApp(PackageInfo packageInfo) {
        ApplicationInfo ai = packageInfo.applicationInfo;
        InstalledApp app = new InstalledApp();
        app.packageName = packageInfo.packageName;
        app.appVersion = packageInfo.versionCode;
        // Without application info, the label falls back to the package name and the size to 0.
        app.appName = ai != null ? String.valueOf(ai.loadLabel(appContext.getPackageManager())) : packageInfo.packageName;
        // The size is only the length of the APK file at sourceDir.
        app.size = ai != null && ai.sourceDir != null ? new File(ai.sourceDir).length() : 0;
        // put replaces any earlier entry, so a package added again still has a single entry.
        allApps.put(app.packageName, app);
        if (ai == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                || (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            installedApps.put(app.packageName, app);
        }
    }

    /**
     * Returns the map itself rather than a copy, so callers see later changes.
     */
    public ConcurrentHashMap<String, InstalledApp> getInstalledApps() {
        return installedApps;
    }

    public ConcurrentHashMap<String, InstalledApp> getAllApps() {
        return allApps;
    }
}
