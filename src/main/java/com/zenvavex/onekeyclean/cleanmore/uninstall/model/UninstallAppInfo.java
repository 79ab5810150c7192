/*
 * A single static list for the process; every caller gets and changes the same list object.
 */
package com.zenvavex.onekeyclean.cleanmore.uninstall.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载页收集到的用户应用，卸载页共用
 */
public class UninstallAppInfo {
  private static List<AppInfo> appInfoList = new ArrayList<>();

  public static List<AppInfo> getAppInfoList() {
    return appInfoList;
  }
}
