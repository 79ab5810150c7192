/*
 * Single no-argument callback for a tap on the tips.
 */
package com.zenvavex.onekeyclean.cleanmore.wechat.listener;

public interface TipsClickListener {
    void onTipsClick();
}
