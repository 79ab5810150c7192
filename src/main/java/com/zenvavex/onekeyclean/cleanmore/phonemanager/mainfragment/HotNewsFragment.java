/*
 * A news tab built on BaseNewsFragment: it supplies the tab key "HotNews", inflates its own
 * content layout, puts the hot-news title in the header and names its selected color resource.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.mainfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.fragment.BaseNewsFragment;

public class HotNewsFragment extends BaseNewsFragment {
    /**
     * Attaches an empty argument Bundle, so getArguments() returns non-null for this instance.
     */
    public static HotNewsFragment newInstance() {
        HotNewsFragment mHotNewsFragment = new HotNewsFragment();
        Bundle args = new Bundle();
        mHotNewsFragment.setArguments(args);
        return mHotNewsFragment;
    }

    @Override
    protected String getTabKey() {
        return "HotNews";
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Passing false leaves the view unattached; container only supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_hotnews,
                container, false);
        return view;
    }
    @Override
    public void onHeaderViewCreated(View headerView){
        super.onHeaderViewCreated(headerView);
        TextView textView=(TextView)headerView.findViewById(R.id.junk_title_txt);
        textView.setText(getResources().getString(R.string.hot_title));
    }

    @Override
    public int getSelectedColor() {
        // Returns a color resource id, not a resolved color value.
        return R.color.main_blue_new1;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
