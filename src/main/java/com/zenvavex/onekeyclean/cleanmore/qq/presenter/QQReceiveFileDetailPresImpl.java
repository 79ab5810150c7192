/*
 * Implements the detail presenter contract for received files with fixed results. getFileType
 * returns null through getReceiveMode, both counts are zero, space is never enough and there is no
 * export warning. Deleting, exporting and selection changes do nothing.
 */
package com.zenvavex.onekeyclean.cleanmore.qq.presenter;

import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQFileType;
import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQReceiveMode;
import com.zenvavex.onekeyclean.cleanmore.wechat.mode.WareFileInfo;

import java.util.List;

public class QQReceiveFileDetailPresImpl implements QQDetailPresenter<QQReceiveMode> {

    @Override
    public QQFileType getFileType() {
        return getReceiveMode();
    }

    /**
     * Always returns null, so getFileType returns null as well.
     */
    public QQReceiveMode getReceiveMode() {
        return null;
    }

    @Override
    public void deleteSelected() {

    }

    @Override
    public int getSelectedCount() {
        return 0;
    }

    @Override
    public int getTotalCount() {
        return 0;
    }

    @Override
    public void exportFiles(int position) {

    }

    @Override
    public void toggleSelection(WareFileInfo info) {

    }

    @Override
    public void setAllSelected(List<WareFileInfo> list, boolean flag) {

    }

    @Override
    public String getExportLimitWarning() {
        return null;
    }

    @Override
    public boolean hasEnoughSpace() {
        return false;
    }
}
