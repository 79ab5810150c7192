/*
 * Shows four fixed shortcut entries, each an icon with a title, and starts the matching screen
 * when one is tapped. Icons and titles come from two parallel arrays indexed by adapter position,
 * and the click handler switches on that same position, so the array order, the array length and
 * the switch cases must stay aligned. Each launch carries a "statistics_key" extra of
 * "floatwindow" and the new-task flag.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavex.killbackground.view.RocketCleanActivity;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.home.HomeActivity;
import com.zenvavex.onekeyclean.cleanmore.junk.SilverActivity;
import com.zenvavex.onekeyclean.cleanmore.wechat.WeChatActivity;

public class FloatWindowHeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Parallel to titleIds: index 0 to 3 pairs an icon with its title. getItemCount reads this
     * array's length, so both arrays need the same length.
     */
    private int[] iconIds = {R.drawable.home_notification, R.drawable.onekeyclean, R.drawable.brush, R.drawable.wechat_notification};
    private int[] titleIds = new int[]{R.string.home, R.string.phone_accelerate, R.string.rubbish_clean, R.string.wechat_clear};

    public FloatWindowHeadAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single row kind, so viewType is ignored and each row inflates the same layout
        // without attaching it to the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.item_float_window_head, parent, false);
        return new HeadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeadViewHolder) {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            // The position indexes both arrays directly. getItemCount keeps it within 0 to 3 while
            // the arrays hold four entries.
            headViewHolder.icon.setImageResource(iconIds[position]);
            headViewHolder.title.setText(context.getResources().getString(titleIds[position]));
            // The listener captures the bound position, which is why the parameter is final. The
            // list never changes, so the captured value stays valid.
            headViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cases follow the array order: 0 home, 1 accelerate
                    // (RocketCleanActivity), 2 rubbish clean (SilverActivity), 3 WeChat. A
                    // position with no case does nothing.
                    switch (position) {
                        case 0:
                            Intent homeIntent = new Intent(context, HomeActivity.class);
                            // Every case uses the same extra key, and only the value differs per
                            // target screen.
                            homeIntent.putExtra("\u4e00\u952e\u6e05\u7406", "\u4e3b\u9875\u9762");
                            homeIntent.putExtra("statistics_key", "floatwindow");
                            // Starting an activity from a Context that is not an Activity requires
                            // FLAG_ACTIVITY_NEW_TASK, so the flag lets any Context passed to the
                            // constructor launch the screen.
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(homeIntent);
                            break;
                        case 1:
                            Intent accelerateIntent = new Intent(context, RocketCleanActivity.class);
                            accelerateIntent.putExtra("\u4e00\u952e\u6e05\u7406", "\u624b\u673a\u52a0\u901f");
                            accelerateIntent.putExtra("statistics_key", "floatwindow");
                            accelerateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(accelerateIntent);
                            break;
                        case 2:
                            Intent rubbishIntent = new Intent(context, SilverActivity.class);
                            rubbishIntent.putExtra("\u4e00\u952e\u6e05\u7406", "\u5783\u573e\u6e05\u7406");
                            rubbishIntent.putExtra("statistics_key", "floatwindow");
                            rubbishIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(rubbishIntent);
                            break;
                        case 3:
                            Intent wechatIntent = new Intent(context, WeChatActivity.class);
                            wechatIntent.putExtra("\u4e00\u952e\u6e05\u7406", "\u5fae\u4fe1\u6e05\u7406");
                            wechatIntent.putExtra("statistics_key", "floatwindow");
                            wechatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(wechatIntent);
                            break;
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return iconIds.length;
    }

    /**
     * Looks up the icon and title views once per inflated row, so binding only sets their content.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        HeadViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            title = (TextView) itemView.findViewById(R.id.tv_function);
        }
    }
}
