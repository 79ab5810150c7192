package com.zenvavex.onekeyclean.cleanmore.uninstall.model;

/**
 * 卸载回调；EmptyFragment 只保存它，没有调用任何方法
 */
public interface UninstallCallback {
}
