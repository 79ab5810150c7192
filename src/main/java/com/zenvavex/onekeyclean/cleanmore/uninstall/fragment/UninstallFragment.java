/*
 * Lists the shared app list from UninstallAppInfo with checkboxes, and the button opens one system
 * uninstall prompt per selected app. A sticky EventBus event refills the list from EmptyFragment's
 * load. A package-removed receiver drops each uninstalled package from the list and re-keys the
 * selection. Both are registered in onCreateView and undone in onDestroyView, so they live as long
 * as the view. getInstance hands back the same fragment each time.
 */
package com.zenvavex.onekeyclean.cleanmore.uninstall.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.customview.RecyclerViewPlus;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.filemanager.adapter.FileItemAdapter;
import com.zenvavex.onekeyclean.cleanmore.uninstall.adapter.InstalledAppAdapter;
import com.zenvavex.onekeyclean.cleanmore.uninstall.model.AppInfo;
import com.zenvavex.onekeyclean.cleanmore.uninstall.model.UninstallAppInfo;
import com.zenvavex.onekeyclean.cleanmore.uninstall.model.UninstallClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 应用卸载列表：勾选应用后由系统卸载，卸载完成的应用从列表中移除。
 */
public class UninstallFragment extends Fragment implements UninstallClickListener,
  FileItemAdapter.OnCheckChangedListener, View.OnClickListener {

  /**
   * Created on the first getInstance call and kept afterwards.
   */
  private static UninstallFragment instance;

  /** The list EmptyFragment fills; an app that is removed leaves it too. */
  private List<AppInfo> appList = UninstallAppInfo.getAppInfoList();
  /** Position -> app, in list order, as InstalledAppAdapter keeps it. */
  private Map<Integer, AppInfo> selectedApps;
  private InstalledAppAdapter adapter;
  private Button uninstallButton;

  private BroadcastReceiver packageRemovedReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The data Uri looks like "package:a.b", and getSchemeSpecificPart yields "a.b".
      removeApp(intent.getData().getSchemeSpecificPart());
    }
  };

  public static UninstallFragment getInstance() {
    if (instance == null) {
      instance = new UninstallFragment();
    }
    return instance;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_uninstall, container, false);
    RecyclerViewPlus recyclerView = (RecyclerViewPlus) view.findViewById(R.id.rv_content);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // The fragment is shared, so each showing starts with nothing selected.
    selectedApps = new TreeMap<>();
    // The adapter gets the same map, so its ticks and this fragment's count share one state.
    adapter = new InstalledAppAdapter(appList, selectedApps);
    adapter.setUninstallClickListener(this);
    adapter.setOnCheckChangedListener(this);
    recyclerView.setAdapter(adapter);
    uninstallButton = (Button) view.findViewById(R.id.btn_uninstall);
    uninstallButton.setOnClickListener(this);
    // Sets the button text for zero selected apps.
    onCheckChanged();

    // Registered after the adapter and button exist, since EventBus hands over a stored sticky
    // event during registration.
    EventBus.getDefault().register(this);
    IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
    // Package broadcasts carry a "package:" Uri, and a filter without that scheme would not match
    // them.
    filter.addDataScheme("package");
    getActivity().registerReceiver(packageRemovedReceiver, filter);
    return view;
  }

  /** The list EmptyFragment loaded; sticky, since it is posted before this page registers. */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEvent(EmptyFragment.MessageEventUninstall event) {
    appList.clear();
    appList.addAll(event.appList);
    // Old positions mean nothing after a refill, so the selection is dropped.
    selectedApps.clear();
    adapter.notifyDataSetChanged();
    onCheckChanged();
  }

  /** The adapter ticks the row itself; nothing more happens on a row tap. */
  @Override
  public void onItemClick(AppInfo app, int position) {
  }

  @Override
  public void onCheckChanged() {
    uninstallButton.setText(getString(R.string.uninstall_selected, selectedApps.size()));
  }

  /** 卸载按钮：为每个选中的应用发出系统卸载请求 */
  @Override
  public void onClick(View v) {
    // TreeMap values come in position order; each app gets its own ACTION_DELETE activity, which
    // asks the user to confirm.
    for (AppInfo app : selectedApps.values()) {
      startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.packageName)));
    }
  }

  private void removeApp(String packageName) {
    // Removes every entry with that package name; an unknown name leaves the list unchanged.
    for (Iterator<AppInfo> it = appList.iterator(); it.hasNext(); ) {
      if (it.next().packageName.equals(packageName)) {
        it.remove();
      }
    }
    // The selection is keyed by position, so the apps still selected are keyed again.
    Map<Integer, AppInfo> stillSelected = new TreeMap<>();
    for (AppInfo app : selectedApps.values()) {
      // AppInfo does not override equals, so contains and indexOf match the same object.
      if (appList.contains(app)) {
        stillSelected.put(appList.indexOf(app), app);
      }
    }
    // The map is cleared and refilled, not replaced, because the adapter holds this same object.
    selectedApps.clear();
    selectedApps.putAll(stillSelected);
    adapter.notifyDataSetChanged();
    onCheckChanged();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
    getActivity().unregisterReceiver(packageRemovedReceiver);
  }
}
