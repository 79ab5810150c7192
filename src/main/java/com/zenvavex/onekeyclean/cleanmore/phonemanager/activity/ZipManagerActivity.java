/*
 * Hosts the zip-file cleaning list: onCreate puts a ZipManagerFragment into fl_content and wires a
 * back button and a select-all checkbox. A static instance points at the live screen so other code
 * can set the title, the checkbox state, its label and its visibility. A sticky EventBus event
 * sets floatToolbarEnabled. After that, each setSelectAllVisibility call may request a toolbar ad,
 * which is requested only when more than six hours have passed since the last ad click. A tapped
 * ad opens in WebHtmlActivity and is hidden when that screen returns.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.commonlibrary.utils.ConvertParamsUtils;
import com.example.commonlibrary.utils.ShareDataUtils;
import com.umeng.analytics.MobclickAgent;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.SplashActivity;
import com.zenvavex.onekeyclean.cleanmore.ImmersiveActivity;
import com.zenvavex.onekeyclean.cleanmore.home.bean.HomeToolBarAD;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.fragment.ZipManagerFragment;
import com.zenvavex.onekeyclean.cleanmore.utils.C;
import com.zenvavex.onekeyclean.cleanmore.utils.PicShow;
import com.zenvavex.onekeyclean.cleanmore.web.WebHtmlActivity;
import com.zenvavex.retrofit2service.RetrofitService;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class ZipManagerActivity extends ImmersiveActivity  implements View.OnClickListener {

    private TextView titleView;
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at the screen being
     * destroyed.
     */
    private static ZipManagerActivity instance;
    private CheckBox selectAllBox;
    private View backView;
    protected View headerView;
    protected View footerView;
    /**
     * False until a MessageEventB arrives. EventBus delivers the latest sticky event when this
     * screen registers in onCreate.
     */
    private boolean floatToolbarEnabled = false;
    private ImageView adImageView;
    /**
     * URL from the latest ad response; the ad click passes it to WebHtmlActivity.
     */
    private String adUrl;
    /**
     * Request code that links the ad page's result to onActivityResult.
     */
    private static final int AD_REQUEST_CODE = 15;

    /**
     * Returns the screen that is open. With none open it builds one with new; that object is not
     * one the system created, so it has no window or views of its own.
     */
    public static ZipManagerActivity getInstance() {
        if (instance == null) {
            instance = new ZipManagerActivity();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.documents_fragment_item);
        // Unregistered in onDestroy.
        EventBus.getDefault().register(this);
        String statistics_value = getIntent().getStringExtra("\u4e00\u952e\u6e05\u7406");
        String statistics_key = getIntent().getStringExtra("statistics_key");
        if (statistics_value != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("\u4e00\u952e\u6e05\u7406", statistics_value);
            MobclickAgent.onEvent(C.getContext(), statistics_key, param);
        }
        // initViews must run before bindListeners, which uses backView and selectAllBox.
        initViews();
        showZipFragment();
        bindListeners();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(SplashActivity.MessageEventB event) {
        floatToolbarEnabled = event.showFloatToolbar;
        Log.d("SplashActivity", "mFloatToolbar_wech:" + floatToolbarEnabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancel, hides the ad once the ad page closes.
        if(requestCode == AD_REQUEST_CODE) {
            adImageView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        backView = findViewById(R.id.iv_top_back);
        titleView = (TextView) findViewById(R.id.tv_base_title);
        titleView.setText(R.string.zip_clean);
        selectAllBox = (CheckBox) findViewById(R.id.cb_top_select_all);
    }

    private void loadAdIfNeeded() {
        // Looked up here, not in initViews, so adImageView stays null until the first call.
        adImageView = (ImageView) findViewById(R.id.iv_clean_advertisement);

        boolean shouldRequest = false;
        // 判断广告的点击时间
        long lastClickTime = ShareDataUtils.getLong2(C.getContext(), "floatad_data_zip", "last_click_time");
        // 21,600,000 ms is six hours. A click five hours ago gives 18,000,000, so no request is
        // made. Seven hours gives 25,200,000, so a request is made. When no request is made, the
        // ad view keeps its current visibility.
        if(System.currentTimeMillis() - lastClickTime > 21600000L) {
            shouldRequest = true;
        }
        if(shouldRequest) {
            requestAd();
        }
    }

    private void requestAd() {
        // 获取渠道号的类型
        String type = "12";
        if ("normal".equals("branchc")) {
            type = "38";
        } else if ("normal".equals("branchd")) {
            type = "51";
        } else if ("normal".equals("brancha")) {
            type = "26";
        }

        // 加上渠道号字段
        Map<String, String> params = ConvertParamsUtils.getInstance().signPair("type", type);
        RetrofitService.getInstance();
        // Retrofit runs enqueue callbacks on the Android main thread, so the views can be changed
        // directly inside them.
        RetrofitService.apiService.getHomeToolBarAD(params)
                .enqueue(new retrofit2.Callback<HomeToolBarAD>() {

                    @Override
                    public void onResponse(Call<HomeToolBarAD> call, Response<HomeToolBarAD> response) {
                        // A response without a raw body leaves the ad view as it was.
                        if (response.raw().body() != null) {
                            HomeToolBarAD body = response.body();
                            try {
                                HomeToolBarAD.DataBean dataBean = null;
                                if (body != null) {
                                    dataBean = body.getData();
                                }
                                // A null body or a null data field hides the ad.
                                if (dataBean == null) {
                                    adImageView.setVisibility(View.GONE);
                                    return;
                                }
                                String isBeginning = dataBean.getOpen_ad();
                                String url = dataBean.getUrl();
                                String iconUrl = dataBean.getIcon();
                                // Only an exact "on" shows the ad; any other value hides it. A
                                // null field throws and is handled by the catch below.
                                if (isBeginning.equals("on")) {
                                    if(url.contains("bianxianmao")) {
                                        adImageView.setImageResource(R.drawable.bianxianmao);
                                    } else {
                                        PicShow.show(iconUrl.toLowerCase(),iconUrl,adImageView);
                                    }
                                    adImageView.setVisibility(View.VISIBLE);

                                    HashMap<String, String> param = new HashMap<>();
                                    param.put("toolbar\u5e7f\u544a\u5c55\u793a", "\u538b\u7f29\u5305ToolBar_\u5c55\u793a");
                                    MobclickAgent.onEvent(C.getContext(), "float_ad", param);
                                } else {
                                    adImageView.setVisibility(View.GONE);
                                }
                                // The URL and click listener are set whether the ad is shown or
                                // hidden.
                                adUrl = url;
                                adImageView.setOnClickListener(ZipManagerActivity.this);
                            }catch (Exception e) {
                                e.printStackTrace();
                                // The error is reported to analytics and the ad stays hidden.
                                MobclickAgent.reportError(C.getContext(), e.fillInStackTrace());
                                adImageView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HomeToolBarAD> call, Throwable t) {
                        adImageView.setVisibility(View.GONE);
                    }
                });
    }

    private void bindListeners() {
        //顶部导航
        backView.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        selectAllBox.setVisibility(View.VISIBLE);
    }

    private void showZipFragment() {

        ZipManagerFragment fragment = ZipManagerFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_content, fragment, "pm_manager")
                .commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //顶部导航
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.cb_top_select_all:
                try {
                    // Any exception here is ignored, so the box simply toggles when the fragment
                    // cannot be reached.
                    ZipManagerFragment.getInstance().setAllSelected(selectAllBox.isChecked());
                } catch (Exception e) {
                }
                break;
            case R.id.iv_clean_advertisement:
                // 记录当前点击广告的时间
                ShareDataUtils.putLong(C.getContext(), "floatad_data_zip",
                        "last_click_time", System.currentTimeMillis());

                // The click time is stored before the page opens, so loadAdIfNeeded skips requests
                // for the next six hours.
                Intent webIntent = new Intent(C.getContext(),WebHtmlActivity.class);
                webIntent.putExtra("html",adUrl);
                webIntent.putExtra("flag",22);
                webIntent.putExtra("\u4e00\u952e\u6e05\u7406", "\u538b\u7f29\u5305ToolBar");
                webIntent.putExtra("statistics_key", "float_ad");

                // Started for a result so that onActivityResult can hide the ad on return.
                startActivityForResult(webIntent, AD_REQUEST_CODE);
                break;
        }
    }

    public void setSelectAllChecked(boolean value) {
        selectAllBox.setChecked(value);
    }

    /**
     * The label follows the checked state: a checked box shows the no_zh text, and an unchecked
     * one shows select_all.
     */
    public void updateSelectAllText() {
        if (selectAllBox.isChecked()) {
            selectAllBox.setText(getResources().getString(R.string.no_zh));
        } else {
            selectAllBox.setText(getResources().getString(R.string.select_all));
        }
    }

    public void setTitleText(String textCount) {
        titleView.setText(textCount);
    }

    /**
     * Also triggers the ad. When floatToolbarEnabled is true, every call runs loadAdIfNeeded, so
     * repeated calls outside the six-hour window each send a request.
     */
    public void setSelectAllVisibility(int visibility) {
        selectAllBox.setVisibility(visibility);
        if(floatToolbarEnabled) {
            loadAdIfNeeded();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Keeps an older screen that is destroyed late from clearing the pointer to a newer one.
        if (instance == this) {
            instance = null;
        }
    }
}
