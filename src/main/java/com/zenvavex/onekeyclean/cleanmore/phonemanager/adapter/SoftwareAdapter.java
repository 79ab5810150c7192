/*
 * Lists downloadable apps as SoftwareBean.DataBean rows with an icon, title, size, intro, a status
 * button and an optional delete button. The status label comes from the bean's stored download
 * state. A tap on it asks the shared PushManager for the live DownloadInfo, and that record's
 * state decides whether to start a download, launch an installed package, or open the app. Delete
 * goes through a confirm dialog and then hands the position to OnDeleteListener; the adapter
 * itself removes nothing. setData replaces the whole list.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvavex.killbackground.download.PushManager;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.model.DownloadInfo;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.view.ProgressTextView;
import com.zenvavex.onekeyclean.cleanmore.utils.AppContext;
import com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils;
import com.zenvavex.onekeyclean.cleanmore.wechat.DialogFactory;
import com.zenvavex.retrofit2service.bean.SoftwareBean;

import java.util.ArrayList;
import java.util.List;

public class SoftwareAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<SoftwareBean.DataBean> softwareList;
    private LayoutInflater inflater;
    /**
     * Holds the dialog last built by showDeleteDialog, so its button listeners can cancel it.
     */
    private Dialog dialog;
    /**
     * Fixed at construction, this sets whether each holder shows or hides its delete button.
     */
    private final boolean showDelete;
    /**
     * Filled by launchInstalledApp from getInstalledPackages(0). It is cleared before each launch
     * attempt.
     */
    private List<PackageInfo> installedPackages;
    private OnDeleteListener deleteListener;


    public SoftwareAdapter(Context context,boolean showDelete) {
        // This inflater, taken from the constructor's context, inflates every row.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // The list starts empty, so getItemCount is 0 until setData supplies data.
        softwareList = new ArrayList<>();
        this.showDelete = showDelete;
    }


    public void setOnDeleteListener(OnDeleteListener deleteListener){
        this.deleteListener = deleteListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.software_manager_item, parent, false);
        return new SoftwareHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof SoftwareHolder) {

            SoftwareHolder softwareHolder = (SoftwareHolder) holder;

            final SoftwareBean.DataBean softwareBean = softwareList.get(position);
            // Glide loads the icon asynchronously into the recycled ImageView, and a new request
            // on the same view replaces the one from its previous row.
            Glide.with(AppContext.getContext()).load(softwareBean.getIcon()).into(softwareHolder.icon);
            softwareHolder.titleText.setText(softwareBean.getTitle());
            String fileSize = FormatUtils.formatFileSize(softwareBean.getFileSize());
            softwareHolder.sizeText.setText(fileSize);
            // A null intro clears the text left from the recycled row.
            if (softwareBean.getIntro() != null) {
                softwareHolder.descText.setText(softwareBean.getIntro());
            } else {
                softwareHolder.descText.setText("");
            }
            softwareHolder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(position);
                }
            });
            // Setting the tag before registering the view with PushManager means the view carries
            // the bean it currently shows.
            softwareHolder.downloadText.setTag(softwareBean);
            // The label comes from the bean's own stored state at bind time. The tap handler
            // instead reads PushManager's DownloadInfo, so the two can differ.
            updateStatusText(softwareHolder.downloadText, softwareList.get(position));
            PushManager.getInstance(AppContext.getContext()).addSoftwareListener(softwareHolder.downloadText);

            softwareHolder.downloadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the current download record for this bean. If there is none, a
                    // fresh DownloadInfo is built from the bean, and its state drives the switch
                    // below.
                    DownloadInfo downloadInfo = PushManager.getInstance(AppContext.getContext()).getDownloadInfo(softwareList.get(position));
                    if (downloadInfo == null) {
                        Log.e("SoftwareAdapter", "downloadInfo == null+position:" + position);
                        downloadInfo = new DownloadInfo(softwareList.get(position));
                    }

                    Log.e("SoftwareAdapter", "downloadInfo.downstate:" + downloadInfo.downloadState);

                    // Pending, paused, state 8 and failed start the download again. STATE_INSTALL
                    // checks the installed packages, STATE_INSTALLED launches the app, and any
                    // other state does nothing.
                    switch (downloadInfo.downloadState) {
                        case PushManager.STATE_PENDING:
                        case PushManager.STATE_PAUSED:
                        case 8:
                        case PushManager.STATE_FAILED:
                            startDownloadAction(softwareList.get(position));
                            break;
                        case PushManager.STATE_INSTALL:
                            launchInstalledApp(softwareList.get(position));
                            break;
                        case PushManager.STATE_INSTALLED:
                            openApp(softwareList.get(position));
                            break;
                        default:
                            break;
                    }

                }

                //开始下载
                private void startDownloadAction(SoftwareBean.DataBean softwareBean) {
                    startDownload(softwareBean);
                }

                //打开应用
                private void openApp(SoftwareBean.DataBean softwareBean) {
                    Log.e("SoftwareAdapter", "打开应用操作");
                    PackageManager appPackageManager = AppContext.getContext().getPackageManager();
                    if (installedPackages != null) {
                        installedPackages.clear();
                    }
                    // Failures in the lookup or the launch are printed and swallowed, so a tap
                    // that cannot open the app changes nothing.
                    try {
                        Intent intent = appPackageManager.getLaunchIntentForPackage(softwareBean.getPackage());
                        AppContext.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void launchInstalledApp(SoftwareBean.DataBean softwareBean) {
                    PackageManager packageManager = AppContext.getContext().getPackageManager();
                    if (installedPackages != null) {
                        installedPackages.clear();
                    }

                    // Scans the installed packages for the bean's package name. A match launches
                    // it if the package has a launch intent and then returns, whether or not
                    // anything opened.
                    installedPackages = packageManager.getInstalledPackages(0);
                    for (PackageInfo pi : installedPackages) {
                        if (pi.packageName.equals(softwareBean.getPackage())) {//已安装
                            // A package with no launcher entry has no launch intent: nothing opens.
                            Intent intent = packageManager.getLaunchIntentForPackage(pi.packageName);
                            if (intent != null) {
                                AppContext.getContext().startActivity(intent);
                            }
                            return;
                        }
                    }

                    //未找到已安装的应用，重新下载
                    PushManager pushManager = startDownload(softwareBean);
                    pushManager.isInstalling(softwareBean.getPackage());

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return softwareList.size();
    }

    private void showDeleteDialog(final int position) {
        // The confirm dialog uses the alert title, check_delete formatted with a count of 1, and
        // yes/no buttons. Yes cancels the dialog and forwards the position, while no only cancels
        // it.
        dialog = DialogFactory.createConfirmDialog(context, R.layout.dialog_filedelete, AppContext.getContext().getResources().getString(R.string.alert), AppContext.getContext().getResources().getString(R.string.check_delete, 1), AppContext.getContext().getResources().getString(R.string.yes_zh), AppContext.getContext().getResources().getString(R.string.no_zh), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                deleteItem(position);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });

        // Back and outside touches dismiss the dialog without deleting anything.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void deleteItem(int position) {
        // setOnDeleteListener must be called before a delete is confirmed. The listener has to
        // remove the item and refresh the adapter, because the row listeners hold positions
        // captured at bind time.
        deleteListener.onDelete(position);
    }


    private class SoftwareHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView titleText;
        private TextView descText;
        private TextView sizeText;
        private ProgressTextView downloadText;
        private TextView deleteText;

        public SoftwareHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
            sizeText = (TextView) itemView.findViewById(R.id.tv_size);
            downloadText = (ProgressTextView) itemView.findViewById(R.id.tv_download);
            deleteText = (TextView) itemView.findViewById(R.id.tv_delete);
            // Visibility is decided once when the holder is created, because showDelete cannot
            // change after construction.
            if (showDelete){
                deleteText.setVisibility(View.VISIBLE);
            }else{
                deleteText.setVisibility(View.GONE);
            }
        }
    }


    @NonNull
    private PushManager startDownload(SoftwareBean.DataBean dataBean) {
        PushManager pushManager = PushManager.getInstance(AppContext.getContext());
        // Hands the bean and its getFrom() value to the shared PushManager. The manager is
        // returned so callers such as launchInstalledApp can make follow-up calls on it.
        pushManager.downloadBean(AppContext.getContext(), true, dataBean, true, true, null, true, null, dataBean.getFrom());
        return pushManager;
    }

    public interface  OnCheckChangedListener{
        void onCheckChanged(SoftwareBean.DataBean item);
    }

    private void updateStatusText(TextView statusText, SoftwareBean.DataBean softwareBean) {
        // Maps the stored state to a label: -2 gives download_no, -1 and STATE_INSTALLED give
        // status_open, and paused or failed give download_again. Unmatched states leave the text
        // as it was.
        switch (softwareBean.getDownloadState()) {
            case -2:
                statusText.setText(R.string.download_no);
                break;
            case -1:
            case PushManager.STATE_INSTALLED:
                statusText.setText(R.string.status_open);
                break;
            case PushManager.STATE_PENDING:
                statusText.setText(R.string.status_pending);
                break;
            case PushManager.STATE_RUNNING:
                statusText.setText(R.string.status_running);
                break;
            case PushManager.STATE_PAUSED:
                statusText.setText(R.string.download_again);
                break;
            case PushManager.STATE_FAILED:
                statusText.setText(R.string.download_again);
                break;
            case PushManager.STATE_INSTALL:
                statusText.setText(R.string.status_install);
                break;
            default:
                break;
        }
    }

    /**
     * Swaps in the caller's list by reference and rebinds all rows. getData returns that same list
     * object.
     */
    public void setData(ArrayList<SoftwareBean.DataBean> softwareList) {
        this.softwareList = softwareList;
        notifyDataSetChanged();
    }

    public ArrayList<SoftwareBean.DataBean> getData() {
        return softwareList;
    }


    public interface OnDeleteListener{
        void onDelete(int position);
    }
}
