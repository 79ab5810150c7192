/*
 * Shows a list of Content records as rows, each with a title, a date, optional body text and one
 * of two icon views. It is built on RecyclerViewPlus.HeaderFooterItemAdapter, which asks
 * getContentItemCount for the row count and calls onCreateContentViewHolder and
 * onBindContentViewHolder for each row. The list comes from the constructor or from setContents
 * and is read on every bind, so it is held by reference. A tap on a row passes the view and its
 * bound position to the listener set through setClickListener.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.filemanager.adapter;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.customview.RecyclerViewPlus;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.model.Content;
import com.zenvavex.onekeyclean.cleanmore.wechat.listener.RecyclerViewSimpleClickListener;

import java.util.ArrayList;

public class NotificationManagerAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter{

    private ArrayList<Content> contents;
    private ItemTouchHelper mItemTouchHelper;

    public NotificationManagerAdapter(ArrayList<Content> contents) {
        this.contents = contents;
    }

    @Override
    public int getContentItemCount() {
        // A null list counts as zero content rows rather than failing.
        return contents==null ? 0:contents.size();
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        mItemTouchHelper = itemTouchHelper;
    }

    /**
     * Needs to be set before any row is tapped, because the row click handler calls it without
     * checking for null.
     */
    private RecyclerViewSimpleClickListener clickListener;
    public void setClickListener(RecyclerViewSimpleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the list and asks for every row to be redrawn; passing null leaves zero content
     * rows.
     */
    public void setContents(ArrayList<Content> contents){
        this.contents = contents;
        super.notifyDataSetChanged();
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
        if (holder instanceof NotificationManagerHolder) {

            // Copied to a final local so the click listener below can capture the position as of
            // this bind.
            final int pos = position;
            NotificationManagerHolder notificationHolder = (NotificationManagerHolder) holder;
            if(contents.size()==0) return;
            notificationHolder.titleView.setText(contents.get(position).title);
            notificationHolder.contentView.setText(contents.get(position).content);
            notificationHolder.dateView.setText(contents.get(position).date);
            // Picks one icon source in order: the record's bitmap, then its Icon, then the bundled
            // robot image. Exactly one of the two image views is left visible.
            if(contents.get(position).bitmap!=null){
                notificationHolder.bmpIconView.setVisibility(View.VISIBLE);
                notificationHolder.iconView.setVisibility(View.GONE);
                notificationHolder.bmpIconView.setImageBitmap(contents.get(position).bitmap);
            }else if(contents.get(position).icon!=null){
                notificationHolder.bmpIconView.setVisibility(View.GONE);
                notificationHolder.iconView.setVisibility(View.VISIBLE);
                // ImageView.setImageIcon exists from API 23; on older releases this branch shows
                // iconView without setting an image on it.
                if(Build.VERSION.SDK_INT >= 23){
                    notificationHolder.iconView.setImageIcon(contents.get(position).icon);
                }
            }else{
                notificationHolder.bmpIconView.setVisibility(View.VISIBLE);
                notificationHolder.iconView.setVisibility(View.GONE);
                notificationHolder.bmpIconView.setImageResource(R.mipmap.robot);
            }
            // A record with no body text hides that view, leaving the title and date. Visibility
            // is reset both ways because row views are reused.
            if (contents.get(position).content==null) {
                notificationHolder.contentView.setVisibility(View.GONE);
            } else {
                notificationHolder.contentView.setVisibility(View.VISIBLE);
            }

            // A new listener is set on each bind, so a reused row reports the position it now
            // shows.
            notificationHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(pos != RecyclerView.NO_POSITION){
                        clickListener.onItemClick(v, pos);
                    }
                }
            });
        }
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root layout_ attributes from the XML are not turned into
        // layout parameters here.
        View v = View.inflate(parent.getContext(), R.layout.notification_manager_item, null);
        return new NotificationManagerHolder(v);
    }

    /**
     * Looks up the row's views once when a row is inflated, so binding only sets their contents.
     */
    private class NotificationManagerHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder{
        private final ImageView iconView;
        private final ImageView bmpIconView;
        private TextView titleView;
        private TextView contentView;
        private TextView dateView;
        private ViewGroup contentGroup;

        public NotificationManagerHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            bmpIconView = (ImageView) itemView.findViewById(R.id.iv_bmpicon);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }
}
