/*
 * Lists shortcut actions: row 0 adds a home-screen shortcut to RocketCleanActivity and row 1 one
 * to PureNewsActivity. A third tip row, added only on brands outside a fixed list, guides the user
 * to the system permission page. On creation the screen logs the analytics value its caller put
 * into the intent extras. Row taps reach onTipClicked by position. Tip taps reach onTipsClick,
 * which opens permission settings and one second later shows a guide dialog at the bottom of the
 * screen.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zenvavex.killbackground.view.RocketCleanActivity;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.ImmersiveActivity;
import com.zenvavex.onekeyclean.cleanmore.customview.RecyclerViewPlus;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.adapter.SettingsAdapter;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.fragmentcontroller.ShortcutManager;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.model.SettingsInfo;
import com.zenvavex.onekeyclean.cleanmore.utils.C;
import com.zenvavex.onekeyclean.cleanmore.utils.SharedPreferencesUtil;
import com.zenvavex.onekeyclean.cleanmore.wechat.listener.SettingsSwitchClickListener;
import com.zenvavex.onekeyclean.cleanmore.wechat.listener.TipsClickListener;
import com.zenvavex.onekeyclean.cleanmore.widget.LinearLayoutItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

public class ShortcutActivity extends ImmersiveActivity implements View.OnClickListener, SettingsSwitchClickListener, TipsClickListener {
    private RecyclerViewPlus recyclerView;
    private ArrayList<SettingsInfo> settingsInfos = new ArrayList<>();
    private SettingsAdapter adapter;
    /**
     * Used only to delay the guide dialog in onTipsClick.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut);
        String statistics_value = getIntent().getStringExtra("\u4e00\u952e\u6e05\u7406");
        String statistics_key = getIntent().getStringExtra("statistics_key");
        // Callers such as SettingsActivity set both extras; when the value extra is absent,
        // nothing is logged.
        if (statistics_value != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("\u4e00\u952e\u6e05\u7406", statistics_value);
            MobclickAgent.onEvent(this, statistics_key, param);
        }
        initTitleBar();
        initRecyclerView();
        addDefaultItems();
    }

    private void addDefaultItems() {
        addItem(getString(R.string.create_onekeyclean_shortcut));
        addItem(getString(R.string.create_news_shortcut));

        // The brand is compared in lower case, so any casing of a listed brand matches. For those
        // brands the tip row is left out and the list has two rows.
        String brand = android.os.Build.BRAND.toLowerCase();
        Log.e("ShortcutActivity", brand);
        if(!brand.equals("lenovo") && !brand.equals("qiku") && !brand.equals("smartisan") && !brand.equals("oppo")
                && !brand.equals("coolpad") && !brand.equals("leeco")&& !brand.equals("gionee") && !brand.equals("samsung")
                && !brand.equals("oneplus") && !brand.equals("zte")) {
            addTipItem(getString(R.string.assist_open_shortcut), true);
        }
    }

    private void initTitleBar() {
        TextView txtView = (TextView) findViewById(R.id.junk_title_txt);
        txtView.setText(R.string.shortcut);
        txtView.setOnClickListener(this);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerViewPlus) findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearLayoutItemDecoration(this, 0));
        adapter = new SettingsAdapter(settingsInfos);
        recyclerView.setAdapter(adapter);
        adapter.setSwitchClickListener(this);
        adapter.setTipsClickListener(this);
    }

    private void addTipItem(String str, boolean hasArrow) {
        // With hasArrow false, nothing is added.
        if (hasArrow) {
            SettingsInfo settingsInfo = new SettingsInfo();
            settingsInfo.setTipType(true);
            settingsInfo.setFunctionName(str);
            settingsInfo.setHasController(false);
            settingsInfos.add(settingsInfo);
        }
    }

    private void addItem(String str) {
        SettingsInfo settingsInfo = new SettingsInfo();
        settingsInfo.setFunctionName(str);
        settingsInfo.setHasController(false);
        settingsInfos.add(settingsInfo);
    }

    @Override
    public void onSwitchChanged(String SPName, Boolean stat) {

    }

    /**
     * Positions follow addDefaultItems. Any other position leaves param empty, but the event below
     * is still sent.
     */
    @Override
    public void onTipClicked(int position) {
        HashMap<String, String> param = new HashMap<>();
        switch (position) {
            case 0:
                ShortcutManager.getInstance().addShortcut(R.string.onekeyclean, R.mipmap.icon_launcher, RocketCleanActivity.class);
                param.put("\u4e00\u952e\u6e05\u7406", "\u521b\u5efa\u4e00\u952e\u6e05\u7406\u5feb\u6377\u65b9\u5f0f");
                break;
            case 1:
                ShortcutManager.getInstance().addShortcut(R.string.news_label, R.mipmap.news_launcher, PureNewsActivity.class);
                param.put("\u4e00\u952e\u6e05\u7406", "\u521b\u5efa\u4eca\u65e5\u70ed\u70b9\u5feb\u6377\u65b9\u5f0f");
                // Records under "shortcut_news" that the news shortcut was created.
                SharedPreferencesUtil.put("shortcut_news", true);
                break;
        }

        MobclickAgent.onEvent(this, "settings", param);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.junk_title_txt:
                finish();
                break;
        }
    }

    @Override
    public void onTipsClick() {
        HashMap<String, String> param = new HashMap<>();
        param.put("\u4e00\u952e\u6e05\u7406", "\u5f15\u5bfc\u4e00\u952e\u6e05\u7406\u5feb\u6377\u65b9\u5f0f");
        MobclickAgent.onEvent(this, "settings", param);
        // The permission page opens first. The runnable posted below shows the guide 1000 ms
        // later, by which time that page is in front.
        ShortcutManager.getInstance().openPermissionSettings();
        // 延时弹出权限引导提示
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLeadDialog(C.getContext(), getResources().getString(R.string.lead_shortcut_permission));
            }
        }, 1000);
    }

    private Dialog leadDialog;

    private void showLeadDialog(Context context, String content) {
        // Each call creates a new dialog and overwrites leadDialog. An earlier one that is still
        // showing stays until it is closed.
        leadDialog = new Dialog(context, R.style.lead_dialog);
        leadDialog.setContentView(R.layout.jurisdiction_view);
        leadDialog.getWindow().setGravity(Gravity.BOTTOM);
        TextView title = (TextView) leadDialog.findViewById(R.id.title);
        title.setText(content);

        // The close button cancels its own dialog, even after a later tap of the guide has made
        // leadDialog point to a newer one.
        final Dialog dialog = leadDialog;
        leadDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        leadDialog.setCancelable(true);
        leadDialog.setCanceledOnTouchOutside(true);
        // Set before show. The dialog is built on the context from C.getContext() rather than this
        // activity, and this window type lets it appear over the permission page opened just
        // before.
        leadDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        leadDialog.show();
    }
}
