/*
 * Pairs one server DataBean with a download state. Every getter except getDownloadState reads
 * straight through to the bean, so DownloadStatusHelper can write table rows from it and rebuild
 * them.
 */
package com.zenvavex.killbackground.download;

import com.zenvavex.retrofit2service.bean.SoftwareBean;

/**
 * One row of the download-state table: the app's server data and its last download state.
 */
public class DownloadAppInfo {
    /**
     * The bean is held by reference, so later changes to it show through these getters.
     */
    private final SoftwareBean.DataBean bean;
    private final int downloadState;

    /**
     * A null bean is accepted here but makes every bean-backed getter throw NullPointerException.
     */
    public DownloadAppInfo(SoftwareBean.DataBean bean, int downloadState) {
        this.bean = bean;
        this.downloadState = downloadState;
    }

    public long getAppId() {
        return bean.getId();
    }

    public String getPackageName() {
        return bean.getPackage();
    }

    public String getVersion() {
        return bean.getV();
    }

    public int getForce() {
        return bean.getForce();
    }

    public String getIcon() {
        return bean.getIcon();
    }

    public String getUrl() {
        return bean.getUrl();
    }

    public String getTitle() {
        return bean.getTitle();
    }

    public String getIntro() {
        return bean.getIntro();
    }

    public int getNotify() {
        return bean.getNotify();
    }

    public int getSort() {
        return bean.getSort();
    }

    public long getFileSize() {
        return bean.getFileSize();
    }

    public int getDownloadState() {
        return downloadState;
    }
}
