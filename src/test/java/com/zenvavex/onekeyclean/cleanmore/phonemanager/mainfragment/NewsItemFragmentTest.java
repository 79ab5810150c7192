/*
 * Robolectric tests for the news list in the first tab of PureNewsActivity. Network calls go
 * through the static RetrofitService.apiService, which tests swap for an unreachable service, a
 * wrong path or a client that holds its callbacks, and which tearDown puts back. firstPageSize
 * must run before the other helpers, because it fills type and interval from the server. withAds
 * turns a news count into rows, and openFirstTab and waitForRows poll the adapter until that count
 * plus the footer appears. The tests cover paging, refresh, the retry panel, ad placement and
 * closing, restoring a page, and opening an item.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.mainfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.commonlibrary.utils.ShareDataUtils;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.NewsTestServer;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.PureNewsActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.adapter.HotPagerAdapter;
import com.zenvavex.onekeyclean.cleanmore.utils.SharedPreferencesUtil;
import com.zenvavex.onekeyclean.cleanmore.web.WebHtmlActivity;
import com.zenvavex.retrofit2service.RetrofitService;
import com.zenvavex.retrofit2service.bean.NewsInformation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * The news list of PureNewsActivity's first tab, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsItemFragmentTest {
    /**
     * Holds the service the app starts with, so tests that swap RetrofitService.apiService can
     * restore it.
     */
    private final RetrofitService.ApiService server = RetrofitService.getInstance().apiService;
    private PureNewsActivity activity;
    private View page;
    private RecyclerView list;
    private String type;
    private int interval;

    @After
    public void tearDown() {
        // apiService is static, so without this a swapped dead or holding client would leak into
        // the next test.
        RetrofitService.apiService = server;
    }

    /** The first category's key, the server's ad interval and the size of its first page. */
    private int firstPageSize() throws Exception {
        // These requests run synchronously through execute on the real service. The category key
        // then selects the pages serverPage returns.
        type = server.getHotNewsNavigation(new HashMap<String, String>()).execute().body().getData().get(0).getKey();
        interval = server.getADPosition(new HashMap<String, String>()).execute().body().getData();
        return NewsTestServer.serverPage(type, 1).size();
    }

    /** The rows a page of news makes: the news and the ads the app mixes in at the interval. */
    private int withAds(int news) {
        // The first ad goes at row 2, then one after every interval news rows, so n news get (n -
        // 2) / interval + 1 ads. For example, 10 news at interval 3 give 10 + 8 / 3 + 1 = 13 rows.
        return news + (news - 2) / interval + 1;
    }

    /** Starts the news screen and waits for the first tab's first page (and its ads). */
    private void openFirstTab(final int rows) throws Exception {
        // The tabs fill in asynchronously from the navigation request after setup, hence the wait
        // on the tab count.
        activity = Robolectric.buildActivity(PureNewsActivity.class).setup().get();
        final TabLayout tabs = (TabLayout) activity.findViewById(R.id.tl_hot);
        NewsTestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getTabCount() > 0;
            }
        });
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_hot);
        // The view is read straight from the adapter's first fragment, so that fragment must
        // already be attached by now.
        page = ((HotPagerAdapter) pager.getAdapter()).getItem(0).getView();
        list = (RecyclerView) page.findViewById(R.id.rv_content);
        waitForRows(rows);
    }

    private void waitForRows(final int rows) throws Exception {
        // The count must match exactly, so an intermediate count on the way to it does not end the
        // wait.
        NewsTestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == rows + 1; // + the footer
            }
        });
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition only finds attached rows, so the row is scrolled to and
        // the main looper idled first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The titles of the news rows in list order, the ad rows left out. */
    private List<String> newsTitles() {
        List<String> titles = new ArrayList<>();
        // The loop stops one short of the item count, so the footer is never read as a row.
        for (int p = 0; p < list.getAdapter().getItemCount() - 1; p++) {
            if (!NewsTestServer.isAd(list, p)) {
                titles.add(((TextView) row(p).findViewById(R.id.tv_news_title)).getText().toString());
            }
        }
        return titles;
    }

    private List<Integer> adRows() {
        List<Integer> rows = new ArrayList<>();
        for (int p = 0; p < list.getAdapter().getItemCount() - 1; p++) {
            if (NewsTestServer.isAd(list, p)) {
                rows.add(p);
            }
        }
        return rows;
    }

    /**
     * What a pull on the list ends in: the spinner shows and the layout's refresh listener runs
     * (Robolectric does not run the spinner's animation that calls it after a drag).
     */
    private SwipeRefreshLayout pullToRefresh() throws Exception {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page.findViewById(R.id.wrl_news);
        // The refresh listener is private in SwipeRefreshLayout, so it is read by reflection. A
        // renamed field would throw NoSuchFieldException here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, so the tests can later check that the fragment turned it
        // off.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        return refresh;
    }

    @Test
    public void firstPageLoadsTheEndLoadsTheNextAndPullToRefreshPutsNewerOnTop() throws Exception {
        openFirstTab(withAds(firstPageSize()));
        List<NewsInformation.DataBean> p1 = NewsTestServer.serverPage(type, 1);
        List<NewsInformation.DataBean> p2 = NewsTestServer.serverPage(type, 2);
        List<NewsInformation.DataBean> p3 = NewsTestServer.serverPage(type, 3);
        assertEquals(p1.get(0).getTitle(), newsTitles().get(0));

        // Scrolling to the footer and letting two seconds of main-looper time pass is what
        // triggers the request for page 2.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForRows(withAds(p1.size()) + withAds(p2.size()));
        // newsTitles drops ad rows, so page 2's first title sits at index p1.size().
        assertEquals(p2.get(0).getTitle(), newsTitles().get(p1.size()));

        SwipeRefreshLayout refresh = pullToRefresh();
        // The refresh brings page 3, the server's next page, and places it above the rows already
        // shown. Its first title becomes the top one, and page 1's first title follows all
        // p3.size() newer ones.
        waitForRows(withAds(p1.size()) + withAds(p2.size()) + withAds(p3.size()));
        assertFalse(refresh.isRefreshing());
        List<String> titles = newsTitles();
        assertEquals(p3.get(0).getTitle(), titles.get(0));
        assertEquals(p1.get(0).getTitle(), titles.get(p3.size()));
    }

    @Test
    public void withTheServerDownTheRetryPanelShowsAndItsButtonLoadsAgain() throws Exception {
        int size = firstPageSize();
        openFirstTab(withAds(size));
        final View retryPanel = page.findViewById(R.id.ll_load_again);
        // The service is swapped only after the first page has loaded, so only the refresh fails.
        RetrofitService.apiService = NewsTestServer.serverDown();
        SwipeRefreshLayout refresh = pullToRefresh();
        NewsTestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return retryPanel.getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(refresh.isRefreshing());
        assertEquals(activity.getString(R.string.no_network_tryagain), ShadowToast.getTextOfLatestToast());

        // The working service is restored before the button is clicked, so the retry succeeds.
        RetrofitService.apiService = server;
        page.findViewById(R.id.btn_load_again).performClick();
        List<NewsInformation.DataBean> page3 = NewsTestServer.serverPage(type, 3);
        waitForRows(withAds(size) + withAds(page3.size()));
        assertEquals(View.GONE, retryPanel.getVisibility());
        // the failed request used up page 2, so the retry brings page 3
        assertEquals(page3.get(0).getTitle(), newsTitles().get(size));
    }

    @Test
    public void anErrorStatusStopsTheSpinnerAndShowsTheRetryPanel() throws Exception {
        openFirstTab(withAds(firstPageSize()));
        final View retryPanel = page.findViewById(R.id.ll_load_again);
        // A real base URL with a nonexistent path yields a response with an error status rather
        // than a connection failure. The spinner must stop in this case too.
        RetrofitService.apiService = NewsTestServer.clientAt(
                RuntimeEnvironment.getApplication().getString(R.string.server_base_url) + "no-such-api/");
        SwipeRefreshLayout refresh = pullToRefresh();
        NewsTestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return retryPanel.getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void stoppingAtTheEndAgainWhileTheNextPageLoadsAsksForItOnce() throws Exception {
        openFirstTab(withAds(firstPageSize()));
        final List<Runnable> answers = new CopyOnWriteArrayList<>();
        // This Executor stores each callback instead of running it, so the page 2 request stays in
        // flight. Each stored Runnable marks one answered request.
        RetrofitService.apiService = NewsTestServer.clientAt(
                RuntimeEnvironment.getApplication().getString(R.string.server_base_url), new Executor() {
                    public void execute(Runnable answer) {
                        answers.add(answer);
                    }
                });
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // a drag at the end, which stops there again
        long t = SystemClock.uptimeMillis();
        // The drag moves up 100 pixels over a second while the list is already at the end, so the
        // list settles at the end a second time. The assertion below requires that this second
        // stop sends no new request.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        NewsTestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return answers.size() > 0;
            }
        });
        // Waits a little longer after the first answer, so that a later second request would be
        // counted.
        Thread.sleep(500);
        assertEquals(1, answers.size());
    }

    @Test
    public void aPageTheSystemRecreatesKeepsTheSourceItWasMadeFor() throws Exception {
        activity = Robolectric.buildActivity(PureNewsActivity.class).setup().get();
        // The second newInstance, with HotNews, runs after the shortcut page's arguments are
        // taken. Any value shared between instances would then hold the other source, but the
        // restored page must follow its own arguments.
        Bundle shortcutPage = NewsItemFragment.newInstance("all", "short_cut_news", false).getArguments();
        NewsItemFragment.newInstance("all", "HotNews", false); // another screen's page
        // the system makes a page anew from its saved arguments
        Fragment restored = Fragment.instantiate(activity, NewsItemFragment.class.getName(), shortcutPage);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, restored).commitNow();
        ImageView noNetwork = (ImageView) restored.getView().findViewById(R.id.iv_no_wifi);
        // Only the shortcut source is expected to show the red no-network image.
        assertEquals(R.drawable.without_net_red, shadowOf(noNetwork.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void adsComeAtTheServersIntervalAndClosingOneRemovesIt() throws Exception {
        int size = firstPageSize();
        int ads = withAds(size) - size;
        openFirstTab(size + ads);
        List<Integer> adRows = adRows();
        // With interval k, ads sit at rows 2 and 2 + k + 1, with k news rows between them.
        assertEquals(2, (int) adRows.get(0));
        assertEquals(2 + interval + 1, (int) adRows.get(1));
        assertEquals(ads, adRows.size());

        // a tap on an ad's right quarter closes it
        View ad = ((ViewGroup) row(2)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // An ACTION_UP two pixels in from the right edge and two from the top lands in the closing
        // area.
        ad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, ad.getWidth() - 2, 2, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // There is one ad fewer, plus the footer, and the next ad moves up one row to 2 +
        // interval.
        assertEquals(size + ads - 1 + 1, list.getAdapter().getItemCount());
        assertEquals(2 + interval, (int) adRows().get(0));
    }

    @Test
    public void aCachedIntervalIsUsedWithinFourHoursAndZeroMeansThree() throws Exception {
        // A request time one minute old makes the cached interval count, and its cached value 0
        // must be read as 3. So ads land at 2, 6 and 10, and the rows number size + (size - 2) / 3
        // + 1, whatever the server says.
        SharedPreferencesUtil.put("request_position_time", System.currentTimeMillis() - 60000);
        ShareDataUtils.putInt2(RuntimeEnvironment.getApplication(), "request_position", "position", 0);
        int size = firstPageSize();
        openFirstTab(size + (size - 2) / 3 + 1);
        assertEquals(Arrays.asList(2, 6, 10), adRows().subList(0, 3));
    }

    @Test
    public void tappingANewsItemOpensItsPageInWebHtmlActivity() throws Exception {
        openFirstTab(withAds(firstPageSize()));
        NewsInformation.DataBean first = NewsTestServer.serverPage(type, 1).get(0);
        // Row 0 is a news row, because the first ad only comes at row 2.
        row(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebHtmlActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(first.getNews_url(), intent.getStringExtra("html"));
        assertEquals(10, intent.getIntExtra("flag", 0));
        assertEquals(first.getLoad_type(), intent.getIntExtra("load_type", -1));
        assertEquals("新闻快捷方式新闻", intent.getStringExtra("一键清理"));
        assertEquals("news", intent.getStringExtra("statistics_key"));

        // Starting WebHtmlActivity with the captured intent checks the receiving side: its WebView
        // must load the news URL.
        WebHtmlActivity web = Robolectric.buildActivity(WebHtmlActivity.class, intent).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.wv_html);
        assertEquals(first.getNews_url(), shadowOf(webView).getLastLoadedUrl());
    }
}
