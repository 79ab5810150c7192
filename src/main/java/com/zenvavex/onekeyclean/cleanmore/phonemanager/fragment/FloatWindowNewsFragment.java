/*
 * Adds a news tab on BaseNewsFragment under the key "FloatWindowNews", with the main_blue_new1
 * selection color. Its content view puts FloatWindowHeadAdapter in a four-column grid.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.adapter.FloatWindowHeadAdapter;

public class FloatWindowNewsFragment extends BaseNewsFragment {
    private FloatWindowHeadAdapter headAdapter;

    @Override
    protected String getTabKey() {
        return "FloatWindowNews";
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The base class calls this to get the tab's body; the head grid is wired up before the
        // view is returned.
        View view = inflater.inflate(R.layout.fragment_float_windwo_news, container, false);
        initRecyclerView(view);
        return view;
    }

    @Override
    public int getSelectedColor() {
        return R.color.main_blue_new1;
    }

    private void initRecyclerView(View view) {
        RecyclerView rvHead = (RecyclerView) view.findViewById(R.id.rv_head);
        // A GridLayoutManager with a span count of 4 lays the head items out four to a row.
        rvHead.setLayoutManager(new GridLayoutManager(getContext(), 4));
        headAdapter = new FloatWindowHeadAdapter(getContext());
        rvHead.setAdapter(headAdapter);
    }

}
