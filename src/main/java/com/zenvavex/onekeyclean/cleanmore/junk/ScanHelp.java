/*
 * Finds three kinds of junk on a background thread and hands the result to a listener on the main
 * thread. startScan runs scanProcesses, scanCaches and scanTempFiles in that order, wraps each
 * non-empty result in a JunkGroup through addGroup, adds up the group sizes, and shows a
 * notification when the total is above NOTIFY_SIZE. The cache scan has to run before the temp
 * scan, because scanTempFiles skips every folder already listed as a cache. getInstance always
 * returns the one instance, which holds the application context. Its volatile scanning flag can be
 * read through isScanning from any thread.
 */
package com.zenvavex.onekeyclean.cleanmore.junk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Environment;

import com.zenvavex.killbackground.utils.Run;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.junk.mode.InstalledAppAndRAM;
import com.zenvavex.onekeyclean.cleanmore.junk.mode.JunkChild;
import com.zenvavex.onekeyclean.cleanmore.junk.mode.JunkGroup;
import com.zenvavex.onekeyclean.cleanmore.notification.CheckJunkNotification;
import com.zenvavex.onekeyclean.cleanmore.shortcut.DeleteHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 垃圾扫描：运行中的应用及其内存、应用缓存目录、临时和日志文件。
 * 扫描在子线程进行，结果回到主线程；找到的垃圾超过200MB时发出通知。
 */
public class ScanHelp {
    /** 垃圾超过这个大小（字节）时发出通知 */
    static final long NOTIFY_SIZE = 200L * 1024 * 1024;

    /**
     * Created lazily. getInstance is synchronized so that two threads cannot each create an
     * instance.
     */
    private static ScanHelp instance;
    /**
     * The application context lets the long-lived singleton avoid holding on to the calling
     * Activity.
     */
    private final Context context;
    /**
     * Written on the scan thread and read through isScanning on other threads, hence volatile.
     */
    private volatile boolean scanning;

    /**
     * Receives only the non-empty groups, plus their summed size in bytes. When nothing is found,
     * it gets an empty list and 0.
     */
    public interface ScanListener {
        void onScanFinished(List<JunkGroup> groups, long totalSize);
    }

    private ScanHelp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ScanHelp getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; contexts passed in later calls are ignored.
            instance = new ScanHelp(context);
        }
        return instance;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * 在子线程扫描，扫描结束后在主线程回调
     */
    public void startScan(final ScanListener listener) {
        // Set before the work is queued, so isScanning is already true when startScan returns.
        scanning = true;
        Run.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<JunkGroup> groups = new ArrayList<>();
                long total = 0;
                try {
                    addGroup(groups, ITEMTYPE.PROCESS, R.string.junk_group_process, scanProcesses());
                    List<JunkChild> caches = scanCaches();
                    addGroup(groups, ITEMTYPE.CACHE, R.string.junk_group_cache, caches);
                    // The cache list is passed in so that the temp walk can prune folders already
                    // counted as caches.
                    List<JunkChild> temps = new ArrayList<>();
                    scanTempFiles(Environment.getExternalStorageDirectory(), caches, temps);
                    addGroup(groups, ITEMTYPE.TEMP, R.string.junk_group_temp, temps);
                    // Example: 50 MB of processes, 120 MB of caches and 40 MB of temp files give a
                    // total of 210 MB, which is above the 200 MB threshold, so the notification is
                    // shown. At exactly 200 MB no notification is shown, because the test is
                    // strictly greater than.
                    for (JunkGroup group : groups) {
                        total += group.size;
                    }
                    if (total > NOTIFY_SIZE) {
                        JunkNotification.show(total);
                    }
                } finally {
                    // The flag is cleared even if a scan step throws. In that case the exception
                    // leaves run before the listener is posted.
                    scanning = false;
                }
                // The running total is copied into a final local so that the main-thread Runnable
                // can capture it.
                final long totalSize = total;
                Run.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanFinished(groups, totalSize);
                    }
                });
            }
        });
    }

    private void addGroup(List<JunkGroup> groups, ITEMTYPE type, int nameRes, List<JunkChild> children) {
        // An empty category adds no group, so the list shown to the user never has a heading with
        // no items under it.
        if (children.isEmpty()) {
            return;
        }
        JunkGroup group = new JunkGroup();
        group.type = type;
        group.name = context.getString(nameRes);
        group.children = children;
        // The group size is the sum of its children's sizes; addGroup is the only place it is set.
        for (JunkChild child : children) {
            group.size += child.size;
        }
        groups.add(group);
    }

    /**
     * 可结束的后台应用进程（不含本应用和未更新的系统应用），大小为进程占用的内存
     */
    private List<JunkChild> scanProcesses() {
        List<JunkChild> apps = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        // With no process list there is nothing to report, and the process group is then dropped
        // by addGroup.
        if (procList == null) {
            return apps;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
            // The process name is looked up as a package name. A secondary process such as
            // "pkg:remote" fails the lookup and is skipped by the catch below.
            if (procInfo.processName == null || procInfo.processName.equals(context.getPackageName())) {
                continue;
            }
            ApplicationInfo ai;
            try {
                ai = pm.getApplicationInfo(procInfo.processName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            // DeleteHelp.isKillable decides which apps may be listed; apps it rejects never appear
            // among the found junk.
            if (!DeleteHelp.isKillable(ai)) {
                continue;
            }
            InstalledAppAndRAM app = new InstalledAppAndRAM();
            app.packageName = procInfo.processName;
            app.name = pm.getApplicationLabel(ai).toString();
            Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(new int[]{procInfo.pid});
            if (memoryInfos != null && memoryInfos.length > 0 && memoryInfos[0] != null) {
                // getTotalPss is in kilobytes, so the value is multiplied by 1024L in long
                // arithmetic. For example, 30,000 KB becomes 30,720,000 bytes. If no memory info
                // is returned, size stays 0 but the app is still listed.
                app.size = memoryInfos[0].getTotalPss() * 1024L;
            }
            apps.add(app);
        }
        return apps;
    }

    /**
     * 外部存储 Android/data/包名/cache 目录
     */
    private List<JunkChild> scanCaches() {
        List<JunkChild> caches = new ArrayList<>();
        // Each folder under Android/data on external storage is treated as one app's folder.
        // listFiles returns null when the folder is missing or cannot be read.
        File[] appDirs = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
        if (appDirs == null) {
            return caches;
        }
        for (File appDir : appDirs) {
            File cache = new File(appDir, "cache");
            long size = sizeOf(cache);
            // Missing or empty cache folders measure 0 bytes and are left out.
            if (size > 0) {
                JunkChild child = new JunkChild();
                child.name = appDir.getName();
                child.path = cache.getAbsolutePath();
                child.size = size;
                caches.add(child);
            }
        }
        return caches;
    }

    /**
     * 临时文件和日志文件（.tmp、.log），已算作缓存的目录不再扫描
     */
    private void scanTempFiles(File dir, List<JunkChild> caches, List<JunkChild> temps) {
        // listFiles is null for an unreadable folder, so that branch adds nothing.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Example: the walk reaches Android/data/x/cache, finds that the path equals a
                // cache entry, and does not descend. The .log files in that folder are therefore
                // not counted a second time as temp files.
                if (!isCache(file, caches)) {
                    scanTempFiles(file, caches, temps);
                }
            } else {
                // Lower-casing makes the match case-insensitive, so "Crash.LOG" is also picked up.
                String name = file.getName().toLowerCase();
                if (name.endsWith(".tmp") || name.endsWith(".log")) {
                    JunkChild child = new JunkChild();
                    child.name = file.getName();
                    child.path = file.getAbsolutePath();
                    child.size = file.length();
                    temps.add(child);
                }
            }
        }
    }

    private static boolean isCache(File dir, List<JunkChild> caches) {
        for (JunkChild cache : caches) {
            // Compared by exact absolute path, in the same form scanCaches stored it.
            if (cache.path.equals(dir.getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    private static long sizeOf(File file) {
        // A plain file contributes its length; a file that does not exist contributes 0.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += sizeOf(f);
            }
        }
        return size;
    }

    /**
     * showJunkNotification is protected, so the scan reaches it through this subclass.
     */
    private static class JunkNotification extends CheckJunkNotification {
        /**
         * Called on the scan thread, only when the total is above NOTIFY_SIZE, with that total in
         * bytes.
         */
        static void show(long size) {
            CheckJunkNotification.getInstance();
            new JunkNotification().showJunkNotification(size);
        }
    }
}
