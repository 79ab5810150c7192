/*
 * Creates home-screen shortcuts through the launcher install broadcast, first checking the
 * launcher's favorites provider so an existing shortcut is reported instead of added again.
 * Finding that provider takes a chain of lookups: a provider guarded by the stock launcher
 * permission, then one guarded by the current home app's permission, then a fixed authority chosen
 * by API level. A separate path sends the user to a brand-specific settings screen, resolving the
 * target before starting it and showing a toast when it cannot. All of this goes through the
 * context from AppContext and one lazily created shared instance.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.fragmentcontroller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.utils.AppContext;

import java.util.List;

public class ShortcutManager {

    private Intent intent;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ShortcutManager instance;

    public static ShortcutManager getInstance() {
        if (instance == null) {
            instance = new ShortcutManager();
        }
        return instance;
    }

    public void addShortcut(int shortcutName, int shortcutIcon, Class targetClass) {
        // The name string and launcher intent checked here are the same ones installShortcut
        // sends, so a shortcut from an earlier call is recognised; when the check fails for any
        // reason it reports false and an install is attempted.
        if (!this.hasShortcut(AppContext.getContext(), AppContext.getContext().getString(shortcutName), buildLauncherIntent(targetClass))) {
            Toast.makeText(AppContext.getContext(), AppContext.getContext().getString(R.string.shortcut_creating), Toast.LENGTH_SHORT).show();
            installShortcut(shortcutName, shortcutIcon, targetClass);
        } else {
            Toast.makeText(AppContext.getContext(), AppContext.getContext().getString(R.string.shortcut_exist), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 添加快捷方式
     */
    private void installShortcut(int shortcutName, int shortcutIcon, Class targetClass) {
        // 创建快捷方式的Intent
        Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式的名称
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, AppContext.getContext().getString(shortcutName));
        // 不允许重复创建
        addIntent.putExtra("duplicate", false);
        // 点击快捷方式的操作
        Intent carryIntent = buildLauncherIntent(targetClass);
        // Built by the same helper that addShortcut passes to hasShortcut, so the stored intent
        // URI matches what the existence query compares against.
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, carryIntent);
        // 快捷方式的图标
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(AppContext.getContext(), shortcutIcon);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        // 发送广播
        AppContext.getContext().sendBroadcast(addIntent);
    }

    private Intent buildLauncherIntent(Class targetClass) {
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_DEFAULT);
        launcherIntent.setClass(AppContext.getContext(), targetClass);
        return launcherIntent;
    }

    //判断是否已经存在快捷键
    public boolean hasShortcut(Context cx, String title, Intent intent) {
        boolean result;
        try {
            // Queries the favorites table for rows whose title equals the shortcut name and whose
            // intent column equals the intent serialised with toUri(0); any matching row counts as
            // an existing shortcut.
            Cursor cursor = cx.getContentResolver().query(Uri.parse(getLauncherAuthority(cx)), new String[]{
                            "title", "intent"
                    }, "title=?  and intent=?",
                    new String[]{title, intent.toUri(0)}, null);
            result = cursor != null && cursor.getCount() > 0;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a missing provider or a refused read, is treated as no
            // shortcut.
            result = false;
        }
        return result;
    }

    public String getLauncherAuthority(Context cx) {
        String authority = findDefaultLauncherAuthority(cx);
        Log.e("MainActivity获取默认:", authority);
        // Second step searches for a provider guarded by the home app's own permission; for home
        // package "a.b" the permission searched is "a.b.permission.READ_SETTINGS".
        if (authority == null || authority.trim().equals("")) {
            authority = findAuthorityByPermission(cx, getHomePackage(cx) + ".permission.READ_SETTINGS");
            Log.e("MainActivity", authority);
        }
        if (TextUtils.isEmpty(authority)) {
            // Last resort is a fixed authority picked by API level: one below 8, another below 19,
            // and a third from 19 up.
            if (Build.VERSION.SDK_INT < 8) {
                authority = "com.android.launcher.settings";
            } else if (Build.VERSION.SDK_INT < 19) {
                authority = "com.android.launcher2.settings";
            } else {
                authority = "com.android.launcher3.settings";
            }


            Log.e("MainActivity直接写死:", authority);

        }
        return "content://" + authority + "/favorites?notify=true";
    }


    public String findDefaultLauncherAuthority(Context context) {
        return findAuthorityByPermission(context, "com.android.launcher.permission.READ_SETTINGS");
    }

    public String findAuthorityByPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return "";
        } else {
            try {
                // Scans the providers of every installed package and returns the first match, so
                // the result depends on the order of the package list.
                List<PackageInfo> packInfos = context.getPackageManager()
                        .getInstalledPackages(PackageManager.GET_PROVIDERS);
                if (packInfos == null) {
                    return "";
                }
                for (PackageInfo info : packInfos) {
                    ProviderInfo[] providers = info.providers;
                    if (providers != null) {
                        for (ProviderInfo provider : providers) {
                            // A provider matches when its read or its write permission equals the
                            // one given and its authority contains ".launcher.settings".
                            if (permission.equals(provider.readPermission)
                                    || permission.equals(provider.writePermission)) {
                                if (!TextUtils.isEmpty(provider.authority)
                                        && provider.authority.contains(".launcher.settings")) {
                                    return provider.authority;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            // Reached when nothing matches or an exception occurred; callers treat the empty
            // string as not found.
            return "";
        }
    }

    public String getHomePackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(
                intent, 0);
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            // A resolved package named "android" is treated as having no home app and returns
            // empty, like the unresolved case.
            if (resolveInfo.activityInfo.packageName.equals("android")) {
                return "";
            } else {
                return resolveInfo.activityInfo.packageName;
            }
        }
        return "";
    }

    public void openPermissionSettings() {
        // Picks the screen by the lowercased device brand: a few brands open a vendor screen, a
        // listed group opens nothing, and any unlisted brand opens the main system settings.
        String currentbrand = android.os.Build.BRAND.toLowerCase();
        Log.e("MainActivity", currentbrand);
        if (currentbrand.equals("vivo")) {
            startActivityByName("com.bbk.launcher2/.installshortcut.PurviewActivity");
        } else if (currentbrand.equals("huawei") || currentbrand.equals("honor")) {
            startActivityByName("com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity");
        } else if (currentbrand.equals("lenovo") || currentbrand.equals("qiku") || currentbrand.equals("smartisan")
                || currentbrand.equals("oppo") || currentbrand.equals("coolpad") || currentbrand.equals("leeco")
                || currentbrand.equals("gionee") || currentbrand.equals("samsung") || currentbrand.equals("oneplus")
                || currentbrand.equals("zte")) {
            // 这些品牌不跳转
        } else if (currentbrand.equals("zuk")) {
            startActivityByName("com.zui.appsmanager/.MainActivity");
        } else if (currentbrand.equals("oneplus")) {
            startActivityByName("com.android.settings/.Settings$ManageApplicationsActivity");
        } else if (currentbrand.equals("xiaomi")) {
            startActivityByName("com.miui.securitycenter/com.miui.permcenter.MainAcitivty");
        } else if (currentbrand.equals("meizu")) {
            openMeizuSecurity();
        } else {
            startActivityByName("com.android.settings/.Settings");
        }
    }

    private void openMeizuSecurity() {
        Intent goIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        goIntent.addCategory(Intent.CATEGORY_DEFAULT);
        goIntent.putExtra("packageName", "com.zenvavex.onekeyclean");
        goIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(goIntent);
    }

    private void startActivityByName(String flattenedName) {
        try {
            Intent intent = new Intent();
            // Example: "com.android.settings/.Settings" gives package "com.android.settings" and
            // class "com.android.settings.Settings", because a class that starts with a dot is
            // prefixed with the package.
            final ComponentName cm = ComponentName.unflattenFromString(flattenedName);
            intent.setClassName(cm.getPackageName(), cm.getClassName());
            // Resolving first means a screen that is absent on this device shows a toast instead
            // of a failed start.
            ResolveInfo resolveInfo = AppContext.getContext().getPackageManager().resolveActivity(intent, 0);
            if (resolveInfo == null) {
                Toast.makeText(AppContext.getContext(), AppContext.getContext().getString(R.string.no_permission_shortcut), Toast.LENGTH_LONG).show();
            } else {
                intent.setComponent(cm);
                // NEW_TASK lets the activity start from a context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure, including a string that does not parse into a component, ends in the
            // same toast as an unresolved screen.
            Toast.makeText(AppContext.getContext(), AppContext.getContext().getString(R.string.no_permission_shortcut), Toast.LENGTH_LONG).show();
        }
    }
}
