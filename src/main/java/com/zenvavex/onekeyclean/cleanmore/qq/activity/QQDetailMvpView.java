package com.zenvavex.onekeyclean.cleanmore.qq.activity;

import com.zenvavex.onekeyclean.cleanmore.wechat.mode.ChangeMode;
import com.zenvavex.onekeyclean.cleanmore.wechat.mode.ExportMode;

/**
 * The QQ detail screen (pictures or received files) as QQDetailPresImpl sees it. Most calls come
 * from background threads.
 */
public interface QQDetailMvpView {
    void setDeleteText(String text);

    void showDeleteDialog();

    void dismissDialog();

    void refreshList();

    void showExportDialog(boolean show);

    void updateExportProgress(ChangeMode mode);

    void showExportResult(ExportMode mode);

    void onLoadError();
}
