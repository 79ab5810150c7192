/*
 * Keeps one process-wide manager that adds a single floating small view to the window manager,
 * removes it, and passes a click listener on to it. showSmallView creates the view only while none
 * is held. removeSmallView clears that field, and isShowing and setSmallViewOnClickListener both
 * check it. The Context given on the first getInstance call is kept and used to stop the
 * float-window service and to look up the window service on first use. openPermissionSettings
 * picks a settings screen by the lower-cased device brand and launches it through startComponent,
 * which shows a toast when the target activity cannot be resolved or the launch throws.
 */
package com.zenvavex.onekeyclean.cleanmore.floatwindow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.utils.AppContext;

public class FloatWindowManager {

	private Context context;
	private WindowManager windowManager;
	private FloatWindowSmallView smallView;

	private static FloatWindowManager instance;


	private FloatWindowManager(Context context) {
		this.context = context;
	}

	/**
	 * Lazy, unsynchronized singleton: the context argument matters only on the first call, and
	 * later arguments are ignored.
	 */
	public static FloatWindowManager getInstance(Context context) {
		if (instance == null) {
			instance = new FloatWindowManager(context);
		}
		return instance;
	}

	/**
	 * layoutId and contentViewId are used only when a new view is built; while a view is held they
	 * are ignored and the same view is returned, with window placement taken from that view's own
	 * layoutParams.
	 */
	public FloatWindowSmallView showSmallView(Context context,int layoutId,int contentViewId) {

		WindowManager manager = getWindowManager();

		if (smallView == null) {
			smallView = new FloatWindowSmallView(context,layoutId,contentViewId);
			manager.addView(smallView, smallView.layoutParams);
		}

		return smallView;
	}




	/**
	 * Setting the field to null lets a later showSmallView add a fresh view; if removeView throws,
	 * the exception is swallowed before that line, so the field keeps its value.
	 */
	public void removeSmallView() {
		try{
			if (smallView != null) {
				WindowManager manager = getWindowManager();
				manager.removeView(smallView);
				smallView = null;
			}
		}catch (Exception e){

		}

	}

	/**
	 * The listener is applied only to a view that already exists, so call this after showSmallView
	 * or it has no effect.
	 */
	public void setSmallViewOnClickListener(FloatWindowSmallView.OnClickListener lis) {
		if (smallView != null) {
			smallView.setOnClickListener(lis);
		}
	}
	/**
	 * The service is stopped first, then the view is removed, after which isShowing returns false.
	 */
	public void stopFloatWindow() {
		context.stopService(new Intent(context, FloatWindowService.class));//移除悬浮窗口
		removeSmallView();
	}
	public boolean isShowing() {
		return smallView != null;
	}

	/**
	 * Looked up once from the stored context and cached for every later add, remove and update.
	 */
	private WindowManager getWindowManager() {
		if (windowManager == null) {
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}

		return windowManager;
	}

	public FloatWindowSmallView getSmallView() {
		return smallView;
	}
	/**
	 * 开启权限设置页面
	 */
	public void openPermissionSettings() {
		// Lower-casing makes the matches below case-insensitive; for example, a BRAND of "Foo"
		// becomes "foo".
		String brand = Build.BRAND.toLowerCase();
		Log.e("MainActivity",brand);
		if (brand.equals("vivo")) {
			startComponent("com.iqoo.secure/.MainActivity");
		} else if (brand.equals("huawei") || brand.equals("honor")){
			startComponent("com.huawei.systemmanager/.addviewmonitor.AddViewMonitorActivity");//华为hr系列
		} else if (brand.equals("lenovo") || brand.equals("smartisan") || brand.equals("coolpad") || brand.equals("gionee")
				|| brand.equals("samsung") || brand.equals("oneplus") || brand.equals("zte")) {//一加 samsung 中兴
			//这些品牌不跳转任何页面
		} else if(brand.equals("zuk")){//联想
			startComponent("com.zui.appsmanager/.MainActivity");//联想
		} else if (brand.equals("oneplus")){//1+3
			startComponent("com.android.settings/.Settings$ManageApplicationsActivity");//一加
		} else if(brand.equals("xiaomi")){
			startComponent("com.miui.securitycenter/com.miui.permcenter.MainAcitivty");//直接定位到小米安全中心
		}else if(brand.equals("meizu")){
			openMeizuSecurity();//直接定位到魅族安全中心
		}else if(brand.equals("oppo")){
			startComponent("com.coloros.safecenter/.sysfloatwindow.FloatWindowListActivity");
		} else if(brand.equals("qiku")){
			startComponent("com.qihoo360.mobilesafe/.ui.index.AppEnterActivity");//qihoo
		} else {
			// Any brand not matched above falls back to the general system settings screen.
			startComponent("com.android.settings/.Settings");
		}
	}

	//跳转到魅族安全中心，并定位到本应用
	private void openMeizuSecurity() {
		// The package name goes in as an extra so the security screen opens on this app's entry.
		String packageName = "com.zenvavex.onekeyclean";
		Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("packageName", packageName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getContext().startActivity(intent);
	}
	private void launchMainActivity(){
		String packageName = "com.zenvavex.onekeyclean";
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("packageName", packageName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getContext().startActivity(intent);
	}
	/**
	 * 开启对应的权限管理页面
	 *
	 * @param cn 应用包名 + 需要开启的页面
	 */
	private void startComponent(String cn) {
		try {
			Intent intent = new Intent();
			// cn has the form package/class; unflattenFromString expands a class part that starts
			// with a dot by prefixing the package name, and it returns null for a string without a
			// slash.
			ComponentName componentName = ComponentName.unflattenFromString(cn);
			intent.setClassName(componentName.getPackageName(), componentName.getClassName());
			// resolveActivity returns null when no installed activity matches, so on a device
			// without that screen the toast is shown instead of a launch.
			ResolveInfo resolveInfo = AppContext.getContext().getPackageManager().resolveActivity(intent, 0);
			if (resolveInfo == null) {
				Toast.makeText(AppContext.getContext(), AppContext.getContext().getResources().getString(R.string.no_permission_floatview), Toast.LENGTH_LONG).show();
			} else {
				intent.setComponent(componentName);
				// NEW_TASK is needed because the launch goes through the application context
				// rather than an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppContext.getContext().startActivity(intent);
			}
		} catch (Exception e) {
			// Any failure, including a null ComponentName from a malformed string, ends in the
			// same toast as an unresolved activity.
			Toast.makeText(AppContext.getContext(), AppContext.getContext().getResources().getString(R.string.no_permission_floatview), Toast.LENGTH_LONG).show();
		}
	}
}
