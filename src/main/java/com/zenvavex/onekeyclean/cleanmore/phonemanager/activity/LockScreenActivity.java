/*
 * Shows a lock-screen window with the date, battery level and charge status on top and an
 * endlessly scrolling news feed below, optionally mixed with native express ads. onCreate builds
 * the views, fetches the first news page and, if C.nativeAdRequest is set, asks the server for the
 * ad interval; every pull-to-refresh or scroll to the bottom repeats both requests. News responses
 * go into the shared items list that the adapter renders, and ad callbacks later insert ad views
 * into that same list at positions computed from adInterval and previousCount. Unlock results from
 * the LockScreen view and adapter redraws after ad insertion both go through the handler, and
 * battery updates arrive through BatteryManagerDefender until onDestroy unregisters it.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.commonlibrary.utils.ConvertParamsUtils;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.zenvavex.killbackground.download.ADPositionBean;
import com.zenvavex.killbackground.utils.Run;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.customview.RecyclerViewPlus;
import com.zenvavex.onekeyclean.cleanmore.junk.adapter.RecommendAdapter;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.model.BatteryInfo;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.model.BatteryManagerDefender;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.server.LockScreenService;
import com.zenvavex.onekeyclean.cleanmore.utils.C;
import com.zenvavex.onekeyclean.cleanmore.utils.DateFormatUtils;
import com.zenvavex.onekeyclean.cleanmore.utils.DisplayUtil;
import com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils;
import com.zenvavex.onekeyclean.cleanmore.utils.SharedPreferencesUtil;
import com.zenvavex.onekeyclean.cleanmore.utils.ToastUtil;
import com.zenvavex.onekeyclean.cleanmore.web.WebHtmlActivity;
import com.zenvavex.onekeyclean.cleanmore.wechat.listener.RecyclerViewClickListener;
import com.zenvavex.onekeyclean.cleanmore.widget.LinearLayoutItemDecoration;
import com.zenvavex.retrofit2service.RetrofitService;
import com.zenvavex.retrofit2service.bean.NewsInformation;
import com.zenvavex.update.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 展示全屏新闻的锁屏Activity
 */
public class LockScreenActivity extends AppCompatActivity implements View.OnClickListener, NativeExpressAD.NativeExpressADListener, BatteryManagerDefender.OnBatteryChargeListener ,RecyclerViewClickListener {

    /**
     * Next page to request; loadNews sends the current value and then increments it, so every call
     * (first load, refresh, reload or scroll) asks for a new page.
     */
    private int pageNumber = 1;
    private View reloadView;
    private View reloadButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * True while a news request is in flight; the list's touch listener returns it, so touches are
     * consumed and the list can't be scrolled during a load.
     */
    private boolean loading;
    /**
     * Raw list backing the adapter, holding NewsInformation.DataBean entries and
     * NativeExpressADView entries side by side; news and ad callbacks both mutate it.
     */
    private ArrayList items;
    private RecommendAdapter adapter;
    private View footerView;
    private View loadingView;
    private NativeExpressAD nativeExpressAD;
    /**
     * Number of news items between ads, taken from the server; 0 means not yet known and is
     * treated as 3 wherever it is used.
     */
    private int adInterval;
    /**
     * Size of the last news page received; it sets how many ads are requested, and while it is 0
     * onADLoaded ignores incoming ads.
     */
    private int newsCount;
    /**
     * items.size() captured just before a load starts; onADLoaded uses it as the base offset when
     * inserting ads after an appended page.
     */
    private int previousCount = 0;
    /**
     * Chooses where ads are inserted: true counts positions from the top of the list, false counts
     * them from previousCount.
     */
    private boolean isRefresh = true;
    private boolean nativeAdEnabled;
    /**
     * Makes the news-shown analytics event fire only for the first successful page.
     */
    private boolean firstLoad = true;

    /**
     * Handler bound to the thread that creates the activity. Message 0 carries the unlock result
     * and finishes the activity only when it is true; INFORMATION_NOTIFY_CODE redraws the adapter
     * after ads were inserted.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    boolean unlocked = (boolean) msg.obj;
                    if (unlocked) {
                        finish();
                    }
                    break;
                case INFORMATION_NOTIFY_CODE:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    private int lastVisiblePosition;
    private static final int INFORMATION_NOTIFY_CODE = 0x00001;
    private BatteryManagerDefender batteryManager;
    private TextView batteryLevelText;
    private TextView chargeStatusText;
    private ProgressBar batteryProgress;
    private PopupWindow popupWindow;
    private ImageView settingsButton;
    private LockScreen lockScreen;
    private TextView dateText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window appear over the keyguard and dismiss a non-secure keyguard, so this
        // activity is what shows on the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.view_lockscreen);
        // Order matters: initData starts network calls whose callbacks touch reloadView,
        // refreshLayout and adapter, so the views must exist first.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        lockScreen = (LockScreen) findViewById(R.id.ll_full_screen);
        initBatteryViews();
        loadingView = findViewById(R.id.pb_news);
        loadingView.setVisibility(View.VISIBLE);
        reloadView = findViewById(R.id.ll_load_again);
        reloadView.setVisibility(View.GONE);
        reloadButton = findViewById(R.id.btn_load_again);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.wrl_news);
        recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        layoutManager = new LinearLayoutManager(C.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new LinearLayoutItemDecoration(C.getContext(), 0));

        items = new ArrayList();
        adapter = new RecommendAdapter(items);
        /**
         * 首次进来的时候
         */
        if (NetworkUtils.isNetworkAvailable(C.getContext())) {
            footerView = LayoutInflater.from(C.getContext()).inflate(R.layout.recycler_view_layout_progress, recyclerView, false);
        } else {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(C.getContext(), 6));
            footerView = new View(this);
            footerView.setLayoutParams(layoutParams);
            footerView.setBackgroundColor(Color.TRANSPARENT);
        }

        /**
         * adapter设置监听
         */
        adapter.setOnRecyclerViewClickListener(this);
        recyclerView.setAdapter(adapter);
        adapter.addFooterView(new RecyclerViewPlus.HeaderFooterItemAdapter.ViewHolderWrapper() {
            @Override
            protected View createView(ViewGroup parent) {
                return footerView;
            }

        });
        // Returning loading consumes every touch while a request runs, which blocks scrolling and
        // item clicks until the response or failure clears it.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return loading;
            }
        });
    }

    private void initBatteryViews() {
        batteryLevelText = (TextView) findViewById(R.id.tv_battery_level);
        chargeStatusText = (TextView) findViewById(R.id.tv_charge_status);
        batteryProgress = (ProgressBar) findViewById(R.id.pb_battery);
        settingsButton = (ImageView) findViewById(R.id.settings);
        dateText = (TextView) findViewById(R.id.tv_date);
        String dateAndWeek = DateFormatUtils.getDateText();
        dateText.setText(dateAndWeek);
        batteryManager = new BatteryManagerDefender();
        // Registration is tied to this activity and is balanced by unregister in onDestroy; the
        // listener receives every battery update.
        batteryManager.setChargeListener(this);
        batteryManager.register(this);
        settingsButton.setOnClickListener(this);
    }

    private void initListeners() {
        // The unlock result is posted through the handler instead of finishing directly, so
        // finish() runs from the handler's message loop.
        lockScreen.setLockScreenListener(new LockScreen.UnlockScreenListener() {
            @Override
            public void onUnlockResult(boolean unlocked) {
                Message message = new Message();
                message.what = 0;
                message.obj = unlocked;
                handler.sendMessage(message);
            }

        });
        /**
         * 重新加载
         */
        reloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // previousCount is recorded before loading so that any later ad insertion is
                // offset from the end of the current list.
                previousCount = items.size();
                loadNews(false);
            }
        });

        /**
         * RefreshLayout设置监听
         */
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // A refresh prepends a page (loadNews(true)) and, when ads are enabled, fetches the ad
            // config again, which in turn loads a new batch of ads.
            public void onRefresh() {
                previousCount = items.size();
                Log.d("NewsItemFragment", "刷新");
                isRefresh = true;
                //开始加载新闻
                loadNews(true);
                if (nativeAdEnabled) {
                    requestAdConfig();
                }
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The last visible adapter position is kept on every scroll so the idle check
                // below can tell whether the list end has been reached.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }

            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with the last adapter position visible, the next page is
                // appended and, when ads are enabled, more ads are requested with isRefresh false.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    Log.d("NewsItemFragment", "上拉加载");
                    previousCount = items.size();
                    isRefresh = false;
                    loadNews(false);
                    if (nativeAdEnabled) {
                        requestAdConfig();
                    }
                }
            }
        });
    }

    /**
     * 加载原生广告
     */
    private void postLoadAd() {
        // Ad creation is handed to Run.runOnUiThread rather than run directly inside the network callback
        // that triggered it.
        Run.runOnUiThread(new Runnable() {
            public void run() {
                loadNativeAds();
            }
        });
    }


    /**
     * 获取广点通原生广告的间隔配置
     */
    private void requestAdConfig() {
        // Builds the signed parameter map for the ad-position request.
        Map params = ConvertParamsUtils.getInstance().signPair("", "");
        //访问服务器接口
        RetrofitService.getInstance();
        Call call = RetrofitService.apiService.getADPosition(params);
        call.enqueue(new retrofit2.Callback() {
            public void onResponse(Call call, Response response) {
                // Only a non-null body updates adInterval and starts ad loading; a failure is
                // ignored, so the previous interval stays and no ads load.
                if (response.body() != null) {
                    ADPositionBean bean = (ADPositionBean) response.body();
                    adInterval = bean.getData();
                    postLoadAd();
                }
            }

            public void onFailure(Call call, Throwable t) {

            }
        });
    }
    /**
     * 创建并加载广点通原生广告
     */
    private void loadNativeAds() {
        float density = C.getContext().getResources().getDisplayMetrics().density;
        // The ad width is the screen width in dp minus 5, and the height is 300; for example, 1080
        // px at density 3 gives 360 − 5 = 355.
        ADSize adSize = new ADSize((int) (C.getContext().getResources().getDisplayMetrics().widthPixels / density - 5f), 300);
        nativeExpressAD = new NativeExpressAD(C.getContext(), adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
        int adCount;
        if(adInterval == 0) {
            adInterval = 3;
        }

        if(newsCount > 0) {
            // Requests one ad for every adInterval news items after the first two. For example,
            // newsCount 20 and adInterval 3 give (20 − 2) / 3 + 1 = 7; before any page arrives,
            // newsCount is 0 and 4 ads are requested.
            adCount = (newsCount - 2) / adInterval + 1;
        } else {
            adCount = 4;
        }
        nativeExpressAD.loadAD(adCount);
    }

    private void initData() {
        nativeAdEnabled = C.nativeAdRequest;
        Log.d("LockScreenActivity", "mNativeAdRequest:" + nativeAdEnabled);
        // The first fetch uses false, so the page is appended and assignPublishTimes starts
        // counting from publishedCount, which is still 0.
        loadNews(false);
        if (nativeAdEnabled) {
            requestAdConfig();
        }
    }

    /**
     * 加载新闻
     *
     * @param isUp false  上拉加载更多
     *             true  下拉刷新
     */
    public void loadNews(final boolean isUp) {
        loading = true;
        String[] keys = {"type", "p", "version", "package"};
        // The post-increment sends the current page, so the first call sends p=1 and a failed call
        // still advances the counter, so a retry asks for the following page.
        String[] values = {"all", String.valueOf(pageNumber++), String.valueOf(220), "com.zenvavex.onekeyclean"};
        Map params = ConvertParamsUtils.getInstance().signArrays(keys, values);
        //访问服务器接口
        RetrofitService.getInstance();
        Call call = RetrofitService.apiService.getNewsInformation(params);
        call.enqueue(new retrofit2.Callback() {
            public void onResponse(Call call, Response response) {
                   // An answer without a body, such as an error status, is handled as a failure.
                   if( response.raw().body() != null) {
                       NewsInformation newsInformation = (NewsInformation) response.body();
                       if (newsInformation != null) {
                           if (reloadView.getVisibility() == View.VISIBLE) {
                               reloadView.setVisibility(View.GONE);
                           }
                           List<NewsInformation.DataBean> data = newsInformation.getData() != null ? newsInformation.getData() : new ArrayList<NewsInformation.DataBean>();
                           // Publish labels are set before the page is inserted, and newsCount is
                           // updated to this page's size for the next ad request.
                           assignPublishTimes(data, isUp);
                           newsCount = data.size();
                           // Pull-to-refresh prepends the page at index 0; any other load appends
                           // it at the end.
                           if (isUp) {
                               //下拉刷新
                               items.addAll(0, data);
                           } else {
                               items.addAll(data);
                           }
                           //关闭刷新
                           refreshLayout.setRefreshing(false);
                           adapter.notifyDataSetChanged();
                           loading = false;
                           loadingView.setVisibility(View.GONE);
                           if (firstLoad){
                               firstLoad = false;
                               Map<String, String> map = new HashMap<>();
                               map.put("一键清理","锁屏新闻_展示");
                               MobclickAgent.onEvent(C.getContext(),"news", map);
                           }
                       } else {
                           onFailure(call, null);
                       }
                   }
            }

            // Clears the loading state, stops the refresh spinner, hides the progress view and
            // shows the reload panel, whose button calls loadNews(false) again.
            public void onFailure(Call call, Throwable t) {
                loading = false;
                refreshLayout.setRefreshing(false);
                loadingView.setVisibility(View.GONE);
                reloadView.setVisibility(View.VISIBLE);
                ToastUtil.showLongToast("网络异常,请检查网络...");
            }
        });
    }

    /**
     * 使用淡入淡出的退出动画
     */
    @Override
    public void finish() {
        super.finish();
        // The fade transition replaces the default one for every finish, including finishes from
        // unlock and from the close-news option.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Running count of items appended through non-refresh loads; it gives each appended item its
     * absolute position for the label buckets.
     */
    private int publishedCount = 0;

    /**
     * 设置虚拟发布时间
     *
     * @param data
     * @param isUp
     */
    private void assignPublishTimes(List<NewsInformation.DataBean> data, boolean isUp) {
        // Labels go by position in groups of 15: positions 0–14 get 刚刚, 15–29 get 5分钟前, up to
        // 120–134, which get 3小时前; beyond 134 the server's value is kept. Refreshed pages always
        // start at 0 and don't advance the counter. For example, with publishedCount 20, item 0
        // falls in bucket 20 / 15 = 1.
        int pos = 0;
        if (!isUp) pos = publishedCount;
        for (int i = 0; i < data.size(); i++) {
            String publishTime = null;
            switch ((pos + i) / 15) {
                case 0:
                    publishTime = "刚刚";
                    break;
                case 1:
                    publishTime = "5分钟前";
                    break;
                case 2:
                    publishTime = "10分钟前";
                    break;
                case 3:
                    publishTime = "15分钟前";
                    break;
                case 4:
                    publishTime = "20分钟前";
                    break;
                case 5:
                    publishTime = "25分钟前";
                    break;
                case 6:
                    publishTime = "30分钟前";
                    break;
                case 7:
                    publishTime = "1小时前";
                    break;
                case 8:
                    publishTime = "3小时前";
                    break;
            }
            if (publishTime != null) {
                data.get(i).setPublish_time(publishTime);
            }
        }
        if (!isUp) {
            publishedCount += data.size();
        }
    }
    /**
     * Ad entries only log a message here; a news entry opens WebHtmlActivity with its URL, flag
     * 10, its load type and the extras used for statistics.
     */
    @Override
    public void onItemClick(View view, int position) {
        /**
         * 如果点击的是广告
         */
        if (items.get(position) instanceof NativeADDataRef)
        {
           //广告的点击事件处理
            Log.d("RecommendAdapter", "点击事件");
        } else
        {
           //新闻的点击事件
            Object data = items.get(position);
            if (data instanceof NewsInformation.DataBean)
            {
                NewsInformation.DataBean dataBean = (NewsInformation.DataBean) data;
                String news_url = dataBean.getNews_url();

                Intent intent = new Intent(LockScreenActivity.this, WebHtmlActivity.class);
                intent.putExtra("html", news_url);
                intent.putExtra("flag", 10);
                intent.putExtra("load_type", dataBean.getLoad_type());
                intent.putExtra("一键清理", "锁屏新闻");
                intent.putExtra("statistics_key", "news");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemStateChanged(long itemId, boolean isLongClick, int itemCount) {

    }

    @Override
    public void onSelectionChanged(Map<Integer, Boolean> isSelectedPositions, int selectedItemCount) {

    }

    public void onNoAD(AdError error) {
        Log.i("AD_DEMO", "ONNoAD:" + error.getErrorMsg() + "\n" + error.getErrorCode());
    }

    /**
     * On a refresh, ad i goes to (adInterval + 1) * i + 2; with interval 3 that is 2, 6, 10, and
     * each insertion shifts later items, so three news items sit between ads. On an append, the
     * same positions are offset by previousCount. Any exception stops further insertion and is
     * logged, and the finally block still sends the redraw message.
     */
    public void onADLoaded(List<NativeExpressADView> ads) {
        Log.i("AD_DEMO", "onADLoaded");
        //相当于没数据就不处理广告了
        if (newsCount != 0) {
            try {
                if (adInterval == 0) {
                    adInterval = 3;
                }
                for (int i = 0; i < ads.size(); i++) {
                    if (isRefresh) {
                        items.add((adInterval + 1) * i + 2, ads.get(i));
                    } else {
                        items.add(previousCount + (adInterval + 1) * i + 2, ads.get(i));
                    }
                }
            } catch (Exception e) {
                Log.d("AD_DEMO", e.fillInStackTrace().toString());
            } finally {
                handler.sendEmptyMessage(INFORMATION_NOTIFY_CODE);
            }
        }
    }

    public void onRenderFail(NativeExpressADView adView) {
        Log.d("AD_DEMO", "onRenderFail");
    }

    public void onRenderSuccess(NativeExpressADView adView) {
        Log.d("AD_DEMO", "onRenderSuccess");
    }

    /**
     * Exposure, click and close each send a distinct analytics event under the gdt_native_ad key.
     */
    public void onADExposure(NativeExpressADView adView) {
        Log.d("AD_DEMO", "onADExposure");
        Map<String, String> map = new HashMap<>();
        map.put("广点通广告展示","锁屏广告_展示");
        MobclickAgent.onEvent(C.getContext(),"gdt_native_ad", map);
    }

    public void onADClicked(NativeExpressADView adView) {
        Log.d("AD_DEMO", "onADClicked");
        Map<String, String> map = new HashMap<>();
        map.put("广点通广告点击","锁屏广告_点击");
        MobclickAgent.onEvent(C.getContext(),"gdt_native_ad", map);
    }

    public void onADClosed(NativeExpressADView adView) {
        Log.d("AD_DEMO", "onADClosed");
        Map<String, String> map = new HashMap<>();
        map.put("广点通广告关闭","锁屏广告_关闭");
        MobclickAgent.onEvent(C.getContext(),"gdt_native_ad", map);
    }

    public void onADLeftApplication(NativeExpressADView adView) {
        Log.d("AD_DEMO", "onADLeftApplication");
    }

    public void onADOpenOverlay(NativeExpressADView adView) {
        Log.d("AD_DEMO", "onADOpenOverlay");
    }

    public void onADCloseOverlay(NativeExpressADView adView) {
        Log.d("AD_DEMO", "onADCloseOverlay");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the battery updates registered in initBatteryViews, so the listener no longer
        // writes to this activity's views.
        batteryManager.unregister(this);
    }

    //1.更新电池电量
    @Override
    public void onBatteryChanged(BatteryInfo info)
    {
        // Charging at level 100 and the full status both show the complete text; charging below
        // 100 shows the formatted remaining-time estimate; every other status, including unknown
        // values, shows the not-charging text.
        String chargeTimeDes = FormatUtils.formatTime(info.mEstimateTime);
        String chargeStatusStr;
        switch (info.mStatus)
        {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                if (info.mLevel == 100) {
                    chargeStatusStr = getString(R.string.charge_compelete);
                }
                else {
                    chargeStatusStr = getString(R.string.charge_estimate, chargeTimeDes);
                }
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                chargeStatusStr = getString(R.string.charge_compelete);
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
            default:
                chargeStatusStr = getString(R.string.no_charge);
                break;
        }

        int level = info.mLevel;
        String batteryLevelStr = getString(R.string.battery_level, level);
        batteryLevelText.setText(batteryLevelStr);
        chargeStatusText.setText(chargeStatusStr);
        // The raw level is used directly both as the progress value and in the level text.
        batteryProgress.setProgress(level);
    }

    @Override
    public void onClick(View v)
    {
        // The gear opens the popup; its settings item opens SettingsActivity; its close item turns
        // off the chargeDefend preference, stops LockScreenService and finishes, so the lock
        // screen stays off afterwards.
        switch (v.getId())
        {
            case R.id.settings:
                onSettingsClick(v);
                break;
            case R.id.tv_settings:
                popupWindow.dismiss();
                Intent intent = new Intent(LockScreenActivity.this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_close_news:
                popupWindow.dismiss();
                SharedPreferencesUtil.put("chargeDefend", false);
                stopService(new Intent(LockScreenActivity.this, LockScreenService.class));
                finish();
                break;
        }
    }

    private void onSettingsClick(View source)
    {
        showSettingsPopup(source);
    }

    /**
     * 锁屏弹框
     * @param anchor
     */
    private void showSettingsPopup(View anchor)
    {
        // Any previous popup is dismissed and a fresh one is built on each tap. Being focusable
        // and outside-touchable with a background drawable lets a tap outside close it, and
        // 0xb0000000 gives it a translucent black backdrop.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        popupWindow.showAsDropDown(anchor);
        popupWindowView.findViewById(R.id.tv_settings).setOnClickListener(this);
        popupWindowView.findViewById(R.id.tv_close_news).setOnClickListener(this);
    }
}
