package com.zenvavex.killbackground.download;

import com.zenvavex.retrofit2service.bean.SoftwareBean;

/**
 * One row of the download-state table: the app's server data and its last download state.
 */
public class DownloadAppInfo {
    private long appId;
    private String packageName;
    private String version;
    private int force;
    private String icon;
    private String url;
    private String title;
    private String intro;
    private int notify;
    private int sort;
    private long fileSize;
    private int downloadState;

    public DownloadAppInfo() {
    }

    public DownloadAppInfo(SoftwareBean.DataBean bean, int downloadState) {
        appId = bean.getId();
        packageName = bean.getPackage();
        version = bean.getV();
        force = bean.getForce();
        icon = bean.getIcon();
        url = bean.getUrl();
        title = bean.getTitle();
        intro = bean.getIntro();
        notify = bean.getNotify();
        sort = bean.getSort();
        fileSize = bean.getFileSize();
        this.downloadState = downloadState;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getNotify() {
        return notify;
    }

    public void setNotify(int notify) {
        this.notify = notify;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }
}
