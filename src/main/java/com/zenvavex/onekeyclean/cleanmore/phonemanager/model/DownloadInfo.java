/*
 * Tracks one app's download: its id, its state and its progress, together with the SoftwareBean
 * entry it came from.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.model;

import com.zenvavex.retrofit2service.bean.SoftwareBean;

public class DownloadInfo {
    public static final int STATE_PENDING = 0x20;
    public static final int STATE_RUNNING = 0x40;
    public long appId;
    /**
     * Starts at 1, which is neither STATE_PENDING (0x20) nor STATE_RUNNING (0x40).
     */
    public int downloadState = 1;
    public int progress;
    public SoftwareBean.DataBean bean;

    /**
     * Copies the id from bean, so a null bean throws here; progress starts at 0.
     */
    public DownloadInfo(SoftwareBean.DataBean bean) {
        this.appId = bean.getId();
        this.progress = 0;
        this.bean = bean;
    }
}
