/*
 * Kills the background processes of apps the user selected for cleaning. It skips system apps that
 * were never updated, this app itself, packages in a resource filter list, and the process hosting
 * the current keyboard. killJunkProcesses walks the running process list and matches each process
 * against the selected InstalledAppAndRAM entries. killAppProcess feeds it one entry. The static
 * ignoredPackages array is shared state: each kill call reloads it from resources before
 * isIgnoredPackage reads it.
 */
package com.zenvavex.onekeyclean.cleanmore.shortcut;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.junk.mode.InstalledAppAndRAM;
import com.zenvavex.onekeyclean.cleanmore.junk.mode.JunkChild;
import com.zenvavex.onekeyclean.cleanmore.junk.root.RootStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeleteHelp {

  /**
   * Default filter used only until the first kill call, which overwrites it with the
   * filter_packnames resource array.
   */
  private static String[] ignoredPackages = new String[] {
    "com.yenet.tylauncher",
    "com.service.usbhelper.service.HelperService"
  };

  /**
   * 清理选中App的进程
   */
  public static void killJunkProcesses(Context context, List<JunkChild> selectedJunkList) {

    if (context == null || selectedJunkList == null || selectedJunkList.size() == 0)
      return;

    final boolean rooted = RootStatus.getInstance().isRootApk();
    ignoredPackages = context.getResources().getStringArray(R.array.filter_packnames);

    // get instance paramter
    final PackageManager pm = context.getPackageManager();
    final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // getRunningAppProcesses may return null when nothing is running, hence the null check below.
    final List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
    final String ownPackage = context.getPackageName();
    final String inputMethodPackage = getDefaultInputMethodPackage(context);

    if (procList != null) {
      for (final ActivityManager.RunningAppProcessInfo procInfo : procList) {
        if (procInfo != null && procInfo.processName != null && procInfo.processName.length() > 0) {
          try {
            final String procName = procInfo.processName;
            final String[] pkgList = procInfo.pkgList;
            // The process name is looked up as a package name. A process such as
            // "com.example:remote" has no package of that name, so getPackageInfo throws
            // NameNotFoundException and the catch below skips it.
            ApplicationInfo ai = pm.getPackageInfo(procName, 0).applicationInfo;
            // True only when this process's package is in the list with select == 1.
            boolean isChecked = containsSelectedApp(selectedJunkList, ai.packageName);

            if (!isChecked || ai == null)
              continue;

            // 过滤掉不可清理的应用、本应用以及过滤列表内的包名
            if (!isKillable(ai) || procName.equals(ownPackage) || isIgnoredPackage(procName)) {
              continue;
            }

            // root 状态下不结束进程
            if (rooted) {
              for (String pkg : pkgList) {
                if (!pkg.equals(inputMethodPackage))
                  continue;
              }
            } else if (!Arrays.asList(pkgList).contains(inputMethodPackage)) {
              // killBackgroundProcesses is called only when not rooted, never for the default
              // keyboard's process, and takes the process name as the package name.
              am.killBackgroundProcesses(procName);
            }
          } catch (final Exception e) {
            // A failure for one process, such as an unknown package name, skips only that process,
            // and the loop goes on.
            continue;
          }
        }
      }
    }
  }

  /**
   * 清理app进程
   */
  public static void killAppProcess(Context context, InstalledAppAndRAM appram) {
    // A one-element list; the entry is still killed only if its select flag is 1, as
    // containsSelectedApp requires.
    List<JunkChild> selectedJunkList = new ArrayList<JunkChild>();
    selectedJunkList.add(appram);
    killJunkProcesses(context, selectedJunkList);
  }

  /**
   * Scans linearly and passes over entries that are not InstalledAppAndRAM, so other JunkChild
   * kinds in the selection never cause a kill.
   */
  private static boolean containsSelectedApp(List<JunkChild> selectedJunkList, String packageName) {
    for (JunkChild junkChild : selectedJunkList) {
      if (junkChild instanceof InstalledAppAndRAM) {
        InstalledAppAndRAM appram = (InstalledAppAndRAM) junkChild;
        if (appram.getSelect() == 1 && packageName.equals(appram.packageName))
          return true;
      }
    }
    return false;
  }

  /**
   * True for any app without FLAG_SYSTEM and for updated system apps. For example, FLAG_SYSTEM
   * alone gives false, while FLAG_SYSTEM with FLAG_UPDATED_SYSTEM_APP gives true.
   */
  public static boolean isKillable(ApplicationInfo ai) {
    return (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
      || (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
  }

  /**
   * 是否是进程过滤列表内的包名
   */
  private static boolean isIgnoredPackage(String process) {
    // Matches the whole process name exactly against the filter list; a null or empty name is
    // never treated as ignored.
    if (!TextUtils.isEmpty(process)) {
      for (int i = 0; i < ignoredPackages.length; i++) {
        if (ignoredPackages[i].equals(process)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * 获取当前使用的输入法app
   */
  private static String getDefaultInputMethodPackage(Context context) {
    InputMethodManager imm = (InputMethodManager) context
      .getSystemService(Context.INPUT_METHOD_SERVICE);
    List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();

    // The secure setting holds the id of the keyboard in use. It is matched against each enabled
    // input method's id to find that method's package.
    final String id = Settings.Secure.getString(context.getContentResolver(),
      Settings.Secure.DEFAULT_INPUT_METHOD);
    final int N = mInputMethodProperties == null ? 0 : mInputMethodProperties.size();
    for (int i = 0; i < N; ++i) {
      InputMethodInfo imi = mInputMethodProperties.get(i);
      if (imi.getId().equals(id)) {
        return imi.getPackageName();
      }
    }
    // Returned when no enabled input method's id matches the setting.
    return "";
  }

}
