/*
 * Settings screen for a floating window: it lists one switch backed by the "floatview" preference
 * and, unless the device brand is one of six listed ones, a tip row that opens the permission
 * settings. Switch changes show or stop the window at once but are only kept in switchStates. They
 * are written to preferences when the user presses back, taps the title, or presses home or recent
 * apps, caught by a receiver for ACTION_CLOSE_SYSTEM_DIALOGS that lives from onCreate to
 * onDestroy. A tap on the small floating view calls openHome(true).
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.ImmersiveActivity;
import com.zenvavex.onekeyclean.cleanmore.customview.RecyclerViewPlus;
import com.zenvavex.onekeyclean.cleanmore.floatwindow.FloatWindowManager;
import com.zenvavex.onekeyclean.cleanmore.floatwindow.FloatWindowService;
import com.zenvavex.onekeyclean.cleanmore.floatwindow.FloatWindowSmallView;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.adapter.SettingsAdapter;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.model.SettingsInfo;
import com.zenvavex.onekeyclean.cleanmore.utils.AppContext;
import com.zenvavex.onekeyclean.cleanmore.utils.SharedPreferencesUtil;
import com.zenvavex.onekeyclean.cleanmore.wechat.listener.SettingsSwitchClickListener;
import com.zenvavex.onekeyclean.cleanmore.wechat.listener.TipsClickListener;
import com.zenvavex.onekeyclean.cleanmore.widget.LinearLayoutItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FloatWindowActivity extends ImmersiveActivity implements
        View.OnClickListener, FloatWindowSmallView.OnClickListener,
        SettingsSwitchClickListener,TipsClickListener{

    private RecyclerViewPlus recyclerView;
    private SettingsAdapter adapter;
    private ArrayList<SettingsInfo> settingsInfos = new ArrayList<>();
    /**
     * Switch states changed on this screen, keyed by preference name; entries stay only in memory
     * until saveSwitchStates writes them.
     */
    private HashMap<String, Boolean> switchStates = new HashMap<>();
    /**
     * Stays null until showFloatWindow runs, and onSwitchChanged calls stopFloatWindow on it.
     */
    private FloatWindowManager windowManager;
    private FloatWindowSmallView smallWindow;
    private Handler handler=new Handler();
    private Dialog leadDialog;
    private HomeKeyReceiver homeKeyReceiver=new HomeKeyReceiver();
    private IntentFilter closeDialogFilter=new IntentFilter(
            Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_window);
        String key = getIntent().getStringExtra("一键清理");
        String eventID = getIntent().getStringExtra("statistics_key");
        if (key != null) {
            Map<String, String> map = new HashMap<>();
            map.put("一键清理", key);
            MobclickAgent.onEvent(this, eventID, map);
        }
        // Registered here and unregistered in onDestroy, so the receiver covers the activity's
        // whole lifetime.
        registerReceiver(homeKeyReceiver,closeDialogFilter);
        initTitle();
        // initRecyclerView must run before loadSettings, because loadSettings calls
        // notifyDataSetChanged on the adapter created there.
        initRecyclerView();
        loadSettings();
    }


    // 加载item
    private void loadSettings() {
        addSwitchItem(getResources().getString(R.string.open_floatwindow),"floatview");
        // The brand is lowercased so the checks ignore case; for "samsung" the tip row is skipped
        // and the list holds only the switch.
        String brand = Build.BRAND.toLowerCase();
        Log.e("ShortcutActivity", brand);
        if(!brand.equals("coolpad")&&
                !brand.equals("oneplus")&&
                !brand.equals("zte")&&
                !brand.equals("lenovo")&&
                !brand.equals("samsung")&&
                !brand.equals("smartisan")){
            addTipItem(getResources().getString(R.string.assist_open_floatwindow),true);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Adds a row only when isTipItem is true; the row is marked as a tip and has no switch.
     */
    private void addTipItem(String function,boolean isTipItem){
        if(isTipItem){
            SettingsInfo settingsInfo = new SettingsInfo();
            settingsInfo.setTipType(true);
            settingsInfo.setFunctionName(function);
            settingsInfo.setHasController(false);
            settingsInfos.add(settingsInfo);
        }
    }

    /**
     * Adds a plain row with no switch and no preference name.
     */
    private void addSettingItem(String functionName) {
        SettingsInfo settingsInfo = new SettingsInfo();
        settingsInfo.setFunctionName(functionName);
        settingsInfo.setHasController(false);
        settingsInfos.add(settingsInfo);
    }

    /**
     * Reads the saved state for SP_name, defaulting to false; if it is on, the floating window is
     * shown right away so the screen matches the stored setting.
     */
    private void addSwitchItem(String functionName, String SP_name) {
        SettingsInfo settingsInfo = new SettingsInfo();
        settingsInfo.setFunctionName(functionName);
        settingsInfo.setHasController(true);
        settingsInfo.setSP_name(SP_name);
        boolean isOn=SharedPreferencesUtil.getBoolean(settingsInfo.getSP_name(),false);
        settingsInfo.setSP_stat(isOn);
        if(isOn) {
            showFloatWindow();
        }
        settingsInfos.add(settingsInfo);
    }

    /**
     * Shows the small view through the FloatWindowManager singleton and starts FloatWindowService
     * with the same layout and root ids as extras, then routes small-view clicks to this
     * activity's click method.
     */
    private void showFloatWindow() {
        windowManager = FloatWindowManager.getInstance(AppContext.getContext());
        smallWindow =windowManager.showSmallView(this, R.layout.float_window_small, R.id.small_window_layout);
        Intent intent =new Intent(AppContext.getContext(), FloatWindowService.class);
        intent.putExtra("layoutResId", R.layout.float_window_small);
        intent.putExtra("rootLayoutId", R.id.small_window_layout);
        this.startService(intent);
        windowManager.setSmallViewOnClickListener(this);
    }

    private void initTitle() {
        TextView titleView= (TextView) findViewById(R.id.junk_title_txt);
        titleView.setText(R.string.floatview);
        titleView.setOnClickListener(this);
    }

    // 初始化设置列表
    private void initRecyclerView() {
        recyclerView = (RecyclerViewPlus) findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearLayoutItemDecoration(
                this, 0));
        // The adapter is given settingsInfos itself, so rows added by loadSettings appear after
        // notifyDataSetChanged.
        adapter = new SettingsAdapter(settingsInfos);
        recyclerView.setAdapter(adapter);
        adapter.setSwitchClickListener(this);
        adapter.setTipsClickListener(this);
    }

    @Override
    public void onSwitchChanged(String SP_name,Boolean SP_stat) {
        // Only records the new state in memory; it reaches preferences when saveSwitchStates runs.
        switchStates.put(SP_name,SP_stat);
        if (SP_stat){
            showFloatWindow();
        }else{
            windowManager.stopFloatWindow();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // States are saved before the key is passed on to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            saveSwitchStates();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onTipClicked(int which) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.junk_title_txt:
                saveSwitchStates();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Writes each buffered state to preferences; the map is never cleared, so repeated calls write
     * the same values again. The analytics event is sent only when the small window exists and is
     * shown.
     */
    private void saveSwitchStates(){
        for(Map.Entry<String,Boolean> state:switchStates.entrySet()) {
            Log.d("SettingsActivity", state.getKey()+"-"+state.getValue());
            SharedPreferencesUtil.put(state.getKey(), state.getValue());
        }
        if(smallWindow!=null&&smallWindow.isShown()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("一键清理", "开启悬浮窗");
            MobclickAgent.onEvent(this,"settings",map);
        }
    }

    @Override
    public void click(View view) {
        // Called when the small floating view is tapped.
        openHome(true);
    }




    /**
     * Logs a guidance event, opens the system permission settings, then after one second shows a
     * guide dialog with the permission hint.
     */
    @Override
    public void onTipsClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("一键清理", "引导悬浮窗");
        MobclickAgent.onEvent(this, "settings", map);

        FloatWindowManager floatWindowManager=FloatWindowManager.getInstance(this);
        floatWindowManager.openPermissionSettings();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLeadDialog(AppContext.getContext(), getResources().getString(R.string.lead_float_permission));
            }
        }, 1000);
    }

    /**
     * Builds a dialog anchored to the bottom with the given text; the close button, the back key
     * or a touch outside cancels it.
     */
    private void showLeadDialog(Context context, String content) {
        leadDialog = new Dialog(context, R.style.lead_dialog);
        leadDialog.setContentView(R.layout.jurisdiction_view);
        leadDialog.getWindow().setGravity(Gravity.BOTTOM);
        TextView contents = (TextView) leadDialog.findViewById(R.id.title);
        contents.setText(content);
        leadDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leadDialog != null) {
                    leadDialog.cancel();
                }
            }
        });
        leadDialog.setCancelable(true);
        leadDialog.setCanceledOnTouchOutside(true); // dismiss by touching
        // outside
        leadDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        leadDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeKeyReceiver);
    }

    /**
     * Saves switch states only for ACTION_CLOSE_SYSTEM_DIALOGS with a "reason" of "homekey" or
     * "recentapps"; other reasons and a missing reason are ignored.
     */
    private class HomeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (reason.equals("homekey") || reason.equals("recentapps")) {
                        saveSwitchStates();
                    }
                }
            }
        }
    }
}
