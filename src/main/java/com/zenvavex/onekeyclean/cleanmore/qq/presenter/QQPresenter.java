/*
 * Declares the presenter for the QQ cleaning overview: scanned and received content, types looked
 * up by index, deleting a type, view refresh hooks, the total size and scan state checks.
 */
package com.zenvavex.onekeyclean.cleanmore.qq.presenter;

import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQContent;
import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQFileType;
import com.zenvavex.onekeyclean.cleanmore.wechat.presenter.IPresenter;

public interface QQPresenter extends IPresenter {
    QQContent getContent();

    void deleteType(int index);

    /**
     * 获取接收到的文件
     * @return 接收到的文件夹信息（文件夹大小之类的信息）
     */
    QQContent getReceiveContent();

    /**
     * 获取文件分类信息
     *
     * @return 返回文件分类类型
     */
    QQFileType getFileType(int type);

    void refreshView();

    void onDataChanged();

    long getTotalSize();

    void recordAccess();

    boolean hasFiles();

    boolean isScanFinished();
}
