/*
 * Adapts the home-screen function entries in a RecyclerInfo into rows of a RecyclerViewPlus list
 * that can have headers and footers. Each row takes its icon, title and description from the same
 * index of RecyclerInfo's parallel arrays. The row whose description resource is
 * R.string.used_memory shows a used-memory percentage read at bind time instead. Taps go to the
 * listener given through setClickListener, along with the row's content position.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.commonlibrary.utils.SystemMemory;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.customview.RecyclerViewPlus;
import com.zenvavex.onekeyclean.cleanmore.utils.AppContext;
import com.zenvavex.onekeyclean.cleanmore.wechat.listener.RecyclerViewClickListener;

public class HomeAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {
    private Context context;
    private RecyclerViewClickListener clickListener;
    private View homeItemView;
    /**
     * labels.length sets the row count, so iconResIds and labelResIds must be at least as long as
     * labels.
     */
    private RecyclerInfo info;

    public HomeAdapter(Context context,RecyclerInfo info) {
        this.context = context;
        this.info=info;
    }
    @Override
    public int getContentItemCount() {
        return info.labels.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must be called before any row is tapped, because the click handler calls this listener
     * without a null check.
     */
    public void setClickListener(RecyclerViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onBindContentViewHolder(final RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder viewHolder, final int position) {
        if (viewHolder instanceof FunctionHolder) {
            FunctionHolder holder = (FunctionHolder) viewHolder;
            holder.icon.setImageResource(info.iconResIds[position]);
            holder.title.setText(info.labels[position]);
            // Picks the memory row by comparing resource ids, not text, and uses that string as a
            // format template filled with the percentage.
            if(info.labelResIds[position]==R.string.used_memory){
                String format = String.format(AppContext.getContext().getResources().getString(R.string.used_memory), getUsedMemoryPercent());
                holder.desc.setText(format);
            }else{
                holder.desc.setText(AppContext.getContext().getString(info.labelResIds[position]));
            }
            // A new listener is set on every bind, so the captured position matches the data now
            // shown in a recycled view.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("HomeFragment", "点击");
                    clickListener.onItemClick(((FunctionHolder) viewHolder).itemView, position);
                }
            });
        }

    }


    @Override
    public RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.function_home_item_layout, null);
        homeItemView = view.findViewById(R.id.rl_home_item);
        return new FunctionHolder(view);
    }

    /**
     * Returns 100 minus the truncated free percentage. For example, 1.5 GB free of 4 GB gives
     * 37.5, which truncates to 37, so 63 is returned.
     */
    private int getUsedMemoryPercent() {
        long availMem = SystemMemory.getAvailableMemory(AppContext.getContext());
        long totalMem = SystemMemory.getTotalMemory(AppContext.getContext());
        int percentage = 100 - (int) (100.0f * ((float) availMem / (float) totalMem));
        return percentage;
    }
    /**
     * Keeps the icon, description and title views of one inflated row so that binding skips
     * repeated findViewById lookups.
     */
    private class FunctionHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
        private ImageView icon;
        private TextView desc;
        private TextView title;

        public FunctionHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.function_icon);
            desc = (TextView) itemView.findViewById(R.id.tv_function_desc);
            title = (TextView) itemView.findViewById(R.id.tv_function_title);
        }
    }

}
