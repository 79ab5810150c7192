/*
 * Callbacks for list clicks: a tapped position, an item's state change with a long-click flag and
 * count, and selected positions with their count.
 */
package com.zenvavex.onekeyclean.cleanmore.wechat.listener;

import android.view.View;

import java.util.Map;

public interface RecyclerViewClickListener {
    void onItemClick(View view, int position);

    void onItemStateChanged(long itemId, boolean isLongClick, int itemCount);

    void onSelectionChanged(Map<Integer, Boolean> isSelectedPositions, int selectedItemCount);
}
