/*
 * Binds settings rows in the content area of a RecyclerViewPlus header/footer adapter. The row
 * kind comes from each item's isTipType(): a settings row shows the name with an optional switch,
 * and a tips row shows underlined text. Switch changes send the item's SP_name and new state to
 * switchClickListener. Taps on a settings row without a switch send the position to that same
 * listener. The list passed in is kept by reference, so edits to it appear after the adapter is
 * notified.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.customview.RecyclerViewPlus;
import com.zenvavex.onekeyclean.cleanmore.customview.SwitchButton;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.model.SettingsInfo;
import com.zenvavex.onekeyclean.cleanmore.utils.AppContext;
import com.zenvavex.onekeyclean.cleanmore.wechat.listener.SettingsSwitchClickListener;
import com.zenvavex.onekeyclean.cleanmore.wechat.listener.TipsClickListener;

import java.util.ArrayList;

/**
 * 设置项列表，含开关项与提示项
 */

public class SettingsAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    /**
     * getContentItemViewType returns these values and onCreateContentViewHolder matches on them.
     * Any type other than TYPE_SETTINGS gets a tips row.
     */
    private static final int TYPE_TIPS = 0;
    private static final int TYPE_SETTINGS = 1;
    private ArrayList<SettingsInfo> settingsList;
    private SettingsSwitchClickListener switchClickListener;
    private TipsClickListener tipsClickListener;

    public SettingsAdapter(ArrayList<SettingsInfo> settingsList) {
        this.settingsList = settingsList;
    }

    public void setSwitchClickListener(SettingsSwitchClickListener listener){
        this.switchClickListener = listener;
    }

    public void setTipsClickListener(TipsClickListener listener){
        this.tipsClickListener = listener;
    }


    @Override
    public int getContentItemCount() {

        return settingsList.size();
    }

    @Override
    protected int getContentItemViewType(int position) {
        // For example, an item whose isTipType() is true yields 0, which creates a TipsHolder.
        // Otherwise it yields 1 and gets a SettingsHolder.
        return settingsList.get(position).isTipType() ? TYPE_TIPS : TYPE_SETTINGS;
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, final int position) {
        if (holder instanceof SettingsHolder) {
            SettingsHolder settingsHolder = (SettingsHolder) holder;
            settingsHolder.nameText.setText(settingsList.get(position).getFunctionName());
            // A row with a controller shows the switch seeded from getSP_stat() and leaves taps to
            // the switch. Any other row hides the switch and takes taps itself.
            if (settingsList.get(position).getHasController()) {
                settingsHolder.switchButton.setVisibility(View.VISIBLE);
                settingsHolder.switchButton.setChecked(settingsList.get(position).getSP_stat());
                settingsHolder.itemView.setClickable(false);
            } else {
                settingsHolder.switchButton.setVisibility(View.GONE);
                settingsHolder.itemView.setClickable(true);
            }
            // The listener is replaced on each bind, so a recycled switch reports the preference
            // of the item now at this position.
            settingsHolder.switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    if (switchClickListener != null) {
                        // This reports the preference name rather than the position, with the new
                        // checked state. Nothing is reported while no listener is set.
                        switchClickListener.onSwitchChanged(settingsList.get(position).getSP_name(), isChecked);
                    }
                }
            });
            settingsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (switchClickListener != null){
                        // This passes the content position captured at bind time. The position
                        // stays correct as long as the list is refreshed with a notify after
                        // changes.
                        switchClickListener.onTipClicked(position);
                    }
                }
            });
            // Setting a click listener makes the row clickable, so a switch row is made
            // unclickable again here.
            settingsHolder.itemView.setClickable(!settingsList.get(position).getHasController());
        }else if (holder instanceof TipsHolder){
            TipsHolder tipsHolder = (TipsHolder) holder;
            SpannableString spanString = new SpannableString(settingsList.get(position).getFunctionName());
            UnderlineSpan underlineSpan = new UnderlineSpan();
            // The span covers 0 to length, so the whole text is underlined.
            // SPAN_EXCLUSIVE_INCLUSIVE also extends it over text inserted at the end.
            spanString.setSpan(underlineSpan, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tipsHolder.tipsText.setText(spanString);
            tipsHolder.tipsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This runs without a null check, so setTipsClickListener must be called
                    // before a tips row can be tapped.
                    tipsClickListener.onTipsClick();
                }
            });
        }
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {

        ContentViewHolder contentViewHolder = null;
        if (viewType == TYPE_SETTINGS) {
            // The view is inflated through AppContext.getContext() rather than the parent's
            // context. attachToRoot is false, which leaves adding the row to RecyclerView.
            View v = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.settings_item, parent, false);
            contentViewHolder = new SettingsHolder(v);
        } else {
            View v = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.settings_item_tips, parent, false);
            contentViewHolder = new TipsHolder(v);
        }
        return contentViewHolder;
    }

    /**
     * Looks up the name text and the switch once per inflated settings row.
     */
    private class SettingsHolder extends ContentViewHolder {

        private TextView nameText;
        private SwitchButton switchButton;

        public SettingsHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_settings_name);
            switchButton = (SwitchButton) itemView.findViewById(R.id.btn_settings);
        }

    }
    /**
     * Holds the single text view of a tips row, which also receives the tap.
     */
    private class TipsHolder extends ContentViewHolder{
        private final TextView tipsText;

        public TipsHolder(View itemView) {
            super(itemView);
            tipsText = (TextView) itemView.findViewById(R.id.tv_tips);
        }
    }

}
