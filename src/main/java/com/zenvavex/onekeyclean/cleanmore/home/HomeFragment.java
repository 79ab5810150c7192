/*
 * Shows the home page's grid of cleaning tiles and opens the matching screen when a tile is
 * tapped. onCreateView builds a two-column grid in which position 0 spans both columns, attaches a
 * HomeAdapter over a new RecyclerInfo, and registers the fragment as the adapter's click listener.
 * onItemClick maps positions 0 to 4 to their activities and passes the tile's label and the
 * home-module statistics key as extras. onRefresh rebinds only the first tile; before onCreateView
 * has run, adapter is null and the call does nothing.
 */
package com.zenvavex.onekeyclean.cleanmore.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvavex.killbackground.view.RocketCleanActivity;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.customview.RecyclerViewPlus;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.BaseFragment;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.FileCategoryActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.SettingsActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.view.HomeAdapter;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.view.RecyclerInfo;
import com.zenvavex.onekeyclean.cleanmore.qq.activity.QQActivity;
import com.zenvavex.onekeyclean.cleanmore.uninstall.UninstallActivity;
import com.zenvavex.onekeyclean.cleanmore.utils.StatisticMob;
import com.zenvavex.onekeyclean.cleanmore.wechat.WeChatActivity;
import com.zenvavex.onekeyclean.cleanmore.wechat.listener.RecyclerViewClickListener;

import java.util.Map;

/**
 * The home screen's first page: a title bar with the settings entry and the grid of the cleaning
 * functions; a tile opens its function's screen.
 */
public class HomeFragment extends BaseFragment implements RecyclerViewClickListener {
    /**
     * Kept in a field because onItemClick reads the tile label from it by the same position the
     * adapter was bound with.
     */
    private RecyclerInfo info;
    private HomeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The title bar's settings entry opens the settings screen.
        view.findViewById(R.id.tv_home_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            }
        });
        RecyclerViewPlus recyclerView = (RecyclerViewPlus) view.findViewById(R.id.rv_home);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        // The accelerate tile, with the used-memory figure, takes the whole first row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 spans both columns and so fills row one; positions 1 and 2 share row
                // two, and 3 and 4 share row three.
                return position == 0 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        info = new RecyclerInfo();
        adapter = new HomeAdapter(getContext(), info);
        // The fragment receives taps so that onItemClick can translate a tile position into a
        // target screen.
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Reads the used-memory figure again.
     */
    @Override
    public void onRefresh() {
        if (adapter != null) {
            // Only position 0 is rebound, so the other tiles keep their views and do not flicker
            // on refresh.
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Class<?> target;
        // Positions follow tile order: 0 accelerate, 1 WeChat, 2 QQ, 3 uninstall, 4 file
        // categories. Any other position returns without starting anything.
        switch (position) {
            case 0:
                target = RocketCleanActivity.class;
                break;
            case 1:
                target = WeChatActivity.class;
                break;
            case 2:
                target = QQActivity.class;
                break;
            case 3:
                target = UninstallActivity.class;
                break;
            case 4:
                target = FileCategoryActivity.class;
                break;
            default:
                return;
        }
        Intent intent = new Intent(getActivity(), target);
        // Only positions 0 to 4 get this far, and each is used to index the label array that the
        // adapter displays.
        intent.putExtra("一键清理", info.labels[position]);
        // A receiver that reads both extras, as SilverActivity does, logs an analytics event keyed
        // by the module, with the label as its value.
        intent.putExtra("statistics_key", StatisticMob.HOME_MODULE);
        startActivity(intent);
    }

    /**
     * The home grid reacts only to plain taps, so the selection callbacks of
     * RecyclerViewClickListener do nothing here.
     */
    @Override
    public void onItemStateChanged(long itemId, boolean isLongClick, int itemCount) {
    }

    @Override
    public void onSelectionChanged(Map<Integer, Boolean> isSelectedPositions, int selectedItemCount) {
    }
}
