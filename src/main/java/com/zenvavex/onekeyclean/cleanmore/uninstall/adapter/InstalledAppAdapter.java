/*
 * Shows installed apps as checkable rows and keeps the caller's selection map in step with the
 * check boxes. The map passed to the constructor is shared and changed in place, so the caller
 * sees each change, and the optional check-changed listener is told after each one. Tapping a row
 * first reports the item to the uninstall click listener, then toggles its check box. Tapping the
 * check box itself only updates the selection.
 */
package com.zenvavex.onekeyclean.cleanmore.uninstall.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.customview.RecyclerViewPlus;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.filemanager.adapter.FileItemAdapter;
import com.zenvavex.onekeyclean.cleanmore.uninstall.model.AppInfo;
import com.zenvavex.onekeyclean.cleanmore.uninstall.model.UninstallClickListener;
import com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils;

import java.util.List;
import java.util.Map;

/**
 * 已安装卸载适配器
 */
public class InstalledAppAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {
  private List<AppInfo> appList;
  /**
   * Keys are positions in appList, so a selection is tied to a row position rather than to a
   * package.
   */
  private Map<Integer, AppInfo> selectedApps;

  public InstalledAppAdapter(List<AppInfo> list, Map<Integer, AppInfo> selectedApps) {
    appList = list;
    this.selectedApps = selectedApps;
  }

  /**
   * Called on every row tap without a null check, so it must be set before rows can be tapped.
   */
  private UninstallClickListener clickListener;

  public void setUninstallClickListener(UninstallClickListener listener) {
    this.clickListener = listener;
  }

  @Override
  public int getContentItemCount() {
    return appList.size();
  }

  @Override
  protected void onBindContentViewHolder(RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder contentViewHolder,
                   final int position) {
    if (contentViewHolder instanceof InstalledAppHolder) {
      final InstalledAppHolder appHolder = (InstalledAppHolder) contentViewHolder;
      appHolder.icon.setImageBitmap(appList.get(position).icon);
      appHolder.nameView.setText(appList.get(position).appName);
      appHolder.sizeView.setText(FormatUtils.formatFileSize(appList.get(position).size));
      appHolder.dateView.setText(appList.get(position).date);
      appHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // position is the one captured when this row was bound; a reused holder is rebound with
          // a fresh listener for its new position.
          clickListener.onItemClick(appList.get(position), position);
          if (appHolder.checkBox.isChecked()) {
            appHolder.checkBox.setChecked(false);
            selectedApps.remove(position);
          } else {
            appHolder.checkBox.setChecked(true);
            selectedApps.put(position, appList.get(position));
          }
          if(checkChangedListener!=null){
            checkChangedListener.onCheckChanged();
          }
        }
      });

      // Restores the check state from the map, because holders are reused for other positions.
      // setChecked does not fire the click listener, so this leaves the selection unchanged.
      appHolder.checkBox.setChecked(selectedApps.containsKey(position));
      // The bound position travels in the tag and is read back in the handler, autoboxed to
      // Integer here and unboxed by the int cast.
      appHolder.checkBox.setTag(position);
      appHolder.checkBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          CheckBox cb = (CheckBox) v;
          int pos = (int) cb.getTag();
          // By the time the click listener runs, the CheckBox has already toggled itself, so
          // isChecked is the new state.
          if (cb.isChecked()) {
            selectedApps.put(pos, appList.get(pos));
          } else {
            selectedApps.remove(pos);
          }
          if(checkChangedListener!=null){
            checkChangedListener.onCheckChanged();
          }
        }
      });
    }
  }

  @Override
  public ContentViewHolder onCreateContentViewHolder(ViewGroup viewGroup, int viewType) {
    // Inflating with no parent means the root LayoutParams from the XML layout are not applied.
    View inflate = View.inflate(viewGroup.getContext(), R.layout.installed_item, null);
    return new InstalledAppHolder(inflate);
  }

  private class InstalledAppHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

    private final ImageView icon;
    private final TextView nameView;
    private final TextView sizeView;
    private final TextView dateView;
    private final CheckBox checkBox;

    public InstalledAppHolder(View view) {

      super(view);
      icon = (ImageView) view.findViewById(R.id.iv_icon);
      nameView = (TextView) view.findViewById(R.id.tv_app_name);
      sizeView = (TextView) view.findViewById(R.id.tv_version);
      dateView = (TextView) view.findViewById(R.id.tv_app_date);
      checkBox = (CheckBox) view.findViewById(R.id.iv_uninstall);
    }
  }

  private FileItemAdapter.OnCheckChangedListener checkChangedListener;

  public void setOnCheckChangedListener(FileItemAdapter.OnCheckChangedListener listener){
  this.checkChangedListener = listener;
  }

  public interface OnCheckChangedListener{
    void onCheckChanged();
  }
}
