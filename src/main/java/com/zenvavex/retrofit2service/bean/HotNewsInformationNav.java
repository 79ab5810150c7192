package com.zenvavex.retrofit2service.bean;

import java.util.List;

/**
 * 新闻分类列表: one entry per news tab.
 */
public class HotNewsInformationNav {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** Tab title. */
        private String name;
        /** Category key, sent back as the news request's "type". */
        private String key;

        public String getName() {
            return name;
        }

        public String getKey() {
            return key;
        }
    }
}
