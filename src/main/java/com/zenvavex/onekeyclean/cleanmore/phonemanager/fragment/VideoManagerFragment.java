/*
 * Lists the video files found by a shared file scanner, lets the user select them and deletes the
 * selection. onCreateView builds the views, registers the fragment as an observer of FileControl
 * and starts the scan. The scanner callbacks post messages to the handler: what 0 for each found
 * file and what 1 when the scan ends. The handler then fills the list and updates the views. The
 * selection map, keyed by adapter position, is shared with FileItemAdapter, and updateDeleteState
 * turns it into the delete button text and the titles on VideoManagerActivity. Deletion runs in an
 * AsyncTaskwdh on a copy of that map. When the list ends up empty, CleanOverFragment replaces the
 * content once.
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
import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.VideoManagerActivity;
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
 * 描述:视频管理
 */
public class VideoManagerFragment extends Fragment implements View.OnClickListener,
        MarketObserver {


    /**
     * The constant ARG_KEY.
     */
    private static final String ARG_KEY = "param1";
    /**
     * Shared instance returned by getInstance and replaced by newInstance; onDestroy clears it
     * only when it still points at the fragment being destroyed.
     */
    private static VideoManagerFragment instance;
    /**
     * The Root view.
     */
    private View rootView;
    private TextView scanProgressText;
    private View loadingLayout;
    private View loadingProgress;
    private View bottomDeleteLayout;
    private TextView deleteButton;
    private RecyclerView recyclerView;
    private View noDataView;
    /**
     * Selected files keyed by their adapter position. The same map object is handed to the
     * adapter, so both sides see each change; onDestroy sets it to null.
     */
    private HashMap<Integer, FileInfo> selectedFiles;
    private FileItemAdapter adapter;

    private FileControl fileControl;
    private String scanningText;
    /**
     * Set from selectedFiles.size() after a deletion, saved to preferences and passed to
     * CleanOverFragment; reset to 0 in onDestroy.
     */
    private long cleanedCount = 0;
    private Dialog deleteDialog;
    private DialogFactory.MyDialog loadingDialog;
    /**
     * Lets showCleanOverFragment replace the content at most once until onDestroy resets it. Both
     * the end-of-scan message and a deletion that empties the list can call it.
     */
    private boolean canShowCleanOver = true;
   protected static final int REQUEST_CODE = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: initData calls showLoading and starts the scan, whose messages touch
        // views, so initView must run first; initListener needs the button and adapter it creates.
        rootView = inflater.inflate(R.layout.exhibit_item_fragment, container, false);
        initView(rootView);
        initData();
        initListener();
        return rootView;
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static VideoManagerFragment getInstance() {

        // Creates the shared fragment on first use and returns that same object on later calls,
        // until newInstance or onDestroy replaces it.
        if (instance == null) {
            instance = new VideoManagerFragment();
        }
        return instance;
    }

    /**
     * 创建新实例
     *
     * @return the video manager fragment
     */
    public static VideoManagerFragment newInstance() {
        if (instance != null) {
            instance = null;
        }
        // Unlike getInstance, this always builds a fresh fragment and makes it the shared one.
        instance = new VideoManagerFragment();
        return instance;
    }

    private void initView(View view) {
        scanProgressText = (TextView) view.findViewById(R.id.scan_progress);
        loadingLayout = view.findViewById(R.id.fl_loading);
        loadingProgress =  view.findViewById(R.id.pb_loading);
        bottomDeleteLayout = view.findViewById(R.id.bottom_delete);
        deleteButton = (TextView) view.findViewById(R.id.btn_bottom_delete);
        // The button starts with a formatted size of zero, before anything is selected.
        deleteButton.setText(String.format(getActivity().getResources().getString(R.string.file_delete_withdata), FormatUtils.formatFileSize(0L)));
        recyclerView = (RecyclerView)view.findViewById(R.id.ducuments_recyclerview);
        noDataView = view.findViewById(R.id.no_data);
        TextView noDataText = (TextView) noDataView.findViewById(R.id.tv_no_data);
        noDataText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_document, 0, 0);
        noDataText.setText(R.string.video_dir_empty);
        // Created before the adapter because the adapter receives this map and writes selections
        // into it.
        selectedFiles = new HashMap<Integer, FileInfo>();
        adapter = new FileItemAdapter(getContext(), selectedFiles);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new LinearLayoutItemDecoration(getContext(), 0));
        recyclerView.setAdapter(adapter);
    }

    private void initListener() {
        deleteButton.setOnClickListener(this);
        // The button is shown but stays disabled until the scan has ended and something is
        // selected.
        bottomDeleteLayout.setVisibility(View.VISIBLE);
        deleteButton.setEnabled(false);
        adapter.setOnCheckChangedListener(new FileItemAdapter.OnCheckChangedListener() {
            @Override
            public void onCheckChanged() {
                ((VideoManagerActivity) getActivity()).
                        setSelectAllChecked(selectedFiles.size() == adapter.getData().size());
                // The select-all box is checked only when every listed file is selected: with 3 of
                // 3 selected it is true, with 2 of 3 it is false.
                updateDeleteState();
            }
        });
        adapter.setOnItemClickListener(new FileItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                FileBrowserUtil.openFile(getContext(), adapter.getData().get(position));
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    private void initData() {
        fileControl = FileControl.getInstance(getContext());
        scanningText = getResources().getString(R.string.mobile_clear_scanning);
        showLoading();
        // Registering before startScan means callbacks produced by the scan reach this fragment.
        fileControl.addObserver(this);
        fileControl.startScan();
    }

    private void updateDeleteState() {
        // Sums fileSize over every selected entry. For example, two files of 10 MB and 5 MB put 15
        // MB in the button text.
        Iterator<Map.Entry<Integer, FileInfo>> it = selectedFiles.entrySet().iterator();
        long selectedSize = 0;
        // If the adapter has no data list, the loop does not run and the size shown stays 0.
        while (it.hasNext() && adapter.getData() != null) {
            Map.Entry<Integer, FileInfo> entry = it.next();

            if (entry != null) {
                selectedSize = selectedSize + entry.getValue().fileSize;
            }
        }
        // Until the scan has finished, the enabled state is left as it is, so deletion cannot be
        // offered while the list is still growing; handler case 1 sets it when the scan ends.
        if (scanFinished) {
            deleteButton.setEnabled(selectedFiles.size() != 0);
        }
        deleteButton.setText(String.format(getActivity().getResources().getString(R.string.file_delete_withdata), FormatUtils.formatFileSize(selectedSize)));

        ((VideoManagerActivity) getActivity()).updateSelectAllText();
        // With no selection the title is the plain video title; otherwise it shows the count
        // through selected_num.
        if (selectedFiles.size() == 0) {
            ((VideoManagerActivity) getActivity()).setTitleText(getString(R.string.video_clean));
        } else {
            ((VideoManagerActivity) getActivity()).setTitleText(getString(R.string.selected_num,
                    selectedFiles.size()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom_delete:

                // The count of selected entries goes into the confirmation message.
                showDeleteConfirmDialog(selectedFiles.size(), getContext());
                break;
            default:
                break;
        }
    }

    /**
     * 显示删除确认dialog
     *
     * @param size
     * @param context
     */
    private void showDeleteConfirmDialog(int size, final Context context) {
        // The positive button closes the dialog and then starts the deletion; the negative button
        // only closes it.
        deleteDialog = DialogFactory.createConfirmDialog(context,R.layout.dialog_filedelete, getResources().getString(R.string.alert),
                getString(R.string.check_delete, size), getString(R.string.yes_zh),
                getString(R.string.no_zh),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteDialog.cancel();
                        deleteSelected(context);
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteDialog.cancel();
                    }
                });

        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
    }

    private void deleteSelected(final Context context) {

        new AsyncTaskwdh<Void, Void, Void>() {
            // Copy of the selection taken when the task is built, so the background loop iterates
            // a map that UI-thread changes to selectedFiles cannot touch.
            private final Map<Integer, FileInfo> selected = new HashMap<>(selectedFiles);
            private final List<FileInfo> deleted = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                try {
                    // The loading dialog is built once and reused by later deletions; it cannot be
                    // cancelled, so the user waits for the task.
                    if (loadingDialog == null) {
                        loadingDialog = DialogFactory.createLoadingDialog(context,R.layout.common_loading_dialog);

                        loadingDialog.setCancelable(false);
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    loadingDialog.show();
                } catch (Exception e) {
                    // 等候框显示失败时忽略
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                Iterator<Map.Entry<Integer, FileInfo>> it = selected.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, FileInfo> entry = it.next();
                    if (entry != null) {
                        // Each selected file is deleted as a Video category entry. Only files that
                        // were removed are collected, for onPostExecute to drop from the adapter
                        // data, and each failure shows a toast.
                        if (FileBrowserUtil.deleteFile(context,entry.getValue().fileId,entry.getValue().filePath,  FileCategoryHelper.FileCategory.Video)) {
                            if (entry.getValue() != null) {
                                deleted.add(entry.getValue());
                            }
                        } else {
                            // A failed file only produces a toast, and the loop goes on to try the
                            // remaining files.
                            ToastUtil.showShortToast(AppContext.getContext(),
                                    context.getString(R.string.can_not_clean));
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Once onDestroy has released the list, there is nothing left to update.
                if (adapter == null) {
                    return;
                }
                // Only files that were actually deleted leave the list, so failed ones stay
                // visible and selectable.
                adapter.getData().removeAll(deleted);
                // cleanedCount holds the number of selected entries, not a byte total.
                cleanedCount = selectedFiles.size();
                // An empty list switches to the no-data view, hides select-all and moves on to the
                // clean-over screen.
                if (adapter.getData().size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    ((VideoManagerActivity) getActivity()).setSelectAllVisibility(View.GONE);
                    showCleanOverFragment();
                }
                // The selection is cleared because removing items shifts positions, and the old
                // position keys would no longer match the list. The button, the title and the
                // adapter are then refreshed with the empty map.
                selectedFiles.clear();
                updateDeleteState();
                adapter.setSelectedFiles(selectedFiles);

            }
        }.execute();

    }

    private void showCleanOverFragment() {
        // Does nothing while the activity is finishing, since the fragment transaction would have
        // no screen to show.
        if (getActivity().isFinishing()) return;
        if (canShowCleanOver) {
            canShowCleanOver = false;

            // The count is stored in preferences, then fl_content is replaced by CleanOverFragment
            // under the tag "cleanover". commitAllowingStateLoss lets the commit go ahead even
            // after state has been saved.
            CleanSetSharedPreferences.setVideoCleanedCount(AppContext.getContext(), cleanedCount);
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_content,
                            CleanOverFragment.newInstance(cleanedCount, "VideoManagerFragment"),
                            "cleanover").commitAllowingStateLoss();
        }
    }

    /**
     * 显示等候
     */
    public void showLoading(){
        // Both the overlay and its progress indicator are toggled together; hideLoading mirrors
        // this.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
    }
    /**
     * 隐藏等候
     */
    public void hideLoading(){
        loadingLayout.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the scanner and drops any pending end-of-scan message before the fields it uses
        // are nulled below.
        fileControl.release();
        handler.removeMessages(1);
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
            // The list is emptied before adapter.release() is called and the reference is dropped.
            // onPostExecute checks for a null adapter.
            if (adapter.getData().size() > 0) adapter.getData().clear();
            adapter.release();
            adapter = null;
        }
        // The clean-over guard and count go back to their starting values.
        canShowCleanOver = true;
        cleanedCount = 0;
    }

    /**
     * Scanner callbacks reach the views only through this handler. It is created without a Looper
     * argument, so it runs on the thread that constructed the fragment.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each found file updates the progress text. Only Video category files join the
                // list, and the first of them hides the loading view and shows the list.
                case 0:
                    FileInfo info = (FileInfo) msg.obj;
                    updateScanPath(info.filePath);
                    if (info.fc == FileCategoryHelper.FileCategory.Video) {
                        hideLoading();
                        recyclerView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                        if (adapter != null) {
                            adapter.addItem(info);

                        }
                    }
                    break;
                // End of scan. An empty list leads to the no-data view and the clean-over screen;
                // either way, deletion becomes possible if something is selected.
                case 1:
                    if (adapter.getData().size() == 0) {
                        hideLoading();
                        noDataView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        ((VideoManagerActivity) getActivity()).setSelectAllVisibility(View.GONE);
                        showCleanOverFragment();
                    }
                    deleteButton.setEnabled(selectedFiles.size() != 0);
                    scanProgressText.setGravity(Gravity.CENTER_HORIZONTAL);
                    scanProgressText.setText(getString(R.string.scan_progress_end));
                    break;
            }
        }
    };


    /**
     * Set when the scanner detaches and read by updateDeleteState to decide whether the button may
     * change its enabled state.
     */
    private boolean scanFinished;

    /**
     * 更新扫描进度
     *
     * @param path the path
     */
    public void updateScanPath(String path) {
        // A null or empty path leaves the previous progress text in place.
        if (!TextUtils.isEmpty(path))
            scanProgressText.setText(scanningText + path);
    }

    @Override
    public void onObservableDetached(MarketObservable observable) {
        // The scanner detaching marks the end of the scan. Posting message 1 moves the end-of-scan
        // UI work onto the handler's thread.
        handler.sendEmptyMessage(1);
        scanFinished = true;
    }

    @Override
    public void onObservableUpdated(MarketObservable observable, Object data) {
        // Anything that is not a FileInfo is ignored; instanceof is already false for null.
        if (data == null || !(data instanceof FileInfo)) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = data;

        handler.sendMessage(msg);

    }

    @Override
    public void onObservableAttached(MarketObservable observable) {

        // Once attached, the scanner is asked to sort its results by size.
        fileControl.sort(getContext(), FileSortHelper.SortMethod.size);
    }

    /**
     * 全选
     *
     * @param isChecked 是否被勾选
     */
    public void selectAll(boolean isChecked) {
        // Checking adds every position that is not yet selected, keyed by position. For example,
        // with 4 items and only position 1 selected, positions 0, 2 and 3 are added. Unchecking
        // clears the whole selection.
        if (isChecked) {
            int adapterSize = adapter.getData().size();
            for (int i = 0; i < adapterSize; i++) {
                if (!selectedFiles.containsKey(i)) {
                    selectedFiles.put(i, adapter.getData().get(i));
                }
            }
        } else {
            selectedFiles.clear();
        }
        adapter.setSelectedFiles(selectedFiles);
        updateDeleteState();
    }
}
