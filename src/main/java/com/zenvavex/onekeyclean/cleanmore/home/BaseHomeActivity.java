/*
 * Runs the home screen as a ViewPager with icon tabs, while subclasses supply the view setup, tab
 * flags, pager adapter, icons and cleanup through abstract hooks. onCreate calls initView, logs an
 * analytics event when launched with a page tag, then calls setupTabs, which reads the flags and
 * icons and keeps each tab's icon in step with the selection. When both the stored newUser
 * preference and the new-user flag are true, onStart requests a recommended-app list and shows up
 * to eight entries in a dialog. onResume starts an update check, and finish with onBackPressed
 * makes leaving take two back presses within three seconds.
 */
package com.zenvavex.onekeyclean.cleanmore.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.example.commonlibrary.utils.ConvertParamsUtils;
import com.umeng.analytics.MobclickAgent;
import com.zenvavex.killbackground.download.PushManager;
import com.zenvavex.killbackground.view.customwidget.RecommendDialog;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.ImmersiveActivity;
import com.zenvavex.onekeyclean.cleanmore.junk.ScanHelp;
import com.zenvavex.onekeyclean.cleanmore.jurisdictionview.WindowFactory;
import com.zenvavex.onekeyclean.cleanmore.utils.C;
import com.zenvavex.onekeyclean.cleanmore.utils.DateUtils;
import com.zenvavex.onekeyclean.cleanmore.utils.PackageUntil;
import com.zenvavex.onekeyclean.cleanmore.utils.SharedPreferencesUtil;
import com.zenvavex.onekeyclean.cleanmore.utils.StatisticUseTimeTotal;
import com.zenvavex.onekeyclean.cleanmore.utils.ToastUtil;
import com.zenvavex.retrofit2service.RetrofitService;
import com.zenvavex.retrofit2service.bean.SoftwareBean;
import com.zenvavex.update.DownLoadFactory;
import com.zenvavex.update.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseHomeActivity extends ImmersiveActivity {

    protected abstract void initView();

    protected abstract void releaseResources();

    /**
     * Must return at least three entries, which setupTabs reads without a length check: index 0
     * enables the hot tab, 1 the app tab and 2 the new-user recommendation.
     */
    protected abstract boolean[] loadTabFlags();

    protected abstract HomeActivity.MyFragmentPagerAdapter createPagerAdapter();

    /**
     * The selected array's length is used as the tab count in setupTabs and the listener, and it
     * also decides whether the tab bar shows; the unselected array is indexed for every adapter
     * page.
     */
    protected abstract int[] loadSelectedIcons();

    protected abstract int[] loadUnselectedIcons();

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private int[] selectedIcons;
    private int[] unselectedIcons;
    /**
     * Copied from loadTabFlags in setupTabs; the hot/app pair picks which update method restyles a
     * selected tab, and newUserFlag gates the request in onStart.
     */
    private boolean showHotTab = false;
    private boolean newUserFlag = false;
    private boolean showAppTab = false;
    private RecommendDialog recommendDialog;
    /**
     * Built lazily by getHomeActivity and shared by all instances through this static field.
     */
    private static HomeActivity homeActivity;

    /**
     * Starts at zero, so the first call to finish always takes the toast branch instead of
     * exiting.
     */
    private long lastBackPressTime = 0;  // 上次点击返回按钮的时间

    // 跳转到推荐页面的fromCode：
    private int fromCode = 15;

    private HomeActivity.MyFragmentPagerAdapter pagerAdapter;
    public FragmentManager fragmentManager;
    /**
     * Filled by the recommendation response and capped at eight. It is shown by
     * showRecommendDialog and emptied when the dialog is dismissed, so a later response starts
     * from an empty list.
     */
    private List<SoftwareBean.DataBean> recommendedApps = new ArrayList<>();
    /**
     * Created with the activity and used by onStart to post the recommendation request.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initView();
        // Registers this screen in the activity stack that exit() finishes.
        addActivity(this);
        // The page-tag extra becomes the event map's value, and the statistics_key extra names the
        // event; without a tag nothing is logged.
        String pageTag=getIntent().getStringExtra("一键清理");
        String tag=getIntent().getStringExtra("statistics_key");
        if (pageTag!=null){
            Map<String, String> map = new HashMap<String,String>();
            map.put("一键清理",pageTag);
            MobclickAgent.onEvent(this,tag,map);
        }
        // Assigned before setupTabs so it is already set when createPagerAdapter runs there.
        fragmentManager = getSupportFragmentManager();
        setupTabs();
        WindowFactory.getInstance().refreshPermission(this);
        noFinishAnimation(true);
    }
    /**
     * Builds one shared HomeActivity with new on first use. The null test is repeated inside the
     * lock so that two threads passing the outer test together create only one.
     */
    public static HomeActivity getHomeActivity() {
        if (homeActivity==null){
            synchronized (ScanHelp.class) {
                if (homeActivity==null){
                    homeActivity =new HomeActivity();
                }
            }
        }
        return homeActivity;
    }
    /**
     * 配置Tabs，告诉UI有几个页面需要显示、使用哪些图标等
     */
    private void setupTabs() {
        // Indexes 0 to 2 are read directly, so a shorter array throws here.
        boolean [] tabFlags= loadTabFlags();
        showHotTab =tabFlags[0];
        showAppTab =tabFlags[1];
        newUserFlag=tabFlags[2];
        // 加载图标数据
        selectedIcons = loadSelectedIcons();
        unselectedIcons = loadUnselectedIcons();
        Log.d("HomeActivity", "mTempIcon2.length:" + unselectedIcons.length);

        //ViewPager部分代码，用于FragmentTab切换
        viewPager= (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = createPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // With one icon or none the tab bar is hidden, and no selection listener is added below.
        if(selectedIcons.length<=1){
            tabLayout.setVisibility(View.GONE);
        }
        // The off-screen limit equals the icon count, so with three icons all three pages stay
        // loaded while swiping.
        viewPager.setOffscreenPageLimit(selectedIcons.length);

        // True when the stored new_day time (0 if absent) falls on today; only then can the hot
        // tab get its red-marked icon.
        boolean isToday=DateUtils.isToday(PreferenceUtils.getLong(getApplicationContext(),"new_day",0l));
        //初始化自定义Tab
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.home_tab);
            ImageView tabImageView = (ImageView) tab.getCustomView().findViewById(R.id.iv_tab);
            if (i == 0) {
                // 将第一个Tab的图标设置为被选中的样式
                tabImageView.setSelected(true);
                tabImageView.setImageResource(selectedIcons[i]);
            } else {//默认情况显示为未选中状态图标
                tabImageView.setImageResource(unselectedIcons[i]);
                // 更新热点图标
                if (isToday&&i==selectedIcons.length-1&&showHotTab) {
                    tabImageView.setImageResource(R.drawable.hot_icon_with_red);
                }
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("一键清理", "首页");
        MobclickAgent.onEvent(this, "home_module", map);

        if(selectedIcons.length>1){
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                    //获取自定义的Tab视图
                    View tabView = tab.getCustomView();
                    ImageView tabImageView = (ImageView) tabView.findViewById(R.id.iv_tab);
                    // Picks the icon updater from the two flags; with neither flag set, the icon
                    // stays unchanged and no event is logged.
                    if (showHotTab&&!showAppTab){
                        updateTabForHome(tab, tabImageView);
                    } else if (!showHotTab&&showAppTab){
                        updateTabForApp(tab, tabImageView);
                    }else if (showHotTab&&showAppTab) {
                        updateTabForHot(tab, tabImageView);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    View tabView = tab.getCustomView();
                    ImageView tabImageView = (ImageView) tabView.findViewById(R.id.iv_tab);
                    // Restores unselected icons by position. Position 2 is restored only when
                    // there are exactly three icons, so a tab at position 3 or higher keeps its
                    // selected icon.
                    if (tab.getPosition() == 1) {
                        tabImageView.setImageResource(unselectedIcons[1]);
                    } else if (tab.getPosition() == 0) {
                        tabImageView.setImageResource(unselectedIcons[0]);
                    }

                    if (selectedIcons.length == 3) {
                        if (tab.getPosition() == 2) {
                            tabImageView.setImageResource(unselectedIcons[2]);
                        }
                    }
                }

                @Override

                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
        // 创建推荐对话框实例  三方软件弹窗部分
        recommendDialog = new RecommendDialog(this);    // 初始化对话框
        recommendDialog.setCanceledOnTouchOutside(true);    // 点击外部可关闭对话框
        recommendDialog.setCancelable(true);            // 返回键可关闭对话框
        recommendDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Emptying the list on dismiss keeps entries from one response out of the next
                // dialog.
                recommendedApps.clear();
            }
        });
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A select0 extra jumps back to the first page, and the first page, whether reached this
        // way or already showing, then gets onRefresh.
        boolean select0 = intent.getBooleanExtra("select0", false);
        Log.d("HomeActivity", "select0:" + select0);
        if (select0) {
            viewPager.setCurrentItem(0);
        }
        if (viewPager.getCurrentItem() == 0) {
            onRefresh();
        }
        Log.d("HomeActivity", "homeactivity刷新数据");

    }

    /**
     * Does nothing here; onNewIntent calls it when the first page is current, so a subclass can
     * override it to reload that page.
     */
    public void onRefresh() {

    }

    @Override
    protected void onStart() {
        super.onStart();

        // 检查是否是新用户以及是否应该显示推荐
        boolean isNewUser = SharedPreferencesUtil.getBoolean("newUser", true);
        if (isNewUser&&newUserFlag) {
            // Posted with zero delay, so the request starts only after onStart returns. Because
            // onStart runs on each return to the screen, the request repeats until newUser becomes
            // false.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 请求推荐应用
                    requestRecommendations();
                }
            }, 0);
        }
    }


    // 请求推荐应用的方法
    private void requestRecommendations() {
        Call<SoftwareBean> call;
        // Parameters come from signPair with folder_id set to 7 and are sent to the software-list
        // endpoint.
        Map<String, String> param = ConvertParamsUtils.getInstance().signPair("folder_id", "7");

        // The returned instance is discarded; the call comes before the static apiService field is
        // read.
        RetrofitService.getInstance();
        call = RetrofitService.apiService.getSoftwareList(param);

        // 发送请求
        call.enqueue(new Callback<SoftwareBean>() {
            @Override
            public void onResponse(Call<SoftwareBean> call, Response<SoftwareBean> response) {
                // These checks cover a null response, body or data list; an empty list just falls
                // through with nothing added.
                if (response != null&&response.body()!=null&&response.body().getData()!=null) {
                    SoftwareBean softwareBean = response.body();
                    for (int i = 0; i < softwareBean.getData().size(); i++) {
                        // Only packages accepted by PackageUntil.canRecommend are kept. The size
                        // check runs before adding, so the ninth accepted candidate ends the loop,
                        // even out of twenty.
                        if(PackageUntil.canRecommend(softwareBean.getData().get(i).getPackage())){
                            // 最多推荐8个应用
                            if (recommendedApps.size()>=8){
                                break;
                            }
                            // Each kept entry is tagged with fromCode before it is added.
                            softwareBean.getData().get(i).setFrom(fromCode);
                            recommendedApps.add(softwareBean.getData().get(i));
                        }
                    }
                    // Marked only after the dialog was attempted, so one successful response with an
                    // app to recommend ends the recommendations for good.
                    if (!recommendedApps.isEmpty()) {
                        // Nothing is shown and newUser stays true when no candidate passed, so a
                        // later onStart tries again.
                        showRecommendDialog();
                        SharedPreferencesUtil.put("newUser",false);
                    }
                }
            }

            @Override
            public void onFailure(Call<SoftwareBean> call, Throwable t) {

            }
        });
    }

    // 显示推荐对话框的方法
    public void showRecommendDialog() {
        // Any exception from showing or filling the dialog, including one raised when the dialog
        // field is null after onDestroy, is printed and reported to analytics instead of being
        // thrown.
        try {
            recommendDialog.show();
            recommendDialog.showSoftware(recommendedApps);
        }catch (Exception e){
            e.printStackTrace();
            MobclickAgent.reportError(C.getContext(),e.fillInStackTrace());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume initialises the download factory with the app context and a push manager,
        // then runs an update check.
        DownLoadFactory.getInstance().init(C.getContext(),null, PushManager.getInstance(getApplicationContext()));
        DownLoadFactory.getInstance().getUpdateHelper().checkUpdate(C.getContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the activity goes away, and the field is nulled
        // afterward.
        if (recommendDialog != null) {
            recommendDialog.dismiss();
            recommendDialog = null;
        }

        // Subclass cleanup runs last, after the dialog is gone.
        releaseResources();
    }

    @Override
    public void finish() {
        // A second call within 3000 ms of the recorded one really finishes. For example, presses
        // at 0 s and 2.5 s exit, while presses at 0 s and 4 s only record a new time and show the
        // toast again.
        if (System.currentTimeMillis() - lastBackPressTime < 3 * 1000) {
            super.finish();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtil.showLongToast(getResources().getString(R.string.exit));
            // Use-time tracking is paused on the first press, even if the user never exits.
            StatisticUseTimeTotal.getInstance().onPause();
            // The shortcut prompt is offered only when the date stored under shortcutDialog is not
            // today, shortcut_news is off, and C.shortcutPromptEnabled is set.
            if (!DateUtils.isToday(SharedPreferencesUtil.getLong("shortcutDialog", 0)) && !isShortcutNewsEnabled() && C.shortcutPromptEnabled) {
                StatisticUseTimeTotal.getInstance().showShortcutPromptIfNeeded(this, new StatisticUseTimeTotal.OnFinishClickListener() {
                    @Override
                    public void onFinishClick() {
                        // Clearing the time and calling the superclass finish directly ends the
                        // activity from the prompt without a second back press.
                        lastBackPressTime = 0;
                        BaseHomeActivity.super.finish();
                    }
                });
            }
        }
    }
    private boolean isShortcutNewsEnabled() {
        return SharedPreferencesUtil.getBoolean("shortcut_news", false);
    }

    @Override
    public void onBackPressed() {
        // finish() is the two-step exit; only once the screen really finishes is the clear-all
        // flag set and exit() run.
        finish();
        if (isFinishing()) {
            // isClearAll and exit come from the superclass and run only on the press that actually
            // finishes the screen.
            isClearAll = true;
            exit();
        }
    }
    /**
     * 带热点、不带应用Tab时的选中样式
     */
    private void updateTabForHome(TabLayout.Tab tab, ImageView tabImageView) {
        // In this layout, position 1 is the hot tab, and selecting it also clears newUser_hot.
        if (tab.getPosition() == 1) {
            tabImageView.setImageResource(selectedIcons[1]);//显示为选中状态
                SharedPreferencesUtil.put("newUser_hot",false);
        } else if (tab.getPosition() == 0) {
            tabImageView.setImageResource(selectedIcons[0]);
        }

        HashMap<String, String> map = new HashMap<>();
        // Logs home_module with the selected page's name; any position other than 0 or 1 logs an
        // empty map.
        switch (tab.getPosition()) {
            case 0:
                map.put("一键清理", "首页");break;
            case 1:
                map.put("一键清理", "今日热点");break;
            default:break;
        }
        MobclickAgent.onEvent(this, "home_module", map);
    }

    /**
     * 显示适合App的样式
     */
    private void updateTabForApp(TabLayout.Tab tab, ImageView tabImageView) {
        // Same as updateTabForHome, except that position 1 is the app tab and no preference is
        // cleared.
        if (tab.getPosition() == 1) {
            tabImageView.setImageResource(selectedIcons[1]);
        } else if (tab.getPosition() == 0) {
            tabImageView.setImageResource(selectedIcons[0]);
        }

        HashMap<String, String> map = new HashMap<>();
        switch (tab.getPosition()) {
            case 0:
                map.put("一键清理", "首页");break;
            case 1:
                map.put("一键清理", "应用");break;
            default:break;
        }
        MobclickAgent.onEvent(this, "home_module", map);
    }

    /**
     * 适合带热点的UI，热点为最后一个Tab
     */
    private void updateTabForHot(TabLayout.Tab tab, ImageView tabImageView) {
        // Indexes by position, so selectedIcons needs an entry for every tab; the last tab is
        // treated as the hot tab.
        tabImageView.setImageResource(selectedIcons[tab.getPosition()]);

        if (tab.getPosition() == selectedIcons.length - 1) {
            SharedPreferencesUtil.put("newUser_hot",false);
        }

        HashMap<String, String> map = new HashMap<>();
        switch (tab.getPosition()) {
            case 0:
                map.put("一键清理", "首页");break;
            case 1:
                map.put("一键清理", "应用");break;
            // Position 2 is logged as the hot tab, which fits a three-tab layout.
            case 2:
                map.put("一键清理", "今日热点");break;
            default:break;
        }
        MobclickAgent.onEvent(this, "home_module", map);
    }
}
