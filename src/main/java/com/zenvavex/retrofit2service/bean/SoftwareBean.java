/*
 * Gson model of the app-list answer: a list of DataBean entries, each holding one app's server
 * fields plus two fields set only on the client. UpdateHelper also builds a DataBean by hand
 * through its setters, so that the app's own update can go to the download engine like any listed
 * app.
 */
package com.zenvavex.retrofit2service.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 推荐应用列表: the apps of one folder of the server's app store.
 */
public class SoftwareBean {
    /**
     * Stays null when the JSON has no "data" member, so callers must check for null before
     * iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Server fields are filled by Gson through reflection, and the client-side fields keep their
     * default of 0 until they are set.
     */
    public static class DataBean {
        private long id;
        /**
         * The JSON key is "package", a Java keyword, so the field carries another name and the
         * accessors are getPackage/setPackage.
         */
        @SerializedName("package")
        private String packageName;
        /** Version name. */
        private String v;
        private int force;
        /** Address of the icon. */
        private String icon;
        /** Address of the download file. */
        private String url;
        private String title;
        private String intro;
        private int notify;
        private int sort;
        /**
         * Kept as a long so that files larger than 2 GiB still fit.
         */
        private long fileSize;
        /** Client side: the page the app was offered on, for statistics. */
        private int from;
        /** Client side: the download state shown for the app. */
        private int downloadState;

        /**
         * This no-argument constructor is what UpdateHelper calls before filling the fields it
         * knows from the version answer.
         */
        public DataBean() {
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * Returns the field mapped to the JSON key "package", not a Java package.
         */
        public String getPackage() {
            return packageName;
        }

        public void setPackage(String packageName) {
            this.packageName = packageName;
        }

        public String getV() {
            return v;
        }

        public void setV(String v) {
            this.v = v;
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

        public int getFrom() {
            return from;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public int getDownloadState() {
            return downloadState;
        }

        public void setDownloadState(int downloadState) {
            this.downloadState = downloadState;
        }
    }
}
