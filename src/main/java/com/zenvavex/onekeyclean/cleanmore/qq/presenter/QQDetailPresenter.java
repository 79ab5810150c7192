/*
 * Declares what a detail screen needs from its presenter for one QQ file type: the current type,
 * selected and total counts, deleting and exporting the selection, selection changes for one entry
 * or many, and the export checks for limits and free space.
 */
package com.zenvavex.onekeyclean.cleanmore.qq.presenter;

import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQFileType;
import com.zenvavex.onekeyclean.cleanmore.wechat.mode.WareFileInfo;
import com.zenvavex.onekeyclean.cleanmore.wechat.presenter.IPresenter;

import java.util.List;

public interface QQDetailPresenter<T extends QQFileType> extends IPresenter {

    QQFileType getFileType();

    /**
     * 获取当前选择的条目数
     * @return 当前选择的条目数
     */
    int getSelectedCount();

    /**
     * 获取当前总的数目
     * @return 当前的数目
     */
    int getTotalCount();

    /**
     * 删除选中的条目
     */
    void deleteSelected();

    /**
     * 导出选中的条目
     */
    void exportFiles(int index);

    /**
     * 选中/取消选中所有项
     *
     * @param list  所有需要设置的list
     * @param isSelected true为全选，false为全不选
     */
    void setAllSelected(List<WareFileInfo> list, boolean isSelected);

    /**
     * 获取导出限制类容
     * @return 导出限制内容，如果没有则返回null
     */
    String getExportLimitWarning();

    /**
     * 是否有足够的存储空间容纳选中的内容
     */
    boolean hasEnoughSpace();

    /**
     * Switches one entry between selected and unselected.
     */
    void toggleSelection(WareFileInfo info);
}
