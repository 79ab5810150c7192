/*
 * Binds a mixed list of news items and ad views into the content area of a RecyclerViewPlus
 * header/footer adapter. getContentItemViewType picks the row type by checking whether an element
 * is a NativeExpressADView, and onBindContentViewHolder casts to match. Any element that is not an
 * ad view must therefore be a NewsInformation.DataBean. The static adViewPositionMap holds each
 * ad's last bound position and is shared by every adapter instance. removeADView removes the ad
 * from both the list and that map. News taps go to the listener given to
 * setOnRecyclerViewClickListener, which must be set before a news row is tapped.
 */
package com.zenvavex.onekeyclean.cleanmore.junk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.customview.RecyclerViewPlus;
import com.zenvavex.onekeyclean.cleanmore.wechat.listener.RecyclerViewClickListener;
import com.zenvavex.retrofit2service.bean.NewsInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * News list adapter. The caller's list is kept by reference and holds news items
 * (NewsInformation.DataBean) and ad views (NativeExpressADView); the caller changes it and then
 * calls notifyDataSetChanged.
 */
public class RecommendAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {
    /**
     * 0 is the news type and 1 the ad type, the only two values getContentItemViewType returns.
     */
    private static final int TYPE_NEWS = 0;
    private static final int TYPE_AD = 1;

    /**
     * The list position each ad view was last bound at, read back when the ad is closed.
     */
    public static Map<NativeExpressADView, Integer> adViewPositionMap = new HashMap<>();

    /**
     * The caller's own list object, not a copy, so the caller's changes show up after
     * notifyDataSetChanged.
     */
    private ArrayList items;
    private RecyclerViewClickListener clickListener;

    public RecommendAdapter(ArrayList items) {
        this.items = items;
    }

    public void setOnRecyclerViewClickListener(RecyclerViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    @Override
    protected int getContentItemViewType(int position) {
        // Only the element's class decides the row type; ads and news can be mixed in any order.
        return items.get(position) instanceof NativeExpressADView ? TYPE_AD : TYPE_NEWS;
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_AD) {
            return new AdHolder(inflater.inflate(R.layout.recommend_ad_item, parent, false));
        }
        return new NewsHolder(inflater.inflate(R.layout.recommend_news_item, parent, false));
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder viewHolder, final int position) {
        Object item = items.get(position);
        if (viewHolder instanceof AdHolder) {
            NativeExpressADView adView = (NativeExpressADView) item;
            // Records where this ad sits now, so a close callback can later find the index to pass
            // to removeADView. The entry is overwritten each time the ad is rebound.
            adViewPositionMap.put(adView, position);
            FrameLayout container = ((AdHolder) viewHolder).container;
            // An ad view can have one parent only, so it leaves its old row first.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // Clears the ad that a recycled holder showed before, leaving a single child.
            container.removeAllViews();
            container.addView(adView);
        } else if (viewHolder instanceof NewsHolder) {
            NewsInformation.DataBean news = (NewsInformation.DataBean) item;
            NewsHolder holder = (NewsHolder) viewHolder;
            holder.title.setText(news.getTitle());
            holder.source.setText(news.getSource());
            holder.time.setText(news.getPublish_time());
            // Glide loads the image URL in the background, tied to the lifecycle of the view's
            // context.
            Glide.with(holder.image.getContext()).load(news.getImage()).into(holder.image);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time; a full notifyDataSetChanged rebinds
                    // the rows and refreshes it.
                    clickListener.onItemClick(view, position);
                }
            });
        }
    }

    /**
     * Removes a closed ad from the list.
     */
    public void removeADView(int position, NativeExpressADView adView) {
        // Removes by index, so position must be the ad's current index in the list.
        // notifyDataSetChanged then rebinds every row, which refreshes both the captured positions
        // and the map.
        items.remove(position);
        adViewPositionMap.remove(adView);
        notifyDataSetChanged();
    }

    private static class NewsHolder extends ContentViewHolder {
        private ImageView image;
        private TextView title;
        private TextView source;
        private TextView time;

        NewsHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_news_image);
            title = (TextView) itemView.findViewById(R.id.tv_news_title);
            source = (TextView) itemView.findViewById(R.id.tv_news_source);
            time = (TextView) itemView.findViewById(R.id.tv_news_time);
        }
    }

    private static class AdHolder extends ContentViewHolder {
        private FrameLayout container;

        AdHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.fl_ad_container);
        }
    }
}
