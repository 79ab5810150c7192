package com.zenvavex.onekeyclean.cleanmore.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenvavex.killbackground.download.PushManager;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.mainfragment.HotNewsFragment;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.mainfragment.SoftwareManagerFragment;
import com.zenvavex.onekeyclean.cleanmore.utils.StatisticUseTimeTotal;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: the function grid, the app tab (when its flag is on) and the hot news tab.
 */
public class HomeActivity extends BaseHomeActivity {
    private boolean[] tabFlags;

    @Override
    protected void initView() {
        // The pager and the tab strip are set up by the base; each page brings its own title bar.
    }

    @Override
    protected void releaseResources() {
        // The download states of this session go to the table.
        PushManager.getInstance(getApplicationContext()).flushDownloadStates();
    }

    /**
     * [0] hot tab, [1] app tab,
     * [2] new-user recommendation.
     */
    @Override
    protected boolean[] loadTabFlags() {
        if (tabFlags == null) {
            tabFlags = new boolean[]{true, true, true};
        }
        return tabFlags;
    }

    @Override
    protected MyFragmentPagerAdapter createPagerAdapter() {
        return new MyFragmentPagerAdapter(fragmentManager);
    }

    @Override
    protected int[] loadSelectedIcons() {
        return icons(R.drawable.tab_home_selected, R.drawable.tab_app_selected, R.drawable.tab_hot_selected);
    }

    @Override
    protected int[] loadUnselectedIcons() {
        return icons(R.drawable.tab_home_normal, R.drawable.tab_app_normal, R.drawable.tab_hot_normal);
    }

    /**
     * One icon per page, in the pages' order.
     */
    private int[] icons(int home, int app, int hot) {
        boolean[] flags = loadTabFlags();
        List<Integer> list = new ArrayList<>();
        list.add(home);
        if (flags[1]) {
            list.add(app);
        }
        if (flags[0]) {
            list.add(hot);
        }
        int[] icons = new int[list.size()];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = list.get(i);
        }
        return icons;
    }

    @Override
    public void onRefresh() {
        for (Fragment page : fragmentManager.getFragments()) {
            if (page instanceof HomeFragment) {
                ((HomeFragment) page).onRefresh();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticUseTimeTotal.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticUseTimeTotal.getInstance().onPause();
    }

    /**
     * The pages in tab order: the function grid, the app tab and the hot news tab, as the flags
     * say.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> pages = new ArrayList<>();

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            boolean[] flags = loadTabFlags();
            pages.add(new HomeFragment());
            if (flags[1]) {
                pages.add(new SoftwareManagerFragment());
            }
            if (flags[0]) {
                pages.add(HotNewsFragment.newInstance());
            }
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }
}
