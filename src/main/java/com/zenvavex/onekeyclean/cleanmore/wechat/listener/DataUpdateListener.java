/*
 * Callback interface of three no-argument notifications, named for update, finish and complete.
 */
package com.zenvavex.onekeyclean.cleanmore.wechat.listener;

public interface DataUpdateListener {
    void onUpdate();

    void onFinish();

    void onComplete();
}
