/*
 * A row callback that carries the tapped app and its adapter position.
 */
package com.zenvavex.onekeyclean.cleanmore.uninstall.model;

/**
 * 卸载列表的行点击
 */
public interface UninstallClickListener {
  void onItemClick(AppInfo app, int position);
}
