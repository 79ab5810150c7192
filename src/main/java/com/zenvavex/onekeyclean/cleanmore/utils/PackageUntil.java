package com.zenvavex.onekeyclean.cleanmore.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Install checks for app recommendations.
 */
public class PackageUntil {

    /**
     * An app may be recommended when it is not installed and is not this app.
     */
    public static boolean canRecommend(String packageName) {
        return !TextUtils.isEmpty(packageName) && !packageName.equals(C.getContext().getPackageName())
                && isNotInstalled(packageName);
    }

    public static boolean isNotInstalled(String packageName) {
        return !isInstalled(packageName);
    }

    public static boolean isInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            C.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
