/*
 * Shows the download progress or status of the one app whose SoftwareBean.DataBean is stored as
 * this view's tag, acting as a PushManager download listener. Both callbacks ignore events whose
 * appId differs from the tag's id, so the view skips updates for other apps. Progress events write
 * a formatted percentage, and state events swap in a fixed status string.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.zenvavex.killbackground.download.PushManager;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.model.DownloadInfo;
import com.zenvavex.onekeyclean.cleanmore.utils.AppContext;
import com.zenvavex.retrofit2service.bean.SoftwareBean;

/**
 * 自定义textView用于显示下载进度值
 */

public class ProgressTextView extends TextView implements PushManager.SoftwareDownloadListener {




    public ProgressTextView(Context context) {
        super(context);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 下载时进度更新
     * @param info
     */
    @Override
    public void onInfoAdded(DownloadInfo info) {
        // The tag must hold a DataBean before any callback arrives, because it is cast and getId
        // is called on it.
        SoftwareBean.DataBean downloadTag = getDownloadTag();
        if (info.appId == downloadTag.getId()) {
            Log.e("ProgressTextView", "id:"+info.appId+"/progress:"+info.progress);
            setText(AppContext.getContext().getResources().getString(R.string.progress, info.progress));
        }
    }

    /**
     * 下载时状态改变
     * @param info
     */
    @Override
    public void onInfoChanged(DownloadInfo info) {
        SoftwareBean.DataBean downloadTag = getDownloadTag();
        if (info.appId == downloadTag.getId()) {
            Log.e("ProgressTextView", "downstate:" + info.downloadState);
            // Any state not matched below leaves the current text unchanged.
            if (info.downloadState == PushManager.STATE_PENDING) {
                setText(R.string.status_pending);

            } else if (info.downloadState == PushManager.STATE_INSTALL) {
                setText(R.string.status_install);

            } else if (info.downloadState == PushManager.STATE_INSTALLED) {

                setText(R.string.status_open);

            } else if (info.downloadState == PushManager.STATE_FAILED) {
                setText(R.string.status_failed);
            } else if (info.downloadState == PushManager.STATE_PAUSED) {
                setText(R.string.status_failed);

            }
        }

    }

    /**
     * Casts the view tag, so a tag of any other type throws ClassCastException.
     */
    private SoftwareBean.DataBean getDownloadTag(){
        return (SoftwareBean.DataBean)getTag();
    }

}
