package com.zenvavex.onekeyclean.cleanmore.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView whose adapters put footer rows after their content rows.
 */
public class RecyclerViewPlus extends RecyclerView {

    public RecyclerViewPlus(Context context) {
        super(context);
    }

    public RecyclerViewPlus(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewPlus(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adapter that shows the content rows first and the added footer rows after them. Subclasses
     * only deal with content: the content hooks get positions counted from the first content row.
     */
    public static abstract class HeaderFooterItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /** Footer view types count up from here, far from the small types subclasses use. */
        private static final int FOOTER_TYPE_BASE = Integer.MIN_VALUE / 2;

        private final List<ViewHolderWrapper> footers = new ArrayList<>();

        public abstract int getContentItemCount();

        protected int getContentItemViewType(int position) {
            return 0;
        }

        protected abstract void onBindContentViewHolder(ContentViewHolder holder, int position);

        public abstract ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

        /**
         * Adds a footer row after the content and the footers added before it.
         */
        public void addFooterView(ViewHolderWrapper wrapper) {
            footers.add(wrapper);
            notifyItemInserted(getItemCount() - 1);
        }

        @Override
        public int getItemCount() {
            return getContentItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            int contentCount = getContentItemCount();
            if (position < contentCount) {
                return getContentItemViewType(position);
            }
            return FOOTER_TYPE_BASE + (position - contentCount);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= FOOTER_TYPE_BASE && viewType < FOOTER_TYPE_BASE + footers.size()) {
                return new FooterViewHolder(footers.get(viewType - FOOTER_TYPE_BASE).createView(parent));
            }
            return onCreateContentViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position < getContentItemCount() && holder instanceof ContentViewHolder) {
                onBindContentViewHolder((ContentViewHolder) holder, position);
            }
        }

        public static class ContentViewHolder extends RecyclerView.ViewHolder {
            public ContentViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Makes the view of one footer row when the list first needs it.
         */
        public static abstract class ViewHolderWrapper {
            public ViewHolderWrapper() {
            }

            protected abstract View createView(ViewGroup parent);
        }

        private static class FooterViewHolder extends RecyclerView.ViewHolder {
            FooterViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
