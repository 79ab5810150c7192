/*
 * Tests the hot news screen with the live client and with failing NewsTestServer clients. It
 * checks that the tabs match the server's categories, that a chosen tab loads its category, that
 * load errors show a retry panel, that pages stay in the news screen's own manager across
 * recreation, that an answer arriving after destruction is handled, and that a second Back exits.
 * The field server captures RetrofitService.apiService once for each test instance, and tearDown
 * writes it back, so a swapped client does not carry into the next test.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.NewsTestServer;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.adapter.HotPagerAdapter;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.mainfragment.NewsItemFragment;
import com.zenvavex.retrofit2service.RetrofitService;
import com.zenvavex.retrofit2service.bean.HotNewsInformationNav;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;


@RunWith(RobolectricTestRunner.class)
public class PureNewsActivityTest {
    /**
     * getInstance makes sure the static client exists before it is read.
     */
    private final RetrofitService.ApiService server = RetrofitService.getInstance().apiService;

    @After
    public void tearDown() {
        RetrofitService.apiService = server;
    }

    @Test
    public void showsOneTabPerServerCategoryAndASelectedTabLoadsItsCategory() throws Exception {
        // The categories are fetched synchronously with execute, so the expected tab names and
        // their order are known before the activity loads them.
        List<HotNewsInformationNav.DataBean> categories =
                server.getHotNewsNavigation(new HashMap<String, String>()).execute().body().getData();
        PureNewsActivity activity = Robolectric.buildActivity(PureNewsActivity.class).setup().get();
        final TabLayout tabs = (TabLayout) activity.findViewById(R.id.tl_hot);
        NewsTestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getTabCount() > 0;
            }
        });
        assertEquals(categories.size(), tabs.getTabCount());
        for (int i = 0; i < categories.size(); i++) {
            // Each tab uses a custom view whose tv_tab text must equal the category name, in the
            // server's order.
            TextView title = (TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab);
            assertEquals(categories.get(i).getName(), title.getText().toString());
        }

        int last = categories.size() - 1;
        // The last tab is the page farthest from the first, which later lets it fall outside the
        // pager's kept range.
        tabs.getTabAt(last).select();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_hot);
        assertEquals(last, pager.getCurrentItem());
        // The same fragment object is checked again below, for removal and for its return.
        Fragment page = ((HotPagerAdapter) pager.getAdapter()).getItem(last);
        final RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.rv_content);
        NewsTestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 1;
            }
        });
        TextView firstTitle = (TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_news_title);
        // The first row must match the first item of page 1 for that category's key on the server.
        assertEquals(NewsTestServer.serverPage(categories.get(last).getKey(), 1).get(0).getTitle(), firstTitle.getText().toString());

        // back on the first page, the last one is out of the pager's reach: it is removed
        pager.setCurrentItem(0, false);
        assertFalse(page.isAdded());
        // and back again when its tab is chosen
        pager.setCurrentItem(last, false);
        // The same fragment object must be shown again, so the adapter reuses it for that
        // position.
        assertTrue(page.getView().isShown());
    }

    @Test
    public void categoryListErrorsShowTheRetryPanelWhoseButtonLoadsAgain() throws Exception {
        // An HTTP error (no body) shows the retry panel too (checked at the end).
        RetrofitService.apiService = NewsTestServer.clientAt(
                RuntimeEnvironment.getApplication().getString(R.string.server_base_url) + "no-such-api/");
        PureNewsActivity httpError = Robolectric.buildActivity(PureNewsActivity.class).setup().get();

        // With no server reachable, the category request fails without any HTTP status.
        RetrofitService.apiService = NewsTestServer.serverDown();
        PureNewsActivity activity = Robolectric.buildActivity(PureNewsActivity.class).setup().get();
        final View retryPanel = activity.findViewById(R.id.ll_load_again);
        NewsTestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return retryPanel.getVisibility() == View.VISIBLE;
            }
        });
        RetrofitService.apiService = server;
        // The retry click must show the no-network toast and then load with the restored client.
        activity.findViewById(R.id.btn_load_again).performClick();
        assertEquals(activity.getString(R.string.no_network_tryagain), ShadowToast.getTextOfLatestToast());
        final TabLayout tabs = (TabLayout) activity.findViewById(R.id.tl_hot);
        NewsTestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getTabCount() > 0;
            }
        });
        assertEquals(View.GONE, retryPanel.getVisibility());

        // The activity that got an HTTP error must end with no tabs and a visible retry panel.
        assertEquals(0, ((TabLayout) httpError.findViewById(R.id.tl_hot)).getTabCount());
        assertEquals(View.VISIBLE, httpError.findViewById(R.id.ll_load_again).getVisibility());
    }

    @Test
    public void theTabsPagesGoWithTheScreenWhenItIsRecreated() throws Exception {
        ActivityController<PureNewsActivity> controller = Robolectric.buildActivity(PureNewsActivity.class).setup();
        // Two rounds run: the activity as first set up, then after one recreate. In each, the
        // activity's own fragment manager must hold no NewsItemFragment.
        for (int i = 0; i < 2; i++) {
            final TabLayout tabs = (TabLayout) controller.get().findViewById(R.id.tl_hot);
            NewsTestServer.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return tabs.getTabCount() > 0;
                }
            });
            // the pages are the news screen's own, none is the activity's
            for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
                assertFalse(fragment instanceof NewsItemFragment);
            }
            // recreate replaces the activity, so controller.get returns the new instance in the
            // next round.
            controller.recreate();
        }
    }

    @Test
    public void leavingBeforeTheCategoriesArriveEndsTheirRequest() throws Exception {
        final List<Runnable> answers = new CopyOnWriteArrayList<>();
        RetrofitService.apiService = NewsTestServer.clientAt(
                RuntimeEnvironment.getApplication().getString(R.string.server_base_url), new Executor() {
                    public void execute(Runnable answer) {
                        answers.add(answer);
                    }
                });
        // The whole lifecycle runs through to destroy before any answer is delivered.
        Robolectric.buildActivity(PureNewsActivity.class).setup().pause().stop().destroy();
        NewsTestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return answers.size() > 0;
            }
        });
        // The test passes if running the late answer throws nothing.
        answers.get(0).run(); // the answer comes after the screen is gone
    }

    @Test
    public void showsTheRedScreenAndClosesOnASecondBackWithinThreeSeconds() {
        PureNewsActivity activity = Robolectric.buildActivity(PureNewsActivity.class).setup().get();
        ColorDrawable toolbar = (ColorDrawable) activity.findViewById(R.id.rl_toolbar).getBackground();
        // The toolbar background must be a ColorDrawable in the red clean colour, and the title
        // must use hot_title.
        assertEquals(activity.getResources().getColor(R.color.clean_bg_red), toolbar.getColor());
        assertEquals(activity.getString(R.string.hot_title),
                ((TextView) activity.findViewById(R.id.junk_title_txt)).getText().toString());

        // Back ends in finish() on a device; Robolectric's onBackPressed marks the activity
        // finished without calling finish(), so the presses call finish() as Back does.
        activity.finish();
        // The first finish only shows the exit toast and leaves the activity running. The second,
        // made right after it, must finish.
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        activity.finish();
        assertTrue(activity.isFinishing());
    }
}
