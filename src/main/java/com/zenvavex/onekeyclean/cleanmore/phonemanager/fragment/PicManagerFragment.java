/*
 * Shows a grid of pictures found by a file scan and lets the user select and delete them.
 * startScan registers the fragment as an observer on FileControl and starts the scan; each
 * FileInfo found is posted to the main-thread handler, which adds pictures to the adapter, and the
 * detach callback posts the end-of-scan message. selectedFiles maps adapter positions to FileInfo
 * and is handed to FileItemAdapter as its selection, so check changes and select-all both feed
 * updateSelectionUi. Deletion runs on an AsyncTaskwdh after a confirm dialog, and when the list
 * ends up empty CleanOverFragment replaces this fragment.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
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
import com.zenvavex.onekeyclean.cleanmore.filebrowser.bean.FileInfo;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.CleanOverFragment;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.PicManagerActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.filemanager.adapter.FileItemAdapter;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.filemanager.base.FileManagerInfo;
import com.zenvavex.onekeyclean.cleanmore.temp.AsyncTaskwdh;
import com.zenvavex.onekeyclean.cleanmore.utils.C;
import com.zenvavex.onekeyclean.cleanmore.utils.CleanSetSharedPreferences;
import com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils;
import com.zenvavex.onekeyclean.cleanmore.wechat.DialogFactory;
import com.zenvavex.onekeyclean.cleanmore.wechat.detail.PicDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 图片管理
 */
public class PicManagerFragment extends Fragment implements View.OnClickListener, MarketObserver {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Request code that onActivityResult matches before passing the returned "infos" list to the
     * adapter.
     */
    protected static final int REQUEST_CODE_DETAIL = 1;
    private TextView scanProgressText;
    private View progressBar;
    private View loadingView;
    private View noDataView;
    /**
     * Keys are positions in adapter.getData(), and the adapter is given this same map instance as
     * its selection. onDestroy clears it and sets it to null.
     */
    private HashMap<Integer, FileInfo> selectedFiles;
    /**
     * Set after a delete run; showCleanOver saves it as the last clean count and passes it to
     * CleanOverFragment, and onDestroy resets it to 0.
     */
    private long deletedCount = 0;
    private View bottomDeleteBar;
    private TextView deleteButton;
    private FileItemAdapter adapter;
    private RecyclerView recyclerView;
    private FileControl fileControl;
    private Dialog dialog;
    private String scanningText;
    private DialogFactory.MyDialog loadingDialog;
    /**
     * Set when the scan source detaches. Until then updateSelectionUi leaves the delete button's
     * enabled state alone, so it stays disabled from setupListeners while scanning.
     */
    private boolean scanFinished;
    private View rootView;
    /**
     * Shared reference handed out by createInstance and getInstance; onDestroy clears it only if
     * it still points to this fragment.
     */
    private static PicManagerFragment instance;
    /**
     * Lets showCleanOver run its replace transaction at most once until onDestroy sets it back to
     * true.
     */
    private boolean canShowCleanOver = true;

    /**
     * Scan callbacks arrive through onObservableUpdated and onObservableDetached; this handler moves them onto the main
     * thread. What 0 carries one scanned FileInfo and what 1 marks the end of the scan.
     */
    private android.os.Handler handler = new android.os.Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    FileInfo file = (FileInfo) msg.obj;
                    // The progress text changes for every scanned file, but only pictures are
                    // added to the grid.
                    showScanProgress(file.filePath);
                    if (file.fc == FileCategoryHelper.FileCategory.Picture) {
                        // The first picture hides the loading view and shows the list; later
                        // pictures repeat these calls with no further visible change.
                        hideLoading();
                        recyclerView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                        if (adapter != null) {
                            adapter.addItem(file);
                        }
                    }
                    break;
                case 1:
                    // An empty grid at scan end means nothing to clean, so the empty view is
                    // shown, select-all is hidden and the clean-over screen takes over.
                    if (adapter.getData().size() == 0) {
                        hideLoading();
                        noDataView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        ((PicManagerActivity) getActivity()).setSelectAllVisibility(View.GONE);
                        showCleanOver();
                    }
                    // Deleting becomes possible only now that the scan is done, and only if
                    // something was already selected during the scan.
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
     * Stores deletedCount as the last clean count and swaps in CleanOverFragment under the tag
     * "cleanover"; commitAllowingStateLoss lets the swap go through even after the activity's
     * state was saved. Does nothing while the activity is finishing or after it has already run
     * once.
     */
    private void showCleanOver() {
        if (getActivity().isFinishing() || !canShowCleanOver) {
            return;
        }
        canShowCleanOver = false;
        CleanSetSharedPreferences.setLastCleanCount(C.getContext(), deletedCount);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, CleanOverFragment.newInstance(deletedCount, PicManagerFragment.class.getSimpleName()), "cleanover").commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // bindViews must run before startScan and setupListeners because it creates selectedFiles
        // and the adapter that both of them use.
        rootView = inflater.inflate(R.layout.exhibit_item_fragment, container, false);
        bindViews(rootView);
        startScan();
        setupListeners();
        return rootView;
    }

    /**
     * Always builds a new fragment and makes it the shared instance, whereas getInstance returns
     * an existing one if there is one.
     */
    public static PicManagerFragment createInstance() {
        if (instance != null) {
            instance = null;
        }
        instance = new PicManagerFragment();
        return instance;
    }

    /**
     * Sums fileSize over the selected entries for the delete label, e.g. files of 1 MB and 3 MB
     * give a label with the formatted 4 MB. It then refreshes the activity's select-all text and
     * the title, which shows the selected count, or the plain title when nothing is selected.
     */
    private void updateSelectionUi(Context context) {
        Iterator<Map.Entry<Integer, FileInfo>> iterator = selectedFiles.entrySet().iterator();
        long deleteSize = 0;
        // The loop also stops early if the adapter has no data list.
        while (iterator.hasNext() && adapter.getData() != null) {
            Map.Entry<Integer, FileInfo> next = iterator.next();
            if (next != null) {
                deleteSize += next.getValue().fileSize;
            }
        }

        if (scanFinished) {
            deleteButton.setEnabled(selectedFiles.size() != 0);
        }
        deleteButton.setText(String.format(context.getResources().getString(
                R.string.file_delete_withdata), FormatUtils.formatFileSize(deleteSize)));
        ((PicManagerActivity) getActivity()).updateSelectAllText();
        if (selectedFiles.size() == 0) {
            ((PicManagerActivity) getActivity()).setTitleText(getString(R.string.picture_clean));
        } else {
            ((PicManagerActivity) getActivity()).setTitleText(getString(R.string.selected_num, selectedFiles.size()));
        }
    }

    private void bindViews(View view) {
        scanProgressText = (TextView) view.findViewById(R.id.scan_progress);
        loadingView = view.findViewById(R.id.fl_loading);
        progressBar = view.findViewById(R.id.pb_loading);
        bottomDeleteBar = view.findViewById(R.id.bottom_delete);
        deleteButton = (TextView) view.findViewById(R.id.btn_bottom_delete);
        // The label starts at a formatted size of zero before anything is selected.
        deleteButton.setText(String.format(getActivity().getResources().getString(
                R.string.file_delete_withdata), FormatUtils.formatFileSize(0L)));
        recyclerView = (RecyclerView) view.findViewById(R.id.ducuments_recyclerview);
        noDataView = view.findViewById(R.id.no_data);
        TextView tvNoData = (TextView) noDataView.findViewById(R.id.tv_no_data);
        tvNoData.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_document, 0, 0);
        tvNoData.setText(R.string.image_dir_empty);
        // Created here and passed to the adapter, so both work on the one selection map.
        selectedFiles = new HashMap<Integer, FileInfo>();
        adapter = new FileItemAdapter(getActivity(), selectedFiles);
        // Grid of FileManagerInfo.SPAN_COUNT columns, spaced by SpaceItemDecoration.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), FileManagerInfo.SPAN_COUNT));
        recyclerView.addItemDecoration(new SpaceItemDecoration(FileManagerInfo.ITEM_SPACING));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 全选
     */
    public void setAllSelected(boolean allSelected) {
        // Selecting all adds every adapter position not yet in the map, leaving existing entries
        // as they are; deselecting empties the map. The adapter then gets the map again and the
        // label and title are refreshed.
        if (allSelected) {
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
        updateSelectionUi(C.getContext());
    }

    /**
     * Returns the shared instance, making a new one when none exists, for example after onDestroy
     * cleared it.
     */
    public static PicManagerFragment getInstance() {
        if (instance == null) {
            instance = new PicManagerFragment();
        }
        return instance;
    }

    private void setupListeners() {
        deleteButton.setOnClickListener(this);
        // The bar is shown, but its button stays disabled until the scan-end message enables it.
        bottomDeleteBar.setVisibility(View.VISIBLE);
        deleteButton.setEnabled(false);
        adapter.setOnCheckChangedListener(new FileItemAdapter.OnCheckChangedListener() {

            // Select-all shows as checked only when the selection size equals the item count; the
            // size label and title are then refreshed.
            @Override
            public void onCheckChanged() {
                ((PicManagerActivity) getActivity()).setSelectAllChecked(selectedFiles.size() == adapter.getData().size());
                updateSelectionUi(C.getContext());
            }
        });
        adapter.setOnItemClickListener(new FileItemAdapter.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, int postion) {
                // Returning false leaves long clicks unhandled.
                return false;
            }

            @Override
            public void onItemClick(View view, int postion) {
                // Opens the detail screen for the tapped picture, passing its file path under
                // "extra_path".
                Intent detailPic = new Intent(C.getContext(), PicDetailActivity.class);
                detailPic.putExtra("extra_path", adapter.getData().get(postion).filePath);
                startActivity(detailPic);

            }

        });
    }

    private void startScan() {
        // The observer is added before startScan, so updates from the scan reach
        // onObservableUpdated from the start.
        fileControl = FileControl.getInstance(getContext());
        scanningText = getResources().getString(R.string.mobile_clear_scanning);
        // The loading view stays until the first picture arrives or the scan ends with nothing
        // found.
        showLoading();
        fileControl.addObserver(this);
        fileControl.startScan();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_bottom_delete: {
                // The dialog shows the selection size as it is at the moment of the click.
                confirmDelete(selectedFiles.size(), getContext());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds a cancelable confirm dialog in which both buttons close it first and only the yes
     * button starts deleteSelected. The dialog is kept in a field so the click listeners can reach
     * it.
     */
    private void confirmDelete(final int delete_num, final Context context) {
        dialog = DialogFactory.createConfirmDialog(context, R.layout.dialog_filedelete, getResources().getString(R.string.alert), getString(R.string.check_delete, delete_num), getString(R.string.yes_zh),
                getString(R.string.no_zh), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        deleteSelected(context);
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

    private void deleteSelected(final Context context) {
        new AsyncTaskwdh<Void, Void, Void>() {
            // Copies the selection when the task is created, so the background loop walks a
            // snapshot rather than the map the UI keeps changing.
            private final Map<Integer, FileInfo> selected = new HashMap<>(selectedFiles);
            // Files whose deletion succeeded; only these are removed from the list afterwards.
            private final List<FileInfo> deleted = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                // Any exception from creating or showing the dialog is swallowed and the deletion
                // still runs.
                try {
                    // The loading dialog is created once and reused by later delete runs.
                    if (loadingDialog == null) {
                        loadingDialog = DialogFactory
                                .createLoadingDialog(context, R.layout.common_loading_dialog);
                        loadingDialog.setCancelable(false);
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    loadingDialog.show();
                } catch (Exception e) {
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                Iterator<Map.Entry<Integer, FileInfo>> iterator = selected
                        .entrySet().iterator();
                // Deletes each selected file and collects it for onPostExecute, which removes it
                // from the adapter data by value, so position keys do not shift while iterating.
                // Failures leave the item in place and show a toast.
                while (iterator.hasNext()) {
                    Map.Entry<Integer, FileInfo> next = iterator.next();
                    if (next != null) {
                        if (FileBrowserUtil.deleteFile(context, next.getValue().fileId,
                                next.getValue().filePath, FileCategoryHelper.FileCategory.Picture)) {
                            if (next.getValue() != null) {
                                deleted.add(next.getValue());
                            }
                        } else {
                            ToastUtil.showShortToast(C.getContext(), context.getString(R.string.can_not_clean));
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Once onDestroy has released the list, there is nothing left to update.
                if (adapter == null) {
                    return;
                }
                adapter.getData().removeAll(deleted);
                // Takes the size of the whole selection at this point; showCleanOver stores this
                // number.
                deletedCount = selectedFiles.size();
                if (adapter.getData().size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    ((PicManagerActivity) getActivity()).setSelectAllVisibility(View.GONE);
                    showCleanOver();
                }
                // Clearing the selection drops position keys that no longer line up with the
                // shortened list; updateSelectionUi then shows a zero size and the plain title.
                selectedFiles.clear();
                updateSelectionUi(C.getContext());
                adapter.setSelectedFiles(selectedFiles);
            }
        }.execute();
    }


    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the scanner and drops any queued scan-end message.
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
            if (adapter.getData().size() > 0) {
                adapter.getData().clear();
            }
            adapter.release();
            adapter = null;
        }
        canShowCleanOver = true;
        deletedCount = 0;
    }

    public void showScanProgress(String progress) {
        // A null or empty path leaves the previous progress text in place.
        if (!TextUtils.isEmpty(progress))
            scanProgressText.setText(scanningText + progress);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent changes nothing.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_DETAIL:
                // Unchecked cast of the "infos" extra to an ArrayList of FileInfo, which is passed
                // to adapter.updateData with the current selection map.
                ArrayList<FileInfo> infos = (ArrayList<FileInfo>) data
                        .getSerializableExtra("infos");
                if (adapter != null) {
                    adapter.updateData(infos, selectedFiles);
                }
                break;
        }
    }

    /**
     * 文件管理的间距设置
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        /**
         * Every item gets left and top spacing; only items in the last column, where position
         * modulo SPAN_COUNT equals SPAN_COUNT - 1, also get right spacing. For example, with a
         * span count of 4, position 7 gets right spacing because 7 % 4 = 3.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = spacing;
            outRect.top = spacing;
            if (parent.getChildLayoutPosition(view) % FileManagerInfo.SPAN_COUNT == 0) {
                outRect.left = spacing;
            }
            if (parent.getChildLayoutPosition(view) % FileManagerInfo.SPAN_COUNT == FileManagerInfo.SPAN_COUNT - 1) {
                outRect.right = spacing;
            }
        }
    }

    /**
     * The scan source detaching counts as the end of the scan: the end message is queued for the
     * handler and the flag is set.
     */
    @Override
    public void onObservableDetached(MarketObservable marketObservable) {
        handler.sendEmptyMessage(1);
        scanFinished = true;
    }

    @Override
    public void onObservableUpdated(MarketObservable marketObservable, Object data) {
        // Only FileInfo payloads reach the handler; null or any other type is ignored.
        if (data == null) return;
        if (data instanceof FileInfo) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = data;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onObservableAttached(MarketObservable marketObservable) {
        // Attaching only logs the scanner's current data.
        Log.d("PicManagerFragment", fileControl.getScanData().toString());
    }
}
