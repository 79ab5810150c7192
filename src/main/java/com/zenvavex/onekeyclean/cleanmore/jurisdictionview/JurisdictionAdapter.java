/*
 * Binds JurisdictionInfo entries to rows that show an icon and a title, and forwards taps to an
 * optional RecyclerViewClickListener. Each bound row carries its info object as the view tag, so
 * the listener can read the entry from the clicked view alone. The description resource is not
 * shown by this adapter.
 */
package com.zenvavex.onekeyclean.cleanmore.jurisdictionview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.wechat.listener.RecyclerViewClickListener;

import java.util.ArrayList;

public class JurisdictionAdapter extends RecyclerView.Adapter {
    /**
     * 列表数据源
     */
    private ArrayList<JurisdictionInfo> items;
    /**
     * Inflates the item layout
     */
    private LayoutInflater inflater;

    /**
     * Constructs the adapter for the list of permissions.
     */
    public JurisdictionAdapter(Context context, ArrayList<JurisdictionInfo> items) {
        // Only the inflater is kept from the context; the list is stored as passed, without
        // copying.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    /**
     * 在包含在 RecyclerView 当中时通过类型创建新的 ViewHolder 实例
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView itself adds the row to parent.
        View convertView = inflater.inflate(R.layout.jurisdiction_item_layout, parent, false);
        return new FileManagerHolder(convertView);
    }

    /**
     * 用于包含指定位置的数据绑定到 ViewHolder 实例。
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder returns a FileManagerHolder every time, so this check always passes
        // here.
        if (holder instanceof FileManagerHolder) {
            FileManagerHolder itemHolder = (FileManagerHolder) holder;
            JurisdictionInfo info = items.get(position);
            itemHolder.icon.setImageResource(info.getIconRes());
            itemHolder.title.setText(info.getTitleRes());
            // The tag is replaced on every bind, so a recycled row reports its current entry and
            // not the one it showed before.
            holder.itemView.setTag(info);
            // position is captured at bind time, but clickListener is read only when the tap
            // happens, so setClickListener can still take effect after rows are bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    /**
     * 返回集合的数量。
     */
    @Override
    public int getItemCount() {
        // items must not be null; a null list passed to the constructor or to setItems fails here.
        return items.size();
    }

    /**
     * 更新数据集
     */
    public void setItems(ArrayList<JurisdictionInfo> items) {
        // notifyDataSetChanged rebinds every row, which refreshes both the tags and the captured
        // positions.
        this.items = items;
        notifyDataSetChanged();
    }

    private RecyclerViewClickListener clickListener;

    public void setClickListener(RecyclerViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private class FileManagerHolder extends RecyclerView.ViewHolder {
        private ImageView icon; //标题图标
        private TextView title; //标题描述

        public FileManagerHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.function_icon);
            title = (TextView) itemView.findViewById(R.id.tv_function_title);
        }
    }
}
