/*
 * Wraps PackageManager queries about other packages. It answers whether a package has any
 * resolvable activity, lists a package's launcher activities, tests whether a component is one of
 * them, starts a service, and reads a package's version code. Most methods catch exceptions and
 * return false or 0 instead of throwing.
 */
package com.example.commonlibrary.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {
    /**
     * 判断包名是否安装
     */
    public synchronized static boolean isPackageInstalled(Context context, String packageName) {
        // Synchronized on the class. Returns true only when the query resolves at least one
        // activity for an intent limited to the package; a package with none reports false, and so
        // does any exception.
        boolean isPackage = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent();
            intent.setPackage(packageName);
            List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
            if (apps.size() > 0) {
                isPackage = true;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return isPackage;
    }

    /**
     * 获得给定包名的所有Launcher Activities
     */
    public static List<ResolveInfo> getLauncherActivities(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        // An empty list replaces a null result, so callers such as containsActivity can iterate
        // without a null check.
        if (null == activities) {
            activities = new ArrayList<ResolveInfo>();
        }
        return activities;
    }


    /**
     * 判断是否Launcher Activities
     */
    public static boolean isLauncherActivity(Context context, ComponentName componentName) {
        boolean result = false;
        try {
            String packageName = componentName.getPackageName();
            List<ResolveInfo> launcherActivities = getLauncherActivities(context, packageName);
            // The launcher list is limited to the component's own package before matching, because
            // containsActivity compares class names only.
            if (containsActivity(launcherActivities, componentName)) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断给定activities是否包含componentName
     */
    public static boolean containsActivity(List<ResolveInfo> activities, ComponentName componentName) {
        boolean result = false;
        // Matches only on activityInfo.name against the class name; the package is not compared.
        // An empty list returns false.
        String className = componentName.getClassName();
        for (ResolveInfo activity : activities) {
            if (activity.activityInfo.name.equals(className)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 开启服务
     */
    public static void startServiceFor(Context context, ResolveInfo serviceInfo) {
        Intent intent = new Intent();
        // The explicit component is built from the resolved service's package and class name.
        intent.setComponent(new ComponentName(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name));
        context.startService(intent);
    }

    /**
     * 获取版本号
     */
    public synchronized static int getVersionCode(Context context, String packageName) {
        // Returns 0 when the package is not found (silently), or on any other exception (printed).
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (null != packageInfo) {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
