/*
 * Shows a paged list of news in a RecyclerView, fetched through Retrofit, with pull-to-refresh
 * prepending a new page and scrolling to the end appending one, and a retry panel on failure.
 * After each successful load, when ads are enabled, it settles the ad spacing (a value cached for
 * up to four hours, or fetched again from the server), asks the native express ad SDK for ads and
 * splices them into the same list between news items. The source tag from the arguments picks the
 * no-network styling, the analytics labels for show, click and close events, and the ad offset.
 * onCreateView must read the arguments and build the views before onViewCreated reads the news
 * type and starts the first load. The callbacks coordinate through dataList, page, loading,
 * refreshMode, loadOffset and newsCount.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.mainfragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.commonlibrary.utils.ConvertParamsUtils;
import com.example.commonlibrary.utils.NetworkUtils;
import com.example.commonlibrary.utils.ShareDataUtils;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.zenvavex.killbackground.download.ADPositionBean;
import com.zenvavex.killbackground.utils.Run;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.customview.RecyclerViewPlus;
import com.zenvavex.onekeyclean.cleanmore.home.HomeActivity;
import com.zenvavex.onekeyclean.cleanmore.junk.adapter.RecommendAdapter;
import com.zenvavex.onekeyclean.cleanmore.utils.C;
import com.zenvavex.onekeyclean.cleanmore.utils.DisplayUtil;
import com.zenvavex.onekeyclean.cleanmore.utils.SharedPreferencesUtil;
import com.zenvavex.onekeyclean.cleanmore.utils.ToastUtil;
import com.zenvavex.onekeyclean.cleanmore.web.WebHtmlActivity;
import com.zenvavex.onekeyclean.cleanmore.wechat.listener.RecyclerViewClickListener;
import com.zenvavex.onekeyclean.cleanmore.widget.LinearLayoutItemDecoration;
import com.zenvavex.retrofit2service.RetrofitService;
import com.zenvavex.retrofit2service.bean.NewsInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @Description:热点新闻ViewPager嵌套Fragment。
 */

public class NewsItemFragment extends Fragment implements NativeExpressAD.NativeExpressADListener, RecyclerViewClickListener{

    /**
     * The source this page was created for, read from its arguments when its view is created.
     * Under HomeActivity, onStart overwrites it with "HotNews".
     */
    public String sourceTag;

    private RecyclerView recyclerView;
    /**
     * Raw list holding both news beans and NativeExpressADView objects, so readers check the
     * element type. It is handed to the adapter, and each change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList dataList;
    private RecommendAdapter adapter;
    private View progressView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Last visible adapter position, refreshed on every scroll so the idle-state check can tell
     * whether the end of the list is showing.
     */
    private int lastVisiblePosition;
    /**
     * Sent as the "type" request parameter; it is set in onViewCreated before the first loadNews
     * call.
     */
    private String newsType;
    /**
     * 加载失败时的页面
     */
    private View reloadLayout;
    /**
     * 加载失败时重试的按钮
     */
    private View reloadButton;
    /**
     * Page number for the next request; loadNews sends the current value and then increments it,
     * so refresh, load-more and retry each ask for the next page.
     */
    private int page = 1;
    /**
     * Size of dataList just before a load starts; when loading more, onADLoaded uses it as the
     * base index so ads land inside the newly appended page.
     */
    private int loadOffset = 0;
    /**
     * Chooses where onADLoaded puts ads: true counts from the top of the list (pull-to-refresh and
     * the first load), false counts from loadOffset (scroll to end).
     */
    private boolean refreshMode = true;
    /**
     * 底部加载更多的布局
     */
    private View footerView;
    private static final String NATIVE_AD_KEY = "mNativeAd";
    private static final String SOURCE_TAG_KEY = "sourceTag";
    private NativeExpressAD nativeExpressAD;
    /**
     * 每隔几条新闻插入一条广告，为0时按3处理
     */
    private int adPosition;
    /**
     * Number of news items in the last batch. It sizes the ad request, and zero makes onADLoaded
     * insert nothing.
     */
    private int newsCount;
    /**
     * Stays true until a load finishes while the page is visible to the user, so the show event is
     * sent at most once per fragment.
     */
    private boolean firstLoad = true;
    /**
     * Taken from the arguments; when false, no ad spacing is looked up and no ads are requested.
     */
    private boolean showNativeAd = false;
    /**
     * Message 0 refreshes the adapter. onADLoaded sends it so that refresh runs on this handler's
     * looper, the one of the thread that built the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * True while a news request is in flight; it blocks a second load-more from the scroll
     * listener and is cleared by both success and failure.
     */
    private boolean loading;
    /**
     * Running count of items appended by non-refresh loads; assignPublishTime uses it to keep the
     * relative times growing down the list.
     */
    private int publishedCount = 0;

    /**
     * 热点新闻ViewPager嵌套Fragment。</br>
     * @param type 新闻类型</br>
     * @param sourceTag 添加热点新闻ViewPager的Fragment的类名</br>
     * @param isNativeAd 是否显示广点通广告</br>
     */
    public static NewsItemFragment newInstance(String type, String sourceTag, boolean isNativeAd) {
        // The source tag travels in the arguments, so a page the system recreates still has it
        // when initViews calls equals on it.
        NewsItemFragment fragment = new NewsItemFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString(SOURCE_TAG_KEY, sourceTag);
        args.putBoolean(NATIVE_AD_KEY, isNativeAd);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hot_news_fragment, container, false);
        // Both arguments are read before initViews, which calls equals on sourceTag.
        showNativeAd = getArguments().getBoolean(NATIVE_AD_KEY);
        sourceTag = getArguments().getString(SOURCE_TAG_KEY);
        initViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("NewsItemFragment", getArguments().getString("type"));
        // newsType has to be set before loadData, because loadNews puts it into the request.
        newsType = getArguments().getString("type");
        loadData();
    }

    /**
     * 初始统计方式
     */
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateView, so the styling in initViews used the tag from the
        // arguments, while later analytics and ad placement use "HotNews".
        if (getActivity() instanceof HomeActivity) {
            sourceTag = "HotNews";
        }
    }

    private void setListeners() {
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //刷新数据
                loadOffset = dataList.size();
                loadNews(false);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The offset is stored here too, but with refreshMode true onADLoaded counts ad
                // slots from index 0 and ignores it.
                loadOffset = dataList.size();
                Log.d("NewsItemFragment","刷新");
                refreshMode = true;
                loadNews(true);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loading more starts only when scrolling stops with the last item, the footer, on
                // screen and no request is in flight. lastVisiblePosition is updated in onScrolled
                // below.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount() && !loading) {
                    Log.d("NewsItemFragment","上拉加载");
                    loadOffset = dataList.size();
                    refreshMode = false;
                    loadNews(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        // Consuming touches while the refresh spinner shows keeps the list from being scrolled or
        // tapped during a pull-to-refresh. Being set after initViews, this listener is the one the
        // view keeps.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return refreshLayout.isRefreshing();
            }
        });
    }

    /**
     * 快捷方式新闻无网时的提示布局样式
     */
    public void applyNoWifiStyle(View reloadButton, ImageView iv, ProgressBar pb) {
        // Swaps the retry button, no-network icon and progress drawable for their red variants,
        // leaving layout and behaviour unchanged.
        reloadButton.setBackgroundResource(R.drawable.no_wifi_btn_bg_selector_red);
        iv.setImageResource(R.drawable.without_net_red);
        pb.setIndeterminateDrawable(C.getContext().getResources().getDrawable(R.drawable.progress_style_red));
    }

    private void initViews(View view) {
        progressView = view.findViewById(R.id.pb_news);
        progressView.setVisibility(View.VISIBLE);
        reloadLayout = view.findViewById(R.id.ll_load_again);
        reloadLayout.setVisibility(View.GONE);
        reloadButton = view.findViewById(R.id.btn_load_again);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_no_wifi);
        ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb_loading);
        // Only the desktop-shortcut source gets the red no-network style.
        if (sourceTag.equals("short_cut_news")) {
            applyNoWifiStyle(reloadButton, iv, pb);
        }
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.wrl_news);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        layoutManager = new LinearLayoutManager(C.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new LinearLayoutItemDecoration(C.getContext(), 0));
        dataList = new ArrayList();
        adapter = new RecommendAdapter(dataList);
        // The footer is chosen once, when the view is built: with a network it is the
        // loading-progress layout, otherwise a 6dp transparent spacer.
        if (NetworkUtils.isNetworkAvailable(C.getContext())) {
            footerView = LayoutInflater.from(C.getContext()).inflate(R.layout.recycler_view_layout_progress, recyclerView, false);
        } else {
            //6dp
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(C.getContext(), 6));
            footerView = new View(NewsItemFragment.this.getActivity());
            footerView.setLayoutParams(params);
            footerView.setBackgroundColor(Color.TRANSPARENT);
        }
        adapter.setOnRecyclerViewClickListener(this);
        recyclerView.setAdapter(adapter);
        // The footer is the adapter's last item, which the scroll listener relies on when it
        // compares the last visible position with the item count.
        adapter.addFooterView(new RecyclerViewPlus.HeaderFooterItemAdapter.ViewHolderWrapper() {
            @Override
            protected View createView(ViewGroup parent) {
                return footerView;
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return loading;
            }
        });
    }

    public void loadData(){
        loadNews(false);
    }

    /**
     * Retrofit callbacks may run off the main thread, so the ad SDK is started through
     * Run.runOnUiThread.
     */
    private void postLoadNativeAd() {
        // The ad SDK is created and called from the main thread whatever thread delivered the
        // Retrofit callback.
        Run.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadNativeAd();
            }
        });
    }

    private void requestAdPosition() {
        String retrofit_gui_type = "";
        String retrofit_tag = "";
        Map<String, String> request = ConvertParamsUtils.getInstance().signPair(retrofit_gui_type, retrofit_tag);
        RetrofitService.getInstance();
        Call<ADPositionBean> call = RetrofitService.apiService.getADPosition(request);
        call.enqueue(new retrofit2.Callback<ADPositionBean>() {
            @Override
            public void onResponse(Call<ADPositionBean> call, Response<ADPositionBean> response) {
                // A body holds the spacing: it is stored with the current time in two separate
                // stores, the time read back by loadNews through SharedPreferencesUtil and the
                // spacing through ShareDataUtils.
                if (response.body() != null) {
                    ADPositionBean body = response.body();
                    adPosition = body.getData();
                    SharedPreferencesUtil.put("request_position_time", System.currentTimeMillis());
                    Log.d("NewsItemFragment", "setInt");
                    ShareDataUtils.putInt2(C.getContext(), "request_position", "position", adPosition);
                } else {
                    // With no body, spacing 3 is used and nothing is stored, so the cached time is
                    // not renewed.
                    adPosition = 3;
                }
                // Whether or not the spacing request succeeds, ads are requested next.
                postLoadNativeAd();
            }

            @Override
            public void onFailure(Call<ADPositionBean> call, Throwable t) {
                adPosition = 3;
                postLoadNativeAd();
            }
        });
    }

    private void loadNativeAd() {
        String branch = "normal";
        if ("normal".equals(branch)
                || "brancha".equals(branch)
                || "branchc".equals(branch)
                || "branchd".equals(branch)
                || "branche".equals(branch)
                ) {
            float density = C.getContext().getResources().getDisplayMetrics().density;
            // Ad width in dp: screen width in pixels divided by density, minus 5. For example 1080
            // px at density 3 gives 360 - 5 = 355; the height is fixed at 300.
            int width = (int) (C.getContext().getResources().getDisplayMetrics().widthPixels / density - 5);
            ADSize size = new ADSize(width, 300); // 广告大小
            nativeExpressAD = new NativeExpressAD(C.getContext(), size, "YOUR_GDT_APP_ID",
                    "YOUR_GDT_POS_ID", this);

            // A spacing of zero would divide by zero in the count below, so it is raised to 3
            // first.
            if (adPosition == 0) {
                adPosition = 3;
            }
            // Enough ads for one slot per spacing step across the batch. With 20 news and spacing
            // 3: (20 - 2) / 3 + 1 = 7. With 1 news, integer division gives (-1) / 3 = 0, so one
            // ad. With no batch yet, 4.
            int adCount = 4;
            if (newsCount > 0) {
                adCount = (newsCount - 2) / adPosition + 1;
            }
            nativeExpressAD.loadAD(adCount);
        }
    }

    public void loadNews(boolean isRefresh) {
        loading = true;
        String[] key = {"type", "p", "version", "package"};
        // Post-increment: the request carries the current page, and the field already points to
        // the next one when the call returns.
        String[] value = new String[]{newsType, String.valueOf(page++), String.valueOf(220), "com.zenvavex.onekeyclean"};
        Log.d("NewsItemFragment", "mType:"+newsType+"/mPage:"+page+String.valueOf(220)+"-com.zenvavex.onekeyclean");
        Map<String, String> request = ConvertParamsUtils.getInstance().signArrays(key, value);
        RetrofitService.getInstance();
        Call<NewsInformation> call = RetrofitService.apiService.getNewsInformation(request);
        call.enqueue(new retrofit2.Callback<NewsInformation>() {
            @Override
            public void onResponse(Call<NewsInformation> call, Response<NewsInformation> response) {
                // An answer without a body, such as an error status, is handled as a failure.
                if (response.raw().body() != null) {
                    NewsInformation newsInformation = response.body();
                    if (newsInformation != null) {
                        Log.d("NewsItemFragment", "newsInformation:" + newsInformation.toString());
                        if (reloadLayout.getVisibility() == View.VISIBLE) {
                            reloadLayout.setVisibility(View.GONE);
                        }
                        // A missing data array becomes an empty list, so newsCount becomes 0 and
                        // no ads are spliced for this load.
                        List<NewsInformation.DataBean> data = newsInformation.getData() != null ? newsInformation.getData() : new ArrayList<NewsInformation.DataBean>();
                        // Times are assigned before the batch joins dataList, and refresh batches
                        // always start from "刚刚" at their first item.
                        assignPublishTime(data, isRefresh);
                        newsCount = data.size();
                        Log.e("AD_DEMO", "mNewsNum:" + newsCount);
                        // Refresh results go to the top of the list; load-more and retry results
                        // go to the end.
                        if (isRefresh) {
                            dataList.addAll(0, data);
                        } else {
                            dataList.addAll(data);
                        }
                        refreshLayout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                        // Spacing is fetched from the server when no request time is stored or the
                        // stored one is more than four hours old; otherwise the cached spacing is
                        // used, with 0 read as 3.
                        if (showNativeAd) {
                            long nowTime = System.currentTimeMillis();
                            long lastRequestTime = SharedPreferencesUtil.getLong("request_position_time", nowTime);
                            // Four hours in milliseconds: 3,600,000 × 4 = 14,400,000.
                            long time = 3600000 * 4;
                            if (nowTime - lastRequestTime > time) {
                                requestAdPosition();
                            } else if (nowTime - lastRequestTime == 0) {
                                requestAdPosition();
                            } else {
                                int position = ShareDataUtils.getInt2(C.getContext(), "request_position", "position");
                                if (position == 0) {
                                    adPosition = 3;
                                } else {
                                    adPosition = position;
                                }
                                postLoadNativeAd();
                            }
                        }
                        // The ad request above is asynchronous, so loading is cleared while ads
                        // may still arrive; their insertion does not wait on this flag.
                        loading = false;
                        progressView.setVisibility(View.GONE);
                        if (firstLoad) {
                            // If the page is not visible yet, firstLoad stays true and a later
                            // successful load made while visible sends the event.
                            if (getUserVisibleHint()) {
                                firstLoad = false;
                                Map<String, String> map = new HashMap<>();
                                // Each known source maps to its own show label under the "news"
                                // event; an unknown source sends the event with an empty map.
                                switch (sourceTag) {
                                    case "FileManagerFragment":
                                        map.put("一键清理", "大文件清理新闻_展示");
                                        break;
                                    case "PicManagerFragment":
                                        map.put("一键清理", "图片清理新闻_展示");
                                        break;
                                    case "MusicManagerFragment":
                                        map.put("一键清理", "音乐清理新闻_展示");
                                        break;
                                    case "VideoManagerFragment":
                                        map.put("一键清理", "视频清理新闻_展示");
                                        break;
                                    case "ApkManagerFragment":
                                        map.put("一键清理", "安装包清理新闻_展示");
                                        break;
                                    case "ZipManagerFragment":
                                        map.put("一键清理", "压缩包清理新闻_展示");
                                        break;
                                    case "SilverActivity":
                                        map.put("一键清理", "垃圾清理新闻_展示");
                                        break;
                                    case "RocketcleanFragment":
                                        map.put("一键清理", "手机加速新闻_展示");
                                        break;
                                    case "WechatActivity":
                                        map.put("一键清理", "微信清理新闻_展示");
                                        break;
                                    case "QQActivity":
                                        map.put("一键清理", "QQ清理新闻_展示");
                                        break;
                                    case "NotifiMngFragment":
                                        map.put("一键清理", "通知栏清理新闻_展示");
                                        break;
                                    case "HotNews":
                                        map.put("一键清理", "新闻页新闻_展示");
                                        break;
                                    case "short_cut_news":
                                        map.put("一键清理", "新闻快捷方式新闻_展示");
                                        break;
                                    case "FloatWindowNews":
                                        map.put("一键清理", "悬浮窗新闻_展示");
                                        break;
                                    case "SecurityScanFragment":
                                        map.put("一键清理", "安全检测新闻_展示");
                                        break;
                                    case "OptimizeFragment":
                                        map.put("一键清理", "一键优化新闻_展示");
                                        break;
                                    default:
                                        break;
                                }
                                MobclickAgent.onEvent(C.getContext(), "news", map);
                                Log.d("NewsItemClassName", sourceTag);
                            }
                        }
                    } else {
                        // A body that does not parse into a NewsInformation gets the same handling
                        // as a network failure: retry panel and toast.
                        onFailure(call, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<NewsInformation> call, Throwable t) {
                // Resets every loading indicator and shows the retry panel; whatever dataList
                // already holds stays on screen.
                loading = false;
                refreshLayout.setRefreshing(false);
                progressView.setVisibility(View.GONE);
                reloadLayout.setVisibility(View.VISIBLE);
                ToastUtil.showLongToast(C.getContext().getString(R.string.no_network_tryagain));
            }
        });
    }

    /**
     * 按新闻序号为新闻设置相对发布时间
     *
     * @param news 新闻集合
     * @param isRefresh 是否为下拉刷新得到的数据
     */
    private void assignPublishTime(List<NewsInformation.DataBean> news, boolean isRefresh) {
        // A refresh counts from 0 and leaves publishedCount alone; a load-more continues from the
        // number already appended.
        int initPublishedCount = 0;
        if (!isRefresh) {
            initPublishedCount = publishedCount;
        }
        for (int i = 0; i < news.size(); i++) {
            String publishTime;
            // Each run of 15 positions shares one label. For example, with publishedCount 20 and a
            // batch of 10, positions 20 to 29 give 20 / 15 = 1 and 29 / 15 = 1, so all ten read
            // "5分钟前".
            switch ((initPublishedCount + i) / 15) {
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
                default:
                    // Positions 135 and above fall outside the nine labels, and those items keep
                    // the publish time the server sent.
                    publishTime = null;
                    break;
            }
            if (publishTime != null) {
                news.get(i).setPublish_time(publishTime);
            }
        }
        if (!isRefresh) {
            // Only appended batches advance the counter, because refreshed items sit above the
            // counted ones.
            publishedCount += news.size();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes dataList, which also holds ad views; those are not news beans and a
        // click on one does nothing here.
        Object obj = dataList.get(position);
        if (obj instanceof NewsInformation.DataBean) {
            NewsInformation.DataBean data = (NewsInformation.DataBean) obj;
            String html = data.getNews_url();
            Intent intent = new Intent(getActivity(), WebHtmlActivity.class);
            intent.putExtra("html", html);
            intent.putExtra("load_type", data.getLoad_type());
            intent.putExtra("flag", 10);
            // The label extra names the news source for the web page; an unknown source sends no
            // label, while the "statistics_key" extra is sent for every source.
            switch (sourceTag) {
                case "FileManagerFragment":
                    intent.putExtra("一键清理", "大文件清理新闻");
                    break;
                case "PicManagerFragment":
                    intent.putExtra("一键清理", "图片清理新闻");
                    break;
                case "MusicManagerFragment":
                    intent.putExtra("一键清理", "音乐清理新闻");
                    break;
                case "VideoManagerFragment":
                    intent.putExtra("一键清理", "视频清理新闻");
                    break;
                case "ApkManagerFragment":
                    intent.putExtra("一键清理", "安装包清理新闻");
                    break;
                case "ZipManagerFragment":
                    intent.putExtra("一键清理", "压缩包清理新闻");
                    break;
                case "SilverActivity":
                    intent.putExtra("一键清理", "垃圾清理新闻");
                    break;
                case "RocketcleanFragment":
                    intent.putExtra("一键清理", "手机加速新闻");
                    break;
                case "WechatActivity":
                    intent.putExtra("一键清理", "微信清理新闻");
                    break;
                case "QQActivity":
                    intent.putExtra("一键清理", "QQ清理新闻");
                    break;
                case "NotifiMngFragment":
                    intent.putExtra("一键清理", "通知栏清理新闻");
                    break;
                case "HotNews":
                    intent.putExtra("一键清理", "新闻页新闻");
                    break;
                case "short_cut_news":
                    intent.putExtra("一键清理", "新闻快捷方式新闻");
                    break;
                case "FloatWindowNews":
                    intent.putExtra("一键清理", "悬浮窗新闻");
                    break;
                case "SecurityScanFragment":
                    intent.putExtra("一键清理", "安全检测新闻");
                    break;
                case "OptimizeFragment":
                    intent.putExtra("一键清理", "一键优化新闻");
                    break;
                default:
                    break;
            }
            intent.putExtra("statistics_key", "news");
            startActivity(intent);
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        Log.i("AD_DEMO", "onADLoaded");
        // With an empty last batch no ads are inserted and the adapter is not refreshed.
        if (newsCount != 0) {
            try {
                if (adPosition == 0) {
                    adPosition = 3;
                }
                for (int i = 0; i < list.size(); i++) {
                    // The stride adPosition + 1 counts the ad just placed, so adPosition news
                    // items lie between ads. With spacing 3 on a hot-news source, ads go to
                    // indexes 2, 6, 10 and so on; other sources use 0, 4, 8.
                    if (refreshMode) {
                        if (sourceTag.equals("HotNews")||sourceTag.equals("short_cut_news")||sourceTag.equals("FloatWindowNews")) {
                            dataList.add((adPosition + 1) * i + 2, list.get(i));
                        } else {
                            dataList.add((adPosition + 1) * i, list.get(i));
                        }
                    } else {
                        if (sourceTag.equals("HotNews")||sourceTag.equals("short_cut_news")||sourceTag.equals("FloatWindowNews")) {
                            // When loading more, the same pattern is shifted by loadOffset so ads
                            // fall inside the appended page. With 30 items before the load and
                            // spacing 3 on a hot-news source: 32, 36, 40.
                            dataList.add(loadOffset + (adPosition + 1) * i + 2, list.get(i));
                        } else {
                            dataList.add(loadOffset + (adPosition + 1) * i, list.get(i));
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("AD_DEMO", e.fillInStackTrace().toString());
            } finally {
                // The adapter is refreshed through the handler whether or not every insertion
                // succeeded.
                handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        Log.d("AD_DEMO", "onRenderSuccess");
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        Log.d("AD_DEMO", "onRenderFail");
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        Log.d("AD_DEMO", "onADExposure");
        Map<String, String> map = new HashMap<>();
        // One exposure label per source is sent under the "gdt_native_ad" event; an unknown source
        // sends an empty map.
        switch (sourceTag) {
            case "FileManagerFragment":
                map.put("广点通广告展示", "大文件清理广告_展示");
                break;
            case "PicManagerFragment":
                map.put("广点通广告展示", "图片清理广告_展示");
                break;
            case "MusicManagerFragment":
                map.put("广点通广告展示", "音乐清理广告_展示");
                break;
            case "VideoManagerFragment":
                map.put("广点通广告展示", "视频清理广告_展示");
                break;
            case "ApkManagerFragment":
                map.put("广点通广告展示", "安装包清理广告_展示");
                break;
            case "ZipManagerFragment":
                map.put("广点通广告展示", "压缩包清理广告_展示");
                break;
            case "SilverActivity":
                map.put("广点通广告展示", "垃圾清理广告_展示");
                break;
            case "RocketcleanFragment":
                map.put("广点通广告展示", "手机加速广告_展示");
                break;
            case "WechatActivity":
                map.put("广点通广告展示", "微信清理广告_展示");
                break;
            case "QQActivity":
                map.put("广点通广告展示", "QQ清理广告_展示");
                break;
            case "NotifiMngFragment":
                map.put("广点通广告展示", "通知栏清理广告_展示");
                break;
            case "HotNews":
                map.put("广点通广告展示", "今日热点广告_展示");
                break;
            case "short_cut_news":
                map.put("广点通广告展示", "新闻快捷方式广告_展示");
                break;
            case "FloatWindowNews":
                map.put("广点通广告展示", "悬浮窗广告_展示");
                break;
            case "SecurityScanFragment":
                map.put("广点通广告展示", "安全检测广告_展示");
                break;
            case "OptimizeFragment":
                map.put("广点通广告展示", "一键优化广告_展示");
                break;
            default:
                break;
        }
        MobclickAgent.onEvent(C.getContext(), "gdt_native_ad", map);
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        Log.d("AD_DEMO", "onADClicked");
        Map<String, String> map = new HashMap<>();
        // Same source-to-label mapping as for exposures, with click labels.
        switch (sourceTag) {
            case "FileManagerFragment":
                map.put("广点通广告点击", "大文件清理广告_点击");
                break;
            case "PicManagerFragment":
                map.put("广点通广告点击", "图片清理广告_点击");
                break;
            case "MusicManagerFragment":
                map.put("广点通广告点击", "音乐清理广告_点击");
                break;
            case "VideoManagerFragment":
                map.put("广点通广告点击", "视频清理广告_点击");
                break;
            case "ApkManagerFragment":
                map.put("广点通广告点击", "安装包清理广告_点击");
                break;
            case "ZipManagerFragment":
                map.put("广点通广告点击", "压缩包清理广告_点击");
                break;
            case "SilverActivity":
                map.put("广点通广告点击", "垃圾清理广告_点击");
                break;
            case "RocketcleanFragment":
                map.put("广点通广告点击", "手机加速广告_点击");
                break;
            case "WechatActivity":
                map.put("广点通广告点击", "微信清理广告_点击");
                break;
            case "QQActivity":
                map.put("广点通广告点击", "QQ清理广告_点击");
                break;
            case "NotifiMngFragment":
                map.put("广点通广告点击", "通知栏清理广告_点击");
                break;
            case "HotNews":
                map.put("广点通广告点击", "今日热点广告_点击");
                break;
            case "short_cut_news":
                map.put("广点通广告点击", "新闻快捷方式广告_点击");
                break;
            case "FloatWindowNews":
                map.put("广点通广告点击", "悬浮窗广告_点击");
                break;
            case "SecurityScanFragment":
                map.put("广点通广告点击", "安全检测广告_点击");
                break;
            case "OptimizeFragment":
                map.put("广点通广告点击", "一键优化广告_点击");
                break;
            default:
                break;
        }
        MobclickAgent.onEvent(C.getContext(), "gdt_native_ad", map);
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        Log.d("AD_DEMO", "onADClosed");
        Map<String, String> map = new HashMap<>();
        // Same source-to-label mapping as for exposures, with close labels.
        switch (sourceTag) {
            case "FileManagerFragment":
                map.put("广点通广告关闭", "大文件清理广告_关闭");
                break;
            case "PicManagerFragment":
                map.put("广点通广告关闭", "图片清理广告_关闭");
                break;
            case "MusicManagerFragment":
                map.put("广点通广告关闭", "音乐清理广告_关闭");
                break;
            case "VideoManagerFragment":
                map.put("广点通广告关闭", "视频清理广告_关闭");
                break;
            case "ApkManagerFragment":
                map.put("广点通广告关闭", "安装包清理广告_关闭");
                break;
            case "ZipManagerFragment":
                map.put("广点通广告关闭", "压缩包清理广告_关闭");
                break;
            case "SilverActivity":
                map.put("广点通广告关闭", "垃圾清理广告_关闭");
                break;
            case "RocketcleanFragment":
                map.put("广点通广告关闭", "手机加速广告_关闭");
                break;
            case "WechatActivity":
                map.put("广点通广告关闭", "微信清理广告_关闭");
                break;
            case "QQActivity":
                map.put("广点通广告关闭", "QQ清理广告_关闭");
                break;
            case "NotifiMngFragment":
                map.put("广点通广告关闭", "通知栏清理广告_关闭");
                break;
            case "HotNews":
                map.put("广点通广告关闭", "今日热点广告_关闭");
                break;
            case "short_cut_news":
                map.put("广点通广告关闭", "新闻快捷方式广告_关闭");
                break;
            case "FloatWindowNews":
                map.put("广点通广告关闭", "悬浮窗广告_关闭");
                break;
            case "SecurityScanFragment":
                map.put("广点通广告关闭", "安全检测广告_关闭");
                break;
            case "OptimizeFragment":
                map.put("广点通广告关闭", "一键优化广告_关闭");
                break;
            default:
                break;
        }
        MobclickAgent.onEvent(C.getContext(), "gdt_native_ad", map);
        if (adapter != null) {
            // The adapter records each ad view's position in its static map; that position and the
            // view are passed back so the adapter can take the closed ad out of the list.
            int position = RecommendAdapter.adViewPositionMap.get(adView);
            adapter.removeADView(position, adView);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        Log.d("AD_DEMO", "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
        Log.d("AD_DEMO", "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
        Log.d("AD_DEMO", "onADCloseOverlay");
    }

    @Override
    public void onNoAD(AdError error) {
        // No ads means nothing is spliced, and the list shows news only for this load.
        Log.i("AD_DEMO", "ONNoAD:" + error.getErrorMsg() + "\n" + error.getErrorCode());
    }

    @Override
    public void onSelectionChanged(Map<Integer, Boolean> isSelectedPositions, int selectedItemCount) {

    }

    @Override
    public void onItemStateChanged(long itemId, boolean isLongClick, int itemCount) {

    }
}
