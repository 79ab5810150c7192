package com.zenvavex.retrofit2service.bean;

import java.util.List;

/**
 * 一页新闻: the items of one page of a news category.
 */
public class NewsInformation {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "NewsInformation{data=" + (data == null ? null : data.size() + " items") + "}";
    }

    public static class DataBean {
        private String title;
        private String source;
        /** Address of the picture drawn in the news row. */
        private String image;
        /** Address of the article. */
        private String news_url;
        /** How the article page is loaded; passed on to WebHtmlActivity. */
        private int load_type;
        /** Set on the client ("刚刚", "1小时前", ...). */
        private String publish_time;

        public String getTitle() {
            return title;
        }

        public String getSource() {
            return source;
        }

        public String getImage() {
            return image;
        }

        public String getNews_url() {
            return news_url;
        }

        public int getLoad_type() {
            return load_type;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }
    }
}
