package com.zenvavex.onekeyclean.cleanmore.home.bean;

/**
 * 标题栏广告开关: whether the toolbar ad shows, where it leads and its icon.
 */
public class HomeToolBarAD {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** "on" shows the ad. */
        private String open_ad;
        private String url;
        private String icon;

        public String getOpen_ad() {
            return open_ad;
        }

        public String getUrl() {
            return url;
        }

        public String getIcon() {
            return icon;
        }
    }
}
