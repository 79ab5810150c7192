/*
 * Holds a response made of an int status code, a message string and a nested DataBean payload, all
 * filled and read through plain setters and getters with no checks. DataBean carries channel
 * identity strings, a group of int switches, audit strings and an untyped modify_user value, and
 * prints all of them in its toString. Neither class declares a serialVersionUID, so Java
 * serialization derives one from the class shape; adding, removing or renaming a field makes
 * copies serialized earlier unreadable.
 */
package com.zenvavex.onekeyclean.cleanmore.home.bean;

import java.io.Serializable;

/**
 * 控制后台广告 展示数据
 */
public class ControllerBean implements Serializable{

    /**
     * Status value stored as given; a bean whose code was never set reads 0 because int fields
     * default to zero.
     */
    private int code;
    /**
     * Message text is stored unchanged and stays null until setMsg is called.
     */
    private String msg;
    /**
     * Payload stays null until setData is called, so callers of getData must handle null.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Stores the reference itself, so the DataBean passed in is the same object later returned by
     * getData and changes to it show through.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so it holds no reference to an enclosing ControllerBean and can be created and
     * serialized on its own.
     */
    public static class DataBean implements Serializable{

        private String id;
        private String channel_name;
        private String channel_key;
        /**
         * The int switches from here on read 0 when never set, so a reader cannot tell an explicit
         * 0 from a missing value.
         */
        private int recommend;
        private int home_page;
        private int soft_manage;
        private int clear_page;
        private int native_ad;
        private int coopen_ad;
        private int screen_ad;
        private int index_news;
        private String create_user;
        /**
         * Typed as Object, so any value can be stored; serializing the bean throws
         * NotSerializableException if the stored value is not Serializable.
         */
        private Object modify_user;
        /**
         * Times are kept as raw strings with no parsing or format check.
         */
        private String create_time;
        private String modify_time;
        private int red_packet;
        private int home_banner;
        private int speed_ball;
        private int desktop_hot;

        public int getSpeed_ball() {
            return speed_ball;
        }

        public void setSpeed_ball(int speed_ball) {
            this.speed_ball = speed_ball;
        }

        public int getDesktop_hot() {
            return desktop_hot;
        }

        public void setDesktop_hot(int desktop_hot) {
            this.desktop_hot = desktop_hot;
        }

        public int getHome_banner() {
            return home_banner;
        }

        public void setHome_banner(int home_banner) {
            this.home_banner = home_banner;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        public String getChannel_key() {
            return channel_key;
        }

        public void setChannel_key(String channel_key) {
            this.channel_key = channel_key;
        }

        public int getRecommend() {
            return recommend;
        }

        public void setRecommend(int recommend) {
            this.recommend = recommend;
        }

        public int getHome_page() {
            return home_page;
        }

        public void setHome_page(int home_page) {
            this.home_page = home_page;
        }

        public int getSoft_manage() {
            return soft_manage;
        }

        public void setSoft_manage(int soft_manage) {
            this.soft_manage = soft_manage;
        }

        public int getClear_page() {
            return clear_page;
        }

        public void setClear_page(int clear_page) {
            this.clear_page = clear_page;
        }

        public String getCreate_user() {
            return create_user;
        }

        public void setCreate_user(String create_user) {
            this.create_user = create_user;
        }

        public Object getModify_user() {
            return modify_user;
        }

        /**
         * Accepts any object, including null, and getModify_user returns that same reference.
         */
        public void setModify_user(Object modify_user) {
            this.modify_user = modify_user;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getModify_time() {
            return modify_time;
        }

        public void setModify_time(String modify_time) {
            this.modify_time = modify_time;
        }

        public int getRed_packet() {
            return red_packet;
        }

        public void setRed_packet(int red_packet) {
            this.red_packet = red_packet;
        }

        public int getNative_ad() {
            return native_ad;
        }

        public void setNative_ad(int native_ad) {
            this.native_ad = native_ad;
        }

        public int getCoopen_ad() {
            return coopen_ad;
        }

        public void setCoopen_ad(int coopen_ad) {
            this.coopen_ad = coopen_ad;
        }

        public int getScreen_ad() {
            return screen_ad;
        }

        public void setScreen_ad(int screen_ad) {
            this.screen_ad = screen_ad;
        }

        public int getIndex_news() {
            return index_news;
        }

        public void setIndex_news(int index_news) {
            this.index_news = index_news;
        }

        /**
         * Lists every DataBean field in declaration order, with string fields wrapped in single
         * quotes and int and Object fields printed bare; a null string still gets quotes, so an
         * unset id prints as id='null', while an unset modify_user prints as modify_user=null.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "id='" + id + '\'' +
                    ", channel_name='" + channel_name + '\'' +
                    ", channel_key='" + channel_key + '\'' +
                    ", recommend=" + recommend +
                    ", home_page=" + home_page +
                    ", soft_manage=" + soft_manage +
                    ", clear_page=" + clear_page +
                    ", native_ad=" + native_ad +
                    ", coopen_ad=" + coopen_ad +
                    ", screen_ad=" + screen_ad +
                    ", index_news=" + index_news +
                    ", create_user='" + create_user + '\'' +
                    ", modify_user=" + modify_user +
                    ", create_time='" + create_time + '\'' +
                    ", modify_time='" + modify_time + '\'' +
                    ", red_packet=" + red_packet +
                    ", home_banner=" + home_banner +
                    ", speed_ball=" + speed_ball +
                    ", desktop_hot=" + desktop_hot +
                    '}';
        }
    }
}
