/*
 * Scans storage through a shared FileControl, lists the music files it reports, and lets the user
 * select, delete and then leave for a completion page. onCreateView builds the views and starts
 * the scan. FileControl then calls the MarketObserver methods: attach triggers sort, each
 * update posts a FileInfo to messageHandler as message 0, and detach posts message 1. Posting to
 * the handler keeps list and view changes on the UI thread. The selectedFiles map is shared by
 * reference with FileItemAdapter, so adapter checks, select-all and deletion all read and change
 * the same selection. Deletion runs in a background AsyncTaskwdh.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.commonlibrary.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.datacenter.MarketObservable;
import com.zenvavex.onekeyclean.cleanmore.datacenter.MarketObserver;
import com.zenvavex.onekeyclean.cleanmore.filebrowser.FileBrowserUtil;
import com.zenvavex.onekeyclean.cleanmore.filebrowser.FileCategoryHelper;
import com.zenvavex.onekeyclean.cleanmore.filebrowser.FileControl;
import com.zenvavex.onekeyclean.cleanmore.filebrowser.FileSortHelper;
import com.zenvavex.onekeyclean.cleanmore.filebrowser.bean.FileInfo;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.CleanOverFragment;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.MusicManagerActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.filemanager.adapter.FileItemAdapter;
import com.zenvavex.onekeyclean.cleanmore.temp.AsyncTaskwdh;
import com.zenvavex.onekeyclean.cleanmore.utils.AppContext;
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
 * Acts as the click listener for the bottom delete button and as the observer that FileControl
 * notifies during a scan.
 */
public class MusicManagerFragment extends Fragment implements View.OnClickListener, MarketObserver {
    //使用单例
    private  static MusicManagerFragment instance;
    private View rootView;//根布局
    private View loadingLayout;//扫描界面中的加载布局
    private View loadingProgressBar;
    /**
     * 扫描进度
     */
    private TextView scanProgressText;
    /**
     * Set in startScan and put before every path that setScanPath shows.
     */
    private String scanningText;
    /**
     * 底部删除布局
     */
    private View bottomDeleteLayout;
    private TextView deleteButton;

    /**
     * Obtained in startScan and released in onDestroy.
     */
    private FileControl fileControl;

    /**
     * 展示的列表
     */
    private RecyclerView recyclerView;
    //适配器
    private FileItemAdapter adapter;
    /**
     * 选中的文件路径名字大小
     */
    private HashMap<Integer, FileInfo> selectedFiles;
    /**
     * Kept in a field so both dialog button handlers can cancel the same dialog.
     */
    private Dialog deleteDialog;
    /**
     * Created lazily on the first deletion and reused by later ones until onDestroy dismisses it
     * and sets it to null.
     */
    private DialogFactory.MyDialog loadingDialog;
    /**
     * 数据为空时候显示
     */
    private View noDataView;
    /**
     * Counted in doInBackground, then written to preferences and passed to CleanOverFragment; onDestroy
     * resets it to zero.
     */
    private long deletedCount = 0;
    /**
     * Both the scan-end path and the delete path can call showCleanOver; this flag lets the
     * completion page replace the content only once until onDestroy resets it.
     */
    private boolean canShowCleanOver = true;

    /**
     * Always builds a new fragment and stores it as the static instance, dropping any earlier one,
     * unlike getInstance which reuses it.
     */
    public static MusicManagerFragment createInstance() {
        if (instance != null) {
            instance = null;
        }
        instance = new MusicManagerFragment();
        return instance;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: startScan's showLoading and setListeners both use views and the adapter
        // that initViews creates.
        rootView = inflater.inflate(R.layout.exhibit_item_fragment,container, false);
        initViews(rootView);
        startScan();
        setListeners();
        return rootView;
    }

    /**
     * 更新底部数字
     * @param context
     */
    private void updateSelectionInfo(Context context) {
        long selectedFileSizes = 0;
        // Sums fileSize over every selected entry; two selected files of 3 MB and 5 MB give 8 MB
        // in the button text.
        if (selectedFiles != null) {
            Iterator<Map.Entry<Integer, FileInfo>> iterator = selectedFiles.entrySet().iterator();
            while (iterator.hasNext() && adapter.getData() != null) {
                Map.Entry<Integer, FileInfo> entry = iterator.next();
                if (entry != null) {
                    selectedFileSizes += entry.getValue().fileSize;
                }
            }
            // While the scan runs the button's enabled state is left alone; the scan-end message
            // enables it once the selection is non-empty.
            if (scanFinished)
                deleteButton.setEnabled(selectedFiles.size() != 0);
            deleteButton.setText(String.format(context.getResources().getString(
                    R.string.file_delete_withdata), FormatUtils
                    .formatFileSize(selectedFileSizes)));
            ((MusicManagerActivity) getActivity()).updateSelectAllText();
            // The title shows the default music label when nothing is selected, otherwise the
            // selected count.
            if (selectedFiles.size() == 0) {
                ((MusicManagerActivity) getActivity()).setTitleText(getString(R.string.music_clean));
            } else {
                ((MusicManagerActivity) getActivity()).setTitleText(getString(
                        R.string.selected_num, selectedFiles.size()));
            }
        }
    }

    /**
     * 设置底部栏状态及列表监听
     */
    private void setListeners() {
        deleteButton.setOnClickListener(this);
        // The bar is visible from the start, but deletion stays disabled until the scan ends with
        // a selection.
        bottomDeleteLayout.setVisibility(View.VISIBLE);
        deleteButton.setEnabled(false);
        adapter.setOnCheckChangedListener(new FileItemAdapter.OnCheckChangedListener() {
            @Override
            public void onCheckChanged() {
                // The adapter already changed the shared map, so this only refreshes the bar and
                // title. Select-all is checked when the selected count equals the list size.
                ((MusicManagerActivity) getActivity()).setSelectAllChecked(selectedFiles.size() == adapter.getData().size());
                updateSelectionInfo(AppContext.getContext());
            }
        });
        adapter.setOnItemClickListener(new FileItemAdapter.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View v, int position) {
                return false;
            }

            @Override
            public void onItemClick(View v, int position) {
                // A tap opens the file at that list position; long clicks are not consumed.
                FileBrowserUtil.openFile(AppContext.getContext(), adapter.getData().get(position));
            }
        });
    }

    /**
     * 初始化布局
     * @param rootView
     */
    private void initViews(View rootView) {


        scanProgressText = (TextView) rootView.findViewById(R.id.scan_progress);
        loadingLayout = rootView.findViewById(R.id.fl_loading);
        loadingProgressBar = rootView.findViewById(R.id.pb_loading);

        //删除按钮
        bottomDeleteLayout = rootView.findViewById(R.id.bottom_delete);
        deleteButton = (TextView) rootView.findViewById(R.id.btn_bottom_delete);
        // Shows a zero size until something is selected.
        deleteButton.setText(String.format(getResources().getString(R.string.file_delete_withdata), FormatUtils.formatFileSize(0L)));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.ducuments_recyclerview);
        /**
         * 数据为空
         */
        noDataView = rootView.findViewById(R.id.no_data);
        TextView noDataText = (TextView) noDataView.findViewById(R.id.tv_no_data);
        // Puts the document-type icon above the empty-state text.
        noDataText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_document, 0, 0);
        noDataText.setText(R.string.music_dir_empty);

        // Keys are list positions. The same map instance goes to the adapter, so both sides see
        // the same selection.
        selectedFiles = new HashMap<Integer, FileInfo>();
        adapter = new FileItemAdapter(getContext(), selectedFiles);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new LinearLayoutItemDecoration(getContext(), 0));
        recyclerView.setAdapter(adapter);

    }

    /**
     * 开始扫描
     */
    private void startScan() {
        // The observer is added before startScan so the attach callback, which starts sort,
        // reaches this fragment.
        fileControl = FileControl.getInstance(getContext());
        scanningText = getResources().getString(R.string.mobile_clear_scanning);
        showLoading();
        fileControl.addObserver(this);
        fileControl.startScan();

    }

    /**
     * 显示清理完成页面
     */
    private void showCleanOver() {
        // Does nothing if the activity is finishing or the page was already shown.
        // commitAllowingStateLoss lets the replace go through even after the activity's state is
        // saved.
        if (!getActivity().isFinishing() && canShowCleanOver) {
            canShowCleanOver = false;
            // Stores the count before the content is replaced by CleanOverFragment, which receives
            // the same value.
            CleanSetSharedPreferences.setMusicCleanCount(AppContext.getContext(), deletedCount);
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_content, CleanOverFragment.newInstance(
                            deletedCount, "MusicManagerFragment"), "cleanover")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 是否确定删除
     * @param checkedNum
     * @param context
     */
    private void showDeleteConfirm(int checkedNum, final Context context) {
        // The message includes checkedNum. Yes cancels the dialog and then deletes; No only
        // cancels.
        deleteDialog = DialogFactory.createConfirmDialog(context, R.layout.dialog_filedelete,
                getResources().getString(R.string.alert), getString(R.string.check_delete,
                        checkedNum), getString(R.string.yes_zh),
                getString(R.string.no_zh), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteDialog.cancel();
                        deleteSelectedFiles(context);
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteDialog.cancel();
                    }
                });
        // The dialog can also be dismissed with back or a touch outside, which deletes nothing.
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();

    }

    /**
     * 删除
     * @param context
     */
    private void deleteSelectedFiles(final Context context) {
        // Deletes off the UI thread behind a modal loading dialog; the UI refresh happens in
        // onPostExecute.
        new AsyncTaskwdh<Void, Void, Void>() {
            private final Map<Integer, FileInfo> selected = new HashMap<>(selectedFiles);
            private final List<FileInfo> deleted = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                // Any exception from creating or showing the dialog is ignored, so deletion still
                // proceeds.
                try {
                    if (loadingDialog == null) {
                        loadingDialog = DialogFactory.createLoadingDialog(context, R.layout.common_loading_dialog);
                        loadingDialog.setCancelable(false);
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    loadingDialog.show();
                } catch (Exception ignored) {
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Walks a copy of the selection. Each file deleted is removed from the copy through
                // iterator.remove, which avoids a ConcurrentModificationException, and collected
                // for onPostExecute to take off the adapter data. Entries that fail to delete stay
                // in the copy.
                try {
                    deletedCount = 0;
                    if (selected != null) {
                        Iterator<Map.Entry<Integer, FileInfo>> iterator = selected
                                .entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<Integer, FileInfo> entry = iterator.next();
                            if (entry != null) {
                                if (FileBrowserUtil.deleteFile(context, entry.getValue().fileId, entry.getValue().filePath,
                                        FileCategoryHelper.FileCategory.Music)) {
                                    if (entry.getValue() != null) {
                                        iterator.remove();
                                        deletedCount++;
                                        deleted.add(entry.getValue());
                                    }
                                } else {
                                    // Shows one toast for each file that could not be deleted.
                                    ToastUtil.showShortToast(AppContext.getContext(), context.getString(R.string.can_not_clean));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends the loop early. Files already deleted stay deleted and
                    // out of both collections; the error is logged and reported to MobclickAgent.
                    e.printStackTrace();
                    MobclickAgent.reportError(AppContext.getContext(), e.fillInStackTrace());
                }
                return null;
            }


            @Override
            protected void onPostExecute(Void result) {
                Log.e("MusicManagerFragment", "onPostExecute");
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Once onDestroy has released the list, there is nothing left to update.
                if (adapter == null) {
                    return;
                }
                adapter.getData().removeAll(deleted);
                // deletedCount was counted in the loop, one for each file deleted.
                // If every listed file is gone, shows the empty view, hides select-all and moves
                // to the completion page.
                if (adapter.getData().size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    ((MusicManagerActivity) getActivity()).setSelectAllVisibility(View.GONE);
                    showCleanOver();
                }
                // Clears the selection, refreshes the button text and title, and passes the
                // emptied map back to the adapter.
                if (selectedFiles != null) {
                    selectedFiles.clear();
                    updateSelectionInfo(AppContext.getContext());
                    adapter.setSelectedFiles(selectedFiles);
                }

            }
        }.execute();
    }


    /**
     * 显示扫描动画
     */
    public void showLoading() {
        //扫描进度
        loadingLayout.setVisibility(View.VISIBLE);
        // Called from startScan; hideLoading undoes it on the first music item or at scan end with
        // an empty list.
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏扫描动画
     */
    public void hideLoading() {
        //扫描进度
        loadingLayout.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * 释放所有对象
     */
    @Override
    public void onDestroy() {
        // Stops the scan source, then drops the selection, the dialog and the adapter data.
        // Resetting the flag and count means a later showCleanOver is allowed again.
        super.onDestroy();
        fileControl.release();
        messageHandler.removeMessages(1);
        // The static reference is dropped, so it keeps no destroyed fragment alive.
        if (instance == this) {
            instance = null;
        }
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
        canShowCleanOver = true;
        deletedCount = 0;
    }

    /**
     * 显示扫描进度
     *
     * @param path
     */
    public void setScanPath(String path) {
        // A null or empty path keeps the last progress text.
        if (!TextUtils.isEmpty(path)) {
            scanProgressText.setText(scanningText + path);
        }
    }

    /**
     * 是否扫描结束
     */
    private boolean scanFinished;

    /**
     * handler处理ui
     */
    private Handler messageHandler = new Handler() {
        // Message 0 carries one scanned FileInfo and message 1 marks the end of the scan; both run
        // on the thread that owns this handler.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    /**
                     * 扫描更新
                     */
                    FileInfo fileInfo = (FileInfo) msg.obj;
                    // Every scanned file updates the progress text, but only Music entries are
                    // listed. The first one hides the loading view and shows the list in place of
                    // the empty view.
                    setScanPath(fileInfo.filePath);
                    if (fileInfo.fc == FileCategoryHelper.FileCategory.Music) {
                        hideLoading();
                        recyclerView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                        if (adapter != null) {
                            adapter.addItem(fileInfo);
                        }
                    }
                    break;
                case 1:
                    /**
                     * 扫描结束
                     */
                    if (adapter.getData().size() == 0) {
                        // A scan that found no music shows the empty view, hides select-all and
                        // goes straight to the completion page.
                        hideLoading();
                        noDataView.setVisibility(View.VISIBLE);
                        ((MusicManagerActivity) getActivity()).setSelectAllVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        showCleanOver();
                    }
                    // Enabled here because updateSelectionInfo skips enabling until scanFinished
                    // is true.
                    deleteButton.setEnabled(selectedFiles.size() != 0);
                    scanProgressText.setGravity(Gravity.CENTER_HORIZONTAL);
                    scanProgressText.setText(getString(R.string.scan_progress_end));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 扫描结束
     * @param observable
     */
    @Override
    public void onObservableDetached(MarketObservable observable) {
        // Posts the end message and marks the scan finished, so later selection changes can enable
        // the delete button.
        messageHandler.sendEmptyMessage(1);
        scanFinished = true;
    }

    /**
     * 扫描过程中更新
     * @param observable
     */
    @Override
    public void onObservableUpdated(MarketObservable observable, Object data) {
        // Only FileInfo payloads are forwarded. Message.obtain takes a message from the pool, and
        // what 0 marks a file update.
        if (data != null && data instanceof FileInfo) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = data;
            messageHandler.sendMessage(message);
        }
    }

    /**
     * 扫描开始
     * @param observable
     */
    @Override
    public void onObservableAttached(MarketObservable observable) {
        // The attach callback starts loading the files, sorted by size.
        fileControl.sort(getContext(), FileSortHelper.SortMethod.size);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom_delete:
                // The confirmation text uses the current selection count.
                showDeleteConfirm(selectedFiles.size(), getContext());
                break;
            default:
                break;
        }
    }

    /**
     * 全选方法
     * @param isSelected
     */
    public void setAllSelected(boolean isSelected) {
        // Adds every position not already selected, with its FileInfo. With three items and
        // position 1 already chosen, positions 0 and 2 are added. Deselecting clears the map.
        if (isSelected) {
            int size = adapter.getData().size();
            for (int i = 0; i < size; i++) {
                if (!selectedFiles.containsKey(i)) {
                    selectedFiles.put(i, adapter.getData().get(i));
                }
            }
        } else {
            selectedFiles.clear();
        }
        // Passes the map back to the adapter so the checkboxes redraw, then refreshes the bottom
        // bar and title.
        adapter.setSelectedFiles(selectedFiles);
        updateSelectionInfo(AppContext.getContext());
    }
    /**
     * Returns the stored instance, creating one only when none exists yet.
     */
    public static MusicManagerFragment getInstance() {
        if (instance == null) {
            instance = new MusicManagerFragment();
        }
        return instance;
    }
}
