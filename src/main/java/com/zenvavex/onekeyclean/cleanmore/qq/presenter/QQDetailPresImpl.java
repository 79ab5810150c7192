/*
 * Runs the detail screen for one scanned QQ file type. It looks the type up by position in the
 * shared QQScanHelp, keeps the user's selection in a QQSelectDatas, and deletes or exports the
 * selected files. Selection lives in two places that must agree: each WareFileInfo.status flag,
 * and the selectData list with its byte total. The toggle and select-all methods update both, then
 * refresh the delete button label with the selected size. Delete and export run on the bolts
 * background executor and report back through the view.
 */
package com.zenvavex.onekeyclean.cleanmore.qq.presenter;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import bolts.Task;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.constants.Constants;
import com.zenvavex.onekeyclean.cleanmore.filebrowser.FileBrowserUtil;
import com.zenvavex.onekeyclean.cleanmore.qq.QQScanHelp;
import com.zenvavex.onekeyclean.cleanmore.qq.activity.QQDetailMvpView;
import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQFileType;
import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQPicMode;
import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQReceiveMode;
import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQSelectDatas;
import com.zenvavex.onekeyclean.cleanmore.utils.C;
import com.zenvavex.onekeyclean.cleanmore.utils.CleanSetSharedPreferences;
import com.zenvavex.onekeyclean.cleanmore.utils.FileTreeUtils;
import com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils;
import com.zenvavex.onekeyclean.cleanmore.wechat.mode.ChangeMode;
import com.zenvavex.onekeyclean.cleanmore.wechat.mode.ExportMode;
import com.zenvavex.onekeyclean.cleanmore.wechat.mode.ListDataMode;
import com.zenvavex.onekeyclean.cleanmore.wechat.mode.WareFileInfo;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class QQDetailPresImpl implements QQDetailPresenter<QQPicMode> {
    private final String TAG = "QQDetailPresImpl";

    private QQDetailMvpView view;
    /**
     * Base label for the delete button; updateSelectionText adds the formatted selected size after
     * it when that size is non-zero.
     */
    private String deleteText;
    private QQFileType fileType;
    /**
     * The type that is shown, taken from QQScanHelp in loadFileType. All counting, deleting and
     * clearing code reads this field.
     */
    private QQFileType currentType;
    private QQSelectDatas selectData; //保存所有选择了的数据

    public QQDetailPresImpl(QQDetailMvpView view, int position, QQFileType type) {
        this.view = view;
        fileType = type;
        deleteText = C.getContext().getString(R.string.file_delete);
        selectData = new QQSelectDatas();
        view.setDeleteText(deleteText);

        loadFileType(position, type);
    }

    @Override
    public QQFileType getFileType() {
        return currentType;
    }

    @Override
    public int getSelectedCount() {
        // isEmpty covers both a null list and an empty list, so getFiles is only dereferenced when
        // it holds at least one file.
        return selectData.isEmpty() ? 0 : selectData.getFiles().size();
    }

    @Override
    public int getTotalCount() {
        // Adds up the entries of every group, so groups of 3 and 5 files give 8. Any type other
        // than the picture or receive modes counts as 0.
        int count = 0;
        if (null != currentType){
            if (currentType instanceof QQPicMode){
                QQPicMode qqPicMode = (QQPicMode) currentType;
                List<ListDataMode> qqPics = qqPicMode.getPics();
                if (null != qqPics && !qqPics.isEmpty()){
                    for (ListDataMode listDataMode : qqPics){
                        count += listDataMode.getContent().size();
                    }
                }
            }else if (currentType instanceof QQReceiveMode){
                QQReceiveMode receiveMode = (QQReceiveMode) currentType;
                List<ListDataMode> receiveFile = receiveMode.getReceiveFile();
                if (null != receiveFile && !receiveFile.isEmpty()){
                    for (ListDataMode listDataMode : receiveFile){
                        count += listDataMode.getContent().size();
                    }
                }
            }
        }

        return count;
    }

    @Override
    public void deleteSelected() {
        // With nothing selected, no dialog is shown and the delete status stays unchanged.
        if (0 == getSelectedCount()){
            return;
        }
        view.showDeleteDialog();
        //1表示正在删除
        currentType.setDeleteStatus(1);
        Task.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<WareFileInfo> files = selectData.getFiles();
                Log.d(TAG, "删除文件" + selectData.getTotalSize());
                // The cleaned size is taken from the selection total before the loop runs.
                CleanSetSharedPreferences.saveCleanedSize(C.getContext(), selectData.getTotalSize());
                for (WareFileInfo file : files){
                    // A null fileName means path is the whole file path. Otherwise path is the
                    // folder, and fileName is joined to it with the separator.
                    if (null == file.fileName){
                        FileTreeUtils.deleteFile(file.path);
                    }else {
                        FileTreeUtils.deleteFile(file.path + File.separator + file.fileName);
                    }
                    // The flag is set whatever deleteFile returned.
                    file.hasDelete = true;
                }
                selectData.clear();
                // True only when at least one group was dropped and the type still has files. Only
                // then is the whole list refreshed.
                boolean needUpdata = removeEmptyModes();
                view.dismissDialog();

                if (needUpdata){
                    view.refreshList();
                }

                showToast(C.getContext().getString(R.string.delete_success));
                view.setDeleteText(deleteText);
            }
        });
    }

    /**
     * Syncs each group, passing any size it reports to QQScanHelp's total, and drops groups that
     * end up empty. It then sets the type's delete status from what is left. It returns true only
     * when a group was removed and files remain. When the type is fully emptied it returns false,
     * because the type itself is marked finished.
     */
    private boolean removeEmptyModes() {
        boolean isRemove = false;
        if (null != currentType){
            if (currentType instanceof QQPicMode){
                QQPicMode picMode = (QQPicMode) currentType;
                List<ListDataMode> pics = picMode.getPics();
                if (null == pics || pics.isEmpty()){
                    return isRemove;
                }
                Iterator<ListDataMode> iterator = pics.iterator();
                while (iterator.hasNext()){
                    ListDataMode next = iterator.next();
                    next.sync(new ListDataMode.SyncListener() {
                        @Override
                        public void onSync(long size) {
                            QQScanHelp.getInstance().reduceSize(size);
                        }
                    });
                    if (next.isEmpty()){
                        iterator.remove();
                        isRemove = true;
                    }
                }
            }else {
                QQReceiveMode receiveMode = (QQReceiveMode) currentType;
                List<ListDataMode> receiveFile = receiveMode.getReceiveFile();
                if (null == receiveFile || receiveFile.isEmpty()){
                    return isRemove;
                }
                Iterator<ListDataMode> iterator = receiveFile.iterator();
                while (iterator.hasNext()){
                    ListDataMode next = iterator.next();
                    next.sync(new ListDataMode.SyncListener() {
                        @Override
                        public void onSync(long size) {
                            QQScanHelp.getInstance().reduceSize(size);
                        }
                    });
                    if (next.isEmpty()){
                        iterator.remove();
                        isRemove = true;
                    }
                }
            }
            // Example: group A is now empty and group B holds 2 files. A is removed, the count is
            // 2, the status goes back to 0 and the method returns true. If both groups were empty,
            // the count is 0, the status becomes 2 and it returns false.
            if (getTotalCount() == 0){
                //如果当前类型文件数量为0，表明所有文件已删除
                currentType.setDeleteStatus(2);
                isRemove = false;
            }else {
                // The remaining size becomes the new baseline for the scan-old size.
                currentType.setScanOldSize(currentType.getCurrentSize());
                currentType.setDeleteStatus(0);
            }
        }
        return isRemove;
    }

    @Override
    public void exportFiles(int position) {
        // With no selection or no root path, nothing happens and no dialog appears.
        if (selectData.isEmpty() || TextUtils.isEmpty(Constants.ROOT_PATH)){
            return;
        }

        Task.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The dialog call is made from the background runnable.
                view.showExportDialog(true);
                if (ensureExportDir()){
                    copyToExportDir();
                }else {
                    view.dismissDialog();
                    showToast(C.getContext().getString(R.string.create_file_defeat));
                }
            }
        });
    }

    /**
     * Copies each selected file into the export folder. One ChangeMode is reused for progress,
     * with index running 1..n. Files already exported (status 1), or whose target name already
     * exists, count as existing. A copy sets status 1 on success and 2 on failure. Example: of
     * three files, one already exported, one copied and one failed give existCount 1, successCount
     * 1 and failCount 1. Afterwards the selection is cleared and the result is shown.
     */
    private void copyToExportDir() {
        ChangeMode mode = new ChangeMode();
        ExportMode exportMode = new ExportMode();
        List<WareFileInfo> files = selectData.getFiles();
        int count = 0;
        for (WareFileInfo file : files){
            File of = null == file.fileName ? new File(file.path) : new File(file.path, file.fileName);
            mode.fileName = of.getName();
            mode.index = ++count;
            view.updateExportProgress(mode);
            //导出状态：1为成功，2为失败
            if (1 == file.getExportStatus()){
                exportMode.existCount++;
                continue;
            }
            // The target name is only the source's file name. So a second source with the same
            // name finds the first copy and counts as existing.
            File fileToSave = new File(Constants.ROOT_PATH + "/storage/QQfile_export",of.getName());
            if (fileToSave.exists()){
                file.setExportStatus(1);
                exportMode.existCount++;
                continue;
            }
            if (FileTreeUtils.copyFile(of, fileToSave)){
                file.setExportStatus(1);
                exportMode.successCount++;
            }else {
                file.setExportStatus(2);
                exportMode.failCount++;
            }
        }
        clearSelection();
        view.showExportDialog(false);
        view.showExportResult(exportMode);
    }

    /**
     * An existing directory is accepted as it is. If nothing exists at the path, mkdirs creates it
     * along with any missing parents.
     */
    private boolean ensureExportDir() {
        File dir = new File(Constants.ROOT_PATH, "/storage/QQfile_export");
        if (dir.exists()){
            return dir.isDirectory() || dir.mkdir();
        }
        return dir.mkdirs();
    }

    /**
     * Flips the flag first, then adds or removes the entry to match its new state. This keeps the
     * selection list and total in step with the flag.
     */
    @Override
    public void toggleSelection(WareFileInfo info) {
        if (null != info){
            info.status = !info.status;

            if (info.status){
                selectData.addFile(info);
            }else {
                selectData.removeFile(info);
            }

            updateSelectionText();
        }
    }

    /**
     * Only entries whose flag differs from the target are changed. Entries already in that state
     * are neither added twice nor subtracted twice.
     */
    @Override
    public void setAllSelected(List<WareFileInfo> list, boolean flag) {
        if (null == list || list.isEmpty()){
            return;
        }

        for (WareFileInfo file : list){
            if (flag){
                if (!file.status){
                    file.status = true;
                    selectData.addFile(file);
                }
            }else {
                if (file.status){
                    file.status = false;
                    selectData.removeFile(file);
                }
            }
        }

        updateSelectionText();
    }

    @Override
    public String getExportLimitWarning() {
        String notice = null;
        int count = getSelectedCount();
        // The count check comes first. With 150 files the count warning is returned even if the
        // size is also too large. With 100 or fewer files the size is checked instead.
        if (count > 100){
            notice = C.getContext().getString(R.string.wechat_export_limit_count, count);
        }else {
            long size = selectData.getTotalSize();
            // The limit is 1 GiB (1073741824 bytes), compared against the selection's total.
            if (size > 1024 * 1024 * 1024){
                notice = C.getContext().getString(R.string.wechat_export_limit_size, FormatUtils.formatFileSize(size));
            }
        }
        return notice;
    }

    @Override
    public boolean hasEnoughSpace() {
        FileBrowserUtil.SDCardInfo sdInfo = FileBrowserUtil.getSDCardInfo();
        // Free space must exceed 1.5 times the selection, so a total of 200 needs a free value
        // above 300. Missing card info returns false.
        return sdInfo != null && selectData.getTotalSize() * 1.5 < sdInfo.free;
    }

    /**
     * Clears the status flag of every file in every group of the current type, then empties
     * selectData. When the type has no groups it returns early, and selectData is not cleared. Any
     * type that is not a picture mode is read as a receive mode.
     */
    private void clearSelection() {
        if (null != currentType){
            List<ListDataMode> qqPics = null;
            if (currentType instanceof QQPicMode){
                QQPicMode qqPicMode = (QQPicMode) currentType;
                qqPics = qqPicMode.getPics();
            }else {
                QQReceiveMode receiveMode = (QQReceiveMode) currentType;
                qqPics = receiveMode.getReceiveFile();
            }
            if (null == qqPics || qqPics.isEmpty()){
                return;
            }
            for (ListDataMode listDataMode : qqPics){
                List<WareFileInfo> wares = listDataMode.getContent();
                for (WareFileInfo file : wares){
                    file.status = false;
                }
            }

            selectData.clear();
            updateSelectionText();
        }
    }

    /**
     * A zero total shows the plain label; any other total gets the formatted size added, for
     * example the label followed by "2 MB".
     */
    private void updateSelectionText() {
        final long totalSize = selectData.getTotalSize();
        if (totalSize == 0){
            view.setDeleteText(deleteText);
        }else {
            view.setDeleteText(deleteText + FormatUtils.formatFileSize(totalSize));
        }
    }

    /**
     * A negative position is clamped to 0. Any exception from the lookup or from clearing is
     * reported through onLoadError, and currentType may then stay null.
     */
    private void loadFileType(int position, QQFileType type) {
        try {
            if (position < 0){
                position = 0;
            }

            currentType = QQScanHelp.getInstance().getFileType(position);
            clearSelection(); //进入界面时，所有文件都为未选中状态
        }catch (Exception e){
            e.printStackTrace();
            view.onLoadError();
        }
    }

    /**
     * Posts the toast to the UI thread executor, because it is called from background runnables.
     * Null or empty text is skipped.
     */
    void showToast(final String string){
        if (TextUtils.isEmpty(string)){
            return;
        }
        Task.UI_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(C.getContext(),string,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
