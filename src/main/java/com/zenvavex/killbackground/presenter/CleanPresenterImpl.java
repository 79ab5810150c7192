/*
 * Frees memory by killing background processes and reports the result to a CleanView. startClean
 * measures available memory, builds one InstalledAppAndRAM per running process and hands the list
 * to DeleteHelp.killJunkProcesses. It then measures memory again and reports either the gain or
 * completion, wrapped in setCleaning(true) and setCleaning(false).
 */
package com.zenvavex.killbackground.presenter;

import android.app.ActivityManager;
import android.content.Context;

import com.example.commonlibrary.utils.SystemMemory;
import com.zenvavex.killbackground.view.CleanView;
import com.zenvavex.onekeyclean.cleanmore.junk.mode.InstalledAppAndRAM;
import com.zenvavex.onekeyclean.cleanmore.junk.mode.JunkChild;
import com.zenvavex.onekeyclean.cleanmore.shortcut.DeleteHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键加速：结束可清理的后台进程，用清理前后的可用内存算出释放的内存，通过CleanView报告一次。
 */
public class CleanPresenterImpl {
    private final CleanView cleanView;

    public CleanPresenterImpl(CleanView cleanView) {
        this.cleanView = cleanView;
    }

    /**
     * 在子线程调用
     *
     * @param showSize true 报告释放的内存大小；false 只报告清理完成
     */
    public void startClean(Context context, boolean showSize) {
        cleanView.setCleaning(true);
        // Taken before the kill so that the later difference measures what was freed.
        long availableBefore = SystemMemory.getAvailableMemory(context);
        // 每个运行中的进程都选中，由DeleteHelp过滤掉不可清理的进程
        List<JunkChild> runningApps = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        if (procList != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
                InstalledAppAndRAM app = new InstalledAppAndRAM();
                app.packageName = procInfo.processName;
                app.name = procInfo.processName;
                runningApps.add(app);
            }
        }
        DeleteHelp.killJunkProcesses(context, runningApps);
        // Other apps can take memory in the meantime, so the difference can be negative and is
        // clamped: 500 MB before and 480 MB after reports 0, not −20 MB.
        long cleanedSize = Math.max(0, SystemMemory.getAvailableMemory(context) - availableBefore);
        cleanView.setCleaning(false);
        if (showSize) {
            cleanView.showCleanedSize(cleanedSize);
        } else {
            cleanView.onCleanFinished(true);
        }
    }
}
