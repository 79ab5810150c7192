/*
 * Adapter for a grid of recommended software that shows each item's icon (loaded with Glide),
 * title and checkbox, and tracks which items are selected. setData replaces the list and resets
 * the selection to a copy of it. Tapping a row flips its checkbox, updates selectedItems to match,
 * and passes the whole selection to the OnSelectedChange listener. A listener must be registered
 * before the first tap, because toggleSelection calls it directly.
 */
package com.zenvavex.killbackground.view.customwidget;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.utils.AppContext;
import com.zenvavex.retrofit2service.bean.SoftwareBean.DataBean;

import java.util.ArrayList;
import java.util.List;

public class DialogSoftwareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * contains and remove match items through DataBean equality. The list is separate from
     * dataList, so deselecting never removes anything from the shown data.
     */
    private ArrayList<DataBean> selectedItems = new ArrayList<>();
    private List<DataBean> dataList = new ArrayList<>();
    private OnSelectedChange selectionListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(AppContext.getContext(), R.layout.dialog_recommend, null);
        return new DialogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DialogViewHolder) {
            final DialogViewHolder viewHolder = (DialogViewHolder) holder;
            Glide.with(AppContext.getContext()).load(dataList.get(position).getIcon()).into(viewHolder.iconView);
            viewHolder.titleView.setText(dataList.get(position).getTitle());
            // A bind shows whether the item is in selectedItems; setData selects every item.
            viewHolder.checkBox.setChecked(selectedItems.contains(dataList.get(position)));
            // The checkbox cannot take taps itself, so every tap goes through the row listener,
            // and the box and selectedItems change together.
            viewHolder.checkBox.setClickable(false);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleSelection(viewHolder, position);
                }
            });
        }
    }

    private void toggleSelection(DialogViewHolder holder, int position) {
        // The current checkbox state decides the direction. That matches selectedItems because
        // each bind sets the box from that list.
        if (holder.checkBox.isChecked()) {
            holder.checkBox.setChecked(false);
            selectedItems.remove(dataList.get(position));
            Log.d("DialogSoftwareAdapter","移除操作");
        } else {
            holder.checkBox.setChecked(true);
            selectedItems.add(dataList.get(position));
            Log.d("DialogSoftwareAdapter","添加操作");
        }
        // The listener gets the adapter's own list rather than a copy; RecommendDialog copies its
        // contents into selectedList.
        selectionListener.onSelectedChanged(selectedItems);
    }

    public void setData(List<DataBean> data) {
        dataList = data;
        // A copy is used so that selection changes leave the caller's list alone; null data gives
        // an empty selection.
        selectedItems = data != null ? new ArrayList<DataBean>(data) : new ArrayList<DataBean>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns 0 for both a null list (after setData(null)) and an empty one.
        return dataList != null && !dataList.isEmpty() ? dataList.size() : 0;
    }

    public interface OnSelectedChange {
        void onSelectedChanged(ArrayList<DataBean> selectedItems);
    }

    public void setSelectedChangeListener(OnSelectedChange selectedChangeListener) {
        selectionListener = selectedChangeListener;
    }

    private class DialogViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView titleView;
        private final CheckBox checkBox;

        public DialogViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_dialog_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_dialog_title);
            checkBox = (CheckBox) itemView.findViewById(R.id.aiv_check);
        }
    }
}
