package com.zenvavex.killbackground.download;

/**
 * 广告间隔: the number of news items between two ads.
 */
public class ADPositionBean {
    private int data;

    public int getData() {
        return data;
    }
}
