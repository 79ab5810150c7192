/*
 * Lists the permission guides that WindowFactory offers on this device and opens the matching
 * guide when a row is tapped. onCreate first sends an analytics event if the launching intent
 * carries the one-key-clean extra, then initViews wires the back button, title and RecyclerView,
 * and initData builds the rows. A row's type number links the list to WindowFactory: getWindowInfo
 * checks it while the rows are built, and showWindow receives it on click.
 */
package com.zenvavex.onekeyclean.cleanmore.jurisdictionview;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.ImmersiveActivity;
import com.zenvavex.onekeyclean.cleanmore.utils.C;
import com.zenvavex.onekeyclean.cleanmore.wechat.listener.RecyclerViewClickListener;
import com.zenvavex.onekeyclean.cleanmore.widget.LinearLayoutItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 权限功能的主界面
 */

public class JurisdictionActivity extends ImmersiveActivity implements View.OnClickListener {
    /**
     * 返回
     */
    private View backButton;
    /**
     * 标题
     */
    private TextView titleView;
    private RecyclerView recyclerView;
    private JurisdictionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jurisdiction_activity);
        // The value read under this key is sent back under the same key as the event's only
        // attribute, while the event id comes from the statistics_key extra.
        String from = getIntent().getStringExtra("一键清理");
        String sourceName = getIntent().getStringExtra("statistics_key");
        Log.d("JurisdictionActivity", "stringExtra:" + from);
        // No event is sent when the extra is absent.
        if (from != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("一键清理", from);
            MobclickAgent.onEvent(this, sourceName, map);
        }
        // initViews must run before initData, because initData calls setAdapter on the
        // recyclerView that initViews looks up.
        initViews();
        initData();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.jurisdiction_recycler);
        backButton = findViewById(R.id.iv_top_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_base_title);
        titleView.setText(getResources().getString(R.string.necessary_right));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearLayoutItemDecoration(C.getContext(), 0));
    }

    private void initData() {
        ArrayList<JurisdictionInfo> list = new ArrayList<>();
        // Type 0 is the auto-start permission; the same number is passed back to showWindow
        // on click.
        if (WindowFactory.getInstance().getWindowInfo(this, 0) != null) {
            JurisdictionInfo  info = new JurisdictionInfo();
            info.setTitleRes(R.string.automatic_jurisdiction);
            info.setIconRes(R.drawable.jurisdiction_automatic);
            info.setDescRes(R.string.automatic_jurisdiction_dec);
            info.setType(0);
            list.add(info);
        }
        // Type 1 is the lock-screen clean guide. Rows are added in type order, so with both guides
        // available the list reads 0 then 1, and with neither it is empty.
        if (WindowFactory.getInstance().getWindowInfo(this, 1) != null) {
            JurisdictionInfo  lockClearInfo = new JurisdictionInfo();
            lockClearInfo.setTitleRes(R.string.lockclear_jurisdiction);
            lockClearInfo.setIconRes(R.drawable.jurisdiction_lockclear);
            lockClearInfo.setDescRes(R.string.lockclear_jurisdiction_dec);
            lockClearInfo.setType(1);
            list.add(lockClearInfo);
        }
        adapter = new JurisdictionAdapter(this, list);
        adapter.setClickListener(new RecyclerViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The entry comes from the tag that the adapter sets on the item view, not from
                // position, so it matches whatever the row currently shows.
                JurisdictionInfo info = (JurisdictionInfo) view.getTag();
                WindowFactory.getInstance().showWindow(JurisdictionActivity.this, info.getType());
            }

            // The selection callbacks stay empty because the adapter only ever calls onItemClick.
            @Override
            public void onItemStateChanged(long itemId, boolean isLongClick, int itemCount) {

            }

            @Override
            public void onSelectionChanged(Map<Integer, Boolean> isSelectedPositions, int selectedItemCount) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so no other id reaches this
        // switch.
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
        }
    }
}
