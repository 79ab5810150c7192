/*
 * A lazily created single instance holding a changeable list of package names; callers read and
 * change that list directly.
 */
package com.zenvavex.onekeyclean.cleanmore.uninstall.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 卸载列表中不显示的应用包名
 */
public class IgnoreInfo {
  private static IgnoreInfo instance;

  private List<String> ignoreList = new ArrayList<>();

  public static IgnoreInfo getInstance() {
    if (instance == null) {
      instance = new IgnoreInfo();
    }
    return instance;
  }

  public List<String> getIgnoreList() {
    return ignoreList;
  }
}
