/*
 * Shows the settings screen as a list of five rows built in addDefaultItems: four plain rows and
 * one switch row for charge protection, whose on/off value is stored through SharedPreferencesUtil
 * under CHARGE_DEFEND_KEY. Row taps reach onTipClicked as a position and open other screens or run
 * an update check. Switch flips reach onSwitchChanged, which records the value in switchStates,
 * writes it out at once and starts or stops the lock-screen service. Back, the title text and the
 * home or recent-apps keys all write switchStates again, and onRestart rebuilds the switch row
 * from the stored value.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenvavex.killbackground.download.PushManager;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.ImmersiveActivity;
import com.zenvavex.onekeyclean.cleanmore.customview.RecyclerViewPlus;
import com.zenvavex.onekeyclean.cleanmore.floatwindow.FloatWindowManager;
import com.zenvavex.onekeyclean.cleanmore.floatwindow.FloatWindowService;
import com.zenvavex.onekeyclean.cleanmore.floatwindow.FloatWindowSmallView;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.adapter.SettingsAdapter;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.model.SettingsInfo;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.server.LockScreenService;
import com.zenvavex.onekeyclean.cleanmore.utils.C;
import com.zenvavex.onekeyclean.cleanmore.utils.SharedPreferencesUtil;
import com.zenvavex.onekeyclean.cleanmore.wechat.listener.SettingsSwitchClickListener;
import com.zenvavex.onekeyclean.cleanmore.widget.LinearLayoutItemDecoration;
import com.zenvavex.onekeyclean.cleanmore.widget.WaveLoadingView;
import com.zenvavex.update.DownLoadFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SettingsActivity extends ImmersiveActivity implements View.OnClickListener, FloatWindowSmallView.OnClickListener, SettingsSwitchClickListener {

    /**
     * Preference key for the charge protection switch. addSwitchItem and onSwitchChanged compare
     * against it to pick the lock-screen service, and it is public, so code outside this class can
     * use the same key.
     */
    public static final String CHARGE_DEFEND_KEY = "chargeDefend";

    private RecyclerViewPlus recyclerView;
    /**
     * Backing list handed to the adapter in initRecyclerView. Row order here is the position order
     * that onTipClicked switches on and that onRestart relies on.
     */
    private ArrayList<SettingsInfo> settingsInfos = new ArrayList<>();
    private SettingsAdapter adapter;
    private WaveLoadingView waveLoadingView;
    /**
     * Holds only the switches changed on this screen, keyed by preference name. Values stored
     * earlier and not touched here are never rewritten.
     */
    private HashMap<String, Boolean> switchStates = new HashMap<>();
    /**
     * Assigned only inside showFloatWindow.
     */
    private FloatWindowManager floatWindowManager;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Paired with unregisterReceiver in onDestroy. The receiver and filter are field
        // initialisers, so they already exist when this line runs.
        registerReceiver(homeKeyReceiver, closeDialogFilter);
        initTitleBar();
        // Must run before addDefaultItems, which calls notifyDataSetChanged on the adapter created
        // here.
        initRecyclerView();
        addDefaultItems();
    }



    /**
     * Rows land at positions 0 update check, 1 shortcut, 2 float window, 3 charge switch and 4
     * about. The -1 index appends the switch, and one notify follows all adds.
     */
    private void addDefaultItems() {
        addItem(getString(R.string.checkout_update));
        addItem(getString(R.string.create_shortcut));
        addItem(getString(R.string.open_floatwindow));
        addSwitchItem(getString(R.string.open_charge), CHARGE_DEFEND_KEY, -1);
        addItem(getString(R.string.abouts));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("SettingsActivity", "onRestart");
        // 移除旧的charge选择项
        int chargeIndex = settingsInfos.size() -2;
        // The charge switch is taken to be second to last. With the five default rows the size is
        // 5, so chargeIndex is 3; that row is removed and reinserted at 3 with a freshly read
        // stored value. A row added after it would shift this index.
        settingsInfos.remove(chargeIndex);
        // 添加新的charge选择项
        addSwitchItem(getString(R.string.open_charge), CHARGE_DEFEND_KEY, chargeIndex);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a switch row whose state is the stored boolean for SP_name, false when unset. An
     * index of -1 appends; any other index inserts at that position. When the stored value is
     * true, it also starts the matching feature, so each onCreate and onRestart with charge
     * protection on calls startLockScreenService again.
     */
    private void addSwitchItem(String switchContent, String SP_name, int index) {
        SettingsInfo settingsInfo = new SettingsInfo();
        settingsInfo.setFunctionName(switchContent);
        settingsInfo.setHasController(true);
        settingsInfo.setSP_name(SP_name);
        boolean SP_init_stat = SharedPreferencesUtil.getBoolean(settingsInfo.getSP_name(), false);
        if (SP_name.equals("floatview")) {
            if (SP_init_stat) {
                showFloatWindow();
            }
        } else if (SP_name.equals(CHARGE_DEFEND_KEY)) {
            if (SP_init_stat) {
                startLockScreenService();
            }
        }
        settingsInfo.setSP_stat(SP_init_stat);

        if(index == -1) {
            settingsInfos.add(settingsInfo);
        } else {
            settingsInfos.add(index, settingsInfo);
        }
    }

    /**
     * Plain row with no switch, always appended at the end.
     */
    private void addItem(String str) {
        SettingsInfo settingsInfo = new SettingsInfo();
        settingsInfo.setFunctionName(str);
        settingsInfo.setHasController(false);
        settingsInfos.add(settingsInfo);
    }


    private void initRecyclerView() {
        recyclerView = (RecyclerViewPlus) findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearLayoutItemDecoration(this, 0));
        adapter = new SettingsAdapter(settingsInfos);
        recyclerView.setAdapter(adapter);
        adapter.setSwitchClickListener(this);
    }

    private void initTitleBar() {
        TextView txtView = (TextView) findViewById(R.id.junk_title_txt);
        txtView.setText(R.string.activity_settings);
        txtView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the title acts like back: persist the switches, then call openHome(true).
            case R.id.junk_title_txt:
                saveSwitchStates();
                openHome(true);
                break;
        }
    }

    private HomeKeyReceiver homeKeyReceiver = new HomeKeyReceiver();
    private IntentFilter closeDialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which is also sent when home or recent apps is
     * pressed. The "reason" extra tells those apart, and a null reason is ignored. It only saves;
     * it does not leave the screen.
     */
    private class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if(reason != null && (reason.equals("homekey") || reason.equals("recentapps"))) {
                    saveSwitchStates();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle the back button
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back saves and calls openHome(true), then the key still goes to super, so the
            // default back handling runs too.
            saveSwitchStates();
            openHome(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSwitchChanged(String SPName, Boolean stat) {
        // switchStates 用来保存最新的开关状态
        switchStates.put(SPName, stat);
        // 将最新的开关状态保存在 Sharepreference里
        saveSwitchStates();

        // 一些特定开关业务的处理
        if (SPName.equals("floatview")) {
            // This branch is a no-op for the default rows, since no "floatview" switch is added
            // there.
            if (stat) {
                showFloatWindow();
            } else {
                floatWindowManager.stopFloatWindow();
            }
        } else if(SPName.equals(CHARGE_DEFEND_KEY)) {
            if(stat) {
                startLockScreenService();
            } else {
                Intent it = new Intent(this, LockScreenService.class);
                stopService(it);
            }
            // The analytics event is sent only for the charge switch, and for both on and off.
            HashMap<String,String> param = new HashMap<>();
            param.put("\u4e00\u952e\u6e05\u7406", "\u5145\u7535\u4fdd\u62a4");
            MobclickAgent.onEvent(SettingsActivity.this, "settings", param);
        }
    }

    /**
     * Writes every entry on each call. Repeated calls rewrite the same values, so saving from
     * several exit paths changes nothing extra. An empty map writes nothing.
     */
    private void saveSwitchStates(){

        for(Map.Entry<String, Boolean> each : switchStates.entrySet()) {
            Log.d("SettingsActivity",each.getKey() + "-" + each.getValue());
            SharedPreferencesUtil.put(each.getKey(),each.getValue());
        }
    }

    /**
     * Static and built on C.getContext(), so it needs no activity instance. Starting a service
     * that is already running delivers another start command to it instead of creating a second
     * copy.
     */
    public static void startLockScreenService() {
        Intent it = new Intent(C.getContext(), LockScreenService.class);
        C.getContext().startService(it);
    }

    /**
     * Shows the small floating view, then starts FloatWindowService with the same layout and root
     * ids so both use one layout. It makes this activity the view's click listener, which lands in
     * click.
     */
    private void showFloatWindow() {
        floatWindowManager = FloatWindowManager.getInstance(C.getContext());
        floatWindowManager.showSmallView(SettingsActivity.this, R.layout.float_window_small, R.id.small_window_layout);
        Intent serviceIntent = new Intent(C.getContext(), FloatWindowService.class);
        serviceIntent.putExtra("layoutResId", R.layout.float_window_small);
        serviceIntent.putExtra("rootLayoutId", R.id.small_window_layout);
        startService(serviceIntent);
        floatWindowManager.setSmallViewOnClickListener(this);
    }


    /**
     * Positions follow the addDefaultItems order. The switch row at 3 is not listed; its changes
     * come through onSwitchChanged.
     */
    @Override
    public void onTipClicked(int position) {
        Intent intent;
        switch (position){
            case 0:     //检测升级
                // The download helper is initialised again on every tap before the update check is
                // asked for.
                DownLoadFactory.getInstance().init(C.getContext(), null, PushManager.getInstance(getApplicationContext()));
                DownLoadFactory.getInstance().getUpdateHelper().checkUpdate(C.getContext());
                HashMap<String,String> param = new HashMap<>();
                param.put("\u4e00\u952e\u6e05\u7406", "\u68c0\u6d4b\u5347\u7ea7");
                MobclickAgent.onEvent(SettingsActivity.this, "settings", param);
                break;
            case 1:     //创建快捷方式
                // The two extras are read by the opened screen's onCreate, as ShortcutActivity
                // does, to log an analytics event under statistics_key.
                intent = new Intent(SettingsActivity.this,ShortcutActivity.class);
                intent.putExtra("\u4e00\u952e\u6e05\u7406", "\u5f00\u542f\u5feb\u6377\u65b9\u5f0f");
                intent.putExtra("statistics_key", "settings");
                startActivity(intent);
                break;
            case 2:     //开启悬浮窗
                intent = new Intent(SettingsActivity.this,FloatWindowActivity.class);
                intent.putExtra("\u4e00\u952e\u6e05\u7406", "\u5f00\u542f\u60ac\u6d6e\u7a97");
                intent.putExtra("statistics_key", "settings");
                startActivity(intent);
                break;
            case 4:     //关于
                intent = new Intent(SettingsActivity.this,AboutsActivity.class);
                intent.putExtra("\u4e00\u952e\u6e05\u7406", "\u5173\u4e8e");
                intent.putExtra("statistics_key", "settings");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void click(View view) {
        openHome(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeKeyReceiver);
    }
}
