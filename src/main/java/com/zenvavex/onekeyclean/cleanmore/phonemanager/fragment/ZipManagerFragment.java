/*
 * Lists the ZIP archives found by the shared FileControl scanner, lets the user select them, and
 * deletes the selection in a background task. Scanner callbacks reach the fragment through the
 * MarketObserver methods and are turned into handler messages: what 0 carries one scanned
 * FileInfo, and what 1 marks the end of the scan. The selectedFiles map is keyed by list position
 * and is shared with the adapter, so checkbox changes in the list and the totals computed here
 * read the same entries. The host activity is cast to ZipManagerActivity for the title and
 * select-all controls. When the list ends up empty after a scan or a delete, the content area is
 * replaced by CleanOverFragment.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.commonlibrary.utils.ToastUtil;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.datacenter.MarketObservable;
import com.zenvavex.onekeyclean.cleanmore.datacenter.MarketObserver;
import com.zenvavex.onekeyclean.cleanmore.filebrowser.FileBrowserUtil;
import com.zenvavex.onekeyclean.cleanmore.filebrowser.FileCategoryHelper;
import com.zenvavex.onekeyclean.cleanmore.filebrowser.FileControl;
import com.zenvavex.onekeyclean.cleanmore.filebrowser.FileSortHelper;
import com.zenvavex.onekeyclean.cleanmore.filebrowser.bean.FileInfo;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.CleanOverFragment;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.ZipManagerActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.filemanager.adapter.FileItemAdapter;
import com.zenvavex.onekeyclean.cleanmore.temp.AsyncTaskwdh;
import com.zenvavex.onekeyclean.cleanmore.utils.C;
import com.zenvavex.onekeyclean.cleanmore.utils.CleanSetSharedPreferences;
import com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils;
import com.zenvavex.onekeyclean.cleanmore.wechat.DialogFactory;
import com.zenvavex.onekeyclean.cleanmore.widget.LinearLayoutItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 文件管理 ZIP压缩包
 */
public class ZipManagerFragment extends Fragment implements View.OnClickListener, MarketObserver {

    /**
     * Static handle used by newInstance and getInstance; onDestroy clears it only when it still
     * points at the fragment being destroyed.
     */
    private static ZipManagerFragment instance;
    private View rootView;

    private TextView scanProgressText;
    protected View loadingLayout;
    protected View loadingProgress;
    private View bottomDeleteLayout;
    private TextView deleteButton;
    private View noDataView;

    private RecyclerView recyclerView;
    private FileItemAdapter adapter;
    private FileControl fileControl;
    private String scanningText;

    /**
     * Keys are adapter positions and values the FileInfo at that position; the same map object is
     * given to the adapter, and the field is nulled in onDestroy.
     */
    private Map<Integer, FileInfo> selectedFiles;
    private Dialog deleteDialog;
    // 删除时的加载弹窗
    private Dialog loadingDialog;
    /**
     * 清理完成的页面最后删去的个数
     */
    private long deletedCount = 0;
    /**
     *  是否还可以显示清理完成的页面
     */
    private boolean canShowCleanOver = true;

    /**
     * 上次更新的往控件设置扫描出来的路径的时间戳
     */
    private long lastUpdateTime = 0;
    /**
     * 是否扫描结束
     */
    private boolean scanFinished;

    /**
     * initViews must run before startScan because scan results are pushed into the adapter and
     * views it creates; setListeners runs afterwards and disables the delete button until the scan
     * ends.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.exhibit_item_fragment, container, false);
        initViews(rootView);
        startScan();
        setListeners();
        return rootView;
    }

    /**
     * Any earlier static reference is replaced, so a later getInstance returns this new fragment.
     */
    public static ZipManagerFragment newInstance() {
        if(instance!=null){
            instance=null;
        }
        instance = new ZipManagerFragment();
        return instance;
    }

    private void initViews(View view) {
        scanProgressText = (TextView) view.findViewById(R.id.scan_progress);
        loadingLayout = view.findViewById(R.id.fl_loading);
        loadingProgress = view.findViewById(R.id.pb_loading);
        bottomDeleteLayout = view.findViewById(R.id.bottom_delete);
        deleteButton = (TextView) view.findViewById(R.id.btn_bottom_delete);
        // 默认为0
        deleteButton.setText(String.format(getContext().getResources().getString(R.string.file_delete_withdata), FormatUtils.formatFileSize(0L)));
        // rootView is the view onCreateView passes in, so this lookup uses the same layout as the
        // others.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.ducuments_recyclerview);
        // 无数据界面
        noDataView = view.findViewById(R.id.no_data);
        TextView noDataText = (TextView) noDataView.findViewById(R.id.tv_no_data);
        noDataText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_document, 0, 0);
        noDataText.setText(R.string.zip_dir_empty);

        // The map must exist before the adapter is built, because the adapter receives this exact
        // reference.
        selectedFiles = new HashMap<>();
        adapter = new FileItemAdapter(getContext(), selectedFiles);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new LinearLayoutItemDecoration(getContext(), 0));
        recyclerView.setAdapter(adapter);
    }

    private void setListeners() {
        deleteButton.setOnClickListener(this);
        // The delete bar is always visible, but its button stays disabled until the scan-end
        // message or refreshSelection enables it.
        bottomDeleteLayout.setVisibility(View.VISIBLE);
        deleteButton.setEnabled(false);
        adapter.setOnCheckChangedListener(new FileItemAdapter.OnCheckChangedListener() {
            // Select-all is shown as checked only when every row is selected, e.g. 3 selected out
            // of 3 items; then the size total and title are recomputed.
            @Override
            public void onCheckChanged() {
                ((ZipManagerActivity) getActivity()).setSelectAllChecked(selectedFiles.size() == adapter.getData().size());
                //更新底部选中文件的字数
                refreshSelection(getContext());
            }
        });
        adapter.setOnItemClickListener(new FileItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap opens the FileInfo at that position with FileBrowserUtil.
                FileBrowserUtil.openFile(getContext(), adapter.getData().get(position));
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    /**
     * 开始扫描
     */
    private void startScan() {
        // The observer is added before startScan, so the fragment is already listening when the
        // scan begins.
        fileControl = FileControl.getInstance(getContext());
        scanningText = getResources().getString(R.string.mobile_clear_scanning);
        showLoading();
        fileControl.addObserver(this);
        fileControl.startScan();
    }

    /**
     * 更新底部选中文件的字数
     */
    private void refreshSelection(Context context) {
        // 选中的文件总大小
        long selectedSize = 0;
        // Sums fileSize over every selected entry, e.g. two files of 1024 and 2048 bytes give
        // 3072, which formatFileSize renders for the button.
        for (Iterator<Map.Entry<Integer, FileInfo>> iter = selectedFiles.entrySet().iterator(); iter.hasNext(); ) {
            if (adapter.getData() == null) {
                break;
            }
            Map.Entry<Integer, FileInfo> entry = iter.next();
            if (entry != null) {
                selectedSize += entry.getValue().fileSize;
            }
        }

        // Before the scan ends the button keeps its disabled state whatever is selected; only its
        // text changes.
        if (scanFinished){
            deleteButton.setEnabled(selectedFiles.size() != 0);
        }
        deleteButton.setText(String.format(context.getResources().getString(R.string.file_delete_withdata), FormatUtils.formatFileSize(selectedSize)));
        // 修改全选的应用是否为选中
        ((ZipManagerActivity) getActivity()).updateSelectAllText();
        // With nothing selected the title reads zip_clean; otherwise it shows the count, e.g. 2
        // for two selected archives.
        if (selectedFiles.size() == 0) {
            ((ZipManagerActivity) getActivity()).setTitleText(getString(R.string.zip_clean));
        } else {
            ((ZipManagerActivity) getActivity()).setTitleText(getString(R.string.selected_num, selectedFiles.size()));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom_delete:
                // The selection count is passed so the confirm message can state how many files
                // will go.
                showDeleteConfirm(selectedFiles.size(), getActivity());
                break;
        }
    }

    /**
     * A Handler built without a Looper argument binds to the looper of the thread that creates the
     * fragment, so handleMessage updates the views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Every scanned file updates the progress text, but only Zip-category entries are
                // added; the first one hides the loading overlay and shows the list.
                case 0:
                    FileInfo info = (FileInfo) msg.obj;
                    // 更新扫描路径
                    updateProgressText(info.filePath);
                    if (info.fc == FileCategoryHelper.FileCategory.Zip) {
                        hideLoading();
                        recyclerView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                        if (adapter != null) {
                            adapter.addItem(info);
                        }
                    }
                    break;
                // Scan end: with no ZIP found, the empty view replaces the list, select-all is
                // hidden and the clean-over page opens with a count of 0.
                case 1:
                    if (adapter.getData().size() == 0) {
                        hideLoading();
                        noDataView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        // 隐藏全选按钮
                        ((ZipManagerActivity) getActivity()).setSelectAllVisibility(View.GONE);
                        //第一次进入数据为空时，启动清理结束的界面
                        showCleanOver();
                    }

                    // A selection made while the scan was still running becomes deletable here.
                    if (selectedFiles.size()==0){
                        deleteButton.setEnabled(false);
                    }else {
                        deleteButton.setEnabled(true);
                    }
                    scanProgressText.setGravity(Gravity.CENTER_HORIZONTAL);
                    scanProgressText.setText(getString(R.string.scan_progress_end));
                    break;
            }
        }
    };

    /**
     * 显示清理结束的页面
     */
    private void showCleanOver() {
        // canShowCleanOver limits the replace transaction to one per fragment lifetime. The scan-end
        // path and the post-delete path can both reach this method.
        if (!getActivity().isFinishing() && canShowCleanOver){
            // The flag is cleared before the transaction is built, so a second call never adds
            // another replace.
            canShowCleanOver = false;
            //存储清理的文件个数
            CleanSetSharedPreferences.setLastCleanCount(C.getContext(), deletedCount);

            // commitAllowingStateLoss lets the replace go through even if the activity state has
            // already been saved.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_content, CleanOverFragment.newInstance(deletedCount, "ZipManagerFragment"), "cleanover")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 显示删除确认对话框
     */
    private void showDeleteConfirm(int size, final Activity activity) {

        // The confirm button dismisses the dialog and starts deletion; the other button only
        // dismisses it. The dialog is kept in a field so both listeners can reach it.
        deleteDialog = DialogFactory.createConfirmDialog(activity, R.layout.dialog_filedelete, getResources().getString(R.string.alert),
                getString(R.string.check_delete, size), getString(R.string.yes_zh), getString(R.string.no_zh),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        deleteSelected(activity);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
        // Back or a tap outside closes the dialog without deleting anything.
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
    }

    /**
     * 删除选中项
     */
    private void deleteSelected(final Activity activity) {
        // The selection is copied when the task is created, so later changes to selectedFiles do
        // not alter which files are deleted.
        new AsyncTaskwdh<Void, Void, Void>() {
            private final Map<Integer, FileInfo> selected = new HashMap<>(selectedFiles);
            // Holds only the entries whose deleteFile call returned true, so failed files stay in
            // the list.
            private final List<FileInfo> deleted = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                try {
                    // One loading dialog is created and reused across deletions; any exception
                    // from creating or showing it is ignored, so deletion still runs.
                    if (loadingDialog == null) {
                        loadingDialog = DialogFactory.createLoadingDialog(activity, R.layout.common_loading_dialog);
                        loadingDialog.setCancelable(false);
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    loadingDialog.show();
                } catch (Exception e) {
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                // The loop walks a copy of the selection and collects the deleted entries.
                // onPostExecute removes them from the adapter's list on the UI thread, and the UI
                // picks them up through refreshSelection and setSelectedFiles.
                for (Iterator<Map.Entry<Integer, FileInfo>> iter = selected.entrySet().iterator(); iter.hasNext(); ) {
                    Map.Entry<Integer, FileInfo> entry = iter.next();
                    if (entry != null) {
                        // Both the file id and path are passed, with the Zip category, and the
                        // boolean result decides whether the entry counts as deleted.
                        if (FileBrowserUtil.deleteFile(activity, entry.getValue().fileId, entry.getValue().filePath, FileCategoryHelper.FileCategory.Zip)) {
                            if (entry.getValue() != null) {
                                deleted.add(entry.getValue());
                            }
                        } else {
                            // This runs inside doInBackground, so the toast is raised off the main
                            // thread. Its text is read from the activity, so the fragment need not be
                            // attached.
                            ToastUtil.showShortToast(C.getContext(), activity.getString(R.string.can_not_clean));
                        }
                    }

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // 关闭弹窗
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Once onDestroy has released the list, there is nothing left to update.
                if (adapter == null) {
                    return;
                }
                // removeAll uses FileInfo equality to drop each deleted object from the adapter's
                // list.
                adapter.getData().removeAll(deleted);

                //清理掉的文件个数
                deletedCount = selectedFiles.size();
                // When nothing is left, the empty view is shown, select-all hidden, and the
                // clean-over page opened with deletedCount.
                if (adapter.getData().size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    // 隐藏全选按钮
                    ((ZipManagerActivity) getActivity()).setSelectAllVisibility(View.GONE);
                    showCleanOver();
                }
                // Removing items shifts positions, so position keys no longer match; clearing
                // resets the size total and title to zero, and the emptied map is handed back to
                // the adapter.
                selectedFiles.clear();
                refreshSelection(C.getContext());
                adapter.setSelectedFiles(selectedFiles);
            }
        }.execute();
    }

    /**
     * The overlay and its spinner are always shown and hidden together.
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared scanner and drops any pending scan-end message.
        fileControl.release();
        handler.removeMessages(1);
        // The static reference is dropped, so it keeps no destroyed fragment alive.
        if (instance == this) {
            instance = null;
        }
        // The map, dialog and adapter are cleared and nulled; onPostExecute checks adapter for
        // null before touching the list.
        if (selectedFiles != null) {
            selectedFiles.clear();
            selectedFiles = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (adapter != null) {
            if (adapter.getData().size() > 0) {
                adapter.getData().clear();
            }
            adapter.release();
            adapter = null;
        }
        // These fields are reset so the same object starts clean.
        canShowCleanOver = true;
        deletedCount = 0;
    }

    /**
     * 更新文件扫描路径
     *
     * @param pathName
     */
    public void updateProgressText(String pathName) {
        // Throttles updates to one per 30 ms, e.g. paths arriving at 1000, 1010 and 1040 ms: the
        // first is shown, 1010 is skipped (10 ms), 1040 is shown (40 ms).
        if (!TextUtils.isEmpty(pathName) && System.currentTimeMillis() - lastUpdateTime > 30) {
            lastUpdateTime = System.currentTimeMillis();
            scanProgressText.setText(scanningText + pathName);
        }
    }

    @Override
    public void onObservableDetached(MarketObservable observable) {
        // Detachment marks the scan end; from now on refreshSelection may enable the delete
        // button.
        handler.sendEmptyMessage(1);
        scanFinished = true;
    }

    @Override
    public void onObservableUpdated(MarketObservable observable, Object item) {
        // Items that are null or not FileInfo are ignored; each FileInfo is posted as message 0
        // instead of touching views here.
        if (item == null || !(item instanceof FileInfo)) {
            return;
        }
        // Message.obtain takes a message from the pool instead of allocating a new one.
        Message message = Message.obtain();
        message.what = 0;
        message.obj = item;
        handler.sendMessage(message);
    }

    @Override
    public void onObservableAttached(MarketObservable observable) {
        // On attach the scanner is asked to sort its results by size.
        fileControl.sort(getContext(), FileSortHelper.SortMethod.size);
    }

    /**
     * 设置全选还是全不选
     */
    public void setAllSelected(boolean isSelectedAll) {
        // Select-all adds each position not yet in the map, e.g. with 4 items and position 1
        // already selected it adds 0, 2 and 3; deselect clears the whole map.
        if (isSelectedAll) {
            int size = adapter.getData().size();
            for (int i = 0; i < size; i++) {
                if (!selectedFiles.containsKey(i)) {
                    selectedFiles.put(i, adapter.getData().get(i));
                }
            }
        } else {
            selectedFiles.clear();
        }
        adapter.setSelectedFiles(selectedFiles);
        refreshSelection(getContext());
    }

    /**
     * 获取实例
     */
    public static ZipManagerFragment getInstance() {
        // Creates the fragment only if none is stored, so it returns the one from newInstance
        // until onDestroy clears it.
        if (instance == null) {
            instance = new ZipManagerFragment();
        }
        return instance;
    }

}
