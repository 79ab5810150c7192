/*
 * Single-method callback that receives the tapped view and its position.
 */
package com.zenvavex.onekeyclean.cleanmore.wechat.listener;

import android.view.View;

public interface RecyclerViewSimpleClickListener {
    void onItemClick(View view, int position);
}
