/*
 * Sends the user to a phone maker's own settings page for auto-start or background-lock
 * permissions, then shows a hint about what to do there. showWindow clears what is on screen, asks
 * getWindowInfo for a brand-specific intent and hint text, starts that intent, and one second
 * later shows the hint. The hint appears as an overlay WindowView when overlay access was found,
 * and otherwise as a bottom dialog. The brand comes from Build.BRAND in lower case, and each
 * target page is checked with the PackageManager, so an unknown brand or a missing page yields
 * null and nothing is shown. The instance holds the current view, the dialog, the pending callback
 * and the flag set by refreshPermission; dismissAll removes the view, dialog, pending callback and
 * WindowActivity.
 */
package com.zenvavex.onekeyclean.cleanmore.jurisdictionview;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;

import java.lang.reflect.Method;

public class WindowFactory {

    /**
     * Created lazily by getInstance on its first call.
     */
    private static WindowFactory instance;

    /**
     * The no-argument Handler posts to the looper of the thread that constructs this object, so
     * that thread must have a looper or construction throws.
     */
    private Handler handler;

    /**
     * The overlay currently attached by showView; while it is non-null, showView creates no other
     * until dismissAll clears it.
     */
    private WindowView windowView;
    private Dialog dialog;
    /**
     * Written only by refreshPermission and starts false, so until that runs showWindow always
     * takes the dialog path.
     */
    private boolean permissionGranted = false;
    public WindowFactory() {
        handler = new Handler();
    }

    public static WindowFactory getInstance() {
        if (instance == null) {
            instance = new WindowFactory();
        }
        return instance;
    }

    /**
     * type is 0 for auto-start and 1 for lock-clear, as in getWindowInfo; any other type gets null
     * info and returns early. Call refreshPermission first so the flag read one second later is
     * current.
     */
    public void showWindow(final Context context, final int type) {
        getInstance().dismissAll();
        if (isShowing()) {
            return;
        }
        final WindowInfo windowInfo = getWindowInfo(context, type);
        if (windowInfo == null) {
            return;
        }
        // The settings page opens first and the hint appears over it after the delay; the intent
        // carries FLAG_ACTIVITY_NEW_TASK, so a non-activity context can start it.
        context.startActivity(windowInfo.getIntent());
        // Posted on handler so that a dismissAll within the 1000 ms drops it through
        // removeCallbacksAndMessages.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Read when the runnable fires, not when showWindow is called.
                if (permissionGranted) {
                    showView(context, type, windowInfo.getText());
                } else {
                    showDialog(context, windowInfo.getText());
                }
            }
        }, 1000);
    }

    /**
     * Fallback hint used when overlay access was not found: a dialog at the bottom whose title
     * shows message.
     */
    private void showDialog(Context context, String message) {
        // Kept in a field so dismissAll can cancel it; the close button cancels this one.
        final Dialog dialog = this.dialog = new Dialog(context, R.style.lead_dialog);
        dialog.setContentView(R.layout.jurisdiction_view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        TextView textView = (TextView) dialog.findViewById(R.id.title);
        textView.setText(message);
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Back, a touch outside and the close button all cancel it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Set before show, because the window type must be in place when the window is added.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        dialog.show();
    }

    /**
     * 获取自启动提示窗口信息
     * @param context
     * @return
     */
    private WindowInfo createAutoStartInfo(Context context) {
        // Any exception while building, such as a missing resource, returns null, so callers see
        // the same result as for an unsupported brand.
        try {
            Intent intent = new Intent();
            // Needed because showWindow starts this intent with whatever context its caller
            // passes.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lower-cased so brands reported as "Xiaomi" or "HUAWEI" match the literals below.
            String brand = getBrand().toLowerCase();
            String text = "";
            // Stays null in branches that only set an action or data. That intent is then launched
            // without an explicit component, once it resolves.
            ComponentName componentName = null;
            Resources resources = context.getResources();
            // 小米
            if (brand.equals("xiaomi")) {
                text = resources.getString(R.string.default_automatic);
                intent.setAction("miui.intent.action.LICENSE_MANAGER");
                // The action stays set alongside an explicit component; once setComponent runs
                // below, the component alone decides which activity opens.
                componentName = new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity");
            }
            // 乐视
            else if (brand.equals("leeco")) {
                text = resources.getString(R.string.default_automatic);
                // No component here, so the final check resolves this action through the
                // PackageManager.
                intent.setAction("com.letv.android.permissionautoboot");
            }
            // 三星
            else if (brand.equals("samsung")) {
                text = resources.getString(R.string.samsung_automatic);
                // unflattenFromString reads a class starting with '.' as relative to the package
                // before the slash, e.g. com.samsung.android.sm plus .app.dashboard...
                componentName = ComponentName.unflattenFromString("com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity");
            }
            // 华为
            else if (brand.equals("huawei") || brand.equals("honor")) {
                text = resources.getString(R.string.default_automatic);
                // 华为某些手机上有两个一样的页面,有的按一个可以跳转，有的按另一个可以跳转
                componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
                // Tries the first page, then the second; if neither resolves, returns null at
                // once.
                if (!canResolve(context, componentName)) {
                    componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.optimize.bootstart.BootStartActivity");
                    if (!canResolve(context, componentName)) {
                        return null;
                    }
                }
            }
            // VIVO
            else if (brand.equals("vivo")) {
                text = resources.getString(R.string.vivo_automatic);
                componentName = ComponentName.unflattenFromString("com.iqoo.secure/.MainActivity");
            }
            // 魅族
            else if (brand.equals("meizu")) {
                text = resources.getString(R.string.meizu_automatic);
                componentName = ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity");
            }
            // OPPO
            else if (brand.equals("oppo")) {
                text = resources.getString(R.string.default_automatic);
                intent.setAction("com.coloros.safecenter.permission.startup.StartupAppListActivity");
                componentName = ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity");
                // First the com.oppo.safe page, then the com.coloros.safecenter one; null if
                // neither resolves.
                if (!canResolve(context, componentName)) {
                    componentName = ComponentName.unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity");
                    if (!canResolve(context, componentName)) {
                        return null;
                    }
                }
            }
            // 奇酷
            else if (brand.equals("qiku")) {
                text = resources.getString(R.string.qiku_automatic);
                // API 9 and up use the standard app details screen; the else-if covers API 8 and
                // below, so every version takes one branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // For example, a package a.b gives the data URI package:a.b.
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                }else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    intent.setAction(Intent.ACTION_VIEW);
                    // componentName stays null, so the final resolveActivity check covers this
                    // explicit class.
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                }
            }
            // Doov
            else if (brand.equals("doov")) {
                text = resources.getString(R.string.default_automatic);
                intent.setAction("com.mediatek.security.AUTO_BOOT");
                componentName = ComponentName.unflattenFromString("com.mediatek.security/.ui.AutoBootAppManageActivity");
            }
            // 锤子
            else if (brand.equals("smartisan")) {
                text = resources.getString(R.string.smartisan_automatic);
                intent.setAction("com.smartisanos.security.action.PACKAGE_OVERVIEW");
                componentName = ComponentName.unflattenFromString("com.smartisanos.security/.PackagesOverview");
            }
            // ZUK
            else if (brand.equals("zuk")) {
                text = resources.getString(R.string.zuk_automatic);
                componentName = ComponentName.unflattenFromString("com.zui.safecenter/com.shenqi.xuipermissionmanager.XuiPermissionManager");
            }
            // 努比亚
            else if (brand.equals("nubia")) {
                text = resources.getString(R.string.default_automatic);
                componentName = new ComponentName("cn.nubia.security2", "cn.nubia.security.appmanage.selfstart.ui.SelfStartActivity");
            }
            // 联想
            else if (brand.equals("lenovo")) {
                text = resources.getString(R.string.lenovo_automatic);
                // Same app-details route as the qiku branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                }else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                }
            }
            // 中兴
            else if (brand.equals("zte")) {
                text = resources.getString(R.string.default_automatic);
                intent.setAction("com.zte.powersavemode.autorunmanager");
                componentName = ComponentName.unflattenFromString("com.zte.smartpower/.SelfStartActivity");
                // The fallback swaps action and component together; null if the second page does
                // not resolve either.
                if (!canResolve(context, componentName)) {
                    intent.setAction("intent.action.heartyService.AppAutoRunManager");
                    componentName = ComponentName.unflattenFromString("com.zte.heartyservice/.autorun.AppAutoRunManager");
                    if (!canResolve(context, componentName)) {
                        return null;
                    }
                }
            }
            // 一加
            else if (brand.equals("oneplus")) {
                text = resources.getString(R.string.default_automatic);
                componentName = ComponentName.unflattenFromString("com.oneplus.security/.chainlaunch.view.ChainLaunchAppListActivity");
            } else {
                // Brands not listed get no hint.
                return null;
            }
            // For branches that already checked, this repeats the check. For the rest it is the
            // only check, so a missing page gives null instead of failing at startActivity; an
            // intent with only an action or data is checked as it is.
            if (componentName != null) {
                if (!canResolve(context, componentName)) {
                    return null;
                }
                // Makes the intent explicit, so the action set above does not choose the target.
                intent.setComponent(componentName);
            } else if (intent.resolveActivity(context.getPackageManager()) == null) {
                return null;
            }
            WindowInfo windowInfo = new WindowInfo();
            windowInfo.setIntent(intent);
            windowInfo.setText(text);
            return windowInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断Intent是否可解析
     * @param context
     * @param componentName
     * @return
     */
    private boolean canResolve(Context context, ComponentName componentName) {
        // A bare explicit intent with only package and class, so the action, data and flags of the
        // real intent play no part in the check.
        Intent intent = new Intent();
        intent.setClassName(componentName.getPackageName(), componentName.getClassName());
        PackageManager packageManager = context.getPackageManager();
        // null means no installed activity has that package and class.
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
        return resolveInfo != null;
    }

    /**
     * 获取长期锁定提示窗口信息
     * @param context
     * @return
     */
    private WindowInfo createLockClearInfo(Context context) {
        // Same shape as createAutoStartInfo, but for background-protection pages of four brands;
        // exceptions give null.
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String brand = getBrand().toLowerCase();
            String text = "";
            ComponentName componentName = null;
            Resources resources = context.getResources();
            Log.d("WindowFactory", brand);
            // VIVO
            if (brand.equals("vivo")) {
                text = resources.getString(R.string.vivo_lockclear);
                componentName = ComponentName.unflattenFromString("com.vivo.abe/com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity");
            }
            // 华为
            else if (brand.equals("huawei") || brand.equals("honor")) {
                Log.d("WindowFactory", Build.MODEL);
                // An exact match on one model string picks the Huawei text; every other Huawei or
                // Honor model gets the Honor text.
                if (Build.MODEL.equals("HUAWEI TAG-AL00")) {
                    text = resources.getString(R.string.huawei_lockclear);
                } else {
                    text = resources.getString(R.string.honor_lockclear);
                }
                componentName = new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.process.ProtectActivity");
            } // 金立
            else if (brand.equals("gionee")) {
                text = resources.getString(R.string.gionee_lockclear);
                componentName = ComponentName.unflattenFromString("com.gionee.softmanager/.oneclean.WhiteListMrgActivity");
            } // 乐视
            else if (brand.equals("leeco")) {
                text = resources.getString(R.string.leeco_lockclear);
                componentName = ComponentName.unflattenFromString("com.letv.android.letvsafe/.BackgroundAppManageActivity");
            } else {
                return null;
            }
            // Each matched brand sets a component, so this check always runs and a page that is
            // not installed gives null.
            if (componentName != null) {
                if (!canResolve(context, componentName)) {
                    return null;
                }
                intent.setComponent(componentName);
            }
            WindowInfo windowInfo = new WindowInfo();
            windowInfo.setIntent(intent);
            windowInfo.setText(text);
            return windowInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取生产商
     * @return
     */
    private static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取提示窗口信息
     * @param context
     * @param type 0 自启动, 1 锁屏清理
     * @return
     */
    public WindowInfo getWindowInfo(Context context, int type) {
        // Any other type falls through to null, which showWindow treats as nothing to show.
        switch (type) {
            case 0:
                return createAutoStartInfo(context);
            case 1:
                return createLockClearInfo(context);
        }
        return null;
    }

    /**
     * 创建提示窗口
     * @param context
     * @param type 0 自启动, 1 锁屏清理
     * @param step
     * @return
     */
    public WindowView createView(Context context, int type, String step) {
        // Stays null for a type other than 0 or 1, and setStep below then throws
        // NullPointerException, so callers pass only 0 or 1.
        WindowView windowView = null;
        switch (type) {
            case 0:
                windowView = new JurisdictionAutomatic(context);
                break;
            case 1:
                windowView = new JurisdictionLockClear(context);
                break;
        }
        // When called through showWindow, step is the hint text from WindowInfo.
        windowView.setStep(step);
        // WindowView routes back and settings keys here, and any key reaching this listener tears
        // down every window; returning false has no effect for those two keys, since
        // dispatchKeyEvent returns true after the call.
        windowView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                dismissAll();
                return false;
            }
        });
        return windowView;
    }

    /**
     * 显示一级窗口
     * @param type
     * @param step
     */
    public void showView(Context context, int type, String step) {
        // Only one overlay at a time: while one is attached, later calls do nothing, even with
        // another type or step, until dismissAll.
        if (this.windowView == null) {
            this.windowView = createView(context, type, step);
            this.windowView.attach();
        }
    }

    /**
     * 隐藏所有窗口
     */
    public void dismissAll() {
        // Finishes WindowActivity through its static field and clears it, so isShowing stops
        // counting it.
        if (WindowActivity.instance != null) {
            WindowActivity.instance.finish();
            WindowActivity.instance = null;
        }
        if (windowView != null) {
            // Removed from the WindowManager before the field is cleared, otherwise the overlay
            // would stay on screen with no reference left to detach it.
            windowView.detach();
            windowView = null;
        }
        // The dialog is cancelled but the field is not cleared.
        if (dialog != null) dialog.cancel();
        // A null token removes every pending callback, including the delayed show posted by
        // showWindow.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 判断窗口是否已显示
     * @return
     */
    private boolean isShowing() {
        // True while an overlay is attached or WindowActivity is alive; the dialog is not counted.
        if (windowView != null || WindowActivity.instance != null) {
            return true;
        }
        return false;
    }

    /**
     * 更新权限
     * @param context
     */
    public void refreshPermission(Context context) {
        // showWindow reads only this cached flag, so call this again after the user may have
        // changed overlay access.
        permissionGranted = checkPermission(context);
    }

    /**
     * 判断是否已允许悬浮窗 (AppOps 操作 24)
     * @param context
     * @return
     */
    private boolean checkPermission(Context context) {
        try {
            // A null service gives false.
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) {
                return false;
            }
            Class appOpsClass = object.getClass();
            Class[] parameterTypes = new Class[3];
            parameterTypes[0] = Integer.TYPE;
            parameterTypes[1] = Integer.TYPE;
            parameterTypes[2] = String.class;
            // checkOp(int, int, String) is found by reflection; getMethod throws
            // NoSuchMethodException rather than returning null, so a missing method lands in the
            // catch and gives false.
            Method method = appOpsClass.getMethod("checkOp", parameterTypes);
            if (method == null) {
                return false;
            }
            Object[] args = new Object[3];
            args[0] = 24;
            // Outside an incoming binder call this is the app's own uid, which matches the package
            // name passed next.
            args[1] = Binder.getCallingUid();
            args[2] = context.getPackageName();
            int mode = ((Integer) method.invoke(object, args)).intValue();
            // Only MODE_ALLOWED counts; ignored, errored or default modes all give false.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {

        }
        // Reached after any exception, so every failure reads as not granted.
        return false;
    }
}
