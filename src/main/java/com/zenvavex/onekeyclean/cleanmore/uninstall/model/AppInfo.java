/*
 * A plain holder for one installed app; without an equals override, lists compare entries by
 * identity.
 */
package com.zenvavex.onekeyclean.cleanmore.uninstall.model;

import android.graphics.Bitmap;

/**
 * 一个已安装的用户应用
 */
public class AppInfo {
  public long lastUpdateTime;
  public String date;
  public String appName;
  public String versionName;
  public String packageName;
  public Bitmap icon;
  public long size;
}
