/*
 * Loading page for the uninstall screen. When its view is created, it lists installed non-system
 * apps, builds an AppInfo for each one not ignored, and waits for the junk scan to end. It then
 * hands the list to UninstallFragment. Per-app work and the wait run in an AsyncTask, and the
 * hand-off is posted back through a Handler. The list travels as a sticky EventBus message and is
 * also appended to the global UninstallAppInfo list.
 */
package com.zenvavex.onekeyclean.cleanmore.uninstall.fragment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.junk.ScanHelp;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.BaseFragment;
import com.zenvavex.onekeyclean.cleanmore.uninstall.model.AppInfo;
import com.zenvavex.onekeyclean.cleanmore.uninstall.model.IgnoreInfo;
import com.zenvavex.onekeyclean.cleanmore.uninstall.model.UninstallAppInfo;
import com.zenvavex.onekeyclean.cleanmore.uninstall.model.UninstallCallback;
import com.zenvavex.onekeyclean.cleanmore.utils.AppContext;
import com.zenvavex.onekeyclean.cleanmore.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 卸载每次进入之前需要先加载数据的空白页。
 */
public class EmptyFragment extends BaseFragment {

  /**
   * Created once and reused, so appInfos, installedPackages and the ignore list carry over between
   * visits.
   */
  private static EmptyFragment instance;

  private View loadingView;

  private List<PackageInfo> installedPackages;

  private List<String> ignoredPackages = new ArrayList<>();

  private UninstallCallback callback;
  private int pendingPosition;

  public static EmptyFragment getInstance() {
    if (instance == null) {
      instance = new EmptyFragment();
    }
    return instance;
  }

  public EmptyFragment() {
    super();
    // setPageTag is overridden below with an empty body, so this call stores nothing.
    setPageTag("sss");
  }

  private Handler handler = new Handler();
  private ArrayList<AppInfo> appInfos = new ArrayList<>();

  public void setUninstallCallback(UninstallCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Replaces the empty default with IgnoreInfo's list; packages named in it are left out of the
    // loaded apps.
    ignoredPackages = IgnoreInfo.getInstance().getIgnoreList();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view = View.inflate(getContext(), R.layout.fragment_empty, null);
    loadingView = view.findViewById(R.id.pb_uninstall_loading);
    loadData();
    return view;
  }

  /**
   * 加载用户应用
   */
  private void loadData() {
    loadUserApps();
  }

  private void loadUserApps() {
    final PackageManager packageManager = AppContext.getContext().getPackageManager();
    if (installedPackages != null) {
      installedPackages.clear();
    }
    installedPackages = packageManager.getInstalledPackages(0);
    // Cleared on the calling thread before the background task refills it. A MessageEventUninstall
    // posted earlier holds this same list object.
    appInfos.clear();
    AsyncTask<Void, Void, Void> mAsyncTask = new AsyncTask<Void, Void, Void>() {

      @Override
      protected Void doInBackground(Void... params) {
        for (int i = 0; i < installedPackages.size(); i++) {
          // Keeps only packages without FLAG_SYSTEM, so updated system apps are excluded too,
          // unlike in DeleteHelp.isKillable. Flags FLAG_SYSTEM plus FLAG_UPDATED_SYSTEM_APP fail
          // this test.
          if ((installedPackages.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            AppInfo appInfo = new AppInfo();
            //应用更新时间
            appInfo.lastUpdateTime = installedPackages.get(i).lastUpdateTime;
            appInfo.date = DateUtils.long2DateSimple(appInfo.lastUpdateTime);
            //应用名字
            appInfo.appName = installedPackages.get(i).applicationInfo.loadLabel(packageManager)
              .toString();
            //应用版本
            appInfo.versionName = installedPackages.get(i).versionName;
            //应用包名
            appInfo.packageName = installedPackages.get(i).packageName;
            //应用大小（安装包文件的大小）
            appInfo.size = new java.io.File(installedPackages.get(i).applicationInfo.sourceDir).length();
            //应用icon
            appInfo.icon = drawableToBitmap(installedPackages.get(i).applicationInfo
              .loadIcon(packageManager));
            if (!ignoredPackages.contains(installedPackages.get(i).packageName)) {
              appInfos.add(appInfo);
              // Each app goes both to this fragment's list, cleared before each load, and to the
              // global UninstallAppInfo list, which the uninstall page refills from the event.
              UninstallAppInfo.getAppInfoList().add(appInfo);
            }
          }
        }
        Log.d("EmptyFragment", "UninstallAppInfo.getAppInfoList().size():"+UninstallAppInfo.getAppInfoList().size());

       // 等待扫描结束
       while (ScanHelp.getInstance(AppContext.getContext()).isScanning()){
       }
        // Reached only after the empty loop above sees ScanHelp report the scan as finished; until
        // then it spins on the background thread.
        return null;
      }

      @Override
      protected void onPostExecute(Void aVoid) {
        onScanFinished(aVoid);
      }

      protected void onScanFinished(Void result) {
        // Waits 500 ms on the handler's thread before swapping fragments.
        handler.postDelayed(new Runnable() {
          @Override public void run() {
            try {
              FragmentManager fragmentManager = getFragmentManager();
              // getFragmentManager returns null once the fragment is detached; then neither the
              // event nor the swap happens.
              if (fragmentManager != null) {
                // Posted sticky and before the transaction, so UninstallFragment, which can
                // subscribe only after it is attached, still receives the latest list.
                EventBus.getDefault().postSticky(new MessageEventUninstall(appInfos));
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                transaction.replace(R.id.pb_uninstall_loading, UninstallFragment.getInstance());

                transaction.commit();
              }
            }catch (Exception e){
              // Failures such as committing after the activity saved its state are printed, and
              // the swap is dropped.
              e.printStackTrace();
            }
          }
        },500);


      }

      @Override
      protected void onPreExecute() {

      }
    };
    mAsyncTask.execute();
  }

  /**
   * Draws the drawable at its intrinsic size onto a new bitmap. It uses ARGB_8888 unless the
   * drawable is fully opaque, and RGB_565, which has no alpha, otherwise. Bitmap.createBitmap
   * throws for a width or height below 1, which drawables with no intrinsic size report as -1.
   */
  public android.graphics.Bitmap drawableToBitmap(android.graphics.drawable.Drawable drawable) {
    int width = drawable.getIntrinsicWidth();
    int height = drawable.getIntrinsicHeight();

    android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height,
      drawable.getOpacity() != android.graphics.PixelFormat.OPAQUE
        ? android.graphics.Bitmap.Config.ARGB_8888 : android.graphics.Bitmap.Config.RGB_565);

    android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
    drawable.setBounds(0, 0, width, height);
    drawable.draw(canvas);

    return bitmap;
  }



  @Override
  public void setPageTag(String pageTag) {

  }

  @Override
  public String getPageTag() {
    return null;
  }

  @Override
  public void onPageHidden() {

  }

  /**
   * An inner class, so each message also keeps a reference to the fragment; appList is the
   * fragment's own appInfos, not a copy.
   */
  public class MessageEventUninstall {

    public ArrayList<AppInfo> appList;

    public MessageEventUninstall(ArrayList<AppInfo> appList) {
      this.appList = appList;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
