/*
 * Connects the QQ overview screen to the shared QQScanHelp singleton. The constructor registers a
 * listener: scan updates refresh the view, a finished scan prunes empty types and redraws the
 * header, list and footer, and completion hides the progress indicator. recordAccess stamps the
 * access time, unregisters that listener, and resets the content's cleared flag. deleteType
 * deletes the files of a QQFileDefault type on a background thread, shrinking its size after each
 * file.
 */
package com.zenvavex.onekeyclean.cleanmore.qq.presenter;

import bolts.Task;

import com.zenvavex.onekeyclean.cleanmore.qq.QQScanHelp;
import com.zenvavex.onekeyclean.cleanmore.qq.activity.QQMVPView;
import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQContent;
import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQFileDefault;
import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQFileType;
import com.zenvavex.onekeyclean.cleanmore.utils.FileTreeUtils;
import com.zenvavex.onekeyclean.cleanmore.wechat.listener.DataUpdateListener;
import com.zenvavex.onekeyclean.cleanmore.wechat.mode.WareFileInfo;

import java.util.Iterator;

public class QQPresenterImpl implements QQPresenter {
    private final QQScanHelp scanHelper;
    private DataUpdateListener dataListener;
    private QQMVPView view;

    public QQPresenterImpl(QQMVPView view) {
        this.view = view;
        scanHelper = QQScanHelp.getInstance();

        dataListener = new DataUpdateListener() {
            @Override
            public void onUpdate() {
                refreshView();
            }

            @Override
            public void onFinish() {
                onDataChanged();
            }

            @Override
            public void onComplete() {
                view.hideProgress();
            }
        };

        scanHelper.setDataUpdateListener(dataListener);
    }

    @Override
    public QQContent getContent() {
        return scanHelper.getContent();
    }

    @Override
    public QQContent getReceiveContent() {
        return scanHelper.getReceiveContent();
    }

    @Override
    public void refreshView() {
        if (null != view){
            view.updateView();
        }
    }

    @Override
    public void onDataChanged() {
        // The view is updated once for each removed type, then header, list and footer are
        // refreshed once more.
        scanHelper.getContent().removeEmptyTypes(new QQContent.FilterListener() {
            @Override
            public void onFiltered() {
                if (null != view){
                    view.updateView();
                }
            }
        });
        if (null != view){
            view.updateHeader();
            view.updateView();
            view.updateFooter();
        }
    }

    @Override
    public long getTotalSize() {
        return scanHelper.getTotalSize();
    }

    @Override
    public void recordAccess() {
        scanHelper.setLastAccessTime(System.currentTimeMillis());
        // The identity check leaves alone any listener that some other code has installed since.
        if (scanHelper.getDataUpdateListener() == dataListener){
            scanHelper.setDataUpdateListener(null);
        }
        scanHelper.getContent().resetCleared();
    }

    @Override
    public void deleteType(int index) {
        if (null != view){
            view.showProgress();
            deleteFileType(index);
        }
    }

    private void deleteFileType(int index) {
        final QQFileType fileType = scanHelper.getFileType(index);
        // Null or empty types, and any type that is not a QQFileDefault, only hide the progress
        // indicator.
        if (null != fileType && !fileType.isEmpty()){
            if (!(fileType instanceof QQFileDefault)){
                view.hideProgress();
                return;
            }
            final long originalSize = fileType.getCurrentSize(); //获取底层文件夹的大小
            //1表示正在删除
            fileType.setDeleteStatus(1);
            Task.BACKGROUND_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    final QQFileDefault fileDefault = (QQFileDefault) fileType;
                    Iterator<WareFileInfo> iterator = fileDefault.getFilePaths().iterator();
                    while (iterator.hasNext()){
                        final WareFileInfo info = iterator.next();
                        FileTreeUtils.deleteFile(info.path);
                        // Each path is removed from the type's list right after deletion, so the
                        // list is empty when the loop ends.
                        iterator.remove();
                        fileType.setCurrentSize(fileType.getCurrentSize() - info.size);
                        // The view is updated after each file, from the background thread.
                        view.updateView();
                    }

                    // currentSize is forced to 0 after the loop, whatever the per-file
                    // subtractions added up to.
                    fileType.setCurrentSize(0);
                    // Uses the size taken before the loop. A type starting at 500 with files of
                    // 200 and 300 drops to 300, then 0, and the helper total is reduced by 500.
                    scanHelper.reduceSize(originalSize);
                    //2表示删除完成
                    fileType.setDeleteStatus(2);
                    view.hideProgress();
                }
            });
        }else {
            view.hideProgress();
        }
    }

    @Override
    public QQFileType getFileType(int index) {
        return scanHelper.getFileType(index);
    }

    @Override
    public boolean hasFiles() {
        return scanHelper.hasFiles();
    }

    @Override
    public boolean isScanFinished() {
        return scanHelper.isScanFinished();
    }
}
