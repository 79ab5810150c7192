/*
 * Lists APK files found by a shared FileControl scan and deletes the ones the user selects.
 * onCreateView builds the views, registers this fragment as a scan observer, starts the scan and
 * wires the listeners. Scan callbacks are turned into handler messages, so list and progress
 * updates run on the handler's thread. The selection lives in one map keyed by list position that
 * the adapter also holds, and deletion runs on a background task over a copy of it before the list
 * and labels are refreshed. The host activity must be ApkManagerActivity, since the title,
 * select-all state and visibility are pushed to it by cast.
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
import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.ApkManagerActivity;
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

public class ApkManagerFragment extends Fragment implements View.OnClickListener, MarketObserver {

    /**
     * Shared reference: newInstance always builds a fresh fragment, getInstance creates one only
     * when none is held, and onDestroy clears it when it still points at this fragment.
     */
    private static ApkManagerFragment instance;
    private Dialog dialog;
    private TextView deleteButton;
    private View rootView;
    private View bottomDeleteLayout;
    private FileItemAdapter adapter;
    private RecyclerView recyclerView;
    private FileControl fileControl;
    /**
     * Maps list position to file. The same map object is passed to the adapter, so checks made in
     * rows and by selectAll here act on one selection.
     */
    private Map<Integer, FileInfo> selectedFiles;
    /**
     * Stays false until the scan reports it is finished; until then updateDeleteButton leaves the
     * delete button disabled.
     */
    private boolean scanFinished;
    /**
     * Size of the selection when a delete finishes; it is saved and passed to CleanOverFragment.
     */
    private long cleanedCount = 0L;
    /**
     * Lets showCleanOverFragment act only once between creation and onDestroy, which sets it back
     * to true.
     */
    private boolean canShowCleanOver = true;

    private String scanningText;
    private TextView scanProgressText;

    /**
     * Time of the last progress text change, used to throttle updateScanProgress.
     */
    private long lastProgressUpdate = 0;

    public static ApkManagerFragment newInstance() {
        if (instance != null) {
            instance = null;
        }
        instance = new ApkManagerFragment();
        return instance;
    }

    public static ApkManagerFragment getInstance() {
        if (instance == null) {
            instance = new ApkManagerFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run first: initData calls showLoading, which uses the loading views, and
        // setListeners uses the adapter and the delete button that initViews creates.
        rootView = inflater.inflate(R.layout.exhibit_item_fragment, container, false);
        initViews(rootView);
        initData();
        setListeners();
        return rootView;
    }

    private void initViews(View rootView) {
        scanProgressText = (TextView) rootView.findViewById(R.id.scan_progress);

        loadingLayout = rootView.findViewById(R.id.fl_loading);
        progressBar = rootView.findViewById(R.id.pb_loading);
        bottomDeleteLayout = rootView.findViewById(R.id.bottom_delete);
        deleteButton = (TextView) rootView.findViewById(R.id.btn_bottom_delete);
        // The label starts at a formatted zero size and is rewritten by updateDeleteButton as the
        // selection changes.
        String clear = String.format(getActivity().getResources().getString(R.string.file_delete_withdata), FormatUtils.formatFileSize(0L));
        deleteButton.setText(clear);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.ducuments_recyclerview);
        noDataView = rootView.findViewById(R.id.no_data);
        TextView noDataTextView = (TextView) noDataView.findViewById(R.id.tv_no_data);
        noDataTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_document, 0, 0);
        noDataTextView.setText(R.string.apk_dir_empty);
        selectedFiles = new HashMap<>();
        adapter = new FileItemAdapter(getContext(), selectedFiles);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new LinearLayoutItemDecoration(getContext(), 0));
        recyclerView.setAdapter(adapter);
    }

    private void showCleanOverFragment() {
        if (!getActivity().isFinishing() && canShowCleanOver) {
            canShowCleanOver = false;
            CleanSetSharedPreferences.saveApkCleanSize(AppContext.getContext(), cleanedCount);
            Fragment fragment = CleanOverFragment.newInstance(cleanedCount, "ApkManagerFragment");
            // Replaces the whole content area. commitAllowingStateLoss avoids an exception when
            // this runs from a handler or task after the activity has saved its state.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_content, fragment, "cleanover")
                    .commitAllowingStateLoss();
        }
    }

    private void setListeners() {
        deleteButton.setOnClickListener(this);
        // The bar is shown at once, but the button stays disabled until the scan ends and at least
        // one file is selected.
        bottomDeleteLayout.setVisibility(View.VISIBLE);
        deleteButton.setEnabled(false);
        adapter.setOnCheckChangedListener(new FileItemAdapter.OnCheckChangedListener() {
            // After any row check changes, select-all is shown checked only when every listed file
            // is selected (for example 5 of 5), and the label and title are refreshed.
            @Override
            public void onCheckChanged() {
                ((ApkManagerActivity) getActivity()).setSelectAllChecked(selectedFiles.size() == adapter.getData().size());
                updateDeleteButton(getContext());
            }
        });

        adapter.setOnItemClickListener(new FileItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View parent, int position) {
                FileBrowserUtil.openFile(getContext(), adapter.getData().get(position));
            }

            @Override
            public boolean onItemLongClick(View parent, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    private void initData() {
        fileControl = FileControl.getInstance(getContext());
        scanningText = getResources().getString(R.string.mobile_clear_scanning);
        showLoading();
        // The observer is added before the scan starts, so this fragment is registered for the
        // scan's first callbacks.
        fileControl.addObserver(this);
        fileControl.startScan();
    }

    private void updateDeleteButton(final Context context) {
        //计算所有选择的文件的大小
        long selectedFileSize = 0;
        // Adds up the sizes of all selected files; for example, files of 2 MB and 3 MB give a
        // label of 5 MB as formatted by FormatUtils.
        Iterator<Map.Entry<Integer, FileInfo>> iterator = selectedFiles.entrySet().iterator();
        while (iterator.hasNext() && adapter.getData() != null) {
            Map.Entry<Integer, FileInfo> entry = iterator.next();
            if (entry != null) {
                selectedFileSize += entry.getValue().fileSize;
            }
        }
        // Before the scan finishes, the enabled state is left as it is, which keeps the button
        // disabled as set in setListeners.
        if (scanFinished) {
            deleteButton.setEnabled(selectedFiles.size() != 0);
        }
        String clear = String.format(context.getResources().getString(R.string.file_delete_withdata), FormatUtils.formatFileSize(selectedFileSize));
        deleteButton.setText(clear);

        ((ApkManagerActivity) getActivity()).updateSelectAllText();
        // An empty selection restores the plain title; otherwise the title shows the selected
        // count.
        if (selectedFiles.size() == 0) {
            ((ApkManagerActivity) getActivity()).setTitleText(getString(R.string.apk_clean));
        } else {
            ((ApkManagerActivity) getActivity()).setTitleText(getString(R.string.selected_num, selectedFiles.size()));
        }
    }

    protected View loadingLayout;
    protected View progressBar;
    private View noDataView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom_delete:
                // Asks for confirmation first, naming how many files are selected.
                showDeleteDialog(selectedFiles.size(), getContext());
                break;
        }
    }

    private void showDeleteDialog(int count, final Context context) {
        dialog = DialogFactory.createConfirmDialog(context, R.layout.dialog_filedelete, getResources().getString(R.string.alert),
                getString(R.string.check_delete, count),
                getString(R.string.yes_zh), getString(R.string.no_zh),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the delete task starts, so its loading dialog
                        // is not shown under the confirmation.
                        dialog.cancel();
                        deleteSelectedFiles(context);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void deleteSelectedFiles(final Context context) {
        new AsyncTaskwdh<Void, Void, Void>() {
            // Snapshot of the selection taken when the task is built, so the background loop does
            // not walk the map while the UI thread changes it.
            private final Map<Integer, FileInfo> selected = new HashMap<>(selectedFiles);
            // Collects the files whose delete succeeded; it is read only in onPostExecute, after
            // doInBackground has finished.
            private final List<FileInfo> deleted = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                // Errors while creating or showing the loading dialog are swallowed, so the delete
                // still runs without it.
                try {
                    if (loadingDialog == null) {
                        loadingDialog = DialogFactory.createLoadingDialog(context, R.layout.common_loading_dialog);
                        loadingDialog.setCancelable(false);
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }

                    loadingDialog.show();
                } catch (Exception e) {
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Walks a copy of the selection and collects each deleted file, which
                // onPostExecute takes off the adapter's list. A file whose delete fails stays
                // listed and triggers a toast.
                Iterator<Map.Entry<Integer, FileInfo>> iterator = selected.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, FileInfo> entry = iterator.next();
                    if (entry != null) {
                        if (FileBrowserUtil.deleteFile(context, entry.getValue().fileId, entry.getValue().filePath, FileCategoryHelper.FileCategory.Apk)) {
                            if (entry.getValue() != null) {
                                deleted.add(entry.getValue());
                            }
                        } else {
                            ToastUtil.showShortToast(AppContext.getContext(), context.getString(R.string.can_not_clean));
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
                // Only files that were deleted leave the list; failed ones stay listed.
                adapter.getData().removeAll(deleted);
                // Takes the selection size as it stands when the task ends.
                cleanedCount = selectedFiles.size();
                // An emptied list shows the no-data view, hides select-all and moves to the
                // clean-over screen.
                if (adapter.getData().size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    ((ApkManagerActivity) getActivity()).setSelectAllVisibility(View.GONE);
                    showCleanOverFragment();
                }
                // Clearing before updateDeleteButton and setSelectedFiles resets the label to zero
                // size and hands the adapter an empty selection.
                selectedFiles.clear();
                updateDeleteButton(AppContext.getContext());
                adapter.setSelectedFiles(selectedFiles);
            }
        }.execute();
    }

    private Dialog loadingDialog;

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the scanner, empties the adapter and resets the flags.
        fileControl.release();
        // Drops a pending scan-finished message, whose handling reads the adapter that is released
        // just below.
        handler.removeMessages(1);
        // The static reference is dropped, so it keeps no destroyed fragment alive.
        if (instance == this) {
            instance = null;
        }
        // The map is emptied and dropped, so both the adapter and the map are null after this.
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
        cleanedCount = 0L;
    }

    public void updateScanProgress(String path) {
        // Skips empty paths and updates at most once every 30 ms. With the last update at time T,
        // a path at T+10 is skipped and one at T+40 is shown.
        if (!TextUtils.isEmpty(path) && System.currentTimeMillis() - lastProgressUpdate > 30) {
            lastProgressUpdate = System.currentTimeMillis();
            scanProgressText.setText(scanningText + path);
        }
    }

    /**
     * Selecting adds each position not yet in the map and keeps existing entries; deselecting
     * clears the map. The adapter gets the map again before the label is recomputed.
     */
    public void selectAll(boolean selected) {
        if (selected) {
            int adapterSize = adapter.getData().size();
            for (int i = 0; i < adapterSize; i++) {
                if (selectedFiles.containsKey(i)) {

                } else {
                    selectedFiles.put(i, adapter.getData().get(i));
                }
            }
        } else {
            selectedFiles.clear();
        }
        adapter.setSelectedFiles(selectedFiles);
        updateDeleteButton(AppContext.getContext());
    }

    @Override
    public void onObservableDetached(MarketObservable subject) {
        // The scan is over; case 1 of the handler finishes the UI.
        handler.sendEmptyMessage(1);
        scanFinished = true;
    }

    @Override
    public void onObservableUpdated(MarketObservable subject, Object value) {
        // Only FileInfo values are forwarded. Each goes as a what-0 message, so list updates run
        // on the handler's Looper thread.
        if (value != null && value instanceof FileInfo) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = value;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onObservableAttached(MarketObservable subject) {
        // When this observer is attached, it asks for the scan's results to be sorted by size.
        fileControl.sort(getContext(), FileSortHelper.SortMethod.size);
    }

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that built
     * the fragment. Message 0 carries one scanned file; message 1 marks the end of the scan.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    FileInfo fileInfo = (FileInfo) msg.obj;
                    updateScanProgress(fileInfo.filePath);
                    // Every scanned file moves the progress text, but only APK files are listed.
                    // The first one also hides the loading view and shows the list.
                    if (fileInfo.fc == FileCategoryHelper.FileCategory.Apk) {
                        hideLoading();
                        recyclerView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                        if (adapter != null) {
                            adapter.addItem(fileInfo);
                        }
                    }
                    break;
                case 1:
                    // No APK was found: loading stops, the empty view replaces the list,
                    // select-all is hidden and the clean-over screen is shown.
                    if (adapter.getData().size() == 0) {
                        hideLoading();
                        noDataView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        ((ApkManagerActivity) getActivity()).setSelectAllVisibility(View.GONE);
                        showCleanOverFragment();
                    }

                    // The scan is finished here, so the delete button now follows the selection
                    // directly.
                    deleteButton.setEnabled(selectedFiles.size() != 0);
                    scanProgressText.setGravity(Gravity.CENTER_HORIZONTAL);
                    scanProgressText.setText(getString(R.string.scan_progress_end));
                    break;
            }
        }
    };

}
