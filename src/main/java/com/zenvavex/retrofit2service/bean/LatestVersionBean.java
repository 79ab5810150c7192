package com.zenvavex.retrofit2service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 最新版本: the latest version of an app on the server, or null data when the server has none.
 */
public class LatestVersionBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("package")
        private String packageName;
        private int version_code;
        private String version_name;
        private String intro;
        /** Address of the download file. */
        private String url;
        private long fileSize;

        public String getPackage() {
            return packageName;
        }

        public int getVersion_code() {
            return version_code;
        }

        public String getVersion_name() {
            return version_name;
        }

        public String getIntro() {
            return intro;
        }

        public String getUrl() {
            return url;
        }

        public long getFileSize() {
            return fileSize;
        }
    }
}
