/*
 * Fills in the "short_cut_news" tab for BaseNewsFragment with its own layout, a red selected
 * color, and a red button background and image on the no-network view.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvavex.onekeyclean.R;

public class PureNewsFragment extends BaseNewsFragment {

    @Override
    protected String getTabKey() {
        return "short_cut_news";
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.fragment_pure_news, viewGroup, false);
    }

    @Override
    public void onNoWifiViewCreated(View view, ImageView imageView) {
        // The base setup runs first, and then the red background and image replace what it set.
        super.onNoWifiViewCreated(view, imageView);
        view.setBackgroundResource(R.drawable.no_wifi_btn_bg_selector_red);
        imageView.setImageResource(R.drawable.without_net_red);
    }

    @Override
    public int getSelectedColor() {
        return R.color.red_normal_color;
    }
}
