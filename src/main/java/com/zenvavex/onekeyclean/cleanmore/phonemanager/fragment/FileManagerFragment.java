/*
 * Scans device storage for large files and lets the user select and delete them. initFileControl
 * registers the fragment as an observer of the shared FileControl and starts a scan. The observer
 * callbacks post messages to messageHandler: what 0 carries each found FileInfo, which is listed
 * when it is over 10 MB, and what 1 marks the end of the scan. The checked items live in
 * selectedFiles, a map from list position to FileInfo that the adapter shares. The confirm dialog
 * starts an AsyncTaskwdh that deletes a copy of the selection and removes the deleted items from
 * the adapter's data. When the list ends up empty, the fragment is replaced by CleanOverFragment,
 * at most once per fragment life.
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
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.datacenter.MarketObservable;
import com.zenvavex.onekeyclean.cleanmore.datacenter.MarketObserver;
import com.zenvavex.onekeyclean.cleanmore.filebrowser.FileBrowserUtil;
import com.zenvavex.onekeyclean.cleanmore.filebrowser.FileCategoryHelper;
import com.zenvavex.onekeyclean.cleanmore.filebrowser.FileControl;
import com.zenvavex.onekeyclean.cleanmore.filebrowser.FileSortHelper;
import com.zenvavex.onekeyclean.cleanmore.filebrowser.bean.FileInfo;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.CleanOverFragment;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.FileManagerActivity;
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
 * 文件管理
 */
public class FileManagerFragment extends Fragment implements View.OnClickListener, MarketObserver {
    private static final String ARG_PARAM1 = "param1";
    private TextView scanProgressView;
    private FileControl fileControl;
    private String scanningHint;
    private View loadingLayout;
    private View loadingProgress;
    private View bottomDeleteLayout;
    private RecyclerView documentsRecyclerView;
    private FileItemAdapter fileAdapter;
    private TextView deleteButton;
    private View noDataView;
    /**
     * Keyed by adapter position and passed to FileItemAdapter at construction, so the adapter's
     * check changes and this fragment read and write the same map.
     */
    private HashMap<Integer, FileInfo> selectedFiles;
    private Dialog confirmDialog;
    private DialogFactory.MyDialog loadingDialog;
    /**
     * Set from the selection size after a delete and passed to CleanOverFragment and the
     * preferences; it stays 0 if the list was already empty when the scan ended.
     */
    private long cleanedCount = 0;
    /**
     * Guards showCleanOverPage so the replace transaction is committed only once; onDestroy resets
     * it.
     */
    private boolean canShowCleanOver = true;
    /**
     * Time of the last scan-path update, used by updateScanPath to throttle text changes to one
     * each 30 ms.
     */
    private long lastRefreshTime = 0;

    /**
     * 处理文件扫描消息
     */
    private Handler messageHandler = new Handler() {
        @Override
        //处理扫描回调中发送的消息
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://FileControl 传来的 FileInfo 数据
                    // Every found file updates the progress path. Only files strictly larger than
                    // 10 * 1024 * 1024 = 10,485,760 bytes hide the loading view and are added to
                    // the list, so a file of exactly 10 MB is not shown.
                    FileInfo fileModel = (FileInfo) msg.obj;
                    updateScanPath(fileModel.filePath);
                    //超过10M显示到列表上面
                    if (fileModel.fileSize > 10 * 1024 * 1024) {
                        hideLoading();
                        documentsRecyclerView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                        if (fileAdapter != null) {
                            fileAdapter.addItem(fileModel);
                        }
                    }
                    break;
                case 1://fileControl数据扫描完毕
                    // An empty list at scan end shows the no-data view, hides select-all and moves
                    // straight to the clean-over page.
                    if (fileAdapter.getData().size() == 0) {
                        hideLoading();
                        noDataView.setVisibility(View.VISIBLE);
                        ((FileManagerActivity) getActivity()).setSelectAllVisibility(View.GONE);
                        documentsRecyclerView.setVisibility(View.GONE);
                        showCleanOverPage();
                    }
                    //如果 没有item选中 删除不可用
                    deleteButton.setEnabled(selectedFiles.size() != 0);
                    //显示扫描结束
                    scanProgressView.setGravity(Gravity.CENTER_HORIZONTAL);
                    // Replaces the throttled scanning path with the end-of-scan text.
                    scanProgressView.setText(getString(R.string.scan_progress_end));
                    break;
            }
        }
    };
    /**
     * Set in onObservableDetached after message 1 is posted, so updateBottomState may only enable delete
     * once the scan has ended.
     */
    private boolean scanFinished;
    private View rootView;

    public FileManagerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.exhibit_item_fragment, container, false);
        // The views must exist before initFileControl starts the scan, because the handler's
        // messages write to them.
        initViews(rootView);
        initFileControl();
        initListeners();
        // Starting the throttle clock now means a path arriving within the first 30 ms is not
        // shown.
        lastRefreshTime = System.currentTimeMillis();
        return rootView;
    }

    /**
     * One shared instance, created lazily by getInstance or newInstance and cleared in onDestroy.
     */
    private static FileManagerFragment instance;

    public static FileManagerFragment getInstance() {
        if (instance == null) {
            instance = new FileManagerFragment();
        }
        return instance;
    }

    //加载布局
    private void initViews(View view) {
        scanProgressView = (TextView) view.findViewById(R.id.scan_progress);
        loadingLayout = view.findViewById(R.id.fl_loading);
        loadingProgress = view.findViewById(R.id.pb_loading);
        bottomDeleteLayout = view.findViewById(R.id.bottom_delete);
        bottomDeleteLayout.setVisibility(View.VISIBLE);
        deleteButton = (TextView) view.findViewById(R.id.btn_bottom_delete);
        // Starts the button label at the formatted size of 0 bytes until something is selected.
        deleteButton.setText(String.format(getResources().getString(R.string.file_delete_withdata), FormatUtils.formatFileSize(0L)));
        documentsRecyclerView = (RecyclerView) view.findViewById(R.id.ducuments_recyclerview);
        noDataView = view.findViewById(R.id.no_data);
        TextView noDataText = (TextView) noDataView.findViewById(R.id.tv_no_data);
        noDataText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_document, 0, 0);
        noDataText.setText(R.string.document_dir_empty);
        selectedFiles = new HashMap<Integer, FileInfo>();
        fileAdapter = new FileItemAdapter(getContext(), selectedFiles);
        documentsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        documentsRecyclerView.addItemDecoration(new LinearLayoutItemDecoration(getContext(), 0));

        documentsRecyclerView.setAdapter(fileAdapter);
    }

    private void initFileControl() {
        // FileControl is obtained through a shared getInstance, and the scan reports back through
        // the observer callbacks below.
        fileControl = FileControl.getInstance(getContext());
        scanningHint = getResources().getString(R.string.mobile_clear_scanning);
        showLoading();
        //注册为扫描观察者
        fileControl.addObserver(this);
        fileControl.startScan();
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
    }

    //添加ItemAdapter 中的item监听
    private void initListeners() {
        deleteButton.setOnClickListener(this);
        // Delete stays disabled until the scan-end message or a later updateBottomState enables
        // it.
        deleteButton.setEnabled(false);
        //item选中后执行此项监听
        fileAdapter.setOnCheckChangedListener(new FileItemAdapter.OnCheckChangedListener() {
            @Override
            public void onCheckChanged() {
                ((FileManagerActivity) getActivity()).setSelectAllChecked(selectedFiles.size() == fileAdapter.getData().size());
                // Each check change recomputes the total size, the button state and the title.
                updateBottomState(AppContext.getContext());
            }
        });

        //item 点击
        fileAdapter.setOnItemClickListener(new FileItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A click opens the file at that position; long clicks are not consumed.
                FileBrowserUtil.openFile(AppContext.getContext(), fileAdapter.getData().get(position));
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });
    }

    /**
     * 更新底部状态
     */
    private void updateBottomState(Context context) {
        long totalSize = 0;
        // Adds the fileSize of every selected entry. For example, files of 12 MB and 15 MB
        // selected give 27 MB in the button label.
        for (Iterator<Map.Entry<Integer, FileInfo>> iterator = selectedFiles.entrySet().iterator(); iterator.hasNext() && fileAdapter.getData() != null; ) {
            Map.Entry<Integer, FileInfo> next = iterator.next();
            if (next != null) {
                totalSize += next.getValue().fileSize;
            }
        }
        if (scanFinished) {
            deleteButton.setEnabled(selectedFiles.size() != 0);
        }
        // The label always shows the current total, even while the button is still disabled during
        // the scan.
        deleteButton.setText(String.format(context.getResources().getString(R.string.file_delete_withdata), FormatUtils.formatFileSize(totalSize)));
        ((FileManagerActivity) getActivity()).updateSelectAllText();
        // The title shows the selection count, or the default documents title when nothing is
        // selected.
        if (selectedFiles.size() == 0) {
            ((FileManagerActivity) getActivity()).setTitleText(getString(R.string.documents_clean));

        } else {
            ((FileManagerActivity) getActivity()).setTitleText(getString(R.string.selected_num, selectedFiles.size()));
        }
    }


    /**
     * 删除确定
     */
    private void showDeleteConfirm(int deleteCount, final Context context) {
        // The message shows how many files are selected. Yes closes the dialog and then deletes;
        // no only closes it.
        confirmDialog = DialogFactory.createConfirmDialog(context, R.layout.dialog_filedelete, getResources().getString(R.string.alert),
                getString(R.string.check_delete, deleteCount), getString(R.string.yes_zh), getString(R.string.no_zh),

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.cancel();
                        deleteSelectedFiles(context);
                    }
                },
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmDialog.cancel();

                    }
                });
        // The dialog can also be dismissed with back or a touch outside, which deletes nothing.
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    /**
     * 删除选中文件
     */
    private void deleteSelectedFiles(final Context context) {
        new AsyncTaskwdh<Void, Void, Void>() {
            // Copied when the task is built, so later selection changes on the main thread do not
            // affect the background loop.
            private final Map<Integer, FileInfo> selected = new HashMap<>(selectedFiles);
            private final List<FileInfo> deleted = new ArrayList<>();

            //显示加载对话框
            @Override
            protected void onPreExecute() {
                try {
                    // The loading dialog is created on the first delete and reused for later ones;
                    // any exception while showing it is ignored, and the delete still runs.
                    if (loadingDialog == null) {
                        loadingDialog = DialogFactory.createLoadingDialog(context, R.layout.common_loading_dialog);
                        loadingDialog.setCancelable(false);
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    if (!isDetached()) {
                        loadingDialog.show();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Each file of a copy of the selection is deleted by its category; videos use
                // deleteVideoFile and unknown categories go as Other. Only a successful delete
                // collects the item, for onPostExecute to remove from the adapter's data.
                for (Iterator<Map.Entry<Integer, FileInfo>> iterator = selected.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<Integer, FileInfo> next = iterator.next();
                    if (next != null) {
                        if (next.getValue().fc.equals(FileCategoryHelper.FileCategory.Doc)) {
                            if (FileBrowserUtil.deleteFile(context, next.getValue().fileId, next.getValue().filePath, FileCategoryHelper.FileCategory.Doc)) {
                                if (next.getValue() != null) {
                                    deleted.add(next.getValue());
                                }
                            } else //删除失败提示
                            {
                                ToastUtil.showShortToast(context, context.getString(R.string.can_not_clean));
                            }
                        } else if (next.getValue().fc.equals(FileCategoryHelper.FileCategory.Music)) //音乐处理
                        {
                            if (FileBrowserUtil.deleteFile(context, next.getValue().fileId, next.getValue().filePath, FileCategoryHelper.FileCategory.Music)) {
                                if (next.getValue() != null) {
                                    deleted.add(next.getValue());
                                }
                            } else {
                                ToastUtil.showShortToast(context, context.getString(R.string.can_not_clean));
                            }

                        } else if (next.getValue().fc.equals(FileCategoryHelper.FileCategory.Zip)) {
                            if (FileBrowserUtil.deleteFile(context, next.getValue().fileId, next.getValue().filePath, FileCategoryHelper.FileCategory.Zip)) {
                                if (next.getValue() != null) {
                                    deleted.add(next.getValue());
                                }
                            } else {
                                ToastUtil.showShortToast(context, context.getString(R.string.can_not_clean));
                            }


                        } else if (next.getValue().fc.equals(FileCategoryHelper.FileCategory.Picture)) {
                            if (FileBrowserUtil.deleteFile(context, next.getValue().fileId, next.getValue().filePath, FileCategoryHelper.FileCategory.Picture)) {
                                if (next.getValue() != null) {
                                    deleted.add(next.getValue());
                                }
                            } else {
                                ToastUtil.showShortToast(context, context.getString(R.string.can_not_clean));
                            }
                        } else if (next.getValue().fc.equals(FileCategoryHelper.FileCategory.Video)) {
                            if (FileBrowserUtil.deleteVideoFile(context, next.getValue().fileId, next.getValue().filePath, FileCategoryHelper.FileCategory.Video)) {
                                if (next.getValue() != null) {
                                    deleted.add(next.getValue());
                                }
                            } else {
                                ToastUtil.showShortToast(context, context.getString(R.string.can_not_clean));
                            }
                        } else if (next.getValue().fc.equals(FileCategoryHelper.FileCategory.Apk)) {
                            if (FileBrowserUtil.deleteFile(context, next.getValue().fileId, next.getValue().filePath, FileCategoryHelper.FileCategory.Apk)) {
                                if (next.getValue() != null) {
                                    deleted.add(next.getValue());
                                }
                            } else {
                                ToastUtil.showShortToast(context, context.getString(R.string.can_not_clean));
                            }
                        } else {
                            if (FileBrowserUtil.deleteFile(context, next.getValue().fileId, next.getValue().filePath, FileCategoryHelper.FileCategory.Other)) {
                                if (next.getValue() != null) {
                                    deleted.add(next.getValue());
                                }
                            } else {
                                ToastUtil.showShortToast(context, context.getString(R.string.can_not_clean));
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Once onDestroy has released the list, there is nothing left to update.
                if (fileAdapter == null) {
                    return;
                }
                // Removes only the files whose delete succeeded; failed ones stay in the list.
                fileAdapter.getData().removeAll(deleted);
                // Read before the clear below, so it records the size of the selection at the end
                // of the delete.
                cleanedCount = selectedFiles.size();
                Log.d("FileManagerFragment", "mCleanCount:" + cleanedCount);
                if (fileAdapter.getData().size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    ((FileManagerActivity) getActivity()).setSelectAllVisibility(View.GONE);
                    showCleanOverPage();
                }
                // The selection is cleared after the removal, so its position keys never point
                // into the shortened list.
                selectedFiles.clear();
                updateBottomState(AppContext.getContext());
                // Hands the now-empty map back to the adapter so no row stays checked.
                fileAdapter.setSelectedFiles(selectedFiles);
            }
        }.execute();

    }


    private void showCleanOverPage() {
        // Skipped while the activity is finishing or after the page has already been shown once.
        if (!getActivity().isFinishing() && canShowCleanOver) {
            canShowCleanOver = false;
            // The count is stored in preferences and passed to CleanOverFragment.
            CleanSetSharedPreferences.setFileCleanCount(AppContext.getContext(), cleanedCount);
            // commitAllowingStateLoss lets the replace go through even after the activity has
            // saved its state.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, CleanOverFragment.newInstance(cleanedCount, "FileManagerFragment"), "cleanover").commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared FileControl before the handler, selection and adapter are cleared.
        fileControl.release();
        if (messageHandler != null) {
            // Drops a pending scan-end message so it does not touch views of a destroyed fragment.
            messageHandler.removeMessages(1);
        }
        if (selectedFiles != null) {
            selectedFiles.clear();
            selectedFiles = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (fileAdapter != null) {
            if (fileAdapter.getData().size() > 0) {
                fileAdapter.getData().clear();
            }
            fileAdapter.release();
            // Nulling the adapter is the signal onPostExecute checks before updating the list.
            fileAdapter = null;
        }
        // The static reference is dropped, so the next showing gets a new fragment.
        if (instance == this) {
            instance = null;
        }
        // Resets the one-time guard and the count for the next fragment instance.
        canShowCleanOver = true;
        cleanedCount = 0;
    }

    public void updateScanPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Updates only when more than 30 ms have passed since the last update: with the last
            // one at 1000 ms, a path at 1020 is skipped and one at 1031 is shown.
            if (System.currentTimeMillis() - lastRefreshTime > 30) {//时间差大于30  更新加载时候的扫描提示 显示文件路径
                lastRefreshTime = System.currentTimeMillis();
                scanProgressView.setText(scanningHint + path);
            }
        }
    }

    //本地扫描文件结束
    @Override
    public void onObservableDetached(MarketObservable marketObservable) {
        // Posting the message instead of updating views directly keeps the view work on the
        // handler's thread.
        messageHandler.sendEmptyMessage(1);
        scanFinished = true;
    }

    @Override
    public void onObservableUpdated(MarketObservable marketObservable, Object data) {
        // Data of any other type is ignored; only FileInfo results are posted as what 0.
        if (data != null && data instanceof FileInfo) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = data;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * When the scan starts, FileControl is asked to sort by size.
     */
    @Override
    public void onObservableAttached(MarketObservable marketObservable) {
        //本地扫描文件开始
        fileControl.sort(getContext(), FileSortHelper.SortMethod.size);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bottom_delete:
                // The dialog count is the number of selected entries.
                showDeleteConfirm(selectedFiles.size(), getContext());
                break;
        }
    }

    public void setAllSelected(boolean allSelected) {
        if (allSelected) {
            // Fills every position from 0 up to the list size that is not already selected, and
            // keeps existing entries. For example, a 3-item list with position 1 checked gains
            // positions 0 and 2.
            int size = fileAdapter.getData().size();
            for (int i = 0; i < size; i++) {
                if (!selectedFiles.containsKey(i)) {
                    selectedFiles.put(i, fileAdapter.getData().get(i));
                }
            }
        } else {
            selectedFiles.clear();
        }
        // The adapter then shows the new checks, and updateBottomState recomputes the total and
        // the title.
        fileAdapter.setSelectedFiles(selectedFiles);
        updateBottomState(AppContext.getContext());
    }

    /**
     * Same lazy singleton as getInstance.
     */
    public static FileManagerFragment newInstance() {
        if (instance == null) {
            instance = new FileManagerFragment();
        }
        return instance;
    }
}
