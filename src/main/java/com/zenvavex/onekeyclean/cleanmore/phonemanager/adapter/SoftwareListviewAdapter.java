/*
 * Fills list rows for software items with the icon, title, formatted size, intro and a download
 * button whose text follows the item's download state. Each bind first sets the button text from
 * the stored download record. On a row's first bind, a background task registers a PushManager
 * listener that later updates that button with progress or state for whichever item the button's
 * tag holds. Clicking the button looks up the item's current DownloadInfo, or builds a new one,
 * and by its state starts the download, installs the app or opens it. The status helper is created
 * on first use and kept for later binds.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvavex.killbackground.download.DownloadAppInfo;
import com.zenvavex.killbackground.download.DownloadStatusHelper;
import com.zenvavex.killbackground.download.PushManager;
import com.zenvavex.killbackground.utils.Run;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.model.DownloadInfo;
import com.zenvavex.onekeyclean.cleanmore.utils.C;
import com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils;
import com.zenvavex.retrofit2service.bean.SoftwareBean;

import java.util.ArrayList;

public class SoftwareListviewAdapter extends BaseAdapter {

    /**
     * Items shown by position; getCount treats a null list as empty.
     */
    private ArrayList<SoftwareBean.DataBean> dataList;
    /**
     * Created lazily by applyDownloadStatus and reused for every later bind.
     */
    private DownloadStatusHelper downloadStatusHelper;
    /**
     * Stored by setOnCheckChangedListener.
     */
    private OnCheckChangedListener checkChangedListener;

    public SoftwareListviewAdapter(ArrayList<SoftwareBean.DataBean> dataList) {
        this.dataList = dataList;
    }

    public void setOnCheckChangedListener(OnCheckChangedListener checkChangedListener) {
        this.checkChangedListener = checkChangedListener;
    }

    /**
     * Hands the item, including its from value, to the PushManager singleton and returns that
     * manager so installApp can call it again right after.
     */
    @NonNull
    private PushManager requestDownload(SoftwareBean.DataBean dataBean) {
        PushManager pushManager = PushManager.getInstance(C.getContext());
        pushManager.downloadBean(C.getContext(), true,
                dataBean, true, true,
                null, true, null, dataBean.getFrom());
        return pushManager;
    }

    /**
     * Only delegates to applyDownloadStatus with the same button and item.
     */
    private void updateDownloadText(TextView downloadButton, SoftwareBean.DataBean dataBean) {
        applyDownloadStatus(downloadButton, dataBean);
    }

    /**
     * Sets the button text from the stored download record for this package; if no record exists,
     * or its id differs from the item's id, the button shows the download text.
     */
    private void applyDownloadStatus(TextView downloadButton, SoftwareBean.DataBean dataBean) {
        String packageName = dataBean.getPackage();
        if (downloadStatusHelper == null) {
            // The helper is built once, on the first bind that reaches this point.
            downloadStatusHelper = new DownloadStatusHelper(C.getContext());
        }
        DownloadAppInfo downloadAppInfo = downloadStatusHelper.queryByPackage(
                downloadStatusHelper.getWritableDatabase(), packageName);
        // The download text is set before the checks so that a missing record, a mismatched id or
        // an unlisted state all leave it, and a recycled row drops its old status. Example: a
        // record with appId 7 for an item with id 9 keeps the download text.
        downloadButton.setText(R.string.download_no);
        if (downloadAppInfo != null && downloadAppInfo.getAppId() == dataBean.getId()) {
            Log.d("SoftwareAdapter", "downloadAppInfo.getDownloadState():" + downloadAppInfo.getDownloadState());
            Log.d("SoftwareAdapter", "PENDING:1/FAILED:16/PAUSED:4/INSTALL:32");
            switch (downloadAppInfo.getDownloadState()) {
                case PushManager.STATE_PENDING:
                    downloadButton.setText(R.string.status_pending);
                    break;
                case PushManager.STATE_RUNNING:
                    downloadButton.setText(R.string.status_running);
                    break;
                // Paused and failed both offer download again here, while the live listener below
                // shows the failed text for both.
                case PushManager.STATE_PAUSED:
                    downloadButton.setText(R.string.download_again);
                    break;
                case PushManager.STATE_FAILED:
                    downloadButton.setText(R.string.download_again);
                    break;

                case PushManager.STATE_INSTALL:
                    downloadButton.setText(R.string.status_install);
                    break;

                // Any other state keeps the download text.
                default:
                    break;
            }
        }
    }

    @Override
    public int getCount() {
        // Returns 0 when the list is null or empty; otherwise it returns the list size.
        return dataList == null || dataList.isEmpty() ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SoftwareHolder holder;
        // A holder is created only when a row is inflated; recycled rows get theirs back from the
        // view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(C.getContext())
                    .inflate(R.layout.software_manager_item, parent, false);
            holder = new SoftwareHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SoftwareHolder) convertView.getTag();
        }


        SoftwareBean.DataBean dataBean = dataList.get(position);
        // Glide loads the icon asynchronously into the reused ImageView.
        Glide.with(C.getContext()).load(dataBean.getIcon()).into(holder.icon);
        holder.title.setText(dataBean.getTitle());

        final String fileSize = FormatUtils.formatFileSize(dataBean.getFileSize());
        holder.size.setText(fileSize);
        // A null intro clears the description left from the recycled row.
        if (dataBean.getIntro() != null) {
            holder.description.setText(dataBean.getIntro());
        } else {
            holder.description.setText("");
        }

        // Sets the starting button text from the stored record; listener callbacks may replace it
        // later.
        updateDownloadText(holder.downloadButton, dataList.get(position));

        final SoftwareHolder capturedHolder = holder;
        // One listener per row, registered on the row's first bind. It matches updates against the
        // item in the button's tag, so a recycled row takes only its current item's updates.
        final boolean firstBind = holder.downloadButton.getTag() == null;
        // firstBind must be read before this line sets the tag. Swapped, the tag would never be
        // null at the check and no row would register a listener.
        holder.downloadButton.setTag(dataBean);
        // The task returns at once on later binds, so each row's button gets one listener.
        Run.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (!firstBind) {
                    return;
                }
                PushManager instance = PushManager.getInstance(C.getContext());
                instance.addSoftwareListener(
                        new PushManager.SoftwareDownloadListener() {
                            @Override
                            public void onInfoAdded(final DownloadInfo info) {
                                // Callbacks move to the UI thread before touching the button.
                                Run.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 对应数据下载更新进度
                                        if (info.appId == ((SoftwareBean.DataBean) capturedHolder.downloadButton.getTag()).getId()) {
                                            Log.d("SoftwareAdapter", "dataBean.getId():" + info.appId);
                                            // Shows the progress value as a percentage; for
                                            // example, progress 42 reads "42%".
                                            capturedHolder.downloadButton.setText(info.progress + "%");

                                        }
                                    }
                                });
                            }

                            @Override
                            public void onInfoChanged(final DownloadInfo info) {
                                Run.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 对应数据下载更新状态
                                        if (info.appId == ((SoftwareBean.DataBean) capturedHolder.downloadButton.getTag()).getId()) {
                                            // The checks are independent; only a matching state
                                            // changes the text, and any other state leaves the
                                            // text as it was.
                                            if (info.downloadState == PushManager.STATE_PENDING) {
                                                capturedHolder.downloadButton.setText(R.string.status_pending);
                                            }
                                            if (info.downloadState == PushManager.STATE_INSTALL) {
                                                capturedHolder.downloadButton.setText(R.string.status_install);
                                            }
                                            if (info.downloadState == PushManager.STATE_INSTALLED) {
                                                capturedHolder.downloadButton.setText(R.string.install_step_start);
                                            }
                                            if (info.downloadState == PushManager.STATE_FAILED) {
                                                capturedHolder.downloadButton.setText(R.string.status_failed);
                                            }
                                            // Paused reuses the failed text.
                                            if (info.downloadState == PushManager.STATE_PAUSED) {
                                                capturedHolder.downloadButton.setText(R.string.status_failed);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                );
            }
        });

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PushManager pushManager = PushManager.getInstance(C.getContext());
                // The click reads the item at the position captured for this bind, not the item in
                // the button's tag.
                DownloadInfo downloadInfo = pushManager.getDownloadInfo(dataList.get(position));

                // With no tracked download, a DownloadInfo is built from the item and its state
                // decides the action.
                if (downloadInfo == null) {
                    Log.d("SoftwareAdapter", "downloadInfo == null+position:" + position);
                    downloadInfo = new DownloadInfo(dataList.get(position));
                }
                Log.d("SoftwareAdapter", "downloadInfo.downstate:" + downloadInfo.downloadState);

                switch (downloadInfo.downloadState) {
                    case PushManager.STATE_PENDING:
                    case PushManager.STATE_PAUSED:
                    // Pending, paused, the literal 8 and failed all lead to a new download
                    // request.
                    case 8:
                    case PushManager.STATE_FAILED:
                        //点击开始下载
                        startDownload(dataList.get(position));
                        break;
                    case PushManager.STATE_INSTALL: {
                        //点击安装操作
                        installApp(dataList.get(position));
                        break;
                    }
                    case PushManager.STATE_INSTALLED: {
                        //点击打开应用
                        openApp(dataList.get(position));
                        break;
                    }
                    // Any other state ignores the click.
                    default: {
                    }

                }
            }

            //开始下载
            private void startDownload(SoftwareBean.DataBean dataBean) {
                requestDownload(dataBean);
            }

            private void openApp(SoftwareBean.DataBean dataBean) {
                Log.d("SoftwareAdapter","打开应用操作");
                // The launch intent for the item's package is started from the context returned by
                // C.getContext().
                Intent intent = C.getContext().getPackageManager().getLaunchIntentForPackage(dataBean.getPackage());
                C.getContext().startActivity(intent);
            }

            // The download is requested again through requestDownload before isInstalling is
            // called for the package.
            private void installApp(SoftwareBean.DataBean dataBean) {
                Log.d("SoftwareAdapter", "安装操作");
                PushManager pushManager = requestDownload(dataBean);
                pushManager.isInstalling(dataBean.getPackage());
            }

        });

        return convertView;
    }

    /**
     * Caches a row's five views so each inflated row looks them up only once.
     */
    private class SoftwareHolder {
        private ImageView icon;
        private TextView title;
        private TextView description;
        private TextView size;
        private TextView downloadButton;

        public SoftwareHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            title = (TextView) view.findViewById(R.id.tv_title);
            description = (TextView) view.findViewById(R.id.tv_desc);
            size = (TextView) view.findViewById(R.id.tv_size);
            downloadButton = (TextView) view.findViewById(R.id.tv_download);
        }
    }

    /**
     * Callback that takes the item concerned.
     */
    public interface OnCheckChangedListener {
        void onCheckChanged(SoftwareBean.DataBean item);
    }
}
